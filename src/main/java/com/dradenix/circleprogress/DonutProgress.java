/*
 * Draws a ring gauge: a translucent white full circle, with a white round-capped arc over it. The
 * arc starts at the top and its sweep is the share of progress between min and max.
 * setProgressValue clamps the value and requests a redraw. onDraw recomputes the bounds from the
 * current size each time.
 */
package com.dradenix.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring progress: a faint full ring with the progress drawn clockwise from the top over it. The ring
 * sits inside the view with circleStrokeWidth of stroke and dpPaddingLarge of space left and right.
 */
public class DonutProgress extends View {
    /**
     * Stroke thickness in pixels, 5 dp by default. It is protected so subclasses can change it
     * before drawing.
     */
    protected int circleStrokeWidth;
    /**
     * Inset in pixels on both the left and right sides, 10 dp by default. Top and bottom are inset
     * only by half the stroke.
     */
    protected int dpPaddingLarge;

    private int progress;
    private int min = 0;
    private int max = 100;
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleStrokeWidth = dp2px(5);
        dpPaddingLarge = dp2px(10);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.parseColor("#33FFFFFF"));
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.WHITE);
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return progress;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Sets the progress, kept between min and max, and redraws.
     */
    public void setProgressValue(int value) {
        // With min 0 and max 100, 150 becomes 100 and -5 becomes 0.
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the bounds move in by half its width to keep it
        // inside the view.
        float half = circleStrokeWidth / 2f;
        ringBounds.set(dpPaddingLarge + half, half, getWidth() - dpPaddingLarge - half, getHeight() - half);
        unfinishedPaint.setStrokeWidth(circleStrokeWidth);
        finishedPaint.setStrokeWidth(circleStrokeWidth);
        canvas.drawArc(ringBounds, 0, 360, false, unfinishedPaint);
        // Skips the arc when the range is empty, which avoids dividing by zero. For example,
        // progress 25 in 0..100 sweeps 90 degrees clockwise from -90, the top.
        if (max > min) {
            canvas.drawArc(ringBounds, -90, 360f * (progress - min) / (max - min), false, finishedPaint);
        }
    }
}
