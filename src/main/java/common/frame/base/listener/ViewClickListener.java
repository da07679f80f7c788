/*
 * Subclasses implement onViewClick instead of onClick, and each click is passed on unchanged,
 * once.
 */
package common.frame.base.listener;

import android.view.View;

/**
 * Hands each click to onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
