// Stand-in for the WindMill ad SDK's entry point (not served by any registry here): it only keeps the
// personalized-ad choice that the app hands it.
package com.windmill.sdk;

public class WindMillAd {
    private static final WindMillAd SHARED = new WindMillAd();

    /** The last value handed to setPersonalizedAdvertisingOn; null until the app sets one. */
    public Boolean personalizedAdvertisingOn;

    public static WindMillAd sharedAds() {
        return SHARED;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalizedAdvertisingOn = on;
    }
}
