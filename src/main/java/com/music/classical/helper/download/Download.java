/*
 * Packs one download's progress, current size and total size into a Parcel as three ints and
 * rebuilds it from them, so a progress update can be passed between components.
 */
package com.music.classical.helper.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Download progress sent by DownloadService: progress in percent, sizes in whole MB.
 */
public class Download implements Parcelable {
    private int progress;
    private int currentFileSize;
    private int totalFileSize;

    /**
     * All three values start at 0, and callers fill them through the setters.
     */
    public Download() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.progress);
        dest.writeInt(this.currentFileSize);
        dest.writeInt(this.totalFileSize);
    }

    /**
     * Reads in the same order that writeToParcel writes: progress, current size, total size.
     */
    protected Download(Parcel in) {
        this.progress = in.readInt();
        this.currentFileSize = in.readInt();
        this.totalFileSize = in.readInt();
    }

    /**
     * Parcel unmarshalling finds this field by its name CREATOR, so it must stay public, static
     * and named so.
     */
    public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel source) {
            return new Download(source);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };
}
