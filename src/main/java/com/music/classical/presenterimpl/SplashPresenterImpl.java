/*
 * Loads the app configuration through APIRequests.trapConfig off the main thread. It returns the
 * response to SplashView as its raw JSON text, leaving all parsing to the view. On failure it logs
 * the error, prints the stack trace and calls configError with a fixed localized message.
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.music.classical.network.APIRequests;
import com.music.classical.presenter.SplashPresenter;
import com.music.classical.view.SplashView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenterImpl implements SplashPresenter {

    private Context context;
    private SplashView splashView;

    public SplashPresenterImpl(Context context, SplashView splashView) {
        this.context = context;
        this.splashView = splashView;
    }


    @Override
    public void getConfig() {
        APIRequests.trapConfig(context)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(element -> {
                    LogUtils.d("success" + element);
                    // toString on the JSON element gives its serialized text, so configSuccess
                    // receives a JSON string rather than parsed objects.
                    splashView.configSuccess(element.toString());

                }, throwable -> {
                    LogUtils.e("Error" + throwable);
                    throwable.printStackTrace();
                    // This message is a fixed user-facing string, not derived from the throwable.
                    splashView.configError("Mất kết nối");
                });
    }
}
