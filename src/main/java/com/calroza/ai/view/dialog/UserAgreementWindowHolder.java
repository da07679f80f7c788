/*
 * Shows a user-agreement prompt whose text carries two links, service terms and privacy policy,
 * and reports agree as true and disagree as false to the listener. initViews builds the HTML text
 * once. Each link's URLSpan is then swapped for a ClickableSpan that opens the URL inside
 * WebViewActivity rather than an external browser.
 */
package com.calroza.ai.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.calroza.ai.view.activity.WebViewActivity;
import com.calroza.yixiandaodi.R;

import common.util.android.action.ClickRunner;
import common.frame.base.listener.ViewClickListener;
import ui.base.BaseView;

public class UserAgreementWindowHolder extends BaseView<Boolean> {

    @BindView(R.id.tv_window_agreement)
    public TextView tvWindowAgreement;

    @BindView(R.id.btn_wondow_agreement)
    public TextView btnWondowAgreement;

    @BindView(R.id.btn_wondow_disagree)
    public TextView btnWondowDisagree;

    public UserAgreementWindowHolder(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        String content = getContext().getResources().getString(R.string.window_agreement) ;
        String service =   "https://static.example/privacy-policy/app/service.html" ;
        String privacy =   "https://static.example/privacy-policy/app/privacy.html" ;
        // String.format fills the resource's placeholders in order, with the service URL first and
        // the privacy URL second.
        String text = String.format( content , service , privacy );

        tvWindowAgreement.setText( buildAgreementText( text ));
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
        // links would not respond.
        tvWindowAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        btnWondowAgreement.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (getListener() != null) {
                    getListener().shouldShow(true);
                }
            }
        });
        btnWondowDisagree.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (getListener() != null) {
                    getListener().shouldShow(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId(){ return R.layout.popupwindow_useragreement;}

    // 创造可点击的文本内容
    public final CharSequence buildAgreementText( String strIn ) {
        // Html.fromHtml returns a Spanned, which has no way to add or remove spans, so it is
        // copied into a SpannableStringBuilder first. The URLSpan array is fetched up front, so
        // removing spans inside the loop does not disturb iteration. Text without links comes back
        // unchanged.
        Spanned content = Html.fromHtml( strIn );
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        URLSpan[] urlSpans = builder.getSpans(0, content.length(), URLSpan.class);
        for(URLSpan span:urlSpans){
            setSpanClickable( builder , span );
        }
        return builder;
    }

    // 设置可点击拓展
    public final void setSpanClickable(SpannableStringBuilder stringBuilder,URLSpan urlSpan) {
        int start=stringBuilder.getSpanStart(urlSpan);
        int end=stringBuilder.getSpanEnd(urlSpan);
        int flags = stringBuilder.getSpanFlags(urlSpan);

        ClickableSpan clickable=new ClickableSpan() {
            // The URL is passed to WebViewActivity as a String extra under the key "URL".
            private void openUrl(URLSpan urlSpan) {
                String url = urlSpan.getURL();

                Bundle bundle = new Bundle();
                bundle.putString("URL", url);
                Intent intent = new Intent( getContext(), WebViewActivity.class);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }

            @Override
            public void onClick( View v) {
                ClickRunner.run(() -> openUrl(urlSpan));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in opaque green (alpha 255, RGB 70, 207, 137) without the
                // default underline.
                ds.setColor( Color.argb( 255 , 70 , 207 ,137 ) );
                ds.setUnderlineText(false);
            }
        };
        // The clickable span reuses the URLSpan's start, end and flags, so it covers exactly the
        // link text. The URLSpan is removed, or a tap would open it in the browser instead.
        stringBuilder.setSpan(clickable,start,end,flags);
        stringBuilder.removeSpan(urlSpan);
    }

}
