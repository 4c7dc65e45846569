/*
 * Uses the same APIRequests.trap call as the featured and trending presenters, but maps the "data"
 * array of the response to Radio objects. Results go to the view's getTracks on the main thread.
 * Failures are printed and reported as "Connect Error". The context and view are fixed at
 * construction.
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.Radio;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.RadioFragmentPresenter;
import com.music.classical.view.RadioFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RadioFragmentPresenterImpl implements RadioFragmentPresenter {

    Context context;
    RadioFragmentView radioFragmentView;

    public RadioFragmentPresenterImpl(Context context, RadioFragmentView radioFragmentView) {
        this.context = context;
        this.radioFragmentView = radioFragmentView;
    }

    @Override
    public void getTracks(String type, String timeStamp, String hash, int limit, int page) {
        // The arguments are forwarded unchanged, so the type argument is what selects which list
        // this shared endpoint returns.
        APIRequests.trap(context,type,timeStamp,hash,limit,page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(element -> {
                    // With TypeToken the element type stays ArrayList<Radio>. Gson fills each
                    // Radio from the matching object in "data".
                    ArrayList<Radio> radios =
                            new Gson().fromJson(element.getAsJsonObject().get("data"), new TypeToken<ArrayList<Radio>>() {
                            }.getType());
                    radioFragmentView.getTracks(radios);

                }, throwable -> {
                    throwable.printStackTrace();
                    radioFragmentView.getError("Connect Error");
                });
    }




}
