/*
 * Draws a centred row of page dots, with the current page in solid white and the others in
 * half-transparent white. bindScrollIndexView sets the page count and current page. setViewWidth
 * can pin the width used for centring. Each call repaints, and onDraw lays the dots out from these
 * fields.
 */
package com.dradenix.mjweather.assshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * banner 下方的圆点指示器，当前页为实心白点，其余为半透明白点，居中排列
 */
public class AssistIndexControlView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and the spacing between dots are fixed at 3dp and 8dp, converted to pixels with
     * the device density.
     */
    private final float radius = 3 * DeviceTool.getDensity();
    private final float gap = 8 * DeviceTool.getDensity();
    private int count;
    private int index;
    /**
     * Zero or less means "not set", so onDraw centres on the view's own width.
     */
    private int viewWidth;

    public AssistIndexControlView(Context context) {
        super(context);
    }

    public AssistIndexControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指定居中时使用的宽度（如对话框宽度），不指定时使用 View 自身的宽度
     */
    public void setViewWidth(int width) {
        viewWidth = width;
        invalidate();
    }

    /**
     * @param count 页数，只有一页时不显示
     * @param index 当前页
     */
    public void bindScrollIndexView(int count, int index) {
        this.count = count;
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page the indicator stays blank; a negative count also lands here.
        if (count <= 1) {
            return;
        }
        int width = viewWidth > 0 ? viewWidth : getWidth();
        // Worked example at density 2: radius 6px, gap 16px, 3 pages give 3*12 + 2*16 = 68px. On a
        // 360px width the first centre is (360-68)/2 + 6 = 152, then 180, then 208.
        float total = count * 2 * radius + (count - 1) * gap;
        float x = (width - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // An index outside 0..count-1 leaves every dot half-transparent.
            paint.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
