/*
 * A horizontal bar drawn inside the view's padding. mPercent, always clamped to the range 0 to 1,
 * decides where the bar splits into two rounded segments of fixed colours. setPercent stores the
 * ratio and schedules a redraw, and onDraw derives the geometry on every draw.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 投票比例条：左侧（红方/支持）占 percent，右侧（蓝方/反对）占其余部分，两段之间留一条缝。
 */
public class VoteView extends View {

    private static final int COLOR_AGREE = 0xFFFF6D6D;
    private static final int COLOR_NOT_AGREE = 0xFF4CA6FF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The bar starts evenly split until setPercent is called.
     */
    private float mPercent = 0.5f;

    public VoteView(Context context) {
        super(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param percent 红方占比，0..1，越界时截断
     */
    public void setPercent(float percent) {
        // NaN would survive Math.min and Math.max, so it is replaced with 0.5 first. Out-of-range
        // values are then clamped: 1.3 becomes 1 and -0.2 becomes 0.
        if (Float.isNaN(percent)) {
            percent = 0.5f;
        }
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        // A gap appears only when both segments are drawn. At 0 or 1, a single segment fills the
        // whole width.
        float gap = (mPercent > 0f && mPercent < 1f) ? h / 2 : 0;
        // For example, with left = 0, w = 200, h = 10 and mPercent = 0.3: split is 60 and gap is
        // 5, so the left segment ends at 57.5 and the right segment starts at 62.5.
        float split = left + w * mPercent;

        if (mPercent > 0f) {
            mPaint.setColor(COLOR_AGREE);
            // Math.max keeps the right edge from falling below left when the percent is tiny, so
            // the rectangle never gets a negative width.
            mRect.set(left, top, Math.max(left, split - gap / 2), top + h);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        if (mPercent < 1f) {
            mPaint.setColor(COLOR_NOT_AGREE);
            mRect.set(Math.min(left + w, split + gap / 2), top, left + w, top + h);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
