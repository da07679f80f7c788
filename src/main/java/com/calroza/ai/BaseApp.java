/*
 * Keeps the single Application in a static field so getInstance and getContext can reach it
 * anywhere, sets up shared utilities and the downloader when the app is created, and applies the
 * ad SDK's personalised-ad setting only when initSdk is called.
 */
package com.calroza.ai;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.windmill.sdk.WindMillAd;

import common.base.app.util.SpUtil;

/**
 * The application. The SDKs start only in initSdk, which the splash calls once the user has agreed.
 */
public class BaseApp extends Application {
    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getContext return null until this line has run.
        instance = this;
        Utils.init(this);
        FileDownloader.setup(this);
    }

    public void initSdk() {
        // An unset preference counts as on, as in PrivacyPolicyActivity.
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(SpUtil.getInstance().getBoolean("SP_PRIVACY_POLICY", true));
    }
}
