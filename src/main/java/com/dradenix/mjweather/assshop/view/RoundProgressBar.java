/*
 * Draws a circular progress ring: a full light grey ring, then a blue arc from the top, clockwise,
 * covering progress/max of the circle. setMax and setProgress store the values and repaint.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * 圆环下载进度：灰色底环上按 progress / max 画出蓝色弧
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The 2dp stroke width is also used to inset the ring, so the stroke is not clipped at the
     * view's edge.
     */
    private final float strokeWidth = 2 * DeviceTool.getDensity();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the max in effect at this call, so call setMax before setProgress. For
        // example, with max 100, a progress of 150 stores 100 and -5 stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100x100 view at density 2, the stroke is 4px and the radius 100/2 - 4 = 46.
        float r = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        // A max of zero or less draws only the grey ring, which also avoids dividing by zero.
        if (max > 0) {
            paint.setColor(0xFF4294EA);
            // Starts at -90 degrees (12 o'clock). Progress 25 of 100 sweeps 90 degrees, a quarter
            // turn.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}
