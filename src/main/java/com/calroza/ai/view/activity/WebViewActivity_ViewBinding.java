/*
 * Fills the five view fields of WebViewActivity from the inflated layout, looking each one up by
 * id and type. A view that is missing, or that has another type, makes findRequiredViewAsType
 * throw with the field name in the message. initView and initData use these fields directly, so
 * this binding must run before them. unbind does nothing, so the fields keep their views.
 */
package com.calroza.ai.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.calroza.widget.MultipleStatusView;
import com.calroza.yixiandaodi.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    target.multipleStatusView = Utils.findRequiredViewAsType(source, R.id.main_multiplestatusview, "field 'multipleStatusView'", MultipleStatusView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.im_item_finish, "field 'btnFinish'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
