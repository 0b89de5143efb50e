/*
 * A RelativeLayout that adds a fully transparent ImageView, tagged "imageview_mask", as a child
 * during construction and stretches it over the whole layout in onLayout. The setImage and
 * setImageAlpha methods change that overlay's content and opacity. On API 19 and above, onMeasure
 * adds the system status bar height to the incoming height spec.
 */
package com.garvenia.area.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.tool.log.MJLogger;

public class TitleBarLayout extends RelativeLayout {

    public TitleBarLayout(Context context) {
        super(context);
        initImageView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageView(context);
    }

    public ImageView imageView;

    private boolean imageAlphaSupported;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initImageView(Context context) {
        // setImageAlpha exists only from API 16; older versions fall back to the view's own alpha.
        imageAlphaSupported = Build.VERSION.SDK_INT >= 16;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageAlphaSupported)
            imageView.setImageAlpha(0);
        else
            imageView.setAlpha(0);
        // The tag is how onLayout finds this view among the other children.
        imageView.setTag("imageview_mask");
        addView(imageView);
    }

    public void setImage(Bitmap bitmap) {
        if (imageView != null)
            imageView.setImageBitmap(bitmap);
    }

    public void setImage(int resId) {
        if (imageView != null)
            imageView.setImageResource(resId);
    }

    public void setImage(Drawable drawable) {
        if (imageView != null)
            imageView.setImageDrawable(drawable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImageAlpha(int alpha) {
        if (imageView != null) {
            // setImageAlpha takes 0 (transparent) to 255 (opaque).
            if (imageAlphaSupported)
                imageView.setImageAlpha(alpha);
            else
                imageView.setAlpha(alpha);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Untagged children keep the position RelativeLayout gave them.
            if (child == null || child.getTag() == null) continue;

            Object tag = child.getTag();
            if (tag.equals("imageview_mask")) {
                // Child coordinates are relative to this layout, so with l=0, r=1080, t=0, b=200
                // the mask covers 0,0 to 1080,200, overriding the RelativeLayout placement.
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Below API 19 the measure specs pass through unchanged.
            if (Build.VERSION.SDK_INT >= 19) {
                int statusbarHeight = 0;
                int statusBarHeightResId = 0;
                try {
                    // Reads the platform's internal status_bar_height resource id by reflection;
                    // on any failure the error is logged and the height stays 0.
                    Class localClass = Class.forName("com.android.internal.R$dimen");
                    Object localObject = localClass.newInstance();
                    statusBarHeightResId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                    statusbarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
                } catch (Exception localClassNotFoundException) {
                    MJLogger.e("TitleBarLayout", localClassNotFoundException);
                }

                // Adds pixels straight to the packed MeasureSpec, raising its size part while the
                // mode bits stay the same, e.g. EXACTLY 150 px plus 63 px becomes EXACTLY 213 px.
                heightMeasureSpec += statusbarHeight;
            }
        } catch (Exception ex) {
            MJLogger.e("TitleBarLayout", ex);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
