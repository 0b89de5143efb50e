/*
 * Inflates the postcard edit guide and moves its image down by setting the rect's top as the
 * image's RelativeLayout top margin.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

/**
 * 明信片编辑
 */

public class PostCardPreviewComponent implements Component {
    public Rect mRectF;

    public PostCardPreviewComponent(Rect rect) {
        this.mRectF = rect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_postcard_preview, null);
        View ivView = tipText.findViewById(R.id.imageview);

        if (null != mRectF) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivView.getLayoutParams();
            // The status bar shift happens only when the params exist, and it is written into the
            // caller's Rect, so repeated calls below API 19 keep lowering top.
            if (null != layoutParams) {
                if (Build.VERSION.SDK_INT < 19) {
                    int top = DeviceTool.getStatusBarHeight();
                    mRectF.top -= top;
                }
                // Only top is used; for example, a top of 250 on API 18 with a 24 px bar gives a
                // margin of 226.
                layoutParams.topMargin = mRectF.top;
            }

        }
        return tipText;
    }

}
