/*
 * Draws a rounded grey track over the padded area, then a rounded blue bar from the left whose
 * width is the cur/total share of the track. setProgress clamps its inputs and redraws.
 */
package com.dradenix.credit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 信用任务进度条：圆角灰色底条上按 cur/total 画出蓝色已完成部分（调用方保证 total ≥ 1、cur 在 0..total）。
 */
public class CreditTaskProgressView extends View {

    private static final int COLOR_TRACK = 0xFFEEF0F3;
    private static final int COLOR_PROGRESS = 0xFF4294EA;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCur;
    /**
     * Starts at 1 so onDraw never divides by zero before setProgress is called.
     */
    private int mTotal = 1;

    public CreditTaskProgressView(Context context) {
        super(context);
    }

    public CreditTaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditTaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgress(int cur, int total) {
        // Clamped so the fraction stays within 0..1, e.g. setProgress(5, 0) gives total 1 and cur
        // 1, a full bar.
        mTotal = Math.max(total, 1);
        mCur = Math.max(0, Math.min(cur, mTotal));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A radius of half the height gives both ends a full semicircle.
        float radius = height / 2;
        mPaint.setColor(COLOR_TRACK);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mCur > 0) {
            mPaint.setColor(COLOR_PROGRESS);
            // Float arithmetic, e.g. width 200, cur 1, total 10 gives 20; with height 24 the bar
            // is widened to 24 so it still shows as a round dot.
            mRect.set(left, top, left + Math.max(height, width * mCur / mTotal), top + height);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
