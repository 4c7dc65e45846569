/*
 * Binds one Track to a list row and runs the row's overflow actions. bindTo fills the artwork,
 * title, rank and counts, and wires the settings button to showAction. showAction opens a bottom
 * sheet whose choice leads to favoriting, adding to a playlist, sharing or downloading. Favorites
 * and playlists are written through three SQLite helpers built once per holder. A download hands a
 * stream URL to DownloadService and may load an interstitial ad. The context must be an Activity,
 * since the constructor casts it.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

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
import com.music.classical.tracking.FBEventTracking;
import com.music.classical.util.Constants;
import com.music.classical.white.noise.R;
import com.squareup.picasso.Picasso;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed on Track, so the adapter hands each row's Track to bindTo.
 */
public class TracksViewHolder extends DiverseRecyclerAdapter.ViewHolder<Track> {

    @BindView(R.id.artwork_url)
    ImageView artwork_url;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.setting)
    ImageButton setting;
    @BindView(R.id.toDayRank)
    TextView toDayRank;
    @BindView(R.id.playback_count)
    TextView playback_count;
    @BindView(R.id.favorite_count)
    TextView favorite_count;
    @BindView(R.id.ranking)
    LinearLayout ranking;
    @BindView(R.id.card_view_inner)
    CardView card_view_inner;


    Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Same object as context, held as an Activity because Dexter's permission check needs one.
     */
    Activity mActivity;
    private FavoriteHelper dbFavorite;
    private MyPlaylistHelper myPlaylistHelper;
    private MyTrackPlaylistHelper myTrackPlaylistHelper;
    /**
     * Elapsed-realtime milliseconds of the last handled bottom-sheet tap. It starts at 0, so the
     * first tap passes the one-second check.
     */
    private long mLastClickTime = 0;

    private AdRequest adRequest;
    /**
     * Kept as a field so the ad listener can reach the ad it shows once loading finishes.
     */
    private InterstitialAd interstitialAd;

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private static final String PREF_NAME_SETTING = "SettingPref";

    public TracksViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        // The "active_ads" and "interstitial" keys read in showADS come from this file.
        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // A non-Activity context, such as the application context, makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;

        // Fills the @BindView fields through TracksViewHolder_ViewBinding, so it must run before
        // bindTo touches any view.
        ButterKnife.bind(this, itemView);

        // Created per holder rather than per bind, so rebinding a recycled row reuses the same
        // helpers.
        dbFavorite = new FavoriteHelper(context);
        myPlaylistHelper = new MyPlaylistHelper(context);
        myTrackPlaylistHelper = new MyTrackPlaylistHelper(context);
    }

    /**
     * Runs on every bind of a possibly recycled holder, so each view's state is set on every path
     * rather than left from the previous track.
     */
    @Override
    protected void bindTo(final Track item) {

        // When random thumbnails are on (flag not 0), every row loads the same URL from
        // preferences and the track's own artwork is ignored.
        if (PreferencesHelper.getInstance().init(context).getISRandomThumb() == 0) {
            if (!TextUtils.isEmpty(item.getArtwork_url())) {
                // fit() scales the image to the ImageView's measured size, so the load waits for
                // layout.
                Picasso.with(context).load(item.getArtwork_url())
                        .fit()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loading)
                        .into(artwork_url);
            } else {
                // A recycled row drops the previous artwork for the layout's default image.
                Picasso.with(context).cancelRequest(artwork_url);
                artwork_url.setImageResource(R.drawable.loading);
            }
        } else {
            Picasso.with(context).load(PreferencesHelper.getInstance().init(context).getUrlRandomThumb())
                    .fit()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading)
                    .into(artwork_url);
        }

        title.setText(item.getTitle());

        // Concatenating with an empty string turns the numeric rank into text, since setText with
        // a bare int looks up a string resource instead.
        toDayRank.setText(item.getToday_rank() + "");

        playback_count.setText(com.music.classical.util.Util.withSuffix(item.getPlayback_count()) + "");

        favorite_count.setText(com.music.classical.util.Util.withSuffix(item.getFavoritings_count()) + "");

        // A new listener is set on every bind so a tap acts on the track bound now, not one the
        // row showed earlier.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAction(item);
            }
        });

        // Reset first, because a recycled holder may still carry GONE from an unranked track.
        ranking.setVisibility(View.VISIBLE);
        // A rank of 0 means the track is unranked. The rank block is hidden and the card gets a
        // 10dp margin on every side. A ranked row gets back the layout's margins (0, 5, 10, 5dp).
        if(item.getToday_rank() == 0) {
            ranking.setVisibility(View.GONE);

            // The cast requires the card's parent to give it margin-bearing layout params.
            ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) card_view_inner.getLayoutParams();

            lp.setMargins(com.music.classical.util.Util.convertDPToPixels(context, 10),
                    com.music.classical.util.Util.convertDPToPixels(context, 10),
                    com.music.classical.util.Util.convertDPToPixels(context, 10),
                    com.music.classical.util.Util.convertDPToPixels(context, 10));

            // Setting the params back is what makes the new margins take effect on the next
            // layout.
            card_view_inner.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) card_view_inner.getLayoutParams();

            lp.setMargins(0,
                    com.music.classical.util.Util.convertDPToPixels(context, 5),
                    com.music.classical.util.Util.convertDPToPixels(context, 10),
                    com.music.classical.util.Util.convertDPToPixels(context, 5));

            card_view_inner.setLayoutParams(lp);
        }

        // Ranks 1 to 3 get their own colors. Every other value, 0 included, takes the default, so
        // a recycled row never keeps a top-three color.
        if(item.getToday_rank() == 1) {
            toDayRank.setTextColor(context.getResources().getColor(R.color.rankOne));

        } else if(item.getToday_rank() == 2) {
            toDayRank.setTextColor(context.getResources().getColor(R.color.rankTwo));

        } else if(item.getToday_rank() == 3) {
            toDayRank.setTextColor(context.getResources().getColor(R.color.rankThree));
        } else {
            toDayRank.setTextColor(context.getResources().getColor(R.color.rankDefault));
        }
    }

    /**
     * Builds the per-track bottom sheet. Ids from the chosen menu are dispatched to four actions,
     * and any other id is ignored.
     */
    private void showAction(final Track item) {

        int menuRes = R.menu.menu_tracks;

        // The flag picks between two menu resources. Which ids each menu holds decides whether the
        // download branch below can be reached.
        if (PreferencesHelper.getInstance().init(context).getISDownload() == 1) {
            menuRes = R.menu.menu_tracks;
        } else {
            menuRes = R.menu.menu_tracks_dl;
        }

        new BottomSheet.Builder((Activity) context).title(item.getTitle()).sheet(menuRes).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }

                // Stamped before dispatching. For example, taps at 5000 and 5600 ms give 600 <
                // 1000, so the second one returns.
                mLastClickTime = SystemClock.elapsedRealtime();

                if (which == R.id.bottomSheetFavorite) {
                    actionFavorite(item);
                } else if (which == R.id.bottomSheetAddToPlaylist) {
                    showDialogAddToPlaylist(item);
                } else if (which == R.id.bottomSheetShare) {
                    shareAction(item);
                } else if (which == R.id.bottomSheetDownload) {
                    // When permission is needed, the download starts only on grant. A denial does
                    // nothing, and a rationale prompt goes on to the system prompt.
                    if (com.music.classical.util.Util.shouldAskForPermissions()) {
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
                        downloadFile(item);
                    }
                }
            }
        }).show();
    }

    /**
     * Position 0 is always the create entry, so the playlist at index i of getPlaylists sits at
     * position i + 1. The click handler relies on that offset.
     */
    private void showDialogAddToPlaylist(final Track trackItem) {
        int[] icon = {R.drawable.ic_add, R.drawable.bottom_sheet_ic_playlist_add};

        final List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem("Create new playlist", icon[0]));

        final ArrayList<MyPlaylist> playlists = myPlaylistHelper.getPlaylists();

        if (playlists.size() > 0) {
            for (MyPlaylist playlist : playlists) {
                items.add(new DialogItem(playlist.getTitle(), icon[1]));
            }
        }

        // ArrayAdapter fills text1 from each item's toString(). getView then adds the item's icon
        // on the right side of the text.
        final ArrayAdapter adapter = new ArrayAdapter<DialogItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView tv = v.findViewById(android.R.id.text1);

                tv.setTextSize(15);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, items.get(position).icon, 0);
                // Converts 5dp to pixels with rounding. For example, density 2.0 gives (int)(10 +
                // 0.5) = 10 px and density 1.5 gives (int)(7.5 + 0.5) = 8 px.
                tv.setCompoundDrawablePadding((int) (context.getResources().getDisplayMetrics().density * 5 + 0.5f));

                return v;
            }
        };

        new AlertDialog.Builder(context)
                .setTitle("Add to playlist")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {

                        if (position == 0) {
                            showDialogCreateNewPlaylist(trackItem);
                        } else {
                            // The playlist is passed by title, and moveTrackToPlaylist looks it up
                            // by that name, so titles act as keys.
                            moveTrackToPlaylist(true, items.get(position).text, trackItem);
                        }
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    private void showDialogCreateNewPlaylist(final Track trackItem) {
        View promptView = LayoutInflater.from(context).inflate(R.layout.favorite_input_dialog_box, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);

        final EditText userInputDialogEditText = promptView.findViewById(R.id.userInputDialog);

        // setCancelable(false) blocks back presses and outside taps, leaving Done and Cancel as
        // the only ways out.
        alertDialogBuilder.setCancelable(false).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The name is used as typed, without trimming, and an empty name still goes to
                // createPlaylist.
                String playlistName = userInputDialogEditText.getText().toString();

                createPlaylist(playlistName, trackItem);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    /**
     * Seeds a new playlist with the track's artwork and playback count, then adds the track. A
     * name already in use only shows a toast and adds nothing.
     */
    private void createPlaylist(String playlistName, final Track track) {
        boolean isExist = myPlaylistHelper.isPlaylistExist(playlistName);

        MyPlaylist playlist = new MyPlaylist();
        playlist.setTitle(playlistName);

        playlist.setArtwork_url(track.getArtwork_url());
        playlist.setPlayback_count(track.getPlayback_count());
        playlist.setTime(com.music.classical.util.Util.getTimeStamp());

        if (!isExist) {
            myPlaylistHelper.create(playlist);

            // false skips the artwork and count update, since create has just seeded both from
            // this same track.
            moveTrackToPlaylist(false, playlistName, track);
        } else {
            Toast.makeText(context, "This playlist is exists", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds the track to the named playlist or refreshes its stored copy. isPlaylistExist is true
     * when picked from the list and false right after creation. The toast shows before any
     * database work.
     */
    private void moveTrackToPlaylist(boolean isPlaylistExist, String playlistName, Track track) {
        Toast.makeText(context, "Added to playlist " + playlistName, Toast.LENGTH_LONG).show();

        final MyPlaylist playlistSelect = myPlaylistHelper.getPlaylist(playlistName);
        int playlistID = playlistSelect.getId();

        // For an existing playlist, its artwork becomes this track's artwork and its playback
        // count grows by the track's count, unless the track is in it already. For example,
        // 1200 + 300 = 1500.
        if (isPlaylistExist) {
            boolean isExist = myPlaylistHelper.isPlaylistExist(playlistName);

            MyPlaylist playlist = new MyPlaylist();
            playlist.setId(playlistID);
            playlist.setTitle(playlistName);
            playlist.setArtwork_url(track.getArtwork_url());
            playlist.setPlayback_count(playlistSelect.getPlayback_count()
                    + (myTrackPlaylistHelper.isTrackExist(track.getId(), playlistID) ? 0 : track.getPlayback_count()));
            playlist.setTime(com.music.classical.util.Util.getTimeStamp());

            if (isExist) {
                myPlaylistHelper.update(playlist);
            }
        }

        // Checked after the count update above, which made its own membership check, so both steps
        // see the same state.
        boolean isTrackExist = myTrackPlaylistHelper.isTrackExist(track.getId(), playlistID);

        // A fresh Track is built so that track_id carries the source track's id for the playlist
        // table.
        Track trackPlaylist = new Track();
        trackPlaylist.setTrack_id(track.getId());
        trackPlaylist.setTitle(track.getTitle());
        trackPlaylist.setWaveform_url(track.getWaveform_url());
        trackPlaylist.setArtwork_url(track.getArtwork_url());
        trackPlaylist.setGenre(track.getGenre());
        trackPlaylist.setDuration(track.getDuration());
        trackPlaylist.setLikes_count(track.getLikes_count());
        trackPlaylist.setPlayback_count(track.getPlayback_count());
        trackPlaylist.setFavoritings_count(track.getFavoritings_count());
        trackPlaylist.setUri(track.getUri());
        trackPlaylist.setTime(com.music.classical.util.Util.getTimeStamp());

        // Adding the same track again takes the update branch, refreshing its stored copy and
        // timestamp instead of inserting a second row.
        if (!isTrackExist) {
            myTrackPlaylistHelper.create(trackPlaylist, playlistID);
        } else {
            myTrackPlaylistHelper.update(trackPlaylist, playlistID);
        }
    }

    /**
     * Uses the same create-or-update pattern keyed by track id. Favoriting an already favorited
     * track refreshes it rather than removing it, and the toast shows either way.
     */
    private void actionFavorite(Track track) {
        Toast.makeText(context, "Favorited", Toast.LENGTH_LONG).show();

        boolean isExist = dbFavorite.isTrackExist(track.getId());

        Track trackFavorite = new Track();
        trackFavorite.setTrack_id(track.getId());
        trackFavorite.setTitle(track.getTitle());
        trackFavorite.setWaveform_url(track.getWaveform_url());
        trackFavorite.setArtwork_url(track.getArtwork_url());
        trackFavorite.setGenre(track.getGenre());
        trackFavorite.setDuration(track.getDuration());
        trackFavorite.setLikes_count(track.getLikes_count());
        trackFavorite.setPlayback_count(track.getPlayback_count());
        trackFavorite.setFavoritings_count(track.getFavoritings_count());
        trackFavorite.setUri(track.getUri());
        trackFavorite.setTime(com.music.classical.util.Util.getTimeStamp());

        if (!isExist) {
            dbFavorite.create(trackFavorite);
        } else {
            dbFavorite.update(trackFavorite);
        }
    }

    /**
     * A track counts as downloaded when <public PATH_MP3 dir>/<title>.mp3 exists. Two tracks with
     * the same title therefore share one check.
     */
    private boolean isDownloaded(Track track) {
        String fileName = track.getTitle() + ".mp3";

        File file = new File(Environment.getExternalStoragePublicDirectory(Constants.PATH_MP3) + "/" + fileName);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes sure the folder exists and skips tracks already on disk. Otherwise it shows a toast,
     * may load an ad, logs an analytics event and starts DownloadService.
     */
    private void downloadFile(Track track) {

        File root = new File(Environment.getExternalStorageDirectory() + "/" + Constants.PATH_MP3);

        if (!root.exists()) {
            root.mkdir();
        }

        if (isDownloaded(track)) {
            Toast.makeText(context, "You downloaded this track!", Toast.LENGTH_SHORT).show();
        } else {
            String urlStart = Constants.BASE_URL_SC + "tracks/";
            // The stream URL is BASE_URL_SC + "tracks/" + id + "/stream?client_id=" + the stored
            // client id. For example, id 42 gives …tracks/42/stream?client_id=….
            String urlStream = urlStart + track.getId() + "/stream?client_id=" + PreferencesHelper.getInstance().init(context).getClientID();

            Toast.makeText(context, "Track is downloading, please follow the progress in the status bar!", Toast.LENGTH_SHORT).show();
            showADS();
            FBEventTracking.trackDownload(mFirebaseAnalytics, track.getTitle());

            // DownloadService receives the URL and the title under these two extra keys.
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url_filedownload", urlStream);
            intent.putExtra("trackTitle", track.getTitle());

            context.startService(intent);
        }
    }

    /**
     * Shares only the title as plain text, as both subject and body. The chooser lets the user
     * pick the target app.
     */
    private void shareAction(Track track) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        String text = track.getTitle();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, track.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
    }

    /**
     * Does nothing unless "active_ads" is exactly "on", and a missing key counts as "off".
     * Otherwise it loads an interstitial with the stored unit id and shows it once loading
     * finishes, which can be after the download has started.
     */
    private void showADS() {

        if (prefSetting.getString("active_ads", "off").equals("on")) {

            interstitialAd = new InterstitialAd(context);
            // A missing "interstitial" key falls back to the fixed unit id written here.
            interstitialAd.setAdUnitId(prefSetting.getString("interstitial", "ca-app-pub-0000000000000000/0000000000"));

            interstitialAd.setAdListener(new AdListener() {

                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Showing from onAdLoaded ensures show() runs only on an ad that has finished
                    // loading.
                    interstitialAd.show();
                }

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
