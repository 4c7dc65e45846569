/*
 * Wraps a single Track so it can travel through a Parcel as a nested Parcelable.
 */
package com.music.classical.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackCharts implements Parcelable {
    private Track track;

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the Track's class name before its fields and writes a null
        // marker when track is null, so an empty wrapper still round-trips.
        dest.writeParcelable(this.track, flags);
    }

    protected TrackCharts(Parcel in) {
        // Passing Track's class loader lets the Parcel resolve the recorded class name to Track
        // and call its CREATOR.
        this.track = in.readParcelable(Track.class.getClassLoader());
    }

    public static final Parcelable.Creator<TrackCharts> CREATOR = new Parcelable.Creator<TrackCharts>() {
        @Override
        public TrackCharts createFromParcel(Parcel source) {
            return new TrackCharts(source);
        }

        @Override
        public TrackCharts[] newArray(int size) {
            return new TrackCharts[size];
        }
    };
}
