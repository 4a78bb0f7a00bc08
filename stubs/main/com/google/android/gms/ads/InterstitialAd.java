// Stand-in for the Mobile Ads full-screen ad: no ad ever loads, so there is never one to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public final InterstitialCore a = new InterstitialCore();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Never called back: no ad opens or closes. */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return a.a();
    }

    public void show() {
        a.c();
    }
}
