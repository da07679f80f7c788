/*
 * Settings screen whose three entries open the user agreement page, the privacy policy page, or
 * the personalized ad switch screen. The two page entries put a fixed address in WebViewActivity's
 * URL extra and send no WEB_TITLE, so the header shows each page's own title. The click methods
 * are attached by SettingActivity_ViewBinding, not by code in this class.
 */
package com.calroza.ai.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.calroza.yixiandaodi.R;

public class SettingActivity extends BaseActivity {


    @OnClick(R.id.v_user_agreement)
    public void jumpUserAgreement(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.URL, "https://static.example/privacy-policy/app/service.html");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.v_privacy_policy)
    public void jumpPrivacyPolicy(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewActivity.URL, "https://static.example/privacy-policy/app/privacy.html");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @OnClick(R.id.v_privacy_policy_setting)
    public void jumpPrivacyPolicySetting(View view) {
        // No extras are needed; that screen reads its switch state from stored preferences.
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public int getContextView() {
        return R.layout.activity_setting;
    }
}
