/*
 * Receives Firebase Cloud Messaging messages and turns the key-value data of each data message
 * into a system notification. onMessageReceived wraps the data map in a JSONObject and passes it
 * to handleDataMessage. That method reads the title and message keys and the optional image and
 * url keys, picks the intent to open, and chooses between a text-only and a big-image
 * notification. Both display helpers create a fresh NotificationUtils and set the task flags
 * before passing the intent on.
 */
package com.music.classical.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.music.classical.activity.MainActivity;
import com.music.classical.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler extends FirebaseMessagingService {

    private static final String TAG = PushHandler.class.getSimpleName();

    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        if (message == null) {
            return;
        }

        // Messages with an empty data map are ignored, for example ones carrying only a
        // notification payload.
        if (message.getData().size() > 0) {

            try {

                // The data map is read as JSON. Any handling failure is caught here and only
                // logged, so no notification appears.
                JSONObject jsonObject = new JSONObject(message.getData());

                handleDataMessage(jsonObject);

            } catch (Exception ex) {
                Log.e(TAG, "Exception: " + ex.getMessage());
            }
        }
    }

    /**
     * Build and show a notification from a data message
     */
    private void handleDataMessage(JSONObject json) {

        try {

            // getString throws JSONException when title or message is absent, and the exception is
            // caught below, so both keys are required for any notification.
            String title = json.getString("title");
            String msg = json.getString("message");
            String imageUrl = "";
            String urlNoti = "";

            imageUrl = json.has("image") ? json.getString("image") : "";
            urlNoti = json.has("url") ? json.getString("url") : "";

            Intent intent;
            // A non-empty url opens that address with ACTION_VIEW through whatever app handles it.
            // Otherwise, the explicit intent opens MainActivity.
            if(!TextUtils.isEmpty(urlNoti)){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNoti));
            }else{
                intent = new Intent();
                intent.setClassName(getApplicationContext(), MainActivity.class.getName());
            }

            // A missing or empty image key gives the plain text notification; any other value is
            // passed along as the image URL.
            if(TextUtils.isEmpty(imageUrl)) {
                showNotificationMessage(getApplicationContext(), title, msg, intent);
            }else {
                showNotificationMessageWithBigImage(getApplicationContext(), title, msg, intent, imageUrl);
            }

        } catch (JSONException jex) {
            Log.e(TAG, "Json Exception: " + jex.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
        }
    }

    /**
     * Show Notification Text Message in Notification Bar
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK makes a tap start the target in a fresh task, clearing
        // any activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent);
    }

    /**
     * Show Notification Image + Text Message in Notification Bar
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, Intent intent, String imageUrl) {
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl);
    }

}
