// Replacement for com.apkfuns.logutils.LogUtils: writes the message to android.util.Log under the tag "LogUtils".
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
