/*
 * Fetches one page of a playlist's tracks through APIRequests.trackInPlaylist. The id selects the
 * playlist, and limit with offset choose the page. The call runs on the IO scheduler and its
 * results come back on the main thread. The response is a top-level JSON array parsed into Track
 * objects and passed to tracksActivityView.tracksInPlaylist. Errors are printed and reported as
 * "Connect Error".
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.Track;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.TracksActivityPresenter;
import com.music.classical.view.TracksActivityView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TrackActivityPresenterImpl implements TracksActivityPresenter {

    Context context;
    TracksActivityView tracksActivityView;


    public TrackActivityPresenterImpl(Context context, TracksActivityView tracksActivityView) {
        this.context = context;
        this.tracksActivityView = tracksActivityView;
    }

    @Override
    public void tracksInPlaylist(int id, String clientId, int limit, int offset) {
        APIRequests.trackInPlaylist(context,id,clientId,limit,offset)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // getAsJsonArray requires the response root to be an array. An object root
                    // throws here instead of producing a list.
                    ArrayList<Track> tracks = new Gson().fromJson(response.getAsJsonArray(), new TypeToken<ArrayList<Track>>() {
                    }.getType());
                    tracksActivityView.tracksInPlaylist(tracks);

                }, throwable -> {
                    throwable.printStackTrace();
                    tracksActivityView.getError("Connect Error");
                });

    }
}
