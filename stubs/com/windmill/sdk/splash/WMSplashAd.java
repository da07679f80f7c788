// Stand-in for the WindMill ad SDK's splash ad. It serves no ad: loadAdOnly reports a load failure
// to the listener on the main thread, as the SDK reports its results, so the app takes its no-ad path.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;

public class WMSplashAd {
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdFailToLoad(
                new WindMillError(-1, "no ad: the ad SDK is a stand-in"), request.getPlacementId()));
    }

    public boolean isReady() {
        return false;
    }

    /**
     * This stub's body is empty, so nothing appears; the SDK shows the loaded splash ad in the
     * container.
     */
    public void showAd(ViewGroup container) {
    }
}
