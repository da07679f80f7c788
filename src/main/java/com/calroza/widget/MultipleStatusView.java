/*
 * Switches one container between its content and lazily created loading and empty views. Each
 * status view is inflated on first request, inserted at child index 0, and its root id is stored
 * in viewIds; later requests reuse that view. showContent hides every child whose id is in viewIds
 * and shows the rest, while the loading and empty calls show only the child with the matching id.
 * Visibility is therefore keyed by id, so each status layout needs a distinct root id.
 */
package com.calroza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calroza.yixiandaodi.R;

import java.util.ArrayList;
import java.util.Objects;

public class MultipleStatusView extends RelativeLayout {

    public LayoutInflater inflater;
    public View contentView, emptyView, loadingView, errorView, noNetworkView;

    public int emptyLayoutId;
    public int loadingLayoutId;
    public int contentLayoutId;

    public static final int VIEW_STATUS_CONTENT = 0;
    public static final int VIEW_STATUS_LOADING = 1;
    public static final int VIEW_STATUS_EMPTY = 2;

    public static final int NO_LAYOUT_ID = -1;

    /**
     * Holds the last VIEW_STATUS_ constant set by showContent, showEmptyView or showLoadingView;
     * getViewStatus returns it.
     */
    public int viewStatus;
    public View.OnClickListener retryListener;

    // 存储状态试图对应布局id---用于其他非状态视图的显示与隐藏控制
    public final ArrayList<Integer> viewIds = new ArrayList<>();

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, com.ly.taokandian.R.styleable.MultipleStatusView, defStyleAttr, 0);
        // Missing attributes fall back to the custom_ layouts. Content defaults to NO_LAYOUT_ID,
        // and in that case the container's own XML children act as the content.
        emptyLayoutId = ta.getResourceId(com.ly.taokandian.R.styleable.MultipleStatusView_emptyView, R.layout.custom_empty_view);
        // 错误与无网络布局只读取，不保存
        ta.getResourceId(com.ly.taokandian.R.styleable.MultipleStatusView_errorView, R.layout.custom_error_view);
        loadingLayoutId = ta.getResourceId(com.ly.taokandian.R.styleable.MultipleStatusView_loadingView, R.layout.custom_loading_view);
        ta.getResourceId(com.ly.taokandian.R.styleable.MultipleStatusView_noNetworkView, R.layout.custom_no_network_view);
        contentLayoutId = ta.getResourceId(com.ly.taokandian.R.styleable.MultipleStatusView_contentView, NO_LAYOUT_ID);
        ta.recycle();
        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Runs after the XML children have been added, so showContent here can add the optional
     * content layout and make those children visible.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 添加子view
        showContent();

    }

    public final void checkNotNull(Object object, String message) {
        Objects.requireNonNull(object, message);
    }

    public final View inflateLayout(int layoutId) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater.inflate(layoutId, null);
    }

    public final void showContent() {
        viewStatus = VIEW_STATUS_CONTENT;
        if (contentView == null && contentLayoutId != NO_LAYOUT_ID) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            contentView = inflater.inflate(contentLayoutId, null);
            // Index 0 draws the content below every other child.
            addView(contentView, 0, matchParentParams);
        }
        // 显示原有布局,隐藏状态视图
        updateChildVisibility();
    }

    // 动态更新剩余 indexOfChind 子 View 显隐性
    public final void updateChildVisibility() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final int id = child.getId();
            // Any child not registered in viewIds, such as the XML content, is shown.
            child.setVisibility(viewIds.contains(id) ? GONE : VISIBLE);
        }
    }


    public final View showEmpty() {
        showEmptyLayout(emptyLayoutId, matchParentParams);
        return emptyView;
    }


    public final void showEmptyLayout(int layoutId, ViewGroup.LayoutParams params) {

        View view = inflateLayout(layoutId);

        showEmptyView(view, params);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public final void showEmptyView(View view, ViewGroup.LayoutParams params) {
        checkNotNull(view, "Empty view is null!");
        viewStatus = VIEW_STATUS_EMPTY;
        // The view argument is used only on the first call; on later calls the passed view is not
        // added, and the stored emptyView is shown again.
        if (emptyView == null) {
            emptyView = view;
            // The retry listener is attached only if it was set before the first showEmpty. The
            // empty layout must then contain tv_retry, because a null result from findViewById
            // throws here.
            if (retryListener != null) {
                View retryView = emptyView.findViewById(R.id.tv_retry);
                retryView.setOnClickListener(retryListener);
            }

            viewIds.add(emptyView.getId());
            addView(emptyView, 0, params);
        }
        showOnlyChild(emptyView.getId());
    }

    public final void showOnlyChild(int id) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            view.setVisibility(view.getId() == id ? VISIBLE : GONE);
        }
    }

    /**
     * Each status view has its own params instance, shared by the views it adds with default
     * params: RelativeLayout keeps a child's computed bounds in its params.
     */
    public final RelativeLayout.LayoutParams matchParentParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Only status views are removed, and contentView stays. Clearing the fields and viewIds lets
     * the next show call inflate fresh status views, and inflateLayout recreates the inflater. The
     * retry listener must be set again after reattaching.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //remove addview
        removeViews(emptyView, loadingView, errorView, noNetworkView);
        emptyView = loadingView = errorView = noNetworkView = null;
        if (viewIds != null) {
            viewIds.clear();
        }
        if (retryListener != null) {
            retryListener = null;
        }
        inflater = null;
    }

    public final void removeViews(View... views) {
        if (views == null) {
            return;
        }
        // An exception from removeView is printed and stops removal of the remaining views.
        try {
            for (View view : views) {
                if (view != null) {
                    removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLoading() {
        showLoadingLayout(loadingLayoutId, matchParentParams);
    }

    public final void showLoadingLayout(int layoutId, ViewGroup.LayoutParams params) {

        View view = inflateLayout(layoutId);

        showLoadingView(view, params);
    }

    public final void showLoadingView(View view, ViewGroup.LayoutParams params) {

        checkNotNull(view, "Loading view is null!");
        viewStatus = VIEW_STATUS_LOADING;

        if (loadingView == null) {
            loadingView = view;
            viewIds.add(loadingView.getId());
            addView(loadingView, 0, params);
        }
        showOnlyChild(loadingView.getId());
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryListener = listener;
    }
}
