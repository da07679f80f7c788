/*
 * Fills a confirm dialog from a parameter map and turns button taps into a Boolean for the
 * listener: confirm reports true and cancel reports false. The keys read are title, content,
 * content_html, cancel_text, confirm_text and confirm_text_color, and each optional part appears
 * only when its key is present.
 */
package com.calroza.ai.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.calroza.yixiandaodi.R;

import common.frame.base.listener.ViewClickListener;
import ui.base.BaseView;

import java.util.Map;

public class DefaultWindowHolder extends BaseView<Boolean> {

    @BindView(R.id.tv_content)
    public TextView tvContent;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.btn_cancel)
    public TextView btnCancel;

    @BindView(R.id.btn_confirm)
    public TextView btnConfirm;

    @BindView(R.id.v_line)
    public View vLine;

    public DefaultWindowHolder( final Context context, Map<String, Object> params , int layoutId) {
        super( context, params , layoutId);
    }

    @Override
    public void initViews() {
        // The title view is made visible only when the key exists; otherwise its visibility stays
        // as the layout sets it.
        if(getParams().containsKey("title")){
            String title = String.valueOf(getParams().get("title"));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // 设置内容
        String content = String.valueOf(getParams().get("content"));
        // Only the presence of content_html matters and its value is never read; when it is
        // present, the content value is parsed as HTML.
        if (getParams().containsKey("content_html")) {
            tvContent.setText(Html.fromHtml(content));
        } else {
            tvContent.setText(content);
        }

        Object cancelText = getParams().get("cancel_text");
        // The cancel button and its divider line appear together, only for a non-null cancel_text;
        // without it no cancel listener is attached.
        if (cancelText != null) {
            btnCancel.setText(String.valueOf(cancelText));
            btnCancel.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);

            btnCancel.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (getListener() != null) {
                        getListener().shouldShow(false);
                    }
                }
            });
        }

        // 设置确认按钮
        String strConfirmText = String.valueOf(getParams().get("confirm_text"));
        btnConfirm.setText(strConfirmText);

        // The value must be an Integer colour, such as one from Color.argb; any other type throws
        // ClassCastException at the cast.
        if( getParams().get( "confirm_text_color") != null ){
            int confirmTextColor = ( Integer )getParams().get( "confirm_text_color");
            btnConfirm.setTextColor( confirmTextColor );
        }

        btnConfirm.setOnClickListener( new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (getListener() != null) {
                    getListener().shouldShow(true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_default;
    }
}
