/*
 * Firebase calls this service when the instance ID token is created or refreshed. It reads the
 * current token and only logs it, under the tag firebase_token.
 */
package com.music.classical.service;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class PushRegister extends FirebaseInstanceIdService {

    private static final String TAG = PushRegister.class.getSimpleName();

    private Context context;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        context = this;

        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("firebase_token", String.valueOf(token));
    }
}
