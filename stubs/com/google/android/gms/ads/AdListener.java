/* Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad network, every load ends in no fill. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
