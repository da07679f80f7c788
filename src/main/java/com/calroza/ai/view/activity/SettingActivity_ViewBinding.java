/*
 * Attaches the three settings entries in the inflated layout to their SettingActivity click
 * methods. Each view is looked up by id, and a missing view throws with a message naming the
 * method it was meant for. DebouncingOnClickListener drops further clicks until the main thread
 * has handled the first, so a double tap opens one page.
 */
package com.calroza.ai.view.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calroza.yixiandaodi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.v_user_agreement, "method 'jumpUserAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpUserAgreement(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_privacy_policy, "method 'jumpPrivacyPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpPrivacyPolicy(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_privacy_policy_setting, "method 'jumpPrivacyPolicySetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpPrivacyPolicySetting(v);
      }
    });
  }

  /**
   * Nothing is detached here, so the listeners stay on the views for as long as the views live.
   */
  @Override
  public void unbind() {
  }
}
