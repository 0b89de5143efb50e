/*
 * Builds the ad shown below a successful share using the parent icon-and-text layout as is; the
 * setUpView override only calls the parent.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.view.creater.style.AdIconTextViewCreater;

/**
 * 
 * 分享成功下方广告
 * 
 */
public class AdShareUnderViewCreater extends AdIconTextViewCreater {

    public AdShareUnderViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
    }

}
