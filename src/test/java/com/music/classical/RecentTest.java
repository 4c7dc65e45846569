/*
 * Tests that each track starting in the player is saved once in RecentHelper with a current time,
 * and that the Personal tab lists the saved tracks newest first. Before each test the backend is
 * set down, the app is reset and a new RecentHelper reads the same store the player writes; after
 * each test the player is stopped. The play helper builds the PlayerActivity intent from JSON, and
 * stored inserts rows directly with chosen times.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.helper.sqlite.RecentHelper;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.util.Util;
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

/** Recent: each track that starts playing is stored, and the Personal tab lists them. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {
    private Application app;
    private RecentHelper recent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.serverDown();
        TestSupport.freshApp();
        recent = new RecentHelper(app);
    }

    @After
    public void tearDown() {
        TestSupport.stopPlayer();
    }

    /** The player opened on a list, with the extras the tracks and charts lists give it. */
    private Intent play(String mode, String json) {
        Intent open = new Intent(app, PlayerActivity.class).putExtra("playTrackOpen", "new")
                .putExtra("playTrackMode", mode).putExtra("playTrackType", "online").putExtra("currentSongIndex", 0);
        // Charts mode parses TrackCharts, which nest the track under "track", as in
        // [{"track":{"id":1007,...}}]; any other mode parses plain Track objects.
        if (mode.equals("charts")) {
            return open.putParcelableArrayListExtra("charts", new ArrayList<>(Arrays.asList(new Gson().fromJson(json, TrackCharts[].class))));
        }
        return open.putParcelableArrayListExtra("tracks", new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Track[].class))));
    }

    private void stored(int id, int time) {
        // For example, stored(3, 300) saves a Track with track_id 3, title "Track 3" and time 300.
        recent.create(new Gson().fromJson("{\"track_id\":" + id + ",\"title\":\"Track " + id + "\",\"time\":" + time + "}", Track.class));
    }

    /**
     * Package-private and static so other tests can read the same list. Each position is scrolled
     * to and the main looper idled so that its view holder is bound;
     * findViewHolderForAdapterPosition gives null for a position with no bound view.
     */
    static List<String> recentTitles(MainActivity home) {
        RecyclerView list = FavoritesPlaylistsTest.personalBlock(home).findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aTrackThatStartsPlayingIsStoredOnceWithAFreshTime() {
        // The row's time is set to 0 after the first play, so the final check (time >= before with
        // one row) proves the second play updated the existing row rather than adding a new one.
        int before = Util.getTimeStamp();
        TestSupport.openPlayer(play("tracks", "[{\"id\":1001,\"title\":\"One\"}]"));
        assertEquals(1, recent.getTracks(0, 10).size());
        Track stale = recent.getTracks(0, 10).get(0);
        stale.setTime(0);
        recent.update(stale);

        TestSupport.openPlayer(play("tracks", "[{\"id\":1001,\"title\":\"One\"}]"));

        ArrayList<Track> stored = recent.getTracks(0, 10);
        assertEquals(1, stored.size());
        assertEquals(1001, stored.get(0).getTrack_id());
        assertEquals("One", stored.get(0).getTitle());
        assertTrue(stored.get(0).getTime() >= before);
    }

    @Test
    public void personalTabListsRecentNewestFirstAndRefreshesWhenAChartTrackPlays() {
        // Rows are inserted out of time order (100, 300, 200), so the expected order 3, 2, 1 must
        // come from the time field.
        stored(1, 100);
        stored(3, 300);
        stored(2, 200);
        // A first home is built and destroyed, and its list is kept to check that a later play
        // refreshes only the live home.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView closedList = FavoritesPlaylistsTest.personalBlock(closed.get()).findViewById(R.id.recyclerView);
        closed.destroy();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Track 3", "Track 2", "Track 1"), recentTitles(home));

        // The played chart track must appear at the top of the still-open home without reopening
        // it.
        TestSupport.openPlayer(play("charts", "[{\"track\":{\"id\":1007,\"title\":\"Chart Seven\"}}]"));

        assertEquals(Arrays.asList("Chart Seven", "Track 3", "Track 2", "Track 1"), recentTitles(home));
        // The block of a home closed before (e.g. recreated) no longer takes the refresh.
        assertEquals(3, closedList.getAdapter().getItemCount());
    }

    @Test
    public void personalTabShowsItsNoDataTextWithoutRecentTracks() {
        // After the reset and with no stored rows, the noData text is shown and the list is
        // hidden.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View block = FavoritesPlaylistsTest.personalBlock(home);
        assertEquals(View.VISIBLE, block.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, block.findViewById(R.id.recyclerView).getVisibility());
    }
}
