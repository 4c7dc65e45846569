/*
 * Requests tracks through APIRequests.trap on an IO thread, then on the main thread reads the
 * "data" array of the JSON object response into Feature objects and passes them to the view. The
 * context and view are set once in the constructor. Any request error is printed and reported to
 * the view as a fixed "Connect Error" message.
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.Feature;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.FeaturedFragmentPresenter;
import com.music.classical.view.FeaturedFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FeaturedFragmentPresenterImpl implements FeaturedFragmentPresenter {
    Context context;
    FeaturedFragmentView featuredFragmentView;

    public FeaturedFragmentPresenterImpl(Context context, FeaturedFragmentView featuredFragmentView) {
        this.context = context;
        this.featuredFragmentView = featuredFragmentView;
    }

    @Override
    public void getTracks(String type, String timeStamp, String hash, int limit, int page) {
        APIRequests.trap(context,type,timeStamp,hash,limit,page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(element -> {
                    // This endpoint wraps its list under "data", not the "collection" key the
                    // charts response uses. A response that is not a JSON object makes
                    // getAsJsonObject throw inside this callback.
                    ArrayList<Feature> features =
                            new Gson().fromJson(element.getAsJsonObject().get("data"), new TypeToken<ArrayList<Feature>>() {
                            }.getType());
                    featuredFragmentView.getTracks(features);

                }, throwable -> {
                    throwable.printStackTrace();
                    featuredFragmentView.getError("Connect Error");
                });


    }
}
