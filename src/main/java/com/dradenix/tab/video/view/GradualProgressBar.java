/*
 * Draws a looping bar that grows from the horizontal centre out to both edges in the active colour
 * over a grey background, then partly fades. onSizeChanged sets up a zero-width rectangle at the
 * centre. The update listener that startAnimator installs widens that rectangle and lowers the
 * paint's alpha, and onDraw fills whatever the rectangle holds. Nothing is drawn until a non-zero
 * size has been seen, and the animator is released when the view leaves its window.
 */
package com.dradenix.tab.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 从中间向两侧展开、随后渐隐的循环进度条
 */
public class GradualProgressBar extends View {

    /**
     * Null until the first non-zero size; both the update listener and onDraw skip their work
     * while it is null.
     */
    private RectF progressRect;
    private Paint paint;
    private ValueAnimator animator;
    /**
     * Integer half of the width, so a 301 px view gives 150, and both bar edges are computed from
     * that.
     */
    private int halfWidth;
    private int activeColor;
    private int backgroundColor;

    public GradualProgressBar(Context context) {
        super(context);
        initView();
    }

    public GradualProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GradualProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //高亮色
        activeColor = 0xFFFFFFFF;
        //背景色
        backgroundColor = 0xFF888888;
        // The update listener rewrites the paint's colour on every frame, so the colour set here
        // only matters before the first update.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(activeColor);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressRect != null) {
            canvas.drawRect(progressRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        if (measuredWidth != 0 && measuredHeight != 0) {
            halfWidth = measuredWidth / 2;
            // Left and right both at the centre make a zero-width rectangle, the starting point of
            // each expansion.
            progressRect = new RectF(halfWidth, 0, halfWidth, measuredHeight);
        }
    }

    /**
     * 开启动画
     */
    public void startAnimator(int duration) {
        // An existing animator is reused as it is, so a new duration argument only takes effect
        // after stopAnimator has discarded the old animator.
        if (animator == null) {
            // The four keyframes are spread evenly over each cycle: 0 to 1 in the first third, 1
            // to 1.4 in the second, and 1.4 to 1.7 in the last.
            animator = ValueAnimator.ofFloat(0F, 1F, 1.4F, 1.7F);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (progressRect == null) {
                        return;
                    }
                    float currentValue = (float) animation.getAnimatedValue();
                    // Values up to 1.1 use full colour and scale both edges out from the centre.
                    // With halfWidth 150, a value of 0.5 spans 75 to 225 and a value of 1 spans 0
                    // to 300; past 1 the bar runs off the view.
                    if (currentValue <= 1.1F) {
                        paint.setColor(activeColor);
                        progressRect.left = halfWidth * (1 - currentValue);
                        progressRect.right = halfWidth * (1 + currentValue);
                    } else if (currentValue <= 1.4F) {
                        // Alpha scales by 2 minus the value, so 1.2 gives 255 times 0.8, or 204,
                        // and 1.4 gives 153. Above 1.4 neither branch runs, so the last rectangle
                        // and colour stay until the cycle restarts.
                        int transParentColor = Color.argb(
                                (int) ((Color.alpha(activeColor)) * (2 - currentValue)),
                                Color.red(activeColor),
                                Color.green(activeColor),
                                Color.blue(activeColor));
                        paint.setColor(transParentColor);
                    }
                    // Queues a redraw so that onDraw picks up the rectangle and paint changed
                    // above.
                    postInvalidate();
                }
            });
            animator.setDuration(duration);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    /**
     * 结束动画
     */
    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field after cancel and end makes the next startAnimator build a fresh
            // animator with its new duration.
            animator.end();
            animator = null;
        }
    }
}
