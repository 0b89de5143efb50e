/*
 * Draws a white rectangle with a grey blurred shadow behind the displayed image, sized to the
 * image as scaled. onLayout reads the image matrix to compute the scaled drawable size and places
 * the rectangle. onDraw paints the rectangle before the image so the image covers it.
 */
package com.dradenix.mjweather.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class ShadowImageView extends ImageView {
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;
    private float shadowRadius;

    public ShadowImageView(Context context) {
        this(context, null, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setColor(Color.WHITE);
        bounds =new RectF();
        // One dimension serves as the blur radius, the top inset and part of the horizontal
        // centring.
        shadowRadius =DeviceTool.getDeminVal(R.dimen.share_graph_h);
        // The shadow has no offset, so the blur spreads evenly around the rectangle.
        shadowPaint.setShadowLayer(shadowRadius,0,0,0xffbbbbbb);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super so the image sits on top of the rectangle.
        canvas.drawRect(bounds,shadowPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The scaled size is the intrinsic size times the matrix scale. For example, a 500x800
        // drawable at scale 0.5 in a 300-px-wide view with radius 10 gives left1 (300-250-10)/2 =
        // 20 and a rectangle 20.5..270 by 10..410. Without a drawable, the previous bounds are
        // kept.
        float[] values = new float[9];
        Drawable drawable = getDrawable();
        if(drawable==null) return;
        getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = Math.round(intrinsicWidth*scaleX);
        int height = Math.round(intrinsicHeight*scaleY);

        float left1 = (right - left - width-shadowRadius) / 2f;
        float top1 = shadowRadius;
        bounds.set(left1 + 0.5f, top1, left1 + width, height + top1);
    }
}
