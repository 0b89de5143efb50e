/*
 * Draws a thin horizontal bar split into equal-width coloured segments, one per entry in COLORS.
 * The setters only store the level or corner flags and call invalidate, and onDraw reads that
 * state on the next pass. Rounded corners come from clipping the whole bar to a rounded rectangle
 * whose radius is half the view's height.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红叶状态条：五段从绿到红，表示未变色、初红、渐红、最佳观赏、凋落；当前等级那段高亮，
 * 其他段变淡，等级为 -1 时全部变淡。可分别把上边、下边的角画圆。
 */
public class RedLeavesStatusView extends View {
    /**
     * The segments run left to right in this order; segment i lights when the level equals i + 1.
     */
    private static final int[] COLORS = {Color.parseColor("#8BC34A"), Color.parseColor("#FFC107"),
            Color.parseColor("#FF9800"), Color.parseColor("#F4511E"), Color.parseColor("#A1887F")};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private int level = -1;
    private boolean roundTop;
    private boolean roundBottom;

    public RedLeavesStatusView(Context context) {
        this(context, null);
    }

    public RedLeavesStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param level 1 to 5; anything else highlights no segment
     */
    public void setRedLeavesLevel(int level) {
        this.level = level;
        invalidate();
    }

    public void setRoundTop(boolean round) {
        roundTop = round;
        invalidate();
    }

    public void setRoundBottom(boolean round) {
        roundBottom = round;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 6dp, so 18 px at density 3; resolveSize yields to an EXACTLY
        // spec and caps the height at an AT_MOST limit.
        int height = Math.round(getResources().getDisplayMetrics().density * 6);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2f;
        float top = roundTop ? r : 0;
        float bottom = roundBottom ? r : 0;
        clip.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so the first four round the top and the last four round the bottom.
        clip.addRoundRect(rect, new float[]{top, top, top, top, bottom, bottom, bottom, bottom}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        float segment = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // setAlpha after setColor overrides the colour's own alpha. With level -1 or any value
            // outside 1..5, no i matches, so every segment is drawn at 80 of 255.
            paint.setAlpha(level == i + 1 ? 255 : 80);
            canvas.drawRect(i * segment, 0, (i + 1) * segment, getHeight(), paint);
        }
        canvas.restore();
    }
}
