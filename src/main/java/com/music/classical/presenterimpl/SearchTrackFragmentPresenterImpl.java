/*
 * Runs a track search through APIRequests.search on an IO thread and delivers results on the main
 * thread. The response body is a bare JSON array that Gson turns straight into Track objects. The
 * results are handed to a TracksActivityView, the same view type the playlist presenter uses, so
 * search results reuse the playlist display path. Errors are printed and shown as "Connect Error".
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.Track;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.SearchTrackFragmentPresenter;
import com.music.classical.view.TracksActivityView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchTrackFragmentPresenterImpl implements SearchTrackFragmentPresenter {

    private Context context;
    private TracksActivityView tracksFragmentView;

    public SearchTrackFragmentPresenterImpl(Context context, TracksActivityView tracksFragmentView) {
        this.context = context;
        this.tracksFragmentView = tracksFragmentView;
    }

    @Override
    public void search(String clientId, String query, int limit, int offset) {

        APIRequests.search(context,clientId,query,limit,offset)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Logs the full raw response at debug level before it is parsed.
                    LogUtils.d("success" + response);
                    // Unlike the trap-based presenters, this response is a top-level array.
                    // getAsJsonArray throws if the server instead returns an object.
                    ArrayList<Track> tracks = new Gson().fromJson(response.getAsJsonArray(), new TypeToken<ArrayList<Track>>() {
                    }.getType());
                    // tracksInPlaylist is the view's generic track-list callback, reused here for
                    // search hits.
                    tracksFragmentView.tracksInPlaylist(tracks);
                }, throwable -> {
                    throwable.printStackTrace();
                    tracksFragmentView.getError("Connect Error");
                });

    }
}
