// Stand-in for the (obfuscated) Mobile Ads listener: the ad-closed callback, which never comes here.
package com.google.android.gms.ads;

public class c_2 {
    public void c() {
    }
}
