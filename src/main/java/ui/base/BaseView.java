/*
 * Base for views that wrap an inflated layout, bind its ButterKnife fields and then call
 * initViews, for use as dialog content. One constructor takes an explicit layout id and params,
 * the other asks getLayoutId and leaves params null. getLayoutId and initViews run inside the
 * constructor, before subclass field initializers, so subclass fields set in their declarations
 * are not yet assigned there. The listener is assigned later by
 * DialogQueue.DialogBuilder.showDialog.
 */
package ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import util.DialogQueue;

import java.util.Map;

public abstract class BaseView<T> {
    public final Context context;

    public Map<String, Object> getParams() {
        return params;
    }

    public DialogQueue.ShowInterceptor<T> getListener() {
        return listener;
    }

    public void setListener(DialogQueue.ShowInterceptor<T> listener) {
        this.listener = listener;
    }

    public DialogQueue.ShowInterceptor<T> listener;
    public Context getContext() {
        return context;
    }

    public View rootView;
    public Map<String, Object> params;


    public BaseView(Context context, Map<String, Object> params, int layoutId) {
        this.context = context;
        this.params = params;
        // Inflated with no parent, so root layout parameters in the XML are not applied until the
        // view is added to a container.
        rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        ButterKnife.bind(this, rootView);

        initViews();
    }

    public BaseView(Context context) {
        this.context = context;
        int layoutId = getLayoutId();
        rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        ButterKnife.bind(this, rootView);
        initViews();
    }



    public abstract int getLayoutId();

    public abstract void initViews();
}
