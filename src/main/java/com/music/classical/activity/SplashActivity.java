/*
 * Fetches the remote config through SplashPresenter on start and waits for one of its two
 * callbacks; either path ends by opening MainActivity and finishing this screen. On success,
 * values under the response's data object go into PreferencesHelper, and a missing key keeps its
 * stored value. The ads keys go into the SettingPref preferences instead, and a missing key there
 * takes a fixed default.
 */
package com.music.classical.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.apkfuns.logutils.LogUtils;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.presenter.SplashPresenter;
import com.music.classical.presenterimpl.SplashPresenterImpl;
import com.music.classical.util.AlarmUtils;
import com.music.classical.view.SplashView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: asks the server config, stores the values the other screens read, then opens the
 * home screen. Without a config the home screen opens all the same.
 */
public class SplashActivity extends AppCompatActivity implements SplashView {

    private SplashPresenter splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity serves as both the context and the SplashView that receives configSuccess
        // or configError.
        splashPresenter = new SplashPresenterImpl(this, this);
        splashPresenter.getConfig();
    }

    @Override
    public void configSuccess(String result) {
        try {
            // getJSONObject and the getString below throw when data or sc_api_key is missing; that
            // skips every store after them, the ads settings included, and goes straight to the
            // catch.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            PreferencesHelper preferencesHelper = PreferencesHelper.getInstance().init(this);
            preferencesHelper.setClientID(data.getString("sc_api_key"));
            // optInt falls back to the stored value, so an absent key, or one that is not a
            // number, leaves the setting as it was.
            preferencesHelper.setISDownload(data.optInt("is_download", preferencesHelper.getISDownload()));
            preferencesHelper.setCat(data.optString("cat", preferencesHelper.getCat()));
            preferencesHelper.setSCOldStreamUrl(data.optString("sc_old_stream_url", preferencesHelper.getSCOldStreamUrl()));
            preferencesHelper.setSCAppVersion(data.optString("sc_app_version", preferencesHelper.getSCAppVersion()));
            preferencesHelper.setISRandomThumb(data.optInt("is_random_thumb", preferencesHelper.getISRandomThumb()));
            preferencesHelper.setUrlRandomThumb(data.optString("url_random_thumb", preferencesHelper.getUrlRandomThumb()));
            preferencesHelper.setPushLocalStatus(data.optString("push_local_status", preferencesHelper.getPushLocalStatus()));
            preferencesHelper.setPushLocalTimeDay(data.optInt("push_local_time_day", preferencesHelper.getPushLocalTimeDay()));
            preferencesHelper.setPushLocalTimeHour(data.optInt("push_local_time_hour", preferencesHelper.getPushLocalTimeHour()));
            preferencesHelper.setPushLocalTitle(data.optString("push_local_title", preferencesHelper.getPushLocalTitle()));
            preferencesHelper.setPushLocalContent(data.optString("push_local_content", preferencesHelper.getPushLocalContent()));

            SharedPreferences.Editor editorSetting = getSharedPreferences("SettingPref", Context.MODE_PRIVATE).edit();
            // These defaults do not come from storage: a config without active_ads sets the value
            // back to off.
            editorSetting.putString("active_ads", data.optString("active_ads", "off"));
            editorSetting.putString("banner", data.optString("banner", "YOUR_BANNER_AD_UNIT_ID"));
            editorSetting.putString("interstitial", data.optString("interstitial", "YOUR_INTERSTITIAL_AD_UNIT_ID"));
            for (String rate : new String[]{"play_times", "pause_ads_rate", "ad_favorite_ads_rate", "choose_playlist_ads_rate"}) {
                // Each of the four keys is stored as an int and defaults to 5 when absent.
                editorSetting.putInt(rate, data.optInt(rate, 5));
            }
            // apply writes to disk in the background, but the in-memory values are updated at once
            // for the screens opened next.
            editorSetting.apply();

            // The local push is scheduled once; PushLocal clears the stored time when it is
            // turned off, so it is scheduled again when it comes back on.
            if (preferencesHelper.getPushLocalStatus().equals("on") && preferencesHelper.getTimeMillisPushLocal() == 0) {
                AlarmUtils.create(this);
                // On the first launch with the status on, the stored time is 0, so the alarm is
                // created and the time is stored; the next launch reads a non-zero time and skips
                // this block.
                preferencesHelper.setTimeMillisPushLocal(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            LogUtils.e("config " + e);
        }
        openHome();
    }

    @Override
    public void configError(String message) {
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash, so Back from the home screen leaves the app instead of
        // returning here.
        finish();
    }
}
