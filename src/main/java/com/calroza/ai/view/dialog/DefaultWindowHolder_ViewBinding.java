/*
 * Copies the four text views and the divider of the default dialog layout into the holder's public
 * fields. It fails fast, naming the field, when an id is missing or the class differs.
 */
package com.calroza.ai.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.calroza.yixiandaodi.R;

public class DefaultWindowHolder_ViewBinding implements Unbinder {
    @UiThread
    public DefaultWindowHolder_ViewBinding(DefaultWindowHolder holder, View view) {
        holder.tvContent = Utils.findRequiredViewAsType(view, R.id.tv_content, "field 'tvContent'", TextView.class);
        holder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        holder.btnCancel = Utils.findRequiredViewAsType(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
        holder.btnConfirm = Utils.findRequiredViewAsType(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
        // The divider is looked up without a type check because its field is a plain View.
        holder.vLine = Utils.findRequiredView(view, R.id.v_line, "field 'vLine'");
    }

    @Override
    public void unbind() {
    }
}
