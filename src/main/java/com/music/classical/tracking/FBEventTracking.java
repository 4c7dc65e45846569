/*
 * Sends Firebase Analytics events for search, keyword, download and song actions through static
 * helpers that each take the caller's FirebaseAnalytics instance. Each helper writes an
 * error-level log line naming itself, packs its arguments as string parameters into a fresh Bundle
 * and calls logEvent with a fixed event name. The class keeps no state, so calls need no order.
 */
package com.music.classical.tracking;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FBEventTracking {
    public static String TAG = "FBEventTracking";

    public static void trackSearchOpen(FirebaseAnalytics mFirebaseAnalytics) {
        Log.e(TAG, "trackSearchOpen");
        Bundle bundle = new Bundle();
        bundle.putString("origin", "search_activity");
        mFirebaseAnalytics.logEvent("search", bundle);
    }

    /**
     * The keyword is sent unchanged under the "keyword" parameter of event "track_search_keyword".
     */
    public static void trackSearchKeyword(FirebaseAnalytics mFirebaseAnalytics, String mKeyword) {
        Log.e(TAG, "trackSearchKeyword");
        Bundle bundle = new Bundle();
        bundle.putString("keyword", mKeyword);
        mFirebaseAnalytics.logEvent("track_search_keyword", bundle);
    }

    public static void trackDownload(FirebaseAnalytics mFirebaseAnalytics, String mTitle) {
        Log.e(TAG, "trackDownload");
        Bundle bundle = new Bundle();
        bundle.putString("track_title", mTitle);
        mFirebaseAnalytics.logEvent("track_download", bundle);
    }

    public static void trackSong(FirebaseAnalytics mFirebaseAnalytics, String mId, String mTitle) {
        Log.e(TAG, "trackSong");
        Bundle bundle = new Bundle();
        bundle.putString("track_id", mId);
        bundle.putString("track_title", mTitle);
        mFirebaseAnalytics.logEvent("track_song", bundle);
    }
}
