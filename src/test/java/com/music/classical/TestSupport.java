package com.music.classical;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.music.classical.activity.MainActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import musicapi.MusicApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Points the app's settings at the replacement API server and waits for its answers. */
public final class TestSupport {
    private static MusicApiServer server;

    /** Also gives the test fresh preferences, as server() and serverDown() both do. */
    public static MusicApiServer server() throws Exception {
        freshPreferences();
        if (server == null) {
            server = MusicApiServer.start(0);
            server.trustByProperties();
        }
        Constants.BASE_URL = server.httpUrl();
        Constants.BASE_URL_V2 = server.httpUrl();
        Constants.BASE_URL_TRAP = server.httpUrl();
        Constants.BASE_URL_SC = server.httpsUrl();
        return server;
    }

    /** Points every setting at a port where nothing listens. */
    public static void serverDown() {
        freshPreferences();
        Constants.BASE_URL = Constants.BASE_URL_V2 = Constants.BASE_URL_TRAP = Constants.BASE_URL_SC = "http://127.0.0.1:9/";
    }

    /**
     * PreferencesHelper keeps the preferences of the first context it was given; each test has a
     * new application, so the singleton is dropped.
     */
    public static void freshPreferences() {
        try {
            Field instance = PreferencesHelper.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the io threads fetch. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens home against the server with the client id the launcher stores and the given category. */
    public static MainActivity home(String category) throws Exception {
        server();
        PreferencesHelper prefs = PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
        prefs.setClientID("stub-client-7f3a9c");
        prefs.setCat(category);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab of that fragment class. */
    public static Fragment fragment(MainActivity home, Class<?> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f;
        }
        throw new AssertionError("no tab " + tab);
    }

    public static RecyclerView rows(MainActivity home, Class<?> tab) {
        return fragment(home, tab).getView().findViewById(R.id.recyclerView);
    }

    /** Scrolls to a row, taps it and returns the activity that the tap started. */
    public static Intent tap(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
