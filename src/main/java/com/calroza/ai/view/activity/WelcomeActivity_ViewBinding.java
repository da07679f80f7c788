/*
 * Binds the welcome screen's splash container and logo image from an inflated view tree into the
 * activity's fields, looking each one up by id and class.
 */
package com.calroza.ai.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.calroza.yixiandaodi.R;

public class WelcomeActivity_ViewBinding implements Unbinder {

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity activity, View view) {
        // findRequiredViewAsType throws if the id is absent or the view has a different class, and
        // its message names the field.
        activity.flSplash = Utils.findRequiredViewAsType(view, R.id.fl_splash, "field 'flSplash'", FrameLayout.class);
        activity.ivLogo = Utils.findRequiredViewAsType(view, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
