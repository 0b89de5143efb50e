/*
 * Sizes a banner image from the screen width and dimension resources rather than from its layout:
 * the constructors compute a fixed width and height once, and onMeasure reports those two values
 * whatever measure specs the parent passes.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class BannerImageView extends ImageView {
    private float width;
    private float height;

    public BannerImageView(Context context) {
        this(context, null);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();

    }

    private void initSize() {
        Resources res = AppDelegate.getAppContext().getResources();
        int itemSpacing = res.getDimensionPixelOffset(R.dimen.banner_margin);
        // Three banner margins are taken off the screen width and the rest is split so that 2.75
        // items fit; for example a 1080 px screen with 12 px margins gives (1080 - 36) / 2.75 ≈
        // 379.6 px, and the height then keeps the me_welfare_width to me_banner_h ratio.
        int i = DeviceTool.getScreenWidth() - (itemSpacing * 3);
        width = (float) i / 2.75f;
        float scaleRatio = res.getDimension(R.dimen.me_welfare_width) / res.getDimension(R.dimen.me_banner_h);
        height = width / scaleRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MJLogger.i("BannerImageView", "onMeasure: " + height + "    " + height);
        setMeasuredDimension((int) width, (int) height);
    }
}
