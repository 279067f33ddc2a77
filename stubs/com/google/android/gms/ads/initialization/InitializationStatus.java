// Stand-in for Google Mobile Ads (not served here): no ads are fetched or shown.
package com.google.android.gms.ads.initialization;

/** Nothing to report: no ad network adapters here. */
public class InitializationStatus {
}
