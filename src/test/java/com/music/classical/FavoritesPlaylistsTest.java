/*
 * Drives the tracks list, the player, the home screen's Personal tab and the playlist screen, then
 * checks what ended up in the favorites, playlists and playlist-tracks stores. setUp prepares the
 * test server and the app's client id, then opens the three SQLite helpers on the same Application
 * the screens use, so each test can read back exactly what a screen wrote. The static helpers
 * build on each other: onlineTracks opens a server playlist and waits for rows, row and track find
 * one of them, and rowMenu taps its settings button and picks a bottom-sheet item. dialog,
 * offered, pick and createPlaylist then work on the latest AlertDialog, which is the playlist
 * chooser or its name prompt.
 */
package com.music.classical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.music.classical.activity.MainActivity;
import com.music.classical.activity.PlayerActivity;
import com.music.classical.activity.PlaylistActivity;
import com.music.classical.activity.TracksActivity;
import com.music.classical.fragment.PersonalFragment;
import com.music.classical.helper.sqlite.FavoriteHelper;
import com.music.classical.helper.sqlite.MyPlaylistHelper;
import com.music.classical.helper.sqlite.MyTrackPlaylistHelper;
import com.music.classical.model.MyPlaylist;
import com.music.classical.model.Playlist;
import com.music.classical.model.Track;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Favorites and my playlists: stored from the player and the track rows' menus, listed and played. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesPlaylistsTest {
    private Application app;
    private FavoriteHelper favorites;
    private MyPlaylistHelper playlists;
    private MyTrackPlaylistHelper playlistTracks;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        // Sets the same client id that LaunchTest expects the launcher to store, so screens opened
        // directly here reach the server as they would after launch.
        TestSupport.freshApp().setClientID("stub-client-7f3a9c");
        favorites = new FavoriteHelper(app);
        playlists = new MyPlaylistHelper(app);
        playlistTracks = new MyTrackPlaylistHelper(app);
    }

    @After
    public void tearDown() {
        // Stops playback that a test started through the player or a tapped row, so it does not
        // carry into the next test.
        TestSupport.stopPlayer();
    }

    /** A playlist of the API server, opened as the playlist screens open it. */
    static TracksActivity onlineTracks() {
        // Gson fills only id and title; every other Playlist field keeps its default.
        Playlist playlist = new Gson().fromJson("{\"id\":501,\"title\":\"Baroque Essentials\"}", Playlist.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TracksActivity.class).putExtra("openType", "playlist").putExtra("playlist", playlist);
        TracksActivity screen = Robolectric.buildActivity(TracksActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for the server's tracks to fill the adapter; without this, row and track would
        // find nothing at position 0.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    static View row(Activity screen, int position) {
        // Runs pending layout first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, and itemView would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    static Track track(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Each adapter item wraps its row data, and the cast assumes that every row of these
        // screens holds a Track.
        return (Track) ((DiverseRecyclerAdapter) list.getAdapter()).getItem(position).getData();
    }

    static void rowMenu(Activity screen, int position, int itemId) {
        // The per-row setting button opens a bottom sheet, and pickSheetItem chooses the entry
        // with the given id, such as favorite or add to playlist.
        row(screen, position).findViewById(R.id.setting).performClick();
        TestSupport.pickSheetItem(itemId);
    }

    private static AlertDialog dialog() {
        // Returns whichever dialog was shown last, so the helpers below act on the chooser or name
        // prompt opened most recently.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> offered() {
        // Collects the chooser's entries as text; the tests expect "Create new playlist" first,
        // then the existing playlists' names.
        ListAdapter items = dialog().getListView().getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) texts.add(items.getItem(i).toString());
        return texts;
    }

    private static void pick(int position) {
        // Passes the position both as position and as id, with no row view.
        dialog().getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void createPlaylist(String name) {
        // Entry 0 is "Create new playlist", which opens a second dialog with a text field, so the
        // following dialog() calls reach that prompt.
        pick(0);
        ((EditText) dialog().findViewById(R.id.userInputDialog)).setText(name);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The block at the top of the Personal tab. */
    static View personalBlock(MainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                // Row 0 of the Personal tab's list is the block that holds the menuFavorite and
                // menuPlaylist buttons.
                return ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
            }
        }
        // Reached only if no PersonalFragment is attached after idling.
        throw new AssertionError("no Personal tab");
    }

    @Test
    public void rowMenuFavoriteStoresTheTrackOnceAndASecondTimeUpdatesIt() {
        TracksActivity screen = onlineTracks();
        Track first = track(screen, 0);

        // The first favorite of row 0 has to store the track and show the "Favorited" toast.
        rowMenu(screen, 0, R.id.bottomSheetFavorite);
        assertEquals("Favorited", ShadowToast.getTextOfLatestToast());
        Track stale = favorites.getTracks(0, 10).get(0);
        // Changes the stored copy's title and time to "stale" and 0, so the assertions at the end
        // can only pass if the second favorite rewrote this same record.
        stale.setTitle("stale");
        stale.setTime(0);
        favorites.update(stale);
        rowMenu(screen, 0, R.id.bottomSheetFavorite);

        ArrayList<Track> stored = favorites.getTracks(0, 10);
        // A single row after two favorites shows that the second tap updated the record instead of
        // adding a new one.
        assertEquals(1, stored.size());
        assertEquals(first.getId(), stored.get(0).getTrack_id());
        assertEquals(first.getTitle(), stored.get(0).getTitle());
        // The time was set to 0 above, so any positive value was written by the second favorite.
        assertTrue(stored.get(0).getTime() > 0);
    }

    @Test
    public void playerHeartStoresThePlayingTrackOnce() {
        // Two tracks, with currentSongIndex 1 below, so the playing track is id 1002, not the
        // first one.
        ArrayList<Track> tracks = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"id\":1001,\"title\":\"One\"},{\"id\":1002,\"title\":\"Two\"}]", Track[].class)));
        Intent open = new Intent(app, PlayerActivity.class).putParcelableArrayListExtra("tracks", tracks)
                .putExtra("playTrackOpen", "new").putExtra("playTrackMode", "tracks")
                .putExtra("playTrackType", "online").putExtra("currentSongIndex", 1);
        PlayerActivity player = TestSupport.openPlayer(open);
        ImageButton heart = player.findViewById(R.id.btnFavorite);

        heart.performClick();
        // Idles between the taps so that the first tap's work finishes before the second one runs.
        shadowOf(Looper.getMainLooper()).idle();
        heart.performClick();

        ArrayList<Track> stored = favorites.getTracks(0, 10);
        assertEquals(1, stored.size());
        assertEquals(1002, stored.get(0).getTrack_id());
        // After two taps the store still holds one row, and the button shows the border drawable.
        assertEquals(R.drawable.player_ic_favorite_border_ping, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void personalFavoritesEntryListsThemNewestFirstPagedAndATappedRowPlays() {
        for (int i = 1; i <= 25; i++) {
            // Favorites get track_id 2001 to 2025 with time 1 to 25, so newest first means 2025 at
            // the top and 2001 at the bottom.
            favorites.create(new Gson().fromJson("{\"track_id\":" + (2000 + i) + ",\"time\":" + i + "}", Track.class));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        personalBlock(home).findViewById(R.id.menuFavorite).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("favorite", open.getStringExtra("openType"));

        TracksActivity screen = Robolectric.buildActivity(TracksActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first page of 20 is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(2025, track(screen, 0).getId());
        // Scrolling to the last loaded row, position 19, loads the remaining 5, which brings the
        // count to 25.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(2001, track(screen, 24).getId());

        // Brings row 24 into layout so that row() can find its view holder.
        list.scrollToPosition(24);
        row(screen, 24).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("tracks", play.getStringExtra("playTrackMode"));
        // The player gets the whole list and an index whose entry is the tapped track, 2001.
        assertEquals(2001, play.<Track>getParcelableArrayListExtra("tracks").get(play.getIntExtra("currentSongIndex", -1)).getId());
    }

    @Test
    public void noFavoritesShowTheErrorView() {
        TracksActivity screen = Robolectric.buildActivity(TracksActivity.class,
                new Intent(app, TracksActivity.class).putExtra("openType", "favorite")).setup().get();
        // With an empty store, the error view replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void addToPlaylistCreatesOneAndAddsToAnExistingOneOnce() {
        TracksActivity screen = onlineTracks();
        rowMenu(screen, 0, R.id.bottomSheetAddToPlaylist);
        // With no playlists yet, the chooser offers only the create entry.
        assertEquals(Arrays.asList("Create new playlist"), offered());
        createPlaylist("Evening");
        assertEquals("Added to playlist Evening", ShadowToast.getTextOfLatestToast());

        rowMenu(screen, 1, R.id.bottomSheetAddToPlaylist);
        assertEquals(Arrays.asList("Create new playlist", "Evening"), offered());
        // Entry 1 is "Evening", the one playlist that exists.
        pick(1);
        rowMenu(screen, 1, R.id.bottomSheetAddToPlaylist);
        // Adds row 1 to "Evening" a second time; the two-track check below shows that the
        // duplicate was not stored.
        pick(1);

        assertEquals(1, playlists.getPlaylists().size());
        MyPlaylist evening = playlists.getPlaylists().get(0);
        assertEquals("Evening", evening.getTitle());
        List<Integer> ids = new ArrayList<>();
        for (Track t : playlistTracks.getTracks(0, 50, evening.getId())) ids.add(t.getTrack_id());
        assertEquals(2, ids.size());
        assertTrue(ids.contains(track(screen, 0).getId()) && ids.contains(track(screen, 1).getId()));
    }

    @Test
    public void aTakenPlaylistNameIsRefusedAndAddingAgainLeavesOtherPlaylists() {
        TracksActivity screen = onlineTracks();
        rowMenu(screen, 0, R.id.bottomSheetAddToPlaylist);
        createPlaylist("A");
        rowMenu(screen, 0, R.id.bottomSheetAddToPlaylist);
        createPlaylist("B");
        rowMenu(screen, 1, R.id.bottomSheetAddToPlaylist);
        // Creating "A" again is refused with a toast, and the count stays at 2.
        createPlaylist("A");
        assertEquals("This playlist is exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, playlists.getPlaylists().size());

        rowMenu(screen, 0, R.id.bottomSheetAddToPlaylist);
        // Looks up "A" by name because the test does not fix the order of the names after the
        // create entry.
        pick(offered().indexOf("A"));

        // Row 0 was already in "A", so adding it again leaves "A" at one track, and "B" keeps its
        // own single track.
        assertEquals(1, playlistTracks.getTracks(0, 50, playlists.getPlaylist("A").getId()).size());
        assertEquals(1, playlistTracks.getTracks(0, 50, playlists.getPlaylist("B").getId()).size());
    }

    @Test
    public void myPlaylistsListOpenTheirTracksAndDeleteRefreshesTheList() {
        for (String name : new String[]{"Morning", "Night"}) {
            MyPlaylist p = new MyPlaylist();
            p.setTitle(name);
            playlists.create(p);
            // Both playlists hold track 3001, titled "In " plus the playlist's name, so a title
            // shows which playlist's tracks were opened.
            Track t = new Gson().fromJson("{\"track_id\":3001,\"title\":\"In " + name + "\"}", Track.class);
            // The playlist is read back by name to get the id the store assigned to it.
            playlistTracks.create(t, playlists.getPlaylist(name).getId());
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        personalBlock(home).findViewById(R.id.menuPlaylist).performClick();
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        row(screen, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("my-playlist", open.getStringExtra("openType"));
        TracksActivity tracks = Robolectric.buildActivity(TracksActivity.class, open).setup().get();
        // Compares with the title passed in the intent, so the check holds whichever playlist sits
        // at row 0.
        assertEquals("In " + open.getStringExtra("playlist_title"), track(tracks, 0).getTitle());

        row(screen, 0).findViewById(R.id.setting).performClick();
        TestSupport.pickSheetItem(R.id.delete);
        assertEquals(1, playlists.getPlaylists().size());
        // The adapter count dropping along with the store shows that the list reloads after a
        // delete.
        assertEquals(1, list.getAdapter().getItemCount());
        // deleting the last one shows the empty list's message, not a spinner
        row(screen, 0).findViewById(R.id.setting).performClick();
        TestSupport.pickSheetItem(R.id.delete);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aDeletedPlaylistsTracksDoNotComeBackInTheNextOne() {
        TracksActivity screen = onlineTracks();
        rowMenu(screen, 0, R.id.bottomSheetAddToPlaylist);
        createPlaylist("Late Night Study");
        rowMenu(screen, 1, R.id.bottomSheetAddToPlaylist);
        // Entry 1 is "Late Night Study", the only playlist so far, so it now holds rows 0 and 1.
        pick(1);
        PlaylistActivity mine = Robolectric.buildActivity(PlaylistActivity.class,
                new Intent(app, PlaylistActivity.class).putExtra("openType", "my-playlist")).setup().get();
        row(mine, 0).findViewById(R.id.setting).performClick();
        // Deletes "Late Night Study", the only row.
        TestSupport.pickSheetItem(R.id.delete);

        rowMenu(screen, 2, R.id.bottomSheetAddToPlaylist);
        createPlaylist("Evening Calm");

        ArrayList<Track> evening = playlistTracks.getTracks(0, 50, playlists.getPlaylist("Evening Calm").getId());
        // The new playlist must hold only row 2's track, none of the deleted playlist's rows 0 and
        // 1.
        assertEquals(1, evening.size());
        assertEquals(track(screen, 2).getId(), evening.get(0).getTrack_id());
    }
}
