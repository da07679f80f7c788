/*
 * Splash screen that gates the app behind a user agreement, then starts the SDKs and shows a
 * splash ad before opening the main screen. onCreate leads to verifyUserAgreementWindow: a stored
 * agreement goes straight on, otherwise a chain of queued dialogs asks until the user agrees or
 * exits. After agreement, initAd requests an ad and starts a four-second timer. The timer end, an
 * ad failure, an ad close or a return from an ad click each set canJumpImmediately and call
 * jumpWhenCanClick. The shared flags adRecieved, isAdClick and isDestory decide which of these
 * actually leaves, so the main screen is started at most once.
 */
package com.calroza.ai.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobads.ai.sdk.api.activity.BaiduMobAIMainActivity;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.calroza.ai.BaseApp;
import com.calroza.ai.view.dialog.DefaultWindowHolder;
import com.calroza.ai.view.dialog.UserAgreementWindowHolder;
import com.calroza.yixiandaodi.R;
import com.umeng.analytics.MobclickAgent;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import common.base.app.util.LogUtil;
import common.base.app.util.SpUtil;
import util.DialogQueue;
import util.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪屏页面，sdk初始化等在这里进行
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private String[] permissions = {Manifest.permission.READ_PHONE_STATE};

    private static final int REQUEST_CODE_PERMISSIONS = 2;

    /**
     * Kept so onSplashAdSuccessLoad can check readiness and show the ad in flSplash.
     */
    private WMSplashAd splashAd;

    @BindView(R.id.fl_splash)
    public FrameLayout flSplash;
    @BindView(R.id.iv_logo)
    public ImageView ivLogo;


    private String mPushText;
    //是否可以立即跳转主页
    private boolean canJumpImmediately = false;
    /**
     * When true, jumpMain only finishes the splash and starts no main screen.
     */
    private boolean isHotStart = false;


    //广告是否返回数据
    private boolean adRecieved = false;
    /**
     * Set by jumpMain and onDestroy; once true, jumpWhenCanClick never leaves again.
     */
    private boolean isDestory = false;
    /**
     * Set on an ad click and turned into a go-ahead by the next onPause.
     */
    private boolean isAdClick = false;

    private void init() {
        LogUtil.info(TAG, "init->");

        initAd(true);


    }


    /**
     * isAddAd false skips the ad request and shortens the wait from 4000 to 1000 ms.
     */
    private void initAd(boolean isAddAd) {
        LogUtil.info(TAG, "isAddAd:" + isAddAd);
        //请求广告并进入广告流程
        if (isAddAd) {
            requestSplashScreenAd();
        }

        // Animating alpha from 1 to 1 changes nothing on screen; the animator serves only as a
        // 4000 or 1000 ms timer whose end is handled below.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(flSplash, "alpha", 1, 1f);
        alpha.setDuration(isAddAd ? 4000 : 1000);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //广告已返回时由广告回调负责跳转，否则在这里跳转主页

                LogUtil.info(TAG, "onAnimationEnd->adRecieved:" + adRecieved);
                // For example, an ad loaded at 1.5 s keeps the splash open past the 4 s timer
                // until onSplashClosed fires.
                if (adRecieved) {
                    return;
                }
                canJumpImmediately = true;
                LogUtil.debug(WelcomeActivity.class.getName(),"===============onAnimationEnd==");
                jumpWhenCanClick();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();

    }

    private void jumpMain() {
        //去到主页面
        if (!isHotStart) {
            startActivity(new Intent(this, BaiduMobAIMainActivity.class));
        }

        finish();
        // Set right after leaving, so later timer or ad callbacks that reach jumpWhenCanClick do
        // nothing.
        isDestory = true;
    }

    /**
     * canJumpImmediately is set by the timer, by ad close, by ad failure or by a return after an
     * ad click. Only then does the splash leave, and never once it has left or been destroyed.
     */
    private void jumpWhenCanClick() {
        if (canJumpImmediately && !isDestory) {
            jumpMain();
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        flSplash = findViewById(R.id.fl_splash);
        // Starts the agreement check; SDK start-up and the ad wait follow only after agreement.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a callback arriving after destruction cannot open the main screen.
        canJumpImmediately = false;
        isDestory = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An ad click opens the ad's page and pauses this screen; the pending click becomes a
        // go-ahead that onResume acts on once the user comes back.
        if (isAdClick) {
            isAdClick = false;
            canJumpImmediately = true;
        }
    }



    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // All three outcomes start the SDKs and the ad flow, so a refused permission does
                // not block the app.
                PermissionUtils.checkPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        //如果所有权限获取成功
                        BaseApp.getInstance().initSdk();
                        init();
                    }

                    @Override
                    public void onRequestNeeded(String... neededPermissions) {
                        //还需向用户申请权限
                        BaseApp.getInstance().initSdk();
                        init();
                    }

                    @Override
                    public void onRationaleNeeded(String... neededPermissions) {
                        //需要提示用户对权限的申请理由

                        BaseApp.getInstance().initSdk();
                        init();
                    }
                });
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set, for example, by onPause after an ad click, so coming back from the ad leaves for
        // the main screen.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
    }

    public void requestSplashScreenAd() {

        //初始化开屏广告请求对象
        String placementId = "YOUR_SPLASH_PLACEMENT_ID";

        WMSplashAdRequest splashAdRequest = new WMSplashAdRequest(placementId, String.valueOf(0), null);

        //初始化一个开屏类，并设置监听器
        splashAd = new WMSplashAd(this, splashAdRequest, new WMSplashAdListener() {
            @Override
            public void onSplashAdClicked(AdInfo info) {
                LogUtil.info(TAG, "onSplashAdClicked");
                // Leaving is not done here; it waits for onPause and then onResume.
                isAdClick = true;
            }

            @Override
            public void onSplashAdFailToLoad(WindMillError error, String placementId) {
                LogUtil.info(TAG, "onSplashAdFailToLoad->" + error.toString());
                // A failure leaves at once, without waiting for the timer.
                canJumpImmediately = true;
                jumpWhenCanClick();
            }

            @Override
            public void onSplashAdSuccessLoad(String s) {
                LogUtil.info(TAG, "onSplashAdSuccessLoad");
                // Set before showing, so the timer end defers to onSplashClosed.
                adRecieved = true;
                if (splashAd != null && splashAd.isReady()) {
                    splashAd.showAd(flSplash);
                }
            }

            @Override
            public void onSplashAdSuccessPresent(AdInfo info) {
                LogUtil.info(TAG, "onSplashAdSuccessPresent");
            }

            //开屏结束
            @Override
            public void onSplashClosed(AdInfo info, IWMSplashEyeAd eyeAd) {
                LogUtil.info(TAG, "onSplashClosed");
                // Skipped when another path has already set the flag and jumped.
                if (!canJumpImmediately) {
                    canJumpImmediately = true;
                    jumpWhenCanClick();
                }
            }
        });
        splashAd.loadAdOnly();
    }


    private final KsSplashScreenAd.SplashScreenAdInteractionListener mInteractionListener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
        @Override
        public void onAdClicked() {
            isAdClick = true;
            LogUtil.debug(WelcomeActivity.class.getName(),"===============onAdClick==");

            MobclickAgent.onEvent(WelcomeActivity.this, "kaipingguanggao");
        }

        @Override
        public void onAdShowEnd() {
            if (!canJumpImmediately) {
                canJumpImmediately = true;
                LogUtil.debug(WelcomeActivity.class.getName(),"===============onAdClose==");

                jumpWhenCanClick();

            }
        }

        @Override
        public void onAdShowError(int i, String s) {
            LogUtil.error(WelcomeActivity.class.getName(),"code:"+i+" extra:"+s);
            adError();
        }

        @Override
        public void onAdShowStart() {
            adRecieved = true;
            LogUtil.debug(WelcomeActivity.class.getName(),"===============onAdDisplay==");

        }

        @Override
        public void onSkippedAd() {
            if (!canJumpImmediately) {
                canJumpImmediately = true;
                LogUtil.debug(WelcomeActivity.class.getName(),"===============onAdClose==");

                jumpWhenCanClick();
            }
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onDownloadTipsDialogCancel() {

        }
    };

    private void adError() {
        if (!canJumpImmediately) {
            canJumpImmediately = true;
            jumpWhenCanClick();
        }
    }

    private void addView(KsSplashScreenAd ad) {
        if (isFinishing()) {
            return;
        }
        View view = ad.getView(this, mInteractionListener);
        if (view == null) {
            adError();
        } else {
            ViewGroup viewGroup = findViewById(R.id.fl_splash);
            viewGroup.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.addView(view);
        }
    }

    /**
     * Agreement is saved under isAgreement, so verifyUserAgreementWindow skips the dialog on later
     * launches; refusal opens the recheck dialog.
     */
    private boolean onAgreementResult(Boolean isAgree) {

        if (isAgree) {
            SpUtil.getInstance().putBoolean("isAgreement", true);
            requestMorePermissions();
        } else {
            userAgreementDisagree();
        }
        return true;
    }

    private void showUserAgreementWindow() {
        // Not cancelable, so the user must answer one of the buttons; the dialog is shown through
        // DialogQueue.
        DialogQueue.DialogBuilder builder = new DialogQueue.DialogBuilder(this);
        builder.setCancelable(false);
        builder.setDimBackground(false);
        DialogQueue.DialogTask dialog = builder.showDialog(new UserAgreementWindowHolder(this), this::onAgreementResult);
        DialogQueue.getInstance().enqueue(dialog, false);
    }

    /**
     * A true result reopens the agreement; false escalates to the exit confirmation.
     */
    private boolean onAgreementRecheckResult(Boolean isAgree) {
        if (isAgree) {
            showUserAgreementWindow();
        } else {
            userAgreementDisagreeAgain();
        }
        return true;
    }

    /**
     * True reopens the agreement; false closes the splash without agreement, so no SDK start-up
     * runs.
     */
    private boolean onExitConfirmResult(Boolean isAgree) {
        if (isAgree) {
            showUserAgreementWindow();
        } else {
            finish();
        }
        return true;
    }

    private void userAgreementDisagree() {
        // No dialog is queued on an activity that is already finishing.
        if (!isFinishing()) {
            DialogQueue.DialogBuilder builder = new DialogQueue.DialogBuilder(this);
            Map<String, Object> params = new HashMap<>();
            params.put("content", "如果您不同意\n" + "我们可能无法为您提供服务");
            params.put("cancel_text", "不同意");
            params.put("confirm_text", "再次查看");
            builder.setCancelable(false);
            builder.setDimBackground(false);
            DialogQueue.DialogTask recheckDialog = builder.showDialog(new DefaultWindowHolder(this, params, R.layout.popupwindow_default), this::onAgreementRecheckResult);
            DialogQueue.getInstance().enqueue(recheckDialog, false);
        }
    }

    private void userAgreementDisagreeAgain() {
        if (!isFinishing()) {
            DialogQueue.DialogBuilder builder = new DialogQueue.DialogBuilder(this);
            Map<String, Object> params = new HashMap<>();
            params.put("content", "示例App致力于为您提供最有价值的服务，您确定要离开吗？");
            params.put("cancel_text", "退出");
            params.put("confirm_text", "再次查看");
            builder.setCancelable(false);
            builder.setDimBackground(false);
            DialogQueue.DialogTask exitConfirmDialog = builder.showDialog(new DefaultWindowHolder(this, params, R.layout.popupwindow_default), this::onExitConfirmResult);
            DialogQueue.getInstance().enqueue(exitConfirmDialog, false);
        }
    }

    private void verifyUserAgreementWindow() {
        // With no saved value this reads false, so the agreement dialog is shown.
        boolean isAgree = SpUtil.getInstance().getBoolean("isAgreement", false);
        if (isAgree) {
            requestMorePermissions();
        } else {
            showUserAgreementWindow();
        }
    }

    /**
     * Starts the SDKs through BaseApp and then the ad flow; no permission prompt is made here.
     */
    private void requestMorePermissions() {
        LogUtil.info(TAG, "requestMorePermissions");
        BaseApp.getInstance().initSdk();
        init();
    }

    public void initData() {
        LogUtil.info(TAG, "initData");

        verifyUserAgreementWindow();
    }
}
