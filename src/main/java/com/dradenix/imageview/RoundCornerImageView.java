/*
 * Clips the whole view, background included, to a rounded rectangle inset by the padding. onLayout
 * computes the clip bounds. draw paints a white rounded mask into one layer, then draws the view
 * into a second layer that is composited onto the mask with SRC_IN, so only pixels inside the
 * rounded shape remain.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dradenix.widget.R;

public class RoundCornerImageView extends ImageView {
    private Paint maskPaint;
    private Paint layerPaint;
    private RectF bounds;
    private int cornerRadius = 0;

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

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle, 0);
        // Defaults to 10dp when the attribute is absent, which is 20 px at density 2.
        cornerRadius = typedAttrs.getDimensionPixelSize(R.styleable.RoundCornerImageView_corner_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        layerPaint = new Paint();
        layerPaint.setAntiAlias(true);
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        bounds = new RectF(0, 0, 0, 0);
        typedAttrs.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Until the first layout the bounds are empty, so nothing shows.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        // When this layer is restored, its SRC_IN paint keeps only the pixels where the white mask
        // was drawn.
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(this.getPaddingLeft(), this.getPaddingTop(), this.getWidth() - this.getPaddingRight(), this.getHeight() - this.getPaddingBottom());
    }

    public void setRadius(int cornerRadius) {
        // Takes effect on the next draw; this method does not invalidate.
        this.cornerRadius = cornerRadius;
    }
}
