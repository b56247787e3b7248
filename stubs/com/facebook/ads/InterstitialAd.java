// Stand-in for Facebook Audience Network's InterstitialAd, which no registry serves. There is no
// ad network here, so no ad ever loads: isAdLoaded() stays false and callers take their no-ad path.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Requests nothing and never calls the listener, unlike the real class.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
