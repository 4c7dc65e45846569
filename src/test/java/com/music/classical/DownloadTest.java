/*
 * Robolectric tests of track and radio downloads started from the player button and from row
 * menus. Each test starts the local test server and a fresh app with downloads on, and the tests
 * read the results from the music folder and from the DOWNLOADED_ACTION broadcasts. A screen only
 * records a DownloadService start, so the tests fetch that intent with downloadStarted and run it
 * through a ServiceController. They then wait on the service's log and on the AsyncTask serial
 * executor before checking the files. Other tests cover the permission rationale flow, refused
 * titles, two downloads at once, and failed or cut transfers.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.fragment.TrendingFragment;
import com.music.classical.helper.download.Download;
import com.music.classical.helper.download.DownloadService;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Radio;
import com.music.classical.model.Track;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Downloads from the player and the track rows into the music folder, through DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The toast shown when a download starts.
     */
    private static final String STARTED = "Track is downloading, please follow the progress in the status bar!";
    private Application app;
    private PreferencesHelper prefs;
    private File folder;
    /**
     * Counts the DOWNLOADED_ACTION broadcasts whose Download has reached progress 100; updates
     * with lower progress are ignored.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before freshApp resets the app. The client id set next is the one
        // expected in the stream URLs below.
        TestSupport.server();
        prefs = TestSupport.freshApp();
        prefs.setClientID("stub-client-7f3a9c");
        // Turns downloads on; the test at the end sets 0 to check that the button and the menu
        // item are hidden.
        prefs.setISDownload(1);
        // The public external folder for Constants.PATH_MP3, where each download is checked as its
        // title plus ".mp3".
        folder = Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.<Download>getParcelableExtra("download").getProgress() == 100) finished.incrementAndGet();
            }
        }, new IntentFilter(Constants.ACTION.DOWNLOADED_ACTION));
    }

    @After
    public void tearDown() {
        TestSupport.stopPlayer();
    }

    /**
     * Opens the player on one online track with id 1001, so its stream URL ends in
     * tracks/1001/stream with the client id.
     */
    private PlayerActivity player(String title) {
        ArrayList<Track> tracks = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1001,\"title\":\"" + title + "\"}]", Track[].class)));
        return TestSupport.openPlayer(new Intent(app, PlayerActivity.class).putParcelableArrayListExtra("tracks", tracks)
                .putExtra("playTrackOpen", "new").putExtra("playTrackMode", "tracks")
                .putExtra("playTrackType", "online").putExtra("currentSongIndex", 0));
    }

    /** The next DownloadService start recorded, skipping the other services the screens start. */
    private Intent downloadStarted() {
        // Drains the recorded service starts in order. It returns null when no DownloadService
        // start is left, which anAlreadyDownloadedTrackOnlyShowsItsToast relies on.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(DownloadService.class.getName())) return started;
        }
        return null;
    }

    /** Runs DownloadService as the host would and waits until its download has been handled. */
    private void runDownload(Intent start) {
        // A new log line under the DownloadService tag marks the download as handled.
        int logs = ShadowLog.getLogsForTag("DownloadService").size();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("DownloadService").size() > logs);
        AtomicBoolean written = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so once this no-op has
        // run, any write queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> written.set(true));
        TestSupport.waitFor(written::get);
    }

    /** The permission was denied once before: Dexter's screen gets the rationale, then the prompt is granted. */
    private void grantAfterRationale(String permission, Runnable tap) {
        // Denied with a rationale to show, the tap makes Dexter start its own activity. That
        // activity is built, and the prompt it requested is answered with a grant.
        shadowOf(app).denyPermissions(permission);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        tap.run();
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("no prompt after the rationale", asked);
        shadowOf(app).grantPermissions(permission);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The resource id the button's drawable was created from.
     */
    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerButtonDownloadsTheTrackAndTheFirstFinishOpensDownloaded() throws Exception {
        PlayerActivity screen = player("Air");
        ImageButton button = screen.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(STARTED, ShadowToast.getTextOfLatestToast());
        Intent start = downloadStarted();
        // The URL is built from BASE_URL_SC, the track id and the client id set in setUp.
        assertEquals(Constants.BASE_URL_SC + "tracks/1001/stream?client_id=stub-client-7f3a9c", start.getStringExtra("url_filedownload"));

        runDownload(start);
        TestSupport.waitFor(() -> finished.get() == 1);

        File file = new File(folder, "Air.mp3");
        // The whole file was written under the track title.
        assertEquals(8044, file.length());
        assertEquals(R.drawable.ic_file_downloaded, icon(button));
        // The first finished download opens the Downloaded screen.
        assertEquals(DownloadedActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A later download does not open the Downloaded screen again.
        runDownload(start.putExtra("trackTitle", "Air again"));
        TestSupport.waitFor(() -> finished.get() == 2);
        assertTrue(new File(folder, "Air again.mp3").isFile());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void playerButtonDownloadsARadioFromItsStreamUrl() {
        ArrayList<Radio> radios = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":7,\"title\":\"Night radio\",\"stream_url\":\"https://radio.example/night\"}]", Radio[].class)));
        // A radio in "radios" mode; its download URL is its own stream_url, not one built from
        // BASE_URL_SC.
        PlayerActivity screen = TestSupport.openPlayer(PlayerServiceTest.playerIntent(PlayerActivity.class, "radios", radios, 0));
        screen.findViewById(R.id.btnDownload).performClick();
        assertEquals("https://radio.example/night", downloadStarted().getStringExtra("url_filedownload"));
    }

    @Test
    public void rowMenuDownloadWritesTheTrackIntoTheMusicFolder() {
        // The menu of row 2 in the online track list is used, and the expected URL uses that row's
        // track id.
        TracksActivity screen = FavoritesPlaylistsTest.onlineTracks();
        Track track = FavoritesPlaylistsTest.track(screen, 2);
        FavoritesPlaylistsTest.rowMenu(screen, 2, R.id.bottomSheetDownload);
        assertEquals(STARTED, ShadowToast.getTextOfLatestToast());
        Intent start = downloadStarted();
        assertEquals(Constants.BASE_URL_SC + "tracks/" + track.getId() + "/stream?client_id=stub-client-7f3a9c", start.getStringExtra("url_filedownload"));

        runDownload(start);

        // By the time runDownload returns, the single finish has been counted.
        assertEquals(1, finished.get());
        assertEquals(8044, new File(folder, track.getTitle() + ".mp3").length());
    }

    @Test
    public void withDownloadsOffTheButtonAndTheMenuItemAreHidden() {
        // With downloads off, the player hides its button, and the row's bottom sheet lists three
        // items without the download entry.
        prefs.setISDownload(0);
        assertEquals(View.GONE, player("Air").findViewById(R.id.btnDownload).getVisibility());

        TracksActivity screen = FavoritesPlaylistsTest.onlineTracks();
        FavoritesPlaylistsTest.row(screen, 0).findViewById(R.id.setting).performClick();
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        assertEquals(3, sheet.getAdapter().getCount());
    }

    @Test
    public void aTitleThatWouldLeaveTheFolderIsRefused() {
        // The title "../Escaped" would place the file in the parent of the music folder. The
        // checks show that nothing is written there or in the folder and that no finish is
        // reported.
        Intent start = new Intent(app, DownloadService.class)
                .putExtra("url_filedownload", Constants.BASE_URL_SC + "tracks/1001/stream?client_id=stub-client-7f3a9c")
                .putExtra("trackTitle", "../Escaped");

        runDownload(start);

        assertFalse(new File(folder.getParentFile(), "Escaped.mp3").exists());
        assertEquals(0, folder.list().length);
        assertEquals(0, finished.get());
    }

    @Test
    public void anAlreadyDownloadedTrackOnlyShowsItsToast() throws Exception {
        TracksActivity screen = FavoritesPlaylistsTest.onlineTracks();
        String rowTitle = FavoritesPlaylistsTest.track(screen, 0).getTitle();
        // One-byte files are enough to count as downloaded, so only the file's name is checked.
        Files.write(new File(folder, rowTitle + ".mp3").toPath(), new byte[]{1});
        Files.write(new File(folder, "Air.mp3").toPath(), new byte[]{1});

        FavoritesPlaylistsTest.rowMenu(screen, 0, R.id.bottomSheetDownload);
        assertEquals("You downloaded this track!", ShadowToast.getTextOfLatestToast());
        PlayerActivity player = player("Air");
        ImageButton button = player.findViewById(R.id.btnDownload);
        assertEquals(R.drawable.ic_file_downloaded, icon(button));
        // Cleared so that the next assert reads the toast from this click only.
        ShadowToast.reset();
        button.performClick();
        assertEquals("You downloaded this track!", ShadowToast.getTextOfLatestToast());

        // Neither tap recorded a DownloadService start.
        assertNull(downloadStarted());
    }

    @Test
    public void afterAnEarlierDenialTheRationaleGoesOnToThePromptAndAGrantDownloads() throws Exception {
        // The rationale flow is checked from four places: a row menu, a chart row on the home
        // screen, the player button and the personal block menu. The last two ask for the read
        // permission.
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        TracksActivity screen = FavoritesPlaylistsTest.onlineTracks();
        grantAfterRationale(write, () -> FavoritesPlaylistsTest.rowMenu(screen, 2, R.id.bottomSheetDownload));
        assertEquals(FavoritesPlaylistsTest.track(screen, 2).getTitle(), downloadStarted().getStringExtra("trackTitle"));

        MainActivity home = TestSupport.home("piano");
        RecyclerView charts = TestSupport.rows(home, TrendingFragment.class);
        // The chart rows load from the test server, so the test waits until the adapter has items
        // before opening the first row's menu.
        TestSupport.waitFor(() -> charts.getAdapter().getItemCount() > 0);
        grantAfterRationale(write, () -> {
            charts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.setting).performClick();
            TestSupport.pickSheetItem(R.id.bottomSheetDownload);
        });
        assertEquals("Debussy - Clair de Lune", downloadStarted().getStringExtra("trackTitle"));

        PlayerActivity player = player("Air");
        grantAfterRationale(Manifest.permission.READ_EXTERNAL_STORAGE, () -> player.findViewById(R.id.btnDownload).performClick());
        assertEquals("Air", downloadStarted().getStringExtra("trackTitle"));

        grantAfterRationale(Manifest.permission.READ_EXTERNAL_STORAGE,
                () -> FavoritesPlaylistsTest.personalBlock(home).findViewById(R.id.menuTrack).performClick());
        // With the read permission granted, the personal block menu opens the Downloaded screen.
        assertEquals(DownloadedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A DownloadService start intent with a URL and title, as the screens would send it.
     */
    private Intent download(String url, String title) {
        return new Intent(app, DownloadService.class).putExtra("url_filedownload", url).putExtra("trackTitle", title);
    }

    @Test
    public void twoDownloadsStartedTogetherKeepTheirTitles() {
        // Both starts go to the same service instance with start ids 1 and 2. Each file must get
        // its own title and the full length.
        String url = Constants.BASE_URL_SC + "tracks/1001/stream?client_id=stub-client-7f3a9c";
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download(url, "One")).create().startCommand(0, 1);
        service.withIntent(download(url, "Two")).startCommand(0, 2);
        TestSupport.waitFor(() -> finished.get() == 2);
        assertEquals(8044, new File(folder, "One.mp3").length());
        assertEquals(8044, new File(folder, "Two.mp3").length());
    }

    @Test
    public void aFailedOrCutDownloadIsReportedAndLeavesNoFile() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Port 9 on localhost, where no server is expected to answer, so the download fails and a
        // failure notification with id 0 is posted.
        Robolectric.buildService(DownloadService.class, download("https://127.0.0.1:9/tracks/1001/stream", "Air")).create().startCommand(0, 1);
        TestSupport.waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("Download failed", shadowOf(notifications).getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        // a server with the replacement server's certificate that sends 100 of the 10000 bytes it announced
        HttpsServer cut = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The SSL context is read by reflection from MusicApiServer's static field, so the app's
        // client accepts this server as it accepts the test server.
        cut.setHttpsConfigurator(new HttpsConfigurator(ReflectionHelpers.getStaticField(MusicApiServer.class, "sslContext")));
        cut.createContext("/", ex -> {
            // The response announces 10000 bytes but sends 100 and then closes, so the transfer
            // ends early.
            ex.sendResponseHeaders(200, 10000);
            ex.getResponseBody().write(new byte[100]);
            ex.getResponseBody().flush();
            ex.close();
        });
        cut.start();
        // Cancelled so that the next wait sees the new notification and not the earlier failure.
        notifications.cancelAll();
        try {
            Robolectric.buildService(DownloadService.class, download("https://127.0.0.1:" + cut.getAddress().getPort() + "/", "Cut")).create().startCommand(0, 1);
            TestSupport.waitFor(() -> shadowOf(notifications).getNotification(0) != null);
        } finally {
            // Stopped in finally, so the server closes even if the wait fails.
            cut.stop(0);
        }
        // The cut transfer leaves no file behind and reports no finish.
        assertFalse(new File(folder, "Cut.mp3").exists());
        assertEquals(0, finished.get());
    }
}
