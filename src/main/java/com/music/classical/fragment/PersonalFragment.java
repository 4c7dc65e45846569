/*
 * Shows a single-row list built from one PersonalRecyclerItem, with a banner ad above it. onCreate
 * builds the adapter and registers for EventBus events until onDestroy. onCreateView binds views,
 * sets the bottom margin from the shared player state and asks PersonalFragmentPresenterImpl for
 * recent tracks. The presenter answers through the PersonalFragmentView callbacks. Parallax
 * scrolling from the base class reaches the list through setScrollOnLayoutManager.
 */
package com.music.classical.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.classical.adapter.PersonalRecyclerItem;
import com.music.classical.presenter.PersonalFragmentPresenter;
import com.music.classical.presenterimpl.PersonalFragmentPresenterImpl;
import com.music.classical.service.PlayerService;
import com.music.classical.util.Util;
import com.music.classical.view.PersonalFragmentView;
import com.music.classical.white.noise.R;
import com.music.classical.widget.EndlessScrollListener;
import com.music.classical.widget.parallax.RecyclerViewFragment;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PersonalFragment extends RecyclerViewFragment implements PersonalFragmentView{

    /**
     * Opened in onCreateView before displayAd, which reads the "banner" and "active_ads" keys.
     */
    public SharedPreferences prefSetting;
    public SharedPreferences.Editor editorSetting;
    public String PREF_NAME_SETTING = "SettingPref";
    public int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.adview)
    LinearLayout layoutAdview;
    @BindView(R.id.content)
    RelativeLayout contentLayout;
    private AdRequest adRequest;
    private AdView avBanner;
    DiverseRecyclerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PersonalFragmentPresenter personalFragmentPresenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DiverseRecyclerAdapter();
        // The adapter holds exactly this one row, added once per fragment instance in onCreate.
        // Recreating only the view reuses it.
        adapter.addItem(new PersonalRecyclerItem(getContext()));
        // Registered for the whole fragment lifetime and paired with the unregister call in
        // onDestroy, unlike OfflineFragment, which pairs registration with the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        ButterKnife.bind(this, view);
        prefSetting = getContext().getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
        // Points at the same R.id.recyclerView view that ButterKnife stores in recyclerView, so
        // both fields refer to one widget.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The bottom margin is 50dp only if the shared PlayerService.mp exists and is playing;
        // otherwise it is 0dp.
        if (PlayerService.mp != null) {
            if (PlayerService.mp.isPlaying()) {
                setupRecyclerView(Util.convertDPToPixels(getContext(), 50));
            } else {
                setupRecyclerView(Util.convertDPToPixels(getContext(), 0));
            }
        } else {
            setupRecyclerView(Util.convertDPToPixels(getContext(), 0));
        }
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        setRecyclerViewOnScrollListener();
        EndlessScrollListener scrollListener = new EndlessScrollListener
                (layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
        // The presenter gets this fragment as its view, so its results arrive through
        // getRecentTracks() and getError below.
        personalFragmentPresenter=new PersonalFragmentPresenterImpl(getContext(),this);
        personalFragmentPresenter.getRecentTracks(10,0);
        displayAd();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // avBanner is always created in displayAd during onCreateView, so it is non-null here.
        avBanner.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void displayAd() {
        // The top margin of the content starts at 0dp. It becomes 50dp only after an ad loads.
        MarginLayoutParams params = (MarginLayoutParams) contentLayout.getLayoutParams();
        params.setMargins(0, Util.convertDPToPixels(getContext(), 0), 0, 0);
        contentLayout.setLayoutParams(params);
        avBanner = new AdView(getContext());
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(
                prefSetting.getString("banner", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"));
        layoutAdview.setVisibility(View.GONE);
        // Only the exact value "on" shows and loads the banner. A missing key defaults to "off"
        // and keeps the container GONE.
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
                    // After a load, the content moves down 50dp so the banner sits above it.
                    MarginLayoutParams layoutParams = (MarginLayoutParams) contentLayout.getLayoutParams();
                    layoutParams.setMargins(0, Util.convertDPToPixels(getContext(), 50), 0, 0);
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
            layoutAdview.addView(avBanner);
        }
    }
    @Override
    public void getRecentTracks() {
        // This callback only makes the list visible. The list keeps the single item added in
        // onCreate.
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setScrollOnLayoutManager(int scroll) {
        // Keeps item 0 as the anchor and moves it up by the scroll amount from the base class. For
        // example, scroll 120 puts the top of item 0 at -120px, and scroll 0 restores it to the
        // top.
        layoutManager.scrollToPositionWithOffset(0, -scroll);
    }
    private void setupRecyclerView(int bottomMargin) {
        MarginLayoutParams params = (MarginLayoutParams) mRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, bottomMargin);
        mRecyclerView.setLayoutParams(params);
    }
    @Subscriber(tag = "trackPlaying")
    private void trackPlaying(boolean isPlaying) {
        // Applies the 50dp bottom margin whatever value isPlaying carries.
        setupRecyclerView(Util.convertDPToPixels(getContext(), 50));
    }
    @Override
    public void getError(String error) {

    }
}
