// Stand-in for the Google Mobile Ads SDK (not on Maven Central): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Why an ad could not be shown; the stand-in's ads always show.
 */
public class AdError {
    /**
     * The SDK's AdError also carries a code and domain.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
