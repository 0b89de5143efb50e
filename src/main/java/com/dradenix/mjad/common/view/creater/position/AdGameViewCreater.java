/*
 * Makes the game-detail icon ad a square: after the parent's setup, one dimension resource sets
 * the gif view's maximum bounds and the icon width and height.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 
 * 游戏详情页广告
 * 
 */
public class AdGameViewCreater extends AdIconViewCreater {
    public AdGameViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int deminVal = (int) DeviceTool.getDeminVal(R.dimen.ad_game_width);
        gifView.setMaxWidth(deminVal);
        gifView.setMaxHeight(deminVal);
        setIconWH(deminVal, deminVal);
    }
}
