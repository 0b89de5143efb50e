/*
 * Inflates the postcard background tip and places its image by copying the given rect's top and
 * right into the image's ConstraintLayout margins.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

/**
 * 明信片背景选择提示
 */

public class PostCardBackgroundComponent implements Component {
    public Rect mRectF;

    public PostCardBackgroundComponent(Rect rect) {
        this.mRectF = rect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_postcard_background, null);
        View ivView = tipText.findViewById(R.id.iv_postcard);

        if (null != mRectF) {
            if (Build.VERSION.SDK_INT < 19) {
                // The subtraction is written into the stored Rect, which is the caller's object,
                // so each getView call below API 19 lowers top again.
                mRectF.top -= DeviceTool.getStatusBarHeight();
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivView.getLayoutParams();
            if (null != layoutParams) {
                // The rect's values are used directly as margins, e.g. top 120 and right 40 give a
                // top margin of 120 and a right margin of 40.
                layoutParams.topMargin = mRectF.top;
                layoutParams.rightMargin = mRectF.right;
            }

        }
        return tipText;
    }

}
