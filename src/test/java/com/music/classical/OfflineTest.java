/*
 * Covers the Offline tab of MainActivity and the Downloaded screen, which both list the .mp3 files
 * of the public music folder at Constants.PATH_MP3. setUp takes the server down and prepares the
 * app, then resolves the folder; file() writes a file there and can register a title tag for it.
 * Files are written before a screen is built, because the screens read the folder when they load.
 * assertPlaysOffline is shared by both screens and checks the player intent that a tapped row
 * sends.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.music.classical.activity.DownloadedActivity;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.fragment.OfflineFragment;
import com.music.classical.model.TrackDownloaded;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The Offline tab and the Downloaded screen: the .mp3 files of the music folder. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.serverDown();
        TestSupport.freshApp();
        // The same folder is where file() writes and where the delete test checks that the file is
        // gone.
        folder = Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3);
    }

    private File file(String name, String titleTag) throws Exception {
        File f = new File(folder, name);
        // The bytes carry no meaning here; the listing depends on the name and, when given, the
        // registered title.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        if (titleTag != null) {
            // Stands in for the tag the decoder would read from the file.
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, titleTag);
        }
        return f;
    }

    static RecyclerView offlineTab(MainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Returns the Offline fragment's list, which is a grid in the first test.
            if (f instanceof OfflineFragment) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no Offline tab");
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads only attached child views, so this covers laid-out rows; the tests compare it with
        // the adapter count only for lists small enough to lay out fully.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Checks the tap opened the player on that file, offline, with the whole folder as its list. */
    private static void assertPlaysOffline(Activity from, RecyclerView list, int position) {
        // Uses the child index as the adapter position, which holds while the list is not
        // scrolled.
        list.getChildAt(position).performClick();
        Intent play = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("trackDownloadeds", play.getStringExtra("playTrackMode"));
        assertEquals("offline", play.getStringExtra("playTrackType"));
        assertEquals("new", play.getStringExtra("playTrackOpen"));
        assertEquals(position, play.getIntExtra("currentSongIndex", -1));
        ArrayList<TrackDownloaded> files = play.getParcelableArrayListExtra("trackDownloadeds");
        // The player gets every listed file, not only the tapped one.
        assertEquals(list.getAdapter().getItemCount(), files.size());
        assertEquals(titles(list).get(position), files.get(position).getTitle());
        // The path passed as the audio link points to a real file in the folder.
        assertTrue(new File(files.get(position).getLink_file_audio()).isFile());
    }

    @Test
    public void offlineTabShowsTheFolderInAGridAndPlaysATappedFile() throws Exception {
        file("Plain Name.mp3", null);
        // An upper-case extension with a tag, so its row shows the tag instead of the file name.
        file("x.MP3", "Tagged Title");
        // A non-mp3 file, which must not appear in the list.
        file("notes.txt", null);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = offlineTab(home);

        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // "Plain Name" comes from the file name without ".mp3", "Tagged Title" from the tag, and
        // notes.txt is left out; sets are compared because the test does not fix the order.
        assertEquals(new HashSet<>(Arrays.asList("Plain Name", "Tagged Title")), new HashSet<>(titles(grid)));
        assertPlaysOffline(home, grid, 1);
    }

    @Test
    public void offlineTabReloadsTheFolderOnPullToRefreshAndWithANewView() throws Exception {
        file("Kept.mp3", null);
        File gone = file("Gone.mp3", null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = offlineTab(home);
        // Changes the folder after the first load, so only a reload can show "New" and drop
        // "Gone".
        gone.delete();
        file("New.mp3", null);

        ((SwipeRefreshLayout.OnRefreshListener) TestSupport.fragment(home, OfflineFragment.class)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new HashSet<>(Arrays.asList("Kept", "New")), new HashSet<>(titles(grid)));
        assertEquals(2, grid.getAdapter().getItemCount());

        // Rebuilds the fragment's view, and the fresh grid has to show the same two files again.
        OnlineScreensTest.recreateView(home, TestSupport.fragment(home, OfflineFragment.class));
        assertEquals(2, offlineTab(home).getAdapter().getItemCount());
    }

    @Test
    public void downloadedScreenPlaysAFileAndItsMenuDeletesIt() throws Exception {
        file("First.mp3", null);
        file("Second.mp3", null);

        DownloadedActivity screen = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertPlaysOffline(screen, list, 0);

        // The title is captured before deletion; with no tag it equals the file name without
        // ".mp3", which the existence check below relies on.
        String deleted = titles(list).get(1);
        list.getChildAt(1).findViewById(R.id.setting).performClick();
        TestSupport.pickSheetItem(R.id.delete);

        assertEquals("File Deleted!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, deleted + ".mp3").exists());
        // Lets the list's update run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(titles(list).contains(deleted));
    }

    @Test
    public void withoutTheMusicFolderBothListsAreEmpty() {
        // External storage reported as not mounted leaves both screens with zero rows instead of
        // failing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);

        DownloadedActivity screen = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, offlineTab(home).getAdapter().getItemCount());
    }
}
