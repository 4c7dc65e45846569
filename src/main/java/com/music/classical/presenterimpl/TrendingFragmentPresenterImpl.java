/*
 * Requests trending tracks through the shared APIRequests.trap endpoint. It parses the "data"
 * array of the object response into Track objects on the main thread and passes them to the view's
 * getTracks. The context and view come from the constructor. A failed request is printed and
 * reported with the fixed text "Connect Error".
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.Track;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.TrendingFragmentPresenter;
import com.music.classical.view.TrendingFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TrendingFragmentPresenterImpl implements TrendingFragmentPresenter {

    Context context;
    TrendingFragmentView trendingFragmentView;

    public TrendingFragmentPresenterImpl(Context context, TrendingFragmentView trendingFragmentView) {
        this.context = context;
        this.trendingFragmentView = trendingFragmentView;
    }

    @Override
    public void getTracks(String type, String timeStamp, String hash, int limit, int page) {

        APIRequests.trap(context,type,timeStamp,hash,limit,page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    LogUtils.d("playlist_fuck"+ response);
                    // Same "data" envelope as the featured and radio presenters, but the elements
                    // map to Track rather than Feature or Radio.
                    ArrayList<Track> tracks = new Gson().fromJson(response.getAsJsonObject().get("data"), new TypeToken<ArrayList<Track>>() {
                    }.getType());
                    trendingFragmentView.getTracks(tracks);

                }, throwable -> {
                    throwable.printStackTrace();
                    trendingFragmentView.getError("Connect Error");
                });

    }
}
