package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for an ad network's full-screen interstitial. There is no ad network here, so no ad
 * ever loads: isReady() stays false unless a test's own call to onAdLoaded() fills it.
 */
public class InterstitialAd {
    private boolean loaded;
    private int shown;

    public InterstitialAd(Context context) {
    }

    /**
     * Asks the network for an ad; with none to ask, nothing arrives.
     */
    public void loadAd() {
    }

    /**
     * What the network would call when an ad arrives; only tests call it.
     */
    public void onAdLoaded() {
        loaded = true;
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; the next one has to load again.
     */
    public void show() {
        if (loaded) shown++;
        loaded = false;
    }

    public int timesShown() {
        return shown;
    }
}
