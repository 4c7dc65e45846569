/*
 * Fetches charts through APIRequests.charts on an IO thread, then on the Android main thread
 * parses the response's "collection" array into TrackCharts objects and hands the list to the
 * view. The context and view come from the constructor and are reused by every call. Each
 * completed request ends in one view callback: getCharts with the parsed list, or getError with a
 * fixed message when the request fails.
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.classical.model.TrackCharts;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.ChartsFragmentPresenter;
import com.music.classical.view.ChartsFragmentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ChartsFragmentPresenterImpl implements ChartsFragmentPresenter {

    Context context;
    ChartsFragmentView chartsFragmentView;

    public ChartsFragmentPresenterImpl(Context context, ChartsFragmentView chartsFragmentView) {
        this.context = context;
        this.chartsFragmentView = chartsFragmentView;
    }

    @Override
    public void getCharts(String type, String genre, int limit, int offset, String clientId) {

        // subscribeOn runs the network call on the IO scheduler and observeOn moves both callbacks
        // to the main thread, so the view methods may touch UI widgets.
        APIRequests.charts(context,type,genre,limit,offset,clientId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(element -> {
                    LogUtils.d("home_success" + element);
                    // The anonymous TypeToken subclass keeps the ArrayList element type at runtime
                    // so Gson can build TrackCharts items. If the "collection" key is absent, get
                    // returns null and Gson then returns a null list.
                    ArrayList<TrackCharts> charts =
                            new Gson().fromJson(element.getAsJsonObject().get("collection"), new TypeToken<ArrayList<TrackCharts>>() {
                            }.getType());
                    chartsFragmentView.getCharts(charts);

                }, throwable -> {
                    throwable.printStackTrace();
                    // The view gets only this fixed text. The real cause is printed to the stack
                    // trace just above.
                    chartsFragmentView.getError("Connect Error");
                });


    }
}
