/*
 * Checks the settings screen under Robolectric. Clicking each row must start the expected activity
 * with the expected URL extra. On PrivacyPolicyActivity, the switch must save SP_PRIVACY_POLICY,
 * show a toast and pass the choice to WindMillAd. setUp clears the preference store so every test
 * starts with no saved choice.
 */
package com.calroza.ai.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.calroza.yixiandaodi.R;
import com.windmill.sdk.WindMillAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.base.app.util.SpUtil;

/** The settings rows and the personalized-ad switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
    }

    /**
     * Clicks the row, runs pending main-looper work so any posted handling happens, and returns
     * the activity this started, or null.
     */
    private Intent clickRow(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheDocumentsAndTheAdSwitch() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);

        Intent intent = clickRow(activity, R.id.v_user_agreement);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://static.example/privacy-policy/app/service.html", intent.getStringExtra(WebViewActivity.URL));

        intent = clickRow(activity, R.id.v_privacy_policy);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://static.example/privacy-policy/app/privacy.html", intent.getStringExtra(WebViewActivity.URL));

        intent = clickRow(activity, R.id.v_privacy_policy_setting);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** ToastUtils shows its own view: the text is in its TextView. */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void switchSavesShowsAndHandsOnTheChoice() {
        Switch swt = Robolectric.setupActivity(PrivacyPolicyActivity.class).findViewById(R.id.swt);
        // With the store cleared, the unset preference counts as on, so the switch starts checked.
        assertTrue(swt.isChecked());

        swt.performClick();
        // Reading with a default of true proves that false was actually stored.
        assertFalse(SpUtil.getInstance().getBoolean("SP_PRIVACY_POLICY", true));
        assertEquals("个性化广告推荐已关闭", toastText());
        assertEquals(Boolean.FALSE, WindMillAd.sharedAds().personalizedAdvertisingOn);
        // A freshly created screen must read the saved choice back and start unchecked.
        assertFalse(((Switch) Robolectric.setupActivity(PrivacyPolicyActivity.class).findViewById(R.id.swt)).isChecked());

        swt.performClick();
        // Reading with a default of false shows that true was written rather than defaulted.
        assertTrue(SpUtil.getInstance().getBoolean("SP_PRIVACY_POLICY", false));
        assertEquals("个性化广告推荐已打开", toastText());
        assertEquals(Boolean.TRUE, WindMillAd.sharedAds().personalizedAdvertisingOn);
    }
}
