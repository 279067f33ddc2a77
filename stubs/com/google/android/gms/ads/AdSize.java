// Stand-in for Google Mobile Ads (not served here): no ads are fetched or shown.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
