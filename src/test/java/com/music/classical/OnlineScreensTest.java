/*
 * Walks the online screens through their successful paths against the test server. It covers the
 * home screen's chart tabs, search with paging and a new query, the featured playlists and their
 * tracks, and the featured grid's paging. Each test builds the next screen with Robolectric from
 * the intent the previous screen started. It then waits through TestSupport.waitFor until rows
 * arrive and taps a row to check the intent sent to PlayerActivity. recreateView redoes a
 * fragment's view as the back stack would.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.google.android.material.navigation.NavigationView;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.activity.PlaylistActivity;
import com.music.classical.activity.SearchResultActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.fragment.FeaturedFragment;
import com.music.classical.fragment.NewFragment;
import com.music.classical.fragment.TrendingFragment;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.util.ArrayList;
import java.util.Collections;

import musicapi.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tr.xip.errorview.ErrorView;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {

    /** Detaches and attaches a fragment, as the back stack does: its view is made again. */
    static void recreateView(MainActivity home, Fragment f) {
        // Each commitNow runs its transaction at once, so the view is gone before the attach makes
        // it again.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /**
     * Taps a row of a loaded tab, refreshes the tab and taps again, makes its view again and taps
     * again: the player gets the same list.
     */
    private static void tapAndRefresh(MainActivity home, Class<?> tab, int rowCount, String firstTitle) {
        // Pass 0 checks the first load, pass 1 the list after a pull-to-refresh, and pass 2 the
        // list after the view is made again. The same assertions run on every pass.
        for (int pass = 0; pass < 3; pass++) {
            if (pass == 1) ((SwipeRefreshLayout.OnRefreshListener) TestSupport.fragment(home, tab)).onRefresh();
            if (pass == 2) recreateView(home, TestSupport.fragment(home, tab));
            RecyclerView rows = TestSupport.rows(home, tab);
            View progress = TestSupport.fragment(home, tab).getView().findViewById(R.id.progressBar);
            // The wait also covers the spinner, so the checks see the list as it stands once
            // loading has ended.
            TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0 && progress.getVisibility() == View.GONE);
            assertEquals(rowCount, rows.getAdapter().getItemCount());
            // Row 2 is tapped, so the player intent must carry index 2 and the whole chart list,
            // not only the tapped row.
            Intent play = TestSupport.tap(home, rows, 2);
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("charts", play.getStringExtra("playTrackMode"));
            assertEquals(2, play.getIntExtra("currentSongIndex", -1));
            ArrayList<TrackCharts> charts = play.getParcelableArrayListExtra("charts");
            assertEquals(rowCount, charts.size());
            assertEquals(firstTitle, charts.get(0).getTrack().getTitle());
            // Every chart carries the genre of the category stored through TestSupport.home, here
            // piano.
            for (TrackCharts c : charts) assertEquals("piano", c.getTrack().getGenre());
        }
    }

    @Test
    public void chartTabsShowStoredCategoryRefreshAndOpenPlayer() throws Exception {
        MainActivity home = TestSupport.home("piano");
        // On the test server, Trending holds 5 charts and New holds 6, with the first titles
        // given.
        tapAndRefresh(home, TrendingFragment.class, 5, "Debussy - Clair de Lune");
        tapAndRefresh(home, NewFragment.class, 6, "Beethoven - Fur Elise");
    }

    @Test
    public void searchFromHomePagesReplacesQueryAndOpensPlayer() throws Exception {
        MainActivity home = TestSupport.home("classical");
        MaterialSearchView bar = home.findViewById(R.id.search_view);
        bar.openSearch();
        // Child 0 of the search bar is its text field. The search action on it starts the result
        // screen.
        EditText text = (EditText) bar.getChildAt(0);
        text.setText("classical");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result screen is built from the intent the home screen started, so the keyword
        // travels as it would on a device.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView rows = search.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        // Scrolling to the last of the first 20 rows makes the screen request its next page.
        rows.scrollToPosition(19);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 20);
        // Row 20 is the first row of the second page. The player gets the 21 tracks loaded so far,
        // all with distinct titles, so no page was added twice.
        Intent play = TestSupport.tap(search, rows, 20);
        ArrayList<Track> tracks = play.getParcelableArrayListExtra("tracks");
        assertEquals(21, tracks.size());
        assertEquals(20, play.getIntExtra("currentSongIndex", -1));
        assertEquals(21, tracks.stream().map(Track::getTitle).distinct().count());

        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("piano", true);
        assertEquals("piano", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWithoutMatchShowsErrorViewWhoseRetryAsksAgain() throws Exception {
        TestSupport.home("classical");
        // The keyword zzz matches nothing, so the error view shows its message in child 1.
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyword", "zzz")).setup().get();
        ErrorView error = search.findViewById(R.id.error_view);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Data not found!", ((TextView) error.getChildAt(1)).getText().toString());

        error.getChildAt(2).performClick();
        // Right after the retry click, the error view hides and the spinner shows before any
        // answer arrives. The same empty answer then brings the error view back with the spinner
        // hidden.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.progressBar).getVisibility());
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void featuredPlaylistOpensItsTracksPagedAndThePlayer() throws Exception {
        MainActivity home = TestSupport.home("classical");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_featured, 0);
        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = playlists.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(6, grid.getAdapter().getItemCount());

        TracksActivity tracks = Robolectric.buildActivity(TracksActivity.class,
                TestSupport.tap(playlists, grid, 5)).setup().get();
        assertEquals("Classical Journey", tracks.getSupportActionBar().getTitle());
        RecyclerView rows = tracks.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        rows.scrollToPosition(19);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 20);
        // After the second page the list holds 24 distinct tracks. Tapping row 21 sends all 24
        // with index 21.
        Intent play = TestSupport.tap(tracks, rows, 21);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<Track> list = play.getParcelableArrayListExtra("tracks");
        assertEquals(24, list.size());
        assertEquals(24, list.stream().map(Track::getTitle).distinct().count());
        assertEquals(21, play.getIntExtra("currentSongIndex", -1));
    }

    @Test
    public void featuredGridStartsAgainWithANewViewAndLoadsItsNextPageAtTheEnd() throws Exception {
        MainActivity home = TestSupport.home("classical");
        // One featured entry in the server's JSON format. The trailing comma lets its copies sit
        // ahead of the existing features.
        String more = "{\"id\": \"8\", \"name\": \"More\", \"is_featured\": \"1\", \"order\": \"0\", \"sc_playlist_id\": \"501\", \"is_best_playlist\": \"0\"},";
        // The server is asked to answer with 100 copies of the entry at the start of the features
        // array.
        MusicApiServer server = TestSupport.serverWith("\"features\": [", "\"features\": [" + String.join("", Collections.nCopies(100, more)));
        try {
            Constants.BASE_URL_TRAP = server.httpUrl();
            FeaturedFragment featured = FeaturedFragment.newInstance("feature");
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, featured).commitNow();
            TestSupport.waitFor(() -> featured.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // The grid is checked after its view is made again, so the new view must load from the
            // start.
            recreateView(home, featured);
            View progress = featured.getView().findViewById(R.id.progressBar);
            TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
            RecyclerView grid = featured.getView().findViewById(R.id.recyclerView);
            // The first page holds the 100 added entries.
            assertEquals(100, grid.getAdapter().getItemCount());

            grid.scrollToPosition(99);
            TestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 100);
            // The next page adds the server's own 6 featured playlists, for 106 in all.
            assertEquals(106, grid.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
