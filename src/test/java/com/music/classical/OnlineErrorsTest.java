/*
 * Drives the online screens against a server that is down or that refuses the request, and checks
 * that each screen hides its progress bar and shows or hides its error view as expected. The
 * helpers assertProgressEnds and assertTabsEndProgress wait on the progress bar through
 * TestSupport.waitFor. featureTracks opens the tracks screen for one feature id. The retry tests
 * point Constants.BASE_URL_TRAP at a server of their own choosing before opening a screen. They
 * then press the error view's retry child and check what the screen asks for or shows next.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlaylistActivity;
import com.music.classical.activity.SearchResultActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.fragment.FeaturedFragment;
import com.music.classical.fragment.NewFragment;
import com.music.classical.fragment.TrendingFragment;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.MyPlaylistHelper;
import com.music.classical.model.Feature;
import com.music.classical.model.MyPlaylist;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import musicapi.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.xip.errorview.ErrorView;

/** Each online screen ends its progress when the server is down or answers an error. */
@RunWith(RobolectricTestRunner.class)
public class OnlineErrorsTest {

    /**
     * Waits for the spinner to go before checking the error view, because the answer arrives after
     * the screen is set up. The expected visibility is View.GONE or View.VISIBLE.
     */
    private static void assertProgressEnds(Activity screen, int errorView) {
        View progress = screen.findViewById(R.id.progressBar);
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(errorView, screen.findViewById(R.id.error_view).getVisibility());
    }

    /** The chart tabs (and the featured grid) end their spinner and a pull-to-refresh ends its indicator. */
    private static void assertTabsEndProgress(MainActivity home, Class<?>... tabs) {
        for (Class<?> tab : tabs) {
            View page = TestSupport.fragment(home, tab).getView();
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
            TestSupport.waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // The indicator is set before onRefresh, as a pull gesture would set it. Without this,
            // isRefreshing would already be false and the wait below would pass without proving
            // that the refresh ended it.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) TestSupport.fragment(home, tab)).onRefresh();
            TestSupport.waitFor(() -> !swipe.isRefreshing());
            // After a failed refresh the spinner stays hidden and the list stays empty.
            assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
            assertEquals(0, TestSupport.rows(home, tab).getAdapter().getItemCount());
        }
    }

    private static Activity featureTracks(String id) {
        // Gson sets only the id and the name. The id decides which feature the screen asks the
        // server for, "1" or "99" in the tests below.
        Feature feature = new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Piano Nights\"}", Feature.class);
        Intent open = new Intent().putExtra("openType", "feature").putExtra("feature", feature);
        return Robolectric.buildActivity(TracksActivity.class, open).setup().get();
    }

    @Test
    public void screensEndProgressWhenServerIsDown() throws Exception {
        MainActivity home = TestSupport.home("classical");
        TestSupport.serverDown();
        // FeaturedFragment is added by hand to the content view so that assertTabsEndProgress can
        // check it next to the two chart tabs.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FeaturedFragment.newInstance("feature")).commitNow();
        assertTabsEndProgress(home, TrendingFragment.class, NewFragment.class, FeaturedFragment.class);
        // Search is expected to end with no error view when the server is down, while the playlist
        // and tracks screens below show theirs.
        assertProgressEnds(Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyword", "bach")).setup().get(), View.GONE);
        assertProgressEnds(Robolectric.buildActivity(PlaylistActivity.class,
                new Intent().putExtra("openType", "playlist-featured")).setup().get(), View.VISIBLE);
        assertProgressEnds(featureTracks("1"), View.VISIBLE);
    }

    @Test
    public void screensEndProgressWhenServerAnswersAnError() throws Exception {
        MainActivity home = TestSupport.home("classical");
        // A client id the server refuses, and a feature it no longer has.
        PreferencesHelper.getInstance().init(RuntimeEnvironment.getApplication()).setClientID("revoked");
        // Only the two chart tabs are checked here, since this test adds no featured grid.
        assertTabsEndProgress(home, TrendingFragment.class, NewFragment.class);
        assertProgressEnds(Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keyword", "bach")).setup().get(), View.GONE);
        assertProgressEnds(featureTracks("99"), View.VISIBLE);
    }

    @Test
    public void tracksScreenRetryAsksForTheFeaturePageItFirstAskedFor() throws Exception {
        TestSupport.server();
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // The ts parameter is stripped so that two requests that differ only in their
            // timestamp compare equal.
            asked.add(ex.getRequestURI().getQuery().replaceAll("ts=\\d+", ""));
            // Every request gets an empty data list, which the tracks screen shows as its error
            // view.
            byte[] body = "{\"data\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            Constants.BASE_URL_TRAP = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
            ErrorView error = featureTracks("1").findViewById(R.id.error_view);
            TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
            // Child 2 of the ErrorView is its retry button in these tests. Clicking it must send a
            // second request.
            error.getChildAt(2).performClick();
            TestSupport.waitFor(() -> asked.size() == 2);
            // The retry must repeat the first query, paging included, rather than ask for a later
            // page.
            assertEquals(asked.get(0), asked.get(1));
        } finally {
            empty.stop(0);
        }
    }

    /**
     * Waits for the error view, presses retry, then waits until rows arrive. The caller's server
     * must answer with data by then, or the wait never ends.
     */
    private static RecyclerView retry(Activity screen) {
        ErrorView error = screen.findViewById(R.id.error_view);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        error.getChildAt(2).performClick();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    @Test
    public void playlistScreenRetryAsksAgainForItsOpenType() throws Exception {
        MusicApiServer full = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The screen opens before any playlist exists, so it shows its error view. The playlist
        // created next in SQLite appears only through the retry.
        PlaylistActivity mine = Robolectric.buildActivity(PlaylistActivity.class, new Intent().putExtra("openType", "my-playlist")).setup().get();
        MyPlaylist evening = new MyPlaylist();
        evening.setTitle("Evening");
        new MyPlaylistHelper(app).create(evening);
        assertEquals(1, retry(mine).getAdapter().getItemCount());

        // Every is_featured value of 1 in the answers becomes 0, so the featured screen finds no
        // playlists and shows its error view.
        MusicApiServer none = TestSupport.serverWith("\"is_featured\": \"1\"", "\"is_featured\": \"0\"");
        try {
            Constants.BASE_URL_TRAP = none.httpUrl();
            PlaylistActivity featured = Robolectric.buildActivity(PlaylistActivity.class, new Intent().putExtra("openType", "playlist-featured")).setup().get();
            ErrorView error = featured.findViewById(R.id.error_view);
            TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
            // The trap URL goes back to the full server before the retry, so the retry gets its 6
            // featured playlists.
            Constants.BASE_URL_TRAP = full.httpUrl();
            assertEquals(6, retry(featured).getAdapter().getItemCount());
        } finally {
            none.stop();
        }
    }
}
