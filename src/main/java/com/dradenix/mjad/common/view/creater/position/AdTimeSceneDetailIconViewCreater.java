/*
 * Makes the inspiration-detail icon ad a square: after the parent's setup, one dimension resource
 * sets the gif view's maximum bounds, the resize height and the icon width and height.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 
 * 灵感详情页广告位类
 * 
 */
public class AdTimeSceneDetailIconViewCreater extends AdIconViewCreater {
    public AdTimeSceneDetailIconViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int deminVal = (int) DeviceTool.getDeminVal(R.dimen.ad_time_scene_detail_icon_width);
        gifView.setMaxWidth(deminVal);
        gifView.setMaxHeight(deminVal);
        mResizeHeight = deminVal;
        setIconWH(deminVal, deminVal);
    }

}
