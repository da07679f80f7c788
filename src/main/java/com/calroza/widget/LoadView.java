/*
 * Loading indicator that inflates a frame-animation image with a message label and keeps the
 * animation running only while the view is visible and attached.
 */
package com.calroza.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.yixiandaodi.R;

public class LoadView extends RelativeLayout {
    public AnimationDrawable animation;
    public TextView loadMsgView;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView(){
        LayoutInflater mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated layout's own layout attributes are ignored, and addView
        // gives it default params.
        View loadView = mInflater.inflate(R.layout.layout_load, null);
        this.addView(loadView);
        ImageView loadingImg = loadView.findViewById(R.id.iv_load);
        loadMsgView = loadView.findViewById(R.id.id_tv_loadingmsg);
        // The drawable of iv_load must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) loadingImg.getDrawable();
        animation.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animation.stop();
    }


    public void setLoadText(String msg) {
        // Null or empty text is ignored, so the current message stays.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        loadMsgView.setText(msg);
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated calls with the same value do not restart the
        // animation.
        if( getVisibility()  != visibility ){
            super.setVisibility(visibility);
            if(visibility == GONE || visibility == INVISIBLE){
                animation.stop();
            }else{
                animation .start();
            }
        }
    }

}
