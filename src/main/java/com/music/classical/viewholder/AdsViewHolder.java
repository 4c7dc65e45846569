/*
 * Recycler row that shows a banner ad in a bound LinearLayout, driven by values in the
 * "SettingPref" preferences. The constructor binds the views with ButterKnife and opens the
 * preferences, so the views and prefSetting are ready before any bind. On each bindTo the
 * container is emptied and hidden. Only when "active_ads" reads "on" is it shown, an ad requested
 * and the banner added. The String item passed to bindTo is not read.
 */
package com.music.classical.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.music.classical.white.noise.R;
import com.trading212.diverserecycleradapter.DiverseRecyclerAdapter;

public class AdsViewHolder extends DiverseRecyclerAdapter.ViewHolder<String> {
    @BindView(R.id.ln_adview)
    LinearLayout ln_adview;

    /**
     * Mode and name used to open the shared "SettingPref" file that holds the ad switch and the ad
     * unit id.
     */
    int PRIVATE_MODE_SETTING = Context.MODE_PRIVATE;
    private static final String PREF_NAME_SETTING = "SettingPref";

    Context context;

    SharedPreferences prefSetting;
    SharedPreferences.Editor editorSetting;

    /**
     * The banner built by the latest bind; bindTo keeps it here so the next bind of this row can
     * destroy it.
     */
    private AdView avBanner;
    private AdRequest adRequest;

    public AdsViewHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        ButterKnife.bind(this, itemView);

        prefSetting = context.getSharedPreferences(PREF_NAME_SETTING, PRIVATE_MODE_SETTING);
        editorSetting = prefSetting.edit();
    }

    /**
     * Builds a fresh AdView on every bind and reads the ad unit id from the "banner" preference.
     * The banner of the row's previous bind is removed and destroyed first.
     */
    @Override
    protected void bindTo(final String item) {
        if (avBanner != null) {
            avBanner.destroy();
        }
        ln_adview.removeAllViews();
        avBanner = new AdView(context);
        avBanner.setAdSize(AdSize.SMART_BANNER);
        avBanner.setAdUnitId(prefSetting.getString("banner", "ca-app-pub-0000000000000000/0000000000"));
        // Hidden first so that a row whose ads are off collapses to no height, because GONE takes
        // no layout space.
        ln_adview.setVisibility(View.GONE);
        // A missing "active_ads" key reads as "off", so ads appear only when the preference holds
        // exactly "on".
        if (prefSetting.getString("active_ads", "off").equals("on")) {
            ln_adview.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            avBanner.loadAd(adRequest);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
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
            };

            avBanner.setAdListener(adListener);
            // The banner joins the container only in the ads-on branch, so with ads off the
            // container stays empty as well as hidden.
            ln_adview.addView(avBanner);
        }
    }
}
