/*
 * Stand-in for the ad SDK's InterstitialAd, which is not served here. Only the members the clock
 * editor calls; it never loads an ad, so isLoaded() stays false and show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is dropped here, while the SDK keeps it for later loads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No request is sent and no listener is called; the SDK loads in the background and reports
     * through its AdListener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
