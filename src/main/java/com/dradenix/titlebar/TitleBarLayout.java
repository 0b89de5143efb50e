/*
 * A relative layout holding an image mask as its first child, invisible at first, whose picture
 * and alpha callers set. The mask is tagged so that onLayout can stretch it over the layout's full
 * bounds after the normal layout pass. On API 19 and later, the measured height grows by the
 * status bar height.
 */
package com.dradenix.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceTool;

/**
 * 自定义titleBar布局
 */
public class TitleBarLayout extends RelativeLayout {
    /**
     * Public and created in initView, so the null checks in the setters only matter if outside
     * code reassigns the field.
     */
    public ImageView imageView;
    private int statusBarHeight;
    private boolean useAlphaApi;

    public TitleBarLayout(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        // Selects setImageAlpha on API 16 and later, and the older ImageView.setAlpha(int) below
        // that.
        useAlphaApi = Build.VERSION.SDK_INT >= 16;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(useAlphaApi) {
            // Alpha 0 keeps the mask invisible until setImageAlpha raises it.
            imageView.setImageAlpha(0);
        } else {
            imageView.setAlpha(0);
        }
        // onLayout finds the mask among the children by this tag, so any other child carrying the
        // same tag would be stretched too.
        imageView.setTag("imageview_mask");
        addView(imageView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Runs after RelativeLayout's own layout, so it overrides any position the layout
            // rules gave the mask; the coordinates are local, from 0 to the width and from 0 to
            // the height.
            if (child != null && child.getTag() != null && child.getTag().equals("imageview_mask")) {
                //遮罩视图铺满整个布局
                child.layout(0, 0, right - left, bottom - top);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding to the packed spec raises its size part by statusBarHeight and keeps its mode, so
        // an exact 48 px spec with a 24 px status bar becomes exactly 72 px. Below API 19 the spec
        // is unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec + statusBarHeight);
    }

    /**
     * 设置drawable
     */
    public void setImage(Drawable drawable){
        if(imageView != null){
            imageView.setImageDrawable(drawable);
        }
    }

    public void setImage(int resId) {
        if(imageView != null){
            imageView.setImageResource(resId);
        }
    }

    public void setImage(Bitmap bitmap){
        if(imageView != null){
            imageView.setImageBitmap(bitmap);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImageAlpha(int alpha) {
        if(imageView != null){
            if(useAlphaApi) {
                imageView.setImageAlpha(alpha);
            } else {
                imageView.setAlpha(alpha);
            }
        }
    }
}
