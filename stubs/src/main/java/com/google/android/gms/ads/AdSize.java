// Stand-in for the Google Mobile Ads AdSize: the banner size constants the app names; no ad is ever filled.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
