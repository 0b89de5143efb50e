/*
 * Inflates the postcard share task tip and lifts its image by using the given rect's bottom as the
 * image's ConstraintLayout bottom margin.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;

/**
 * 明信片分享任务
 */

public class PostCardShareComponent implements Component {
    public Rect mRectF;

    public PostCardShareComponent(Rect rect) {
        this.mRectF = rect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View tipText = inflater.inflate(R.layout.layout_postcard_share, null);
        View ivView = tipText.findViewById(R.id.imageview);

        if (null != mRectF) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivView.getLayoutParams();
            if (null != layoutParams) {
                // The rect's bottom value becomes the margin as is, with no status bar adjustment;
                // a null rect or missing params leaves the layout margin unchanged.
                layoutParams.bottomMargin = mRectF.bottom;
            }

        }
        return tipText;
    }

}
