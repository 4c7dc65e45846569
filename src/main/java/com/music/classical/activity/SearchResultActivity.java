/*
 * Shows paged search results for a keyword passed in the launching intent, and lets the user start
 * a new search or open the player. onCreate records the keyword as a recent query and an analytics
 * event, builds the list and the banner, then asks the presenter for the first page at offset 0.
 * Scrolling near the end asks for later pages. The presenter answers through tracksInPlaylist or
 * getError, which append rows, reveal the error view or just hide the spinner. The tracks field
 * and the adapter grow in step, so a clicked row position is also the song's index in the list
 * sent to the player.
 */
package com.music.classical.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.music.classical.adapter.TracksRecyclerItem;
import com.music.classical.base.BaseActivity;
import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.model.Track;
import com.music.classical.presenter.SearchTrackFragmentPresenter;
import com.music.classical.presenterimpl.SearchTrackFragmentPresenterImpl;
import com.music.classical.service.PlayerService;
import com.music.classical.tracking.FBEventTracking;
import com.music.classical.util.SuggestionsProvider;
import com.music.classical.util.Util;
import com.music.classical.view.TracksActivityView;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessRecyclerOnScrollListener;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

import tr.xip.errorview.ErrorView;

public class SearchResultActivity extends BaseActivity implements SearchView.OnQueryTextListener, TracksActivityView {
    MenuItem searchItem;
    SearchView searchView;
    Context mContext;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.error_view)
    ErrorView errorView;
    @BindView(R.id.adview)
    LinearLayout layoutAdview;
    @BindView(R.id.content)
    RelativeLayout contentLayout;
    DiverseRecyclerAdapter adapter;
    private String TAG = SearchResultActivity.class.getSimpleName();
    /**
     * Page size for every search request, and also the step between the offsets of successive
     * pages.
     */
    private int limit = 20;
    private SearchTrackFragmentPresenter searchTrackFragmentPresenter;
    private String keyword;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Every track received so far, in display order; it is passed whole to the player, so it must
     * stay parallel to the adapter's rows.
     */
    ArrayList<Track> tracks = new ArrayList<>();
    /**
     * Set once the first scroll-triggered page is requested; from then on an empty answer means
     * the end of results rather than no results at all.
     */
    private boolean isLoadMore = false;
    private AdView avBanner;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // toolbar and the search presenter must already be set when this runs, since this method
        // uses both without assigning either.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        keyword = getIntent().getStringExtra("keyword");
        // Stores the keyword with the recent-suggestions provider so it can be offered again in
        // later searches.
        new SearchRecentSuggestions(this, SuggestionsProvider.AUTHORITY, SuggestionsProvider.MODE).saveRecentQuery(keyword, null);
        FBEventTracking.trackSearchKeyword(mFirebaseAnalytics, keyword);
        getSupportActionBar().setTitle(keyword);
        initRecyclerView();
        displayAd();

        // The spinner stays up until tracksInPlaylist or getError hides it.
        progressBar.setVisibility(View.VISIBLE);
        searchTrackFragmentPresenter.search(PreferencesHelper.getInstance().init(context).getClientID(), keyword, limit, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // avBanner is created unconditionally in displayAd during onCreate, so it exists here even
        // when ads are switched off.
        avBanner.destroy();
    }

    private void displayAd() {
        // Content starts with no top margin and is only pushed down once a banner actually loads,
        // so an ad that is off or fails leaves no gap.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 0), 0, 0);
        contentLayout.setLayoutParams(marginLayoutParams);
        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        // The ad unit comes from the "banner" preference, with a built-in fallback when that key
        // is absent.
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-0000000000000000/0000000000"));
        layoutAdview.setVisibility(View.GONE);
        // Ads show only when the "active_ads" preference is exactly "on"; any other value, or a
        // missing key, keeps the banner container hidden.
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            layoutAdview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);
            avBanner.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLoaded() {
                    // Moves the content down 50dp so it sits below the banner that has just become
                    // visible.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                    marginLayoutParams.setMargins(0, Util.convertDPToPixels(context, 50), 0, 0);
                    contentLayout.setLayoutParams(marginLayoutParams);
                }
            });
            layoutAdview.addView(avBanner);
        }
    }

    private void initRecyclerView() {
        adapter = new DiverseRecyclerAdapter();
        adapter.setOnItemClickListener(new DiverseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int i) {
                // Only track rows open the player; the row position doubles as currentSongIndex
                // because tracks holds the same items in the same order.
                if (adapter.getItem(i) instanceof TracksRecyclerItem) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putParcelableArrayListExtra("tracks", tracks);
                    intent.putExtra("playTrackOpen", "new");
                    intent.putExtra("playTrackMode", "tracks");
                    intent.putExtra("playTrackType", "online");
                    intent.putExtra("currentSongIndex", i);
                    startActivity(intent);
                }
            }
        });

        // Reserves 50dp below the list if playback is already running when the screen opens;
        // otherwise the list has no bottom margin until a trackPlaying event arrives.
        if (PlayerService.mp != null && PlayerService.mp.isPlaying()) {
            setupRecyclerView(Util.convertDPToPixels(context, 50));
        } else {
            setupRecyclerView(0);
        }
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                progressBar.setVisibility(View.VISIBLE);
                isLoadMore = true;
                // Turns the page number into a row offset: with limit 20, page 2 gives (2 - 1) *
                // 20 = 20, the rows right after the first batch fetched at offset 0.
                int offset = (current_page - 1) * limit;
                searchTrackFragmentPresenter.search(PreferencesHelper.getInstance().init(context).getClientID(), keyword, limit, offset);
            }
        });
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void createPresenter() {
        searchTrackFragmentPresenter = new SearchTrackFragmentPresenterImpl(context, this);
    }

    @Override
    public void createAdapter() {

    }

    @Override
    public void getExtraData() {
    }

    @Override
    public void getError(String s) {
        // Only hides the spinner; rows already shown and the error view are left as they are.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // A new query reopens this screen with the new keyword and closes the current one, so each
        // keyword gets a fresh list, page count and recent-query entry.
        Intent searchIntent = new Intent(this, SearchResultActivity.class);
        searchIntent.putExtra("keyword", s);
        startActivity(searchIntent);
        finish();
        // Returning false leaves the SearchView's own submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void tracksInPlaylist(ArrayList<Track> tracks) {
        progressBar.setVisibility(View.GONE);
        // The parameter shadows the field, hence this.tracks; each track goes into both the field
        // and the adapter so their indexes stay aligned.
        if (tracks.size() > 0) {
            for (Track track : tracks) {
                this.tracks.add(track);
                adapter.addItem(new TracksRecyclerItem(track, context));
            }
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // An empty page after scrolling changes nothing, while an empty first page hides the
            // list and shows the error view.
            if (isLoadMore) {

            } else {
                recyclerView.setVisibility(View.GONE);
                showErrorView(R.string.oops, "Data not found!");
            }
        }
    }

    /**
     * Hides the list and the spinner, then shows the message with a retry action that repeats the
     * first-page request.
     */
    private void showErrorView(@StringRes int title, String subtitle) {
        errorView.setTitle(title);
        errorView.setSubtitle(subtitle);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                retry();
            }
        });
    }

    private void retry() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Requests the first page again at offset 0, with the same keyword and page size.
        searchTrackFragmentPresenter.search(PreferencesHelper.getInstance().init(context).getClientID(), keyword, limit, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        // The field starts collapsed to an icon, the unlimited width lets it fill the toolbar when
        // expanded, and the hint shows the keyword now listed.
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setSubmitButtonEnabled(true);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(keyword);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            // Returning true from both callbacks lets the action view expand and collapse
            // normally.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button; the item is still passed on to
                // the superclass afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupRecyclerView(int bottom) {
        // Sets only the bottom margin of the list and resets the left, top and right margins to 0.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, bottom);
        recyclerView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Each trackPlaying event gives the list a 50dp bottom margin, whatever the value of
     * isPlaying.
     */
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean isPlaying) {
        setupRecyclerView(Util.convertDPToPixels(context, 50));
    }
}
