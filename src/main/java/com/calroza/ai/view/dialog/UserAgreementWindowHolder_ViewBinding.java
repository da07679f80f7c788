/*
 * Copies the agreement text view and the agree and disagree buttons of the user-agreement layout
 * into the holder's fields by id; a missing id or a mismatched class throws with the field name.
 */
package com.calroza.ai.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.calroza.yixiandaodi.R;

public class UserAgreementWindowHolder_ViewBinding implements Unbinder {
    @UiThread
    public UserAgreementWindowHolder_ViewBinding(UserAgreementWindowHolder holder, View view) {
        holder.tvWindowAgreement = Utils.findRequiredViewAsType( view, R.id.tv_window_agreement, "field 'tvWindowAgreement'", TextView.class);
        holder.btnWondowAgreement = Utils.findRequiredViewAsType( view, R.id.btn_wondow_agreement, "field 'btnWondowAgreement'", TextView.class);
        holder.btnWondowDisagree = Utils.findRequiredViewAsType( view, R.id.btn_wondow_disagree, "field 'btnWondowDisagree'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
