/*
 * Handles the broadcast that fires a scheduled local reminder. Before showing anything, it asks
 * the server for configuration. When push_local_status is off, it cancels the alarm and clears the
 * stored push time; otherwise it posts a notification whose title and text come from preferences.
 * goAsync keeps the broadcast open across the network call, and both the success and error
 * branches of the subscription finish it.
 */
package com.music.classical.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.apkfuns.logutils.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.music.classical.activity.MainActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.network.APIRequests;
import com.music.classical.util.NotificationUtil;
import com.music.classical.white.noise.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class PushLocal extends BroadcastReceiver {

    private static final int TIME_VIBRATE = 1000;

    Notification.Builder builderChannel = null;
    NotificationCompat.Builder builder = null;
    Notification notification = null;
    private NotificationUtil mNotificationUtil;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // goAsync must be called inside onReceive. The returned PendingResult is finished in
        // getConfig after the request succeeds or fails.
        getConfig(context, goAsync());
    }

    private void getConfig(final Context context, final PendingResult pendingResult) {
        // The request runs on the io scheduler and the result is handled on the main thread. The
        // broadcast is finished only then, so the process is kept until the answer is handled.
        // Request errors are only logged, so nothing is shown or cancelled on failure.
        APIRequests.trapConfig(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            LogUtils.d("config_success" + response);
            // The response text is parsed, then its data field is read as a string and parsed a
            // second time, so data must hold JSON text. A missing key or bad JSON throws inside
            // this consumer, and RxJava routes that to the error consumer, which still finishes
            // the broadcast.
            JSONObject jsonObject = new JSONObject(response.toString());
            String data = jsonObject.getString("data");

            JSONObject jsonObject1 = new JSONObject(data);
            // Only the exact string off stops the reminders; any other value, including a
            // different casing, shows the notification.
            if(jsonObject1.getString("push_local_status").equals("off")) {
                stopLocalPush(context);
            } else {
                showNotification(context);
            }
            pendingResult.finish();
        }, throwable -> {
            LogUtils.e("Error" + throwable);
            throwable.printStackTrace();
            pendingResult.finish();
        });
    }

    private void stopLocalPush(Context context) {
        // cancel the scheduled local push
        PreferencesHelper.getInstance().init(context).setTimeMillisPushLocal(0);
        // AlarmManager cancels alarms whose PendingIntent matches this one, so the request code
        // and intent target must equal those used when the alarm was set. Extras are not compared.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101001,
                new Intent(context, PushLocal.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private void showNotification(Context context) {
        mNotificationUtil = new NotificationUtil(context);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
        // activities above it, instead of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Casting the current time to int gives a request code that changes between calls, so each
        // notification gets its own PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8.0 and later use the Notification.Builder from NotificationUtil; older versions
        // use the NotificationCompat builder, which also takes a priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builderChannel = mNotificationUtil.builderChannel();

            // The vibration array gives off and on periods of TIME_VIBRATE milliseconds: a 1000 ms
            // pause, vibrate, pause, vibrate, pause.
            builderChannel.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(PreferencesHelper.getInstance()
                    .init(context).getPushLocalTitle())
                    .setContentText(PreferencesHelper.getInstance()
                            .init(context).getPushLocalContent())
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE})
                    .setContentIntent(resultPendingIntent);
        } else {
            builder = mNotificationUtil.builder();
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(PreferencesHelper.getInstance().init(context).getPushLocalTitle())
                    .setContentText(PreferencesHelper.getInstance().init(context).getPushLocalContent())
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setPriority(6)
                    .setVibrate(new long[]{TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE, TIME_VIBRATE})
                    .setContentIntent(resultPendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notification = builderChannel.build();
        else
            notification = builder.build();
        // The fixed id 101 makes each new reminder replace the one still shown instead of
        // stacking.
        mNotificationUtil.getManager().notify(101, notification);
    }
}
