// Stand-in for the WindMill ad SDK's splash eye ad (type only).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
