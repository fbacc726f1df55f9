// Stand-in for the Google Mobile Ads SDK (not on Maven Central): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown, dismissed or could not be shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
