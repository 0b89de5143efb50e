/*
 * Inflates the subscribe tip and pads it so that the tip text ends near the anchor's left edge,
 * just under its bottom. The text's measured width keeps the tip from running past the right side
 * of the screen.
 */
package com.dradenix.novice.component;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.novice.R;
import com.dradenix.novice.guide.Component;
import com.dradenix.tool.DeviceTool;

public class RedLeavesSubscribeComponent implements Component {
    private Rect anchorRect;

    public RedLeavesSubscribeComponent(Rect anchorRect) {
        this.anchorRect = anchorRect;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_red_leaves_subscribe_module, null);
        if (anchorRect != null && anchorRect.left > 0) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(DeviceTool.dp2px(12));
            float adjust = DeviceTool.dp2px(33);//横向偏移量
            float deltaY = DeviceTool.dp2px(12);//减12是为处理高度方向的中心值，offset本身值的高度差异而引入的
            // Width of the tip string at a text size of dp2px(12), used to move the tip left by
            // its own length.
            float w = textPaint.measureText(DeviceTool.getStringById(R.string.red_leaves_subscribe_tip));
            //限制提示不超出屏幕右边缘
            int wMax = (int) (DeviceTool.getScreenWidth() - w - DeviceTool.dp2px(13));
            // For example, with w 150, adjust 66 and wMax 904, left 900 gives x 816, while left
            // 1000 would give 916 and is capped to 904.
            int x = anchorRect.left - w + adjust > wMax ? wMax : (int) (anchorRect.left - w + adjust);
            // deltaY is subtracted only when bottom exceeds it, so y never drops below zero from
            // this step; the float results are truncated to ints.
            int y = anchorRect.bottom > deltaY ? (int) (anchorRect.bottom - deltaY) : anchorRect.bottom;
            view.setPadding(x, y, 0, 0);
        }
        return view;
    }

}
