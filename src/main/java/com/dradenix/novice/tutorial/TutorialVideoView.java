/*
 * Video view for the tutorial screens that takes its size directly from the parent when both
 * measure specs are exact, and otherwise falls back to VideoView's usual measuring.
 */
package com.dradenix.novice.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * Description: 教程界面的视频播放控件，宽高都为精确值时直接使用该尺寸，不再按视频比例测量
 */

public class TutorialVideoView extends VideoView {

    public TutorialVideoView(Context context) {
        super(context);
    }

    public TutorialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Only when both modes are EXACTLY (for example fixed dp, or match_parent inside a sized
        // parent) does the view fill that box, so the video may be stretched. AT_MOST or
        // UNSPECIFIED on either axis keeps VideoView's sizing based on the video.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
