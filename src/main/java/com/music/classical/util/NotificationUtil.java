/*
 * Wraps a Context to create one notification channel and hand out notification and action builders
 * for it. The constructor creates the channel on Android O and later, so builders from
 * builderChannel refer to a channel that already exists. The NotificationManager is fetched once
 * and cached. Platform builders are returned only on O and later and are null below it, while the
 * compat builders work on all versions.
 */
package com.music.classical.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil extends ContextWrapper {

    public static final String ANDROID_CHANNEL_ID = "com.music.edm.trap.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "com.music.edm.trap";

    private NotificationManager mManager;

    public NotificationUtil(Context base) {
        super(base);
        createChannels();
    }

    public void createChannels() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Re-creating a channel with an existing ID, as each new instance does, keeps settings
            // the user changed, such as its importance.
            getManager().createNotificationChannel(androidChannel);
        }
    }

    public NotificationManager getManager() {
        // Lazy fetch: the first caller, here the constructor on O and later, stores the service
        // for later calls.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder builderChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID);
        }

        return null;
    }

    public NotificationCompat.Builder builder() {
        // Constructed without a channel ID; the channel-bound builder is builderChannel.
        return new NotificationCompat.Builder(this);
    }

    public Notification.Action builderChannelAction(int icon, CharSequence title, PendingIntent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new Notification.Action.Builder(icon, title, intent)
                    .build();
        }

        return null;
    }

    public NotificationCompat.Action builderAction(int icon, CharSequence title, PendingIntent intent) {
        return new NotificationCompat.Action.Builder(icon, title, intent)
                .build();
    }
}
