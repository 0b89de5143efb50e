/*
 * Makes the icon ad above the voice pack a square: after the parent's setup, the shared voice
 * width resource sets the gif view's maximum bounds, the resize height and the icon size.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 语音包上方位置
 */
public class AdVoiceAboveViewCreater extends AdIconViewCreater {
    public AdVoiceAboveViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int deminVal = (int) DeviceTool.getDeminVal(R.dimen.ad_voice_width);
        gifView.setMaxWidth(deminVal);
        gifView.setMaxHeight(deminVal);
        mResizeHeight = deminVal;
        setIconWH(deminVal, deminVal);
    }
}
