/*
 * Robolectric tests of the player bar on the app's screens: it stays hidden until PlayerService
 * plays, then follows the service's track and play status. Its buttons send commands to a running
 * service or start it again on the last queue, and tapping it reopens the player. It also checks
 * that screens closed earlier receive no EventBus events. Each test starts from
 * PlayerServiceTest.reset() and ends with release(). Services are not run by Robolectric on their
 * own, so the tests pass each recorded start intent to a ServiceController.
 */
package com.music.classical;

import static com.music.classical.PlayerScreenTest.started;
import static com.music.classical.PlayerServiceTest.click;
import static com.music.classical.PlayerServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.activity.PlaylistActivity;
import com.music.classical.activity.SettingActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.fragment.FeaturedFragment;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.RecentHelper;
import com.music.classical.model.Track;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {
    /**
     * The preferences returned by reset(). The test reads the stored artwork URL from them and
     * sets the stream option there.
     */
    private PreferencesHelper prefs;

    /**
     * The tests share static player state such as PlayerService.mp and currentSongIndex, so it is
     * released after every test.
     */
    @After
    public void tearDown() {
        PlayerServiceTest.release();
    }

    @Before
    public void setUp() throws Exception {
        prefs = PlayerServiceTest.reset();
    }

    /** A BaseActivity screen, with the bar. */
    static DownloadedActivity screen() {
        // setup() takes the activity through create, start and resume, so the bar's views exist
        // and are attached when the test reads them.
        return Robolectric.buildActivity(DownloadedActivity.class).setup().get();
    }

    /**
     * The resource id that an ImageButton's drawable was created from, read through its
     * Robolectric shadow so that it can be compared with R.drawable ids.
     */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void barShowsWhatPlaysAndFollowsThePlayerStatus() throws Exception {
        DownloadedActivity a = screen();
        View bar = a.findViewById(R.id.playerBottomSheet);
        assertEquals(View.GONE, bar.getVisibility());

        // Three tracks with index 1 selected; the title asserted below shows that index 1 is
        // "Track 1002". The artwork is set on that track to check that it is stored.
        ArrayList<Track> list = PlayerServiceTest.tracks(3);
        list.get(1).setArtwork_url("https://img.example/cover-large.jpg");
        ServiceController<PlayerService> c = PlayerServiceTest.run(PlayerServiceTest.playerIntent(PlayerService.class, "tracks", list, 1)
                .setAction(Constants.ACTION.STARTFOREGROUND_ACTION));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Track 1002", text(a, R.id.tvTrackTitle));
        assertEquals("https://img.example/cover-large.jpg", prefs.getPlayerArtWorkUrl());
        assertEquals(View.GONE, a.findViewById(R.id.progressBarPlayer).getVisibility());
        assertEquals(R.drawable.player_ic_pause_white, icon(a, R.id.btnPlay));
        // PLAY_ACTION toggles the playback: the first one pauses and shows the play icon, and the
        // second one resumes and shows the pause icon again.
        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        assertEquals(R.drawable.player_ic_play_arrow_white, icon(a, R.id.btnPlay));
        PlayerServiceTest.command(c, Constants.ACTION.PLAY_ACTION);
        assertEquals(R.drawable.player_ic_pause_white, icon(a, R.id.btnPlay));

        // while a stream is looked up (here: never found) the bar shows the progress for play
        prefs.setSCOldStreamUrl("off");
        // With the server down the next stream cannot be found, so the bar stays in its loading
        // state: the progress bar is shown and the play button is hidden.
        TestSupport.serverDown();
        // Each command on the same controller gets the next start id (2, 3, then 4 below).
        c.withIntent(new Intent(a, PlayerService.class).setAction(Constants.ACTION.NEXT_ACTION)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBarPlayer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btnPlay).getVisibility());
        // With the server back, a second NEXT from index 1 of three tracks wraps to index 0. The
        // wait lasts until that track's direct source is set and playing.
        TestSupport.server();
        c.withIntent(new Intent(a, PlayerService.class).setAction(Constants.ACTION.NEXT_ACTION)).startCommand(0, 3);
        TestSupport.waitFor(() -> PlayerServiceTest.direct(1001).equals(PlayerServiceTest.source()) && PlayerService.mp.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnPlay).getVisibility());
        assertEquals("Track 1001", text(a, R.id.tvTrackTitle));

        // a screen opened later shows the bar with the stored title and the pause icon at once
        DownloadedActivity later = screen();
        // A screen built now has seen no broadcast, so it must read the title and status kept from
        // earlier.
        assertEquals(View.VISIBLE, later.findViewById(R.id.playerBottomSheet).getVisibility());
        assertEquals("Track 1001", text(later, R.id.tvTrackTitle));
        assertEquals(R.drawable.player_ic_pause_white, icon(later, R.id.btnPlay));

        // STOPFOREGROUND_ACTION ends playback, and the open screen switches back to the play icon.
        c.withIntent(new Intent(a, PlayerService.class).setAction(Constants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.player_ic_play_arrow_white, icon(a, R.id.btnPlay));
    }

    @Test
    public void barButtonsActOnTheServiceOrRestartItFromTheLastQueue() {
        DownloadedActivity a = screen();
        ServiceController<PlayerService> c = PlayerServiceTest.run(PlayerServiceTest.startIntent(3, 1));
        PlayerServiceTest.running(PlayerService.class);
        // Pairs of button id and expected currentSongIndex, starting from index 1: next gives 2,
        // previous gives 1, next gives 2.
        int[][] presses = {{R.id.btnNext, 2}, {R.id.btnPrevious, 1}, {R.id.btnNext, 2}};
        for (int[] p : presses) {
            click(a.findViewById(p[0]));
            // The click only records a startService intent; deliver hands it to the running
            // controller so the index changes.
            PlayerServiceTest.deliver(c, started(PlayerService.class));
            assertEquals(p[1], PlayerService.currentSongIndex);
        }
        // While the service runs, the play button sends PLAY_ACTION rather than a restart.
        click(a.findViewById(R.id.btnPlay));
        assertEquals(Constants.ACTION.PLAY_ACTION, started(PlayerService.class).getAction());

        // the service is gone: the bar starts it again on the queue it last heard of
        c.destroy();
        PlayerServiceTest.running();
        click(a.findViewById(R.id.btnPlay));
        // The restart carries the three-track queue, and running it plays the track at index 2,
        // the last index the presses reached, so the source is that of Track 1003.
        Intent restart = started(PlayerService.class);
        assertEquals(Constants.ACTION.STARTFOREGROUND_ACTION, restart.getAction());
        assertEquals(3, restart.getParcelableArrayListExtra("tracks").size());
        PlayerServiceTest.run(restart);
        assertEquals(PlayerServiceTest.direct(1003), PlayerServiceTest.source());
    }

    @Test
    public void tappingTheBarReopensThePlayerOnWhatPlaysWithoutRestartingIt() {
        DownloadedActivity a = screen();
        PlayerServiceTest.run(PlayerServiceTest.startIntent(3, 1));
        // Tapping the info area opens PlayerActivity with playTrackOpen set to "re-open", which
        // tells the player to show the current track.
        click(a.findViewById(R.id.playerBottomInfo));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("re-open", open.getStringExtra("playTrackOpen"));

        // The recorded service starts are cleared so that the assertNull below proves that opening
        // the player started no service.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        PlayerActivity p = PlayerScreenTest.open(open);
        assertEquals("Track 1002", text(p, R.id.tvTrackTitle));
        assertEquals("Track 1002", p.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.player_ic_pause_white, icon(p, R.id.btnPlay));
        assertNull(started(PlayerService.class));
        assertTrue(PlayerService.mp.isPlaying());
    }

    @Test
    public void nextOnTheHomeBarPutsThatTrackFirstOnThePersonalTab() throws Exception {
        // A fresh app, so the recent list holds only what this test plays.
        TestSupport.freshApp();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<PlayerService> c = PlayerServiceTest.run(PlayerServiceTest.startIntent(3, 0));
        PlayerServiceTest.running(PlayerService.class);
        // Index 0 was started, so the recent list holds Track 1001 only.
        assertEquals(Arrays.asList("Track 1001"), RecentTest.recentTitles(home));
        // played a while ago: the next one is stored with a later time
        RecentHelper recent = new RecentHelper(home);
        Track first = recent.getTracks(0, 10).get(0);
        first.setTime(0);
        // The recent list is shown newest first, so after the next track Track 1002 must lead.
        recent.update(first);

        click(home.findViewById(R.id.btnNext));
        PlayerServiceTest.deliver(c, started(PlayerService.class));

        assertEquals(Arrays.asList("Track 1002", "Track 1001"), RecentTest.recentTitles(home));
    }

    /**
     * Selects a drawer item as a tap would, and returns the activity intent that the home screen
     * started for it.
     */
    private static Intent fromDrawer(MainActivity home, int item) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aTrackPlayedOrAPlaylistDeletedAfterClosingTheirScreensDoesNotCrash() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen opened from the drawer is fully closed before anything plays, so a later
        // event could only reach a destroyed screen.
        ActivityController<TracksActivity> favorites = Robolectric.buildActivity(TracksActivity.class, fromDrawer(home, R.id.nav_favorite)).setup();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, fromDrawer(home, R.id.nav_setting)).setup();
        ActivityController<PlaylistActivity> mine = Robolectric.buildActivity(PlaylistActivity.class, fromDrawer(home, R.id.nav_my_playlist)).setup();
        favorites.pause().stop().destroy();
        settings.pause().stop().destroy();
        mine.pause().stop().destroy();

        PlayerServiceTest.run(PlayerServiceTest.startIntent(3, 0));
        // The playlist deletion is broadcast after the playlist screen was destroyed.
        home.sendBroadcast(new Intent(Constants.ACTION.DELETE_PLAYLIST_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The service still reached the playing status, and the open home screen shows its bar.
        assertEquals(Constants.ACTION.PLAYING_STATUS, PlayerServiceTest.lastStatus());
        assertEquals(View.VISIBLE, home.findViewById(R.id.playerBottomSheet).getVisibility());
        assertTrue(favorites.get().isDestroyed() && settings.get().isDestroyed());
        // the closed screens got no event: none failed on their released views
        assertEquals(List.of(), ShadowLog.getLogsForTag("EventBus"));
    }

    @Test
    public void aTrackPlayedAfterClosingAHomeReachesNoneOfItsTabs() {
        // A first home stays open while a second one, given an extra FeaturedFragment, is
        // destroyed.
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // commitNow attaches the fragment at once, so it is in the list taken on the next line.
        closed.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, FeaturedFragment.newInstance("feature")).commitNow();
        List<Fragment> tabs = closed.get().getSupportFragmentManager().getFragments();
        closed.pause().stop().destroy();

        PlayerServiceTest.run(PlayerServiceTest.startIntent(3, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The closed home held five fragments, so the empty EventBus log covers its tabs and not
        // an empty screen.
        assertEquals(5, tabs.size());
        assertEquals(List.of(), ShadowLog.getLogsForTag("EventBus"));
    }
}
