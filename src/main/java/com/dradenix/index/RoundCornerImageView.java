/*
 * Clips an ImageView's drawing to a rounded rectangle whose radius comes from the corner_radius
 * attribute, 10 dp by default. draw fills a white rounded rectangle in an offscreen layer, then
 * draws the image in a second layer composited with SRC_IN, so only pixels inside the rounded
 * shape remain. bounds is updated in onLayout and sizes both layers.
 */
package com.dradenix.index;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 功能：圆角图片
 */

public class RoundCornerImageView extends ImageView {

    private int cornerRadius = 0;

    private Paint contentPaint;
    private Paint maskPaint;
    private RectF bounds;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.RoundCornerImageView,
                defStyleAttr, 0);

        // For example, at a display density of 3 the 10 dp default becomes 30 px.
        cornerRadius = typedArray.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_corner_radius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10.0F,
                        getResources().getDisplayMetrics())
        );

        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        // SRC_IN keeps the image only where the layer below has alpha, that is inside the rounded
        // mask.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);

        // Empty until onLayout sets it to the view's size.
        bounds = new RectF(0, 0, 0, 0);

        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The order matters: the mask layer is saved and filled first, then the content layer is
        // saved. Each restore composites one layer down, the inner one with SRC_IN and the outer
        // one onto the canvas.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are in the view's own coordinates, starting at 0,0.
        bounds.set(0, 0, getWidth(), getHeight());
    }
}
