/*
 * Settings screen with a single switch for personalized ad recommendations. The switch starts from
 * the stored SP_PRIVACY_POLICY value, and is on when nothing is stored. Each toggle saves the new
 * value, shows a toast and passes the value to the WindMill ad SDK.
 */
package com.calroza.ai.view.activity;

import android.widget.Switch;

import com.blankj.utilcode.util.ToastUtils;
import com.calroza.yixiandaodi.R;
import com.windmill.sdk.WindMillAd;

import common.base.app.util.SpUtil;

public class PrivacyPolicyActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        Switch swt = findViewById(R.id.swt);
        swt.setChecked(SpUtil.getInstance().getBoolean("SP_PRIVACY_POLICY", true));
        swt.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SpUtil.getInstance().putBoolean("SP_PRIVACY_POLICY", isChecked);
            if (isChecked) {
                ToastUtils.showShort("个性化广告推荐已打开");
            } else {
                ToastUtils.showShort("个性化广告推荐已关闭");
            }
            // The SDK is told only when the switch is toggled; opening the screen does not resend
            // the saved value.
            WindMillAd.sharedAds().setPersonalizedAdvertisingOn(isChecked);
        });
    }

    @Override
    public String setTitle() {
        return "";
    }

    @Override
    public int getContextView() {
        return R.layout.activity_privacy_policy;
    }
}
