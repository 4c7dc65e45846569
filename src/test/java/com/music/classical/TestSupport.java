package com.music.classical;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import musicapi.MusicApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    /** A second server over a copy of the catalogue in which one text is replaced. */
    public static MusicApiServer serverWith(String text, String replacement) throws Exception {
        Path catalog = Files.createTempFile("catalog", ".json");
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), "UTF-8");
        Files.write(catalog, json.replace(text, replacement).getBytes("UTF-8"));
        return MusicApiServer.start(0, 0, catalog);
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
            setStatic(PreferencesHelper.class, "defaultInstance", null);
        } catch (Exception e) {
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

    /**
     * Clears what outlives a test in statics: PreferencesHelper's first context, a Dexter request
     * left waiting for its permission screen (which never runs here) and ButterKnife's
     * one-click-per-frame flag; then grants the storage permissions the screens ask for.
     */
    public static PreferencesHelper freshApp() throws Exception {
        freshPreferences();
        setStatic(Dexter.class, "instance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Taps the item with this id in the bottom sheet shown last, past the menus' one-second tap guard. */
    public static void pickSheetItem(int itemId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no item " + itemId + " in the sheet");
    }

    private static ServiceController<PlayerService> player;

    /**
     * Opens the player with the extras a list gives it and runs the PlayerService it starts, as the
     * host would, until the track plays and the player has its track info.
     */
    public static PlayerActivity openPlayer(Intent open) {
        // Stands in for the audio device: every source plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(PlayerService.class.getName()));
        stopPlayer();
        player = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        waitFor(() -> PlayerService.isStreaming);
        return screen;
    }

    /** Ends the PlayerService openPlayer ran; its MediaPlayer is static. */
    public static void stopPlayer() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }
}
