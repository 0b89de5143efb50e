/*
 * Reuses the my-page ad item and fixes its fallback icon: defaultDrawable is set before the
 * parent's createView runs, so its fillData never draws a random default icon.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * 
 * 发现应用页面
 * 
 */
public class AdFindAppViewCreater extends AdMyViewCreater {
    public AdFindAppViewCreater(Context context) {
        super(context);
    }

    @Override
    public View createView(AdCommon adCommon, String pageName) {
        defaultDrawable = R.drawable.find_app_icon;
        return super.createView(adCommon, pageName);
    }
}
