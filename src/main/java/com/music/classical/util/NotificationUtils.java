/*
 * Builds and posts one notification from a title, a message and an intent, optionally with a
 * picture fetched from a URL. The API level decides between the platform builder with a channel
 * and the compat builder. Both builders get the same icon, text, auto-cancel and tap intent, plus
 * a big-picture style when the picture has loaded.
 */
package com.music.classical.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.music.classical.white.noise.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows push messages through NotificationUtil's channel and builders. A newer message replaces
 * the shown one.
 */
public class NotificationUtils {

    private static final int NOTIFICATION_ID = 102;

    private Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void showNotificationMessage(String title, String message, Intent intent) {
        // A null URL makes the full method skip the download and show text only.
        showNotificationMessage(title, message, intent, null);
    }

    /**
     * With an image URL the picture is downloaded on the calling thread, so this must not run on
     * the main thread. If it cannot be loaded the text notification is shown.
     */
    public void showNotificationMessage(String title, String message, Intent intent, String imageUrl) {
        NotificationUtil notificationUtil = new NotificationUtil(mContext);
        // The request code is the current millis cut to an int, so messages sent at different
        // times get separate PendingIntents. FLAG_UPDATE_CURRENT only matters when two calls land
        // in the same millisecond, in which case the later extras replace the earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromUrl(imageUrl);

        Notification notification;
        // From API 26 a notification needs a channel, so this branch uses builderChannel, while
        // older versions use the compat builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = notificationUtil.builderChannel()
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // Without a bitmap the notification keeps the plain title-and-text layout.
            if (bitmap != null) {
                builder.setStyle(new Notification.BigPictureStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(message)
                        .bigPicture(bitmap));
            }
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = notificationUtil.builder()
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            if (bitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .setBigContentTitle(title)
                        .setSummaryText(message)
                        .bigPicture(bitmap));
            }
            notification = builder.build();
        }
        notificationUtil.getManager().notify(NOTIFICATION_ID, notification);
    }

    /**
     * Returns null when the URL cannot be read or is not an image.
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        // try-with-resources closes the stream on both paths, and a malformed URL also throws an
        // IOException, so it lands in the catch.
        try (InputStream input = new URL(imageUrl).openStream()) {
            // decodeStream itself returns null for data it cannot decode.
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
