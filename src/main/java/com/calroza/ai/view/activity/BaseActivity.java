/*
 * Gives every screen the same start-up order. The subclass supplies the layout id, and ButterKnife
 * binds fields once the layout is set. The header title is filled only if it is non-empty. Only
 * then do initView and initData run, so both can use the bound views and btnBack.
 */
package com.calroza.ai.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.calroza.yixiandaodi.R;

/**
 * Sets the screen's layout, binds it, fills the header, then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The header's back view; null on screens without a header.
     */
    public View btnBack;

    public abstract int getContextView();

    public abstract void initView();

    public abstract void initData();

    public abstract String setTitle();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextView());
        ButterKnife.bind(this);
        btnBack = findViewById(R.id.btn_back);
        String title = setTitle();
        // A null or empty title leaves the layout's own title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        initView();
        initData();
    }
}
