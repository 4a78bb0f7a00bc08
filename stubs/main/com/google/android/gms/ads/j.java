// Stand-in for the (obfuscated) Mobile Ads full-screen ad: no ad ever loads, so there is never one to show.
package com.google.android.gms.ads;

import android.content.Context;

public class j {
    public final InterstitialCore a = new InterstitialCore();

    public j(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads an ad: none ever comes. */
    public void a(e_2 request) {
    }

    /** Never called back: no ad opens or closes. */
    public void a(c_2 listener) {
    }
}
