/*
 * Inflates the city tip bubble and aligns it with the anchor. The bubble is raised above the
 * anchor's top and right-aligned near its right edge, with a fixed slice of width allowed to
 * extend past that edge.
 */
package com.dradenix.novice.component;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

public class RedLeavesCityTipComponent implements Component {
    private Rect anchorRect;
    private int screenWidth;

    public RedLeavesCityTipComponent(Rect anchorRect, int screenWidth) {
        this.anchorRect = anchorRect;
        this.screenWidth = screenWidth;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_redleaves_city_tip, null);
        TextView textView = view.findViewById(R.id.red_leaves_city_tip_Pop);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // anchorRect must be non-null, as it is read without a check; the bubble sits dp2px(38)
        // above the anchor's top.
        layoutParams.topMargin = anchorRect.top - DeviceTool.dp2px(38);
        int right = screenWidth - anchorRect.right;
        double leaveMore = (DeviceTool.dp2px(260)) * (0.06);
        // If dp2px(260) returns 520, leaveMore is 31.2, truncated to 31; with screenWidth 1080 and
        // anchor.right 1000, right is 80 and the margin is 49. With anchor.right 1060, the result
        // of -11 is clamped to 0.
        layoutParams.rightMargin = right - (int)leaveMore  ;
        if (layoutParams.rightMargin < 0) {
            layoutParams.rightMargin = 0;
        }
        textView.setLayoutParams(layoutParams);
        return view;
    }

}
