/*
 * Draws a horizontally centred row of equal-width page cells, one icon or filled circle each. The
 * cell width is the normal icon's width or the dot's diameter, with interval pixels between cells.
 * Setters store state and invalidate. Setting icons also requests layout because onMeasure takes
 * its height from the normal icon.
 */
package com.dradenix.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.DeviceTool;

/**
 * 轮播图下方的页码点：one dot per page in a centred row, the current page's dot bright (or the
 * given selected icon); nothing shows for a single page.
 */
public class CityIndexControlView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot's diameter, twice this radius, also sets the cell width and measured height when no
     * icon is set.
     */
    private final float radius = DeviceTool.dp2px(3);
    private int interval = DeviceTool.dp2px(8);
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private int count;
    private int index;

    public CityIndexControlView(Context context) {
        super(context);
    }

    public CityIndexControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** the gap between two dots, in px */
    public void setInterval(int interval) {
        this.interval = interval;
        invalidate();
    }

    /** icons drawn instead of the dots */
    public void setIndicatorIcon(@DrawableRes int normal, @DrawableRes int selected) {
        normalIcon = ContextCompat.getDrawable(getContext(), normal);
        selectedIcon = ContextCompat.getDrawable(getContext(), selected);
        // The measured height depends on normalIcon, so layout is redone as well as drawing.
        requestLayout();
        invalidate();
    }

    public void setIndicatorDrawable(@DrawableRes int normal, @DrawableRes int selected) {
        setIndicatorIcon(normal, selected);
    }

    /**
     * @param count the pages
     * @param index the current page (an index out of range marks none)
     */
    public void bindScrollIndexView(int count, int index) {
        this.count = count;
        this.index = index;
        invalidate();
    }

    public void setCityIndexControl(int count, int index) {
        bindScrollIndexView(count, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int iconHeight = normalIcon != null ? normalIcon.getIntrinsicHeight() : (int) (radius * 2);
        int height = iconHeight + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec; height is the content plus vertical padding, resolved
        // against the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or one page draws nothing.
        if (count <= 1) {
            return;
        }
        float itemWidth = normalIcon != null ? normalIcon.getIntrinsicWidth() : radius * 2;
        float total = count * itemWidth + (count - 1) * interval;
        // Example without icons, with a 300 px view, radius 3 px, interval 8 and 3 pages: total =
        // 18 + 16 = 34, so drawing starts at x = 133.
        float x = (getWidth() - total) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == index;
            // With no icon for this state the cell falls back to a circle.
            Drawable icon = selected ? selectedIcon : normalIcon;
            if (icon != null) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                // Centres the icon inside its cell vertically and horizontally.
                int left = (int) (x + (itemWidth - w) / 2);
                int top = (int) (centerY - h / 2f);
                icon.setBounds(left, top, left + w, top + h);
                icon.draw(canvas);
            } else {
                // ARGB: the current dot is opaque white, the others white at half alpha.
                paint.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
                canvas.drawCircle(x + radius, centerY, radius, paint);
            }
            x += itemWidth + interval;
        }
    }
}
