/*
 * Walks the splash screen through its paths under Robolectric. On first launch it shows the
 * agreement dialog with tappable document links. Agreeing saves isAgreement, applies the ad
 * setting and opens the main screen, refusing runs a chain of dialogs before exiting, and a later
 * launch skips the dialog. setUp clears the preferences and sets WindMillAd's personalisation
 * field to null, so a null afterwards proves initSdk never ran. runTimer advances the main looper
 * by 5 s so the splash's delayed step can fire.
 */
package com.calroza.ai.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.ai.sdk.api.activity.BaiduMobAIMainActivity;
import com.blankj.utilcode.util.SPUtils;
import com.calroza.yixiandaodi.R;
import com.windmill.sdk.WindMillAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import common.base.app.util.SpUtil;

/** The splash from the launcher through the agreement window to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance().clear();
        WindMillAd.sharedAds().personalizedAdvertisingOn = null;
    }

    /** Starts the activity that the manifest names as launcher, as Android does. */
    private Activity launch() throws Exception {
        // Resolving the launcher from the manifest checks that WelcomeActivity really is the entry
        // point, rather than starting it by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private Dialog window() {
        // Fails unless the most recent dialog is on screen, and press relies on it for every step
        // of the dialog chain.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Presses a button of the window on screen and checks what it says. */
    private void press(int id, String word) {
        TextView button = window().findViewById(id);
        assertEquals(word, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the words as LinkMovementMethod does: the first clickable span there gets the click. */
    private void tap(TextView text, String words) {
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spans = (Spanned) text.getText();
        // Adding 1 moves inside the words, so a span that ends exactly where they begin is not
        // picked up at the boundary.
        int offset = spans.toString().indexOf(words) + 1;
        spans.getSpans(offset, offset, ClickableSpan.class)[0].onClick(text);
    }

    private void runTimer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void launcherShowsAgreementWhoseLinksOpenWebView() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof WelcomeActivity);
        TextView text = window().findViewById(R.id.tv_window_agreement);
        View window = (View) text.getParent();
        View screen = (View) window.getParent();
        // The window must be shorter than the screen and centred on it within one pixel in both
        // directions.
        assertTrue(window.getHeight() < screen.getHeight());
        assertEquals(screen.getWidth() / 2.0, (window.getLeft() + window.getRight()) / 2.0, 1);
        assertEquals(screen.getHeight() / 2.0, (window.getTop() + window.getBottom()) / 2.0, 1);

        tap(text, "《用户协议》");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.example/privacy-policy/app/service.html", web.getStringExtra("URL"));

        tap(text, "《隐私政策》");
        web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://static.example/privacy-policy/app/privacy.html", web.getStringExtra("URL"));
    }

    @Test
    public void agreeSavesStartsSdkAndOpensMainScreenOnce() throws Exception {
        // Saved as false beforehand, so the check after agreeing shows that initSdk reads the
        // stored choice rather than the default.
        SpUtil.getInstance().putBoolean("SP_PRIVACY_POLICY", false);
        Activity activity = launch();
        press(R.id.btn_wondow_agreement, "同意");
        // Lets the splash delay pass before checking what was started.
        runTimer();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SpUtil.getInstance().getBoolean("isAgreement", false));
        assertEquals(Boolean.FALSE, WindMillAd.sharedAds().personalizedAdvertisingOn);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduMobAIMainActivity.class.getName(), main.getComponent().getClassName());
        // Only one activity is started, so agreeing and the timer do not both open the main
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalChainRechecksThenExits() throws Exception {
        Activity activity = launch();
        // Each refusal opens a dialog whose recheck button returns to the agreement. Refusing that
        // dialog opens a further one whose recheck also returns and whose cancel button finally
        // reads as exit.
        press(R.id.btn_wondow_disagree, "不同意");
        assertEquals("如果您不同意\n我们可能无法为您提供服务",
                ((TextView) window().findViewById(R.id.tv_content)).getText().toString());
        press(R.id.btn_confirm, "再次查看");
        press(R.id.btn_wondow_disagree, "不同意");
        press(R.id.btn_cancel, "不同意");
        press(R.id.btn_confirm, "再次查看");
        press(R.id.btn_wondow_disagree, "不同意");
        press(R.id.btn_cancel, "不同意");
        press(R.id.btn_cancel, "退出");
        runTimer();

        // Exiting finishes the splash with nothing started, no agreement saved and the SDK never
        // set up.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SpUtil.getInstance().getBoolean("isAgreement", false));
        assertNull(WindMillAd.sharedAds().personalizedAdvertisingOn);
    }

    @Test
    public void backBeforeTheSplashEndsOpensNoMainScreen() {
        // Already agreed, so the splash heads for the main screen after its delay without showing
        // a dialog.
        SpUtil.getInstance().putBoolean("isAgreement", true);
        ActivityController<WelcomeActivity> splash =
                Robolectric.buildActivity(WelcomeActivity.class).create().start().resume();
        // Pressing back and tearing the activity down before the timer fires must cancel the
        // delayed start.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        runTimer();

        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToMainScreen() throws Exception {
        SpUtil.getInstance().putBoolean("isAgreement", true);
        Activity activity = launch();
        runTimer();

        // No dialog was ever created on a later launch.
        assertNull(ShadowDialog.getLatestDialog());
        // TRUE because the cleared preference counts as on in initSdk.
        assertEquals(Boolean.TRUE, WindMillAd.sharedAds().personalizedAdvertisingOn);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaiduMobAIMainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
