// Stand-in for the WindMill ad SDK's splash ad listener.
package com.windmill.sdk.splash;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface WMSplashAdListener {
    void onSplashAdClicked(AdInfo info);

    void onSplashAdFailToLoad(WindMillError error, String placementId);

    void onSplashAdSuccessLoad(String placementId);

    void onSplashAdSuccessPresent(AdInfo info);

    void onSplashClosed(AdInfo info, IWMSplashEyeAd eyeAd);
}
