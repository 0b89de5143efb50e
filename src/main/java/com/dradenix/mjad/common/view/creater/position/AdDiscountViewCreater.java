/*
 * Makes the discount icon ad a square. After the parent sets up the view, one dimension resource
 * sets the icon width and height, the resize height and the gif view's maximum bounds, and the gif
 * view gets equal left and bottom padding.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 首页豪礼ICON类
 * 
 */
public class AdDiscountViewCreater extends AdIconViewCreater {

    public AdDiscountViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int deminVal = (int) DeviceTool.getDeminVal(R.dimen.ad_discount_width);
        setIconWH(deminVal, deminVal);
        mResizeHeight = deminVal;
        // Bounds and padding go on the gif view only when the parent bound it, so a layout without
        // one still works.
        if (gifView != null) {
            gifView.setMaxWidth(deminVal);
            gifView.setMaxHeight(deminVal);
            gifView.setPadding((int) DeviceTool.getDeminVal(R.dimen.mj_ad_discount_pading), 0, 0,
                    (int) DeviceTool.getDeminVal(R.dimen.mj_ad_discount_pading));
        }
    }
}
