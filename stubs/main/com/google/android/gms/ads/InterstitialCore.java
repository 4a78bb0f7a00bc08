// Stand-in for the Mobile Ads full-screen ad's inner state (the field `a` of InterstitialAd and j): never loaded.
package com.google.android.gms.ads;

public class InterstitialCore {
    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad; there is none. */
    public void c() {
    }
}
