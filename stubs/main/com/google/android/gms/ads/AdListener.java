// Stand-in for the Mobile Ads listener: callbacks for an ad closing, which never happens here.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
