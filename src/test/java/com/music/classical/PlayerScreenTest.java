/*
 * Drives PlayerActivity and checks the requests it sends to PlayerService, using Robolectric
 * shadows of the player, dialogs, toasts and started services. The service is run by hand through
 * the helpers of PlayerServiceTest. setUp and tearDown go through PlayerServiceTest.reset and
 * release, because the service keeps its player and index in static fields that would otherwise
 * carry over between tests. A typical test opens the player on a list, takes the last start
 * request with started, and hands it to the service with PlayerServiceTest.run or deliver. It then
 * reads the shadow MediaPlayer, the broadcast statuses or the views. The sleep timer test also
 * drives AlarmService and drains stopped services through stopped.
 */
package com.music.classical;

import static com.music.classical.PlayerServiceTest.click;
import static com.music.classical.PlayerServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.music.classical.activity.NextupActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.service.AlarmService;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * Settings returned by PlayerServiceTest.reset. Tests read the shuffle, repeat and client id
     * back from it.
     */
    private PreferencesHelper prefs;

    @After
    public void tearDown() {
        PlayerServiceTest.release();
    }

    @Before
    public void setUp() throws Exception {
        prefs = PlayerServiceTest.reset();
    }

    static PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * Opens the player on three tracks, ids 1001 to 1003, at the given index.
     */
    static PlayerActivity openTracks(int index) {
        return open(PlayerServiceTest.playerIntent(PlayerActivity.class, "tracks", PlayerServiceTest.tracks(3), index));
    }

    /** The last start request for that service, or null. */
    static Intent started(Class<?> service) {
        // Every started service is scanned and the last match is kept, so after several requests
        // the latest one is returned.
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            found = service.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        return found;
    }

    /** Charts as the app parses them from the charts answer. */
    static ArrayList<TrackCharts> charts(int count) {
        ArrayList<TrackCharts> list = new ArrayList<>();
        for (Track t : PlayerServiceTest.tracks(count)) {
            // Each track is wrapped as a JSON object under "track" and parsed back into a
            // TrackCharts.
            list.add(new Gson().fromJson("{\"track\":" + new Gson().toJson(t) + "}", TrackCharts.class));
        }
        return list;
    }

    @Test
    public void openedNewFromAListItStartsTheServiceWithTheListAndShowsTheTitle() {
        ArrayList<TrackDownloaded> downloaded = new ArrayList<>();
        for (String name : new String[] {"Local one", "Local two"}) {
            TrackDownloaded d = new TrackDownloaded();
            d.setTitle(name);
            d.setLink_file_audio("/sdcard/music/" + name + ".mp3");
            downloaded.add(d);
        }
        // Each case holds a mode, a list, the title expected at index 1, and the expected data
        // source. Online lists play the direct stream URL of track 1002; downloaded ones play
        // their local file path.
        Object[][] cases = {
                {"tracks", PlayerServiceTest.tracks(3), "Track 1002", PlayerServiceTest.direct(1002)},
                {"charts", charts(3), "Track 1002", PlayerServiceTest.direct(1002)},
                {"trackDownloadeds", downloaded, "Local two", DataSource.toDataSource("/sdcard/music/Local two.mp3")}};
        for (Object[] c : cases) {
            String mode = (String) c[0];
            PlayerActivity a = open(PlayerServiceTest.playerIntent(PlayerActivity.class, mode, (ArrayList) c[1], 1));
            assertEquals(c[2], text(a, R.id.tvTrackTitle));
            assertEquals(c[2], a.getSupportActionBar().getTitle().toString());
            Intent start = started(PlayerService.class);
            assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, start.getAction());
            assertEquals(mode, start.getStringExtra("playTrackMode"));
            assertEquals(1, start.getIntExtra("currentSongIndex", -1));
            // The whole list goes to the service under the mode's own key, not just the current
            // track.
            assertEquals(((ArrayList) c[1]).size(), start.getParcelableArrayListExtra(mode).size());
            PlayerServiceTest.run(start);
            assertEquals(c[3], PlayerServiceTest.source());
            // Cleared so that the next case's call to started finds only its own request.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        }
    }

    @Test
    public void playPausesAndNextPreviousWrapAroundTheList() {
        PlayerActivity a = openTracks(0);
        ServiceController<PlayerService> c = PlayerServiceTest.run(started(PlayerService.class));
        // Makes the service appear running so the activity treats it as present when buttons are
        // tapped.
        PlayerServiceTest.running(PlayerService.class);
        // The first tap pauses the playing track and the second resumes it. The play button's icon
        // follows the status.
        tap(a, c, R.id.btnPlay);
        assertEquals(Constants.ACTION.PAUSE_STATUS, PlayerServiceTest.lastStatus());
        assertEquals(R.drawable.player_ic_play_arrow_white, BottomBarTest.icon(a, R.id.btnPlay));
        tap(a, c, R.id.btnPlay);
        assertEquals(Constants.ACTION.PLAYING_STATUS, PlayerServiceTest.lastStatus());
        assertTrue(PlayerService.mp.isPlaying());

        // Starting at index 0 of three tracks, previous wraps to index 2 (track 1003). Next then
        // wraps back to index 0 (track 1001).
        tap(a, c, R.id.btnPrevious);
        assertEquals(PlayerServiceTest.direct(1003), PlayerServiceTest.source());
        assertEquals("Track 1003", text(a, R.id.tvTrackTitle));
        tap(a, c, R.id.btnNext);
        assertEquals(PlayerServiceTest.direct(1001), PlayerServiceTest.source());
        assertEquals("Track 1001", text(a, R.id.tvTrackTitle));
    }

    /** Taps a player button and hands the request it sends to the service. */
    private static void tap(PlayerActivity a, ServiceController<PlayerService> c, int id) {
        click(a.findViewById(id));
        PlayerServiceTest.deliver(c, started(PlayerService.class));
    }

    @Test
    public void seekBarAndTimesFollowThePosition() {
        PlayerActivity a = openTracks(0);
        // a drag before the service has made its player changes nothing
        a.onStopTrackingTouch(a.findViewById(R.id.songProgressBar));
        PlayerServiceTest.running(PlayerService.class);
        PlayerServiceTest.run(started(PlayerService.class));
        // Tracks last 200000 ms by the media info set in reset. Position 65000 therefore reads
        // 01:05 of 03:20, and the bar, on a 0 to 100 scale, shows 32 from 32.5.
        shadowOf(PlayerService.mp).setCurrentPosition(65000);
        // 200 ms of main looper time lets the activity's time update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SeekBar bar = a.findViewById(R.id.songProgressBar);
        assertEquals("01:05", text(a, R.id.tvTrackCurrentDuration));
        assertEquals("03:20", text(a, R.id.tvTrackTotalDuration));
        assertEquals(32, bar.getProgress());

        bar.setProgress(50);
        // Releasing the bar at 50 seeks to half of 200000 ms, so the player lands on 100000.
        a.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100000, PlayerService.mp.getCurrentPosition());

        // a closed player stops updating its times
        ActivityController<PlayerActivity> closed = Robolectric.buildActivity(PlayerActivity.class, a.getIntent()).setup().destroy();
        shadowOf(PlayerService.mp).setCurrentPosition(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(a.getString(R.string.time_zero), text(closed.get(), R.id.tvTrackCurrentDuration));
    }

    @Test
    public void shuffleAndRepeatButtonsDecideWhatFollowsACompletedTrack() {
        PlayerActivity a = openTracks(0);
        click(a.findViewById(R.id.btnShuffle));
        click(a.findViewById(R.id.btnRepeat));
        // Both settings are stored in preferences as soon as the buttons are clicked, before the
        // service runs.
        assertTrue(prefs.getPlayerShuffle() && prefs.getPlayerRepeat());
        PlayerServiceTest.run(started(PlayerService.class));
        complete();
        // the same track again from its start, not prepared anew
        assertEquals(0, PlayerService.currentSongIndex);
        // Only the first start broadcast the streaming status, which is how the test tells a
        // restart from a new prepare.
        assertEquals(1, Collections.frequency(PlayerServiceTest.statuses(), Constants.ACTION.STREAMING_STATUS));

        click(a.findViewById(R.id.btnRepeat));
        boolean shuffled = false;
        // Shuffle may pick the next index by chance, so up to 30 completions are tried until one
        // lands elsewhere.
        for (int i = 0; i < 30 && !shuffled; i++) {
            int before = PlayerService.currentSongIndex;
            complete();
            shuffled = PlayerService.currentSongIndex != (before + 1) % 3;
        }
        assertTrue(shuffled);

        click(a.findViewById(R.id.btnShuffle));
        int before = PlayerService.currentSongIndex;
        complete();
        // With both off, completing moves to the next index and wraps from 2 to 0.
        assertEquals((before + 1) % 3, PlayerService.currentSongIndex);
    }

    /**
     * Ends the playing track through the shadow. (Left to run out, the shadow's own end event
     * would end the track again after the repeat's seekTo(0) and start.)
     */
    private static void complete() {
        // The position is moved off zero before the completion is raised by hand. The wait lets
        // the service start whatever track it picked.
        shadowOf(PlayerService.mp).setCurrentPosition(1000);
        shadowOf(PlayerService.mp).invokeCompletionListener();
        TestSupport.waitFor(() -> PlayerService.mp.isPlaying());
    }

    @Test
    public void anErrorShowsTheNextPreviousDialogAndAsksTheConfigAgain() {
        PlayerActivity a = openTracks(0);
        PlayerServiceTest.run(started(PlayerService.class));
        PlayerServiceTest.running(PlayerService.class);
        // The client id is made stale so the wait below passes only once the config has been
        // fetched again and CLIENT is back.
        prefs.setClientID("stale");
        // a device hands the receiver the activity; Robolectric its base context, themed here alike
        a.getBaseContext().setTheme(R.style.AppTheme);
        // An error with extra -1005 is raised on the shadow player. Idling the main looper lets
        // the activity's receiver show the dialog.
        shadowOf(PlayerService.mp).invokeErrorListener(1, -1005);
        shadowOf(Looper.getMainLooper()).idle();

        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Next", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Previous", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        TestSupport.waitFor(() -> PlayerServiceTest.CLIENT.equals(prefs.getClientID()));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Constants.ACTION.NEXT_ACTION, started(PlayerService.class).getAction());
    }

    @Test
    public void nextUpListsTheQueueOfTracksOrCharts() {
        Object[][] cases = {{"tracks", PlayerServiceTest.tracks(3)}, {"charts", charts(3)}};
        for (Object[] c : cases) {
            // Opened at index 1 of three, the queue still lists all three, and item 2 is track
            // 1003 in either mode.
            PlayerActivity a = open(PlayerServiceTest.playerIntent(PlayerActivity.class, (String) c[0], (ArrayList) c[1], 1));
            click(a.findViewById(R.id.btnPlaylist));
            NextupActivity next = Robolectric.buildActivity(NextupActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            DiverseRecyclerAdapter adapter = (DiverseRecyclerAdapter) ((RecyclerView) next.findViewById(R.id.recyclerView)).getAdapter();
            assertEquals(3, adapter.getItemCount());
            Object last = adapter.getItem(2).getData();
            // The adapter holds TrackCharts in charts mode and Track in tracks mode, so the title
            // is read through whichever applies.
            assertEquals("Track 1003", (last instanceof TrackCharts ? ((TrackCharts) last).getTrack() : (Track) last).getTitle());
        }
    }

    @Test
    public void sleepTimerStopsThePlayerWhenTheTimeIsUpUnlessSwitchedOff() {
        PlayerActivity a = openTracks(0);
        // Before the service has played anything, the timer is refused with a toast and no
        // AlarmService is started.
        chooseTimer(a, 1);
        assertEquals("Music doesn't play, you not need timer", ShadowToast.getTextOfLatestToast());
        assertNull(started(AlarmService.class));

        PlayerServiceTest.run(started(PlayerService.class));
        chooseTimer(a, 1);
        assertEquals("The app will turn off the music player in 15 minutes", ShadowToast.getTextOfLatestToast());
        // Item 1 is 15 minutes, sent to AlarmService as 900 seconds.
        assertEquals(900, started(AlarmService.class).getIntExtra("alarmTime", 0));
        // The alarm service is built from the request the activity sent. The stopped call after it
        // drains earlier stop requests, so later checks see only new ones.
        ServiceController<AlarmService> timer = Robolectric.buildService(AlarmService.class, started(AlarmService.class)).create().startCommand(0, 1);
        stopped();
        // Item 0 switches the timer off, which stops AlarmService. After the timer is destroyed,
        // 901 seconds pass with nothing stopped, so the cancelled timer never stops the player.
        chooseTimer(a, 0);
        assertEquals("Timer has been disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(AlarmService.class.getName()), stopped());
        timer.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(901));
        assertEquals(List.of(), stopped());

        // The item 2 timer has not fired at 1799 seconds and has fired by 1801, consistent with
        // 1800 seconds (30 minutes). It stops PlayerService.
        chooseTimer(a, 2);
        Robolectric.buildService(AlarmService.class, started(AlarmService.class)).create().startCommand(0, 1);
        stopped();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertEquals(List.of(), stopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(PlayerService.class.getName()), stopped());
    }

    private static void chooseTimer(PlayerActivity a, int item) {
        shadowOf(a).clickMenuItem(R.id.alarm);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry is checked so that the click below lands on the shutdown time dialog.
        assertEquals("Shutdown time", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The services stopped since the last call. */
    private static List<String> stopped() {
        List<String> out = new ArrayList<>();
        // Each getNextStoppedService call takes one entry off the shadow's queue, so the loop
        // empties it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            out.add(i.getComponent().getClassName());
        }
        return out;
    }

    @Test
    public void shareSendsTheAppLinkAsText() {
        PlayerActivity a = openTracks(0);
        shadowOf(a).clickMenuItem(R.id.share);
        // The share item starts a chooser whose wrapped ACTION_SEND intent carries plain text
        // ending in the store link string.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.url_google_play)));
    }
}
