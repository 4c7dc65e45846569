/*
 * Recycler row for one chart entry, with a bottom-sheet menu for acting on its track. bindTo fills
 * artwork, title, genre, duration and play count from item.getTrack() and points the settings
 * button at showAction. A menu choice goes to one of four paths: a favorite upsert in
 * FavoriteHelper, playlist dialogs that write through MyPlaylistHelper and MyTrackPlaylistHelper,
 * a share chooser, or a download. A download checks storage permission, then starts
 * DownloadService and requests an interstitial ad. The constructor casts the Context to Activity,
 * so the holder must be built with an Activity.
 */
package com.music.classical.viewholder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.music.classical.helper.download.DownloadService;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.helper.sqlite.FavoriteHelper;
import com.music.classical.helper.sqlite.MyPlaylistHelper;
import com.music.classical.helper.sqlite.MyTrackPlaylistHelper;
import com.music.classical.model.DialogItem;
import com.music.classical.model.MyPlaylist;
import com.music.classical.model.Track;
import com.music.classical.model.TrackCharts;
import com.music.classical.tracking.FBEventTracking;
import com.music.classical.util.Constants;
import com.music.classical.util.Util;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChartViewHolder extends DiverseRecyclerAdapter.ViewHolder<TrackCharts> {

    @BindView(R.id.artwork_url)
    ImageView artwork_url;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.genre)
    TextView genre;

    @BindView(R.id.duration)
    TextView duration;

    @BindView(R.id.playback_count)
    TextView playback_count;

    @BindView(R.id.setting)
    ImageButton setting;

    /**
     * Elapsed-realtime milliseconds of the last accepted bottom-sheet tap; it is kept per holder,
     * so the one-second guard applies only to menus opened from this row.
     */
    private long mLastClickTime = 0;

    Context context;

    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private static final String PREF_NAME_SETTING = "SettingPref";

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;

    /**
     * Rebuilt on every showADS call; kept as a field so the load callback can call show on it.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The same object as context, cast once; Dexter's withActivity needs an Activity.
     */
    Activity mActivity;

    /**
     * Database helpers opened once per holder and reused by every favorite and playlist action
     * from this row.
     */
    private FavoriteHelper dbFavorite;
    private MyPlaylistHelper myPlaylistHelper;
    private MyTrackPlaylistHelper myTrackPlaylistHelper;

    public ChartViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Throws ClassCastException if the holder is built with a non-Activity Context such as the
        // application context.
        mActivity = ((Activity)context);

        ButterKnife.bind(this, itemView);

        dbFavorite = new FavoriteHelper(context);
        myPlaylistHelper = new MyPlaylistHelper(context);
        myTrackPlaylistHelper = new MyTrackPlaylistHelper(context);
    }

    /**
     * When the random-thumb flag is 0 the track's own artwork is used, and an empty URL shows the
     * default image; any other value loads the shared random thumbnail.
     */
    @Override
    protected void bindTo(final TrackCharts item) {

        //get Artwork_url
        if (PreferencesHelper.getInstance().init(context).getISRandomThumb() == 0) {
            if (!TextUtils.isEmpty(item.getTrack().getArtwork_url())) {
                Picasso.with(context).load(item.getTrack().getArtwork_url()).fit().placeholder(R.drawable.loading).error(R.drawable.loading).into(artwork_url);
            } else {
                // A recycled row drops the previous artwork for the layout's default image.
                Picasso.with(context).cancelRequest(artwork_url);
                artwork_url.setImageResource(R.drawable.loading);
            }
        } else {
            Picasso.with(context).load(PreferencesHelper.getInstance().init(context).getUrlRandomThumb()).fit().placeholder(R.drawable.loading).error(R.drawable.loading).into(artwork_url);
        }

        //get Title
        title.setText(item.getTrack().getTitle());

        // An empty or null genre shows the literal "N/A", so a recycled row never keeps the
        // previous entry's genre.
        if (!TextUtils.isEmpty(item.getTrack().getGenre())) {
            genre.setText(item.getTrack().getGenre());
        } else {
            genre.setText("N/A");
        }

        // The "" + turns each helper's result into a String for setText.
        duration.setText("" + Util.milliSecondsToTimer(item.getTrack().getDuration()));
        playback_count.setText("" + Util.withSuffix(item.getTrack().getPlayback_count()));

        //get Setting
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAction(item);
            }
        });
    }

    /**
     * Builds the track's bottom sheet: the menu is menu_tracks when getISDownload() returns 1 and
     * menu_tracks_dl for any other value, and the chosen item id selects the action.
     */
    private void showAction(final TrackCharts item) {
        int menu_id;
        if (PreferencesHelper.getInstance().init(context).getISDownload() == 1)
            menu_id = R.menu.menu_tracks;
        else
            menu_id = R.menu.menu_tracks_dl;


        new BottomSheet.Builder((Activity) context).title(item.getTrack().getTitle()).sheet(menu_id).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taps within one second of the last accepted tap are dropped: last accepted at
                // 5000 ms, a tap at 5600 returns here, and a tap at 6200 passes and stores 6200.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (which == R.id.bottomSheetFavorite) {
                    actionFavorite(item);
                } else if (which == R.id.bottomSheetAddToPlaylist) {
                    showDialogAddToPlaylist(item);
                } else if (which == R.id.bottomSheetShare) {
                    shareAction(item);
                } else if (which == R.id.bottomSheetDownload) {
                    // When permissions must be asked for, the download starts only on grant;
                    // denial does nothing and a rationale request goes on to the system prompt.
                    if (Util.shouldAskForPermissions()) {
                        // Dexter asks for WRITE_EXTERNAL_STORAGE through the Activity; the
                        // listener calls downloadFile only from onPermissionGranted.
                        Dexter.withActivity(mActivity)
                                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        downloadFile(item);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                    } else {
                        // When Util.shouldAskForPermissions() is false, the download starts
                        // without any prompt.
                        downloadFile(item);
                    }
                }
            }
        }).show();
    }

    /**
     * Lists "Create new playlist" at position 0 and then one entry per stored playlist, in the
     * order getPlaylists returns them. A tap on 0 opens the name prompt; a tap on any other
     * position adds the track to the playlist whose title that row shows.
     */
    private void showDialogAddToPlaylist(final TrackCharts charts) {
        final List<DialogItem> listItem = new ArrayList<>();
        listItem.add(new DialogItem("Create new playlist", R.drawable.ic_add));

        ArrayList<MyPlaylist> listResult = myPlaylistHelper.getPlaylists();
        // With no stored playlists, the dialog still offers the create entry.
        if (listResult.size() > 0) {
            for (MyPlaylist playlist : listResult) {
                listItem.add(new DialogItem(playlist.getTitle(), R.drawable.bottom_sheet_ic_playlist_add));
            }
        }

        // Overrides getView to restyle the stock select_dialog_item row and add each item's icon.
        ArrayAdapter<DialogItem> adapter = new ArrayAdapter<DialogItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, listItem) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView textView = v.findViewById(android.R.id.text1);
                textView.setTextSize(15);
                // The icon goes in the right-hand compound slot, and listItem.get(position) keeps
                // icon and text in step with the adapter row.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, listItem.get(position).icon, 0);
                // Converts 5dp to pixels with rounding: at density 1.5 it gives 7.5 + 0.5 = 8.0,
                // so 8 px.
                textView.setCompoundDrawablePadding((int) (context.getResources().getDisplayMetrics().density * 5.0f + 0.5f));
                return v;
            }
        };

        new AlertDialog.Builder(context).setTitle("Add to playlist").setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showDialogCreateNewPlaylist(charts);
                } else {
                    // The playlist is looked up by its displayed title, so the title is the key
                    // that ties this dialog to the database; true marks it as existing so its
                    // totals are updated.
                    moveTrackToPlaylist(true, listItem.get(which).text, charts);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Prompts for a new playlist name. setCancelable(false) means the dialog closes only through
     * Done or Cancel, and only Done calls createPlaylist.
     */
    private void showDialogCreateNewPlaylist(final TrackCharts charts) {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.favorite_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = promptsView.findViewById(R.id.userInputDialog);
        alertDialogBuilder.setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The text goes on as typed, untrimmed, and may be empty.
                String playlist_title = userInput.getText().toString();

                createPlaylist(playlist_title, charts);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).show();
    }

    /**
     * Creates a playlist named playlist_title and adds the chart track to it. The new row starts
     * with this track's artwork, play count and current timestamp. After that, moveTrackToPlaylist
     * runs with false so the play count is not added a second time. If a playlist with that title
     * exists, only a toast is shown and nothing is written.
     */
    private void createPlaylist(String playlist_title, TrackCharts charts) {
        boolean isExistPlaylist = myPlaylistHelper.isPlaylistExist(playlist_title);

        MyPlaylist myPlaylist = new MyPlaylist();
        myPlaylist.setTitle(playlist_title);
        myPlaylist.setArtwork_url(charts.getTrack().getArtwork_url());
        myPlaylist.setPlayback_count(charts.getTrack().getPlayback_count());
        myPlaylist.setTime(Util.getTimeStamp());

        if (!isExistPlaylist) {
            myPlaylistHelper.create(myPlaylist);

            moveTrackToPlaylist(false, playlist_title, charts);
        } else {
            Toast.makeText(context, "This playlist is exists", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds the chart track to the playlist named playlistTitle, first refreshing the playlist's
     * summary when isPlaylistExist is true. The "Added" toast appears before any database work,
     * whatever the result.
     */
    private void moveTrackToPlaylist(boolean isPlaylistExist, String playlistTitle, TrackCharts charts) {
        Toast.makeText(context, "Added to playlist " + playlistTitle, Toast.LENGTH_LONG).show();

        // The playlist's database id, found by title, is the key under which the track rows are
        // stored and checked.
        MyPlaylist resultPlaylist = myPlaylistHelper.getPlaylist(playlistTitle);
            int id = resultPlaylist.getId();

        // For an existing playlist, its artwork and time take this track's values and the play
        // counts are summed, e.g. 120 stored plus 30 gives 150; a track already in it adds 0.
        if (isPlaylistExist) {
            // Existence is checked again by title, and the summary update below runs only if the
            // row is still there.
            boolean isExist = myPlaylistHelper.isPlaylistExist(playlistTitle);

            MyPlaylist myPlaylist = new MyPlaylist();
            myPlaylist.setId(id);
            myPlaylist.setTitle(playlistTitle);
            myPlaylist.setArtwork_url(charts.getTrack().getArtwork_url());

            int onlinePlayCount = myTrackPlaylistHelper.isTrackExist(charts.getTrack().getId(), id) ? 0 : charts.getTrack().getPlayback_count();
            int offlinePlayCount = resultPlaylist.getPlayback_count();
            myPlaylist.setPlayback_count(offlinePlayCount + onlinePlayCount);

            myPlaylist.setTime(Util.getTimeStamp());
            if (isExist) {
                myPlaylistHelper.update(myPlaylist);
            }
        }

        // Upsert keyed by chart track id and playlist id: absent means create, present means
        // update the stored copy with fresh fields and timestamp.
        boolean isTrackExist = myTrackPlaylistHelper.isTrackExist(charts.getTrack().getId(), id);
        Track track = new Track();

        // The chart track's getId becomes the stored track_id, the same value used in the
        // existence checks.
        track.setTrack_id(charts.getTrack().getId());
        track.setTitle(charts.getTrack().getTitle());
        track.setWaveform_url(charts.getTrack().getWaveform_url());
        track.setArtwork_url(charts.getTrack().getArtwork_url());
        track.setGenre(charts.getTrack().getGenre());
        track.setDuration(charts.getTrack().getDuration());
        track.setLikes_count(charts.getTrack().getLikes_count());
        track.setPlayback_count(charts.getTrack().getPlayback_count());
        track.setUri(charts.getTrack().getUri());
        track.setTime(Util.getTimeStamp());

        if (!isTrackExist) {
            myTrackPlaylistHelper.create(track, id);
        } else {
            myTrackPlaylistHelper.update(track, id);
        }
    }

    /**
     * Saves the chart track as a favorite. Keyed by track id, a new track is created and a known
     * one is updated with fresh fields and timestamp, so repeat taps never add a second row. The
     * "Favorited" toast appears in both cases.
     */
    private void actionFavorite(TrackCharts charts) {
        Toast.makeText(context, "Favorited", Toast.LENGTH_LONG).show();
        boolean isExist = dbFavorite.isTrackExist(charts.getTrack().getId());

        Track track = new Track();

        track.setTrack_id(charts.getTrack().getId());
        track.setTitle(charts.getTrack().getTitle());
        track.setWaveform_url(charts.getTrack().getWaveform_url());
        track.setArtwork_url(charts.getTrack().getArtwork_url());
        track.setGenre(charts.getTrack().getGenre());
        track.setDuration(charts.getTrack().getDuration());
        track.setLikes_count(charts.getTrack().getLikes_count());
        track.setPlayback_count(charts.getTrack().getPlayback_count());
        track.setUri(charts.getTrack().getUri());
        track.setTime(Util.getTimeStamp());

        if (!isExist) {
            dbFavorite.create(track);
        } else {
            dbFavorite.update(track);
        }
    }

    /**
     * Treats a track as downloaded when "<title>.mp3" exists in the public directory named by
     * Constants.PATH_MP3; for a title "Nocturne" the file checked is that directory plus
     * "/Nocturne.mp3". The match is by title alone, so two tracks with the same title share one
     * answer.
     */
    private boolean isDownloaded(TrackCharts item) {
        String trackTitle = item.getTrack().getTitle();
        String fileName = trackTitle + ".mp3";
        String filePath = Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3) + "/" + fileName;

        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private void downloadFile(final TrackCharts item) {
        // File.mkdir creates only the last path segment, and its result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Constants.PATH_MP3);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // If the file already exists, only a toast is shown: no request, ad or analytics event.
        if (isDownloaded(item)) {
            Toast.makeText(context, "You downloaded this track!", Toast.LENGTH_SHORT).show();
        } else {
            // The stream URL is BASE_URL_SC + "tracks/" + id + "/stream?client_id=" + the stored
            // client id; for id 42 the path part reads "tracks/42/stream?client_id=" followed by
            // that id.
            String mStrLinkTrack = Constants.BASE_URL_SC + "tracks/" + item.getTrack().getId() + "/stream?client_id=" + PreferencesHelper.getInstance().init(context).getClientID();
            Toast.makeText(context, "Track is downloading, please follow the progress in the status bar!", Toast.LENGTH_SHORT).show();
            // The ad request and the analytics event both happen before the service starts; the ad
            // appears later, when its load callback fires.
            showADS();
            FBEventTracking.trackDownload(mFirebaseAnalytics, item.getTrack().getTitle());
            Intent intent = new Intent(context, DownloadService.class);
            // The URL and title travel to DownloadService as the "url_filedownload" and
            // "trackTitle" extras.
            intent.putExtra("url_filedownload", mStrLinkTrack);
            intent.putExtra("trackTitle", item.getTrack().getTitle());
            context.startService(intent);
        }
    }

    /**
     * Shares the track title as both subject and body of a plain-text ACTION_SEND, shown through
     * the system chooser.
     */
    private void shareAction(TrackCharts item) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String text = item.getTrack().getTitle();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTrack().getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
    }

    /**
     * Requests an interstitial only when "active_ads" is "on", using the ad unit id stored under
     * "interstitial"; a new InterstitialAd replaces any earlier one on each call.
     */
    private void showADS() {
        //show interstitials ads
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "ca-app-pub-0000000000000000/0000000000"));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shown as soon as loading ends, so the ad appears over whatever screen is
                    // current when the load finishes.
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
