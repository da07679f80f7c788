// Stand-in for the WindMill ad SDK's splash ad request: the placement it asks for.
package com.windmill.sdk.splash;

import java.util.Map;

public class WMSplashAdRequest {
    private final String placementId;

    /**
     * This stub ignores userId and options, which the SDK's request carries.
     */
    public WMSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
