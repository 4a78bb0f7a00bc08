// Stand-in for the (obfuscated) Mobile Ads request and its builder a_2.
package com.google.android.gms.ads;

public class e_2 {
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
