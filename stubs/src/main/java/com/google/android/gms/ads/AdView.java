// Stand-in for the Google Mobile Ads AdView: an empty view that takes the banner settings and requests
// but loads nothing; no ad is ever filled and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Destroys the banner; the stand-in holds nothing to release. */
    public void destroy() {
    }
}
