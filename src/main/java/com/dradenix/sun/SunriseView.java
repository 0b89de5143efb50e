/*
 * Draws the sun's daily path as a dashed upper half-circle, with a solid white arc over the passed
 * part and a sun bitmap on the arc. sunAnim loads the bitmap and animates progress from 0 to the
 * target over one second, invalidating on each frame. onDraw derives the arc from the view size,
 * shrunk so the whole icon fits inside the view at every point.
 */
package com.dradenix.sun;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日出日落：一道虚线半圆弧表示太阳的轨迹，已走过的部分用实线，太阳图标从日出点沿弧移动到当前位置。
 */
public class SunriseView extends View {
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private Bitmap sunBitmap;
    /**
     * Share of the arc passed, 0 at the left end and 1 at the right; set by the animator.
     */
    private float progress;
    /**
     * When true, onDraw skips the solid passed arc, but the sun is still drawn at progress.
     */
    private boolean sunUp;

    public SunriseView(Context context) {
        this(context, null);
    }

    public SunriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(density);
        pathPaint.setColor(Color.parseColor("#66FFFFFF"));
        pathPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passedPaint.setStyle(Paint.Style.STROKE);
        passedPaint.setStrokeWidth(density);
        passedPaint.setColor(Color.WHITE);
    }

    /**
     * Moves the sun along the arc to the given share of the day (0 sunrise, 1 sunset).
     *
     * @param position share of daylight passed, clamped to 0..1
     * @param sunRes   drawable of the sun
     * @param isSunUp  true before sunrise, when the sun waits at the start
     */
    public void sunAnim(float position, int sunRes, boolean isSunUp) {
        sunBitmap = BitmapFactory.decodeResource(getResources(), sunRes);
        sunUp = isSunUp;
        // The target is clamped, so 1.3 becomes 1; each call starts a new animation from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Math.max(0f, Math.min(1f, position)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the larger icon side, so the icon is kept clear of the edges whichever side is
        // longer.
        int iconHalf = sunBitmap == null ? 0 : Math.max(sunBitmap.getWidth(), sunBitmap.getHeight()) / 2;
        // Example: width 400, height 220 and a 40x40 icon give half 20 and radius min(180, 180) =
        // 180, with the base at y 200, so the arc's top at y 20 leaves room for half the icon.
        float radius = Math.min(getWidth() / 2f - iconHalf, getHeight() - 2f * iconHalf);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() - iconHalf;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Start 180 with sweep 180 runs clockwise from the left end over the top to the right end,
        // the upper half.
        canvas.drawArc(arcBounds, 180, 180, false, pathPaint);
        if (!sunUp) {
            // Example: progress 0.5 sweeps 90 degrees, from the left end up to the top.
            canvas.drawArc(arcBounds, 180, 180 * progress, false, passedPaint);
        }
        if (sunBitmap != null) {
            // Progress 0 gives angle pi (left end), 0.5 gives pi/2 (top) and 1 gives 0 (right
            // end); y is subtracted because screen y grows downward.
            double angle = Math.PI * (1 - progress);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            canvas.drawBitmap(sunBitmap, x - sunBitmap.getWidth() / 2f, y - sunBitmap.getHeight() / 2f, null);
        }
    }
}
