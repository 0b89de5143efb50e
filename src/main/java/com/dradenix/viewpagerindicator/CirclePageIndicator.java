/*
 * Draws one circle per adapter page of an attached ViewPager, then a filled circle placed at the
 * current page plus the scroll fraction, so the filled circle slides between neighbours while the
 * pager moves. setViewPager registers this view as the pager's page-change listener.
 * onPageScrolled then stores position and offset and redraws, and onDraw reads that shared state
 * together with the adapter's page count. The measured width follows the page count, so a change
 * in pages needs notifyDataSetChanged to measure again.
 */
package com.dradenix.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.DeviceTool;

/**
 * A row of circles, one per page of a ViewPager; the current page's circle is filled and follows
 * the scrolling.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Fills the inside of every page circle; with the fully transparent color set below, onDraw
     * skips this pass.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, converted once from 3 dp; circle centres are four radii apart.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;
    private boolean centered = true;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DeviceTool.dp2px(3);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Kept at one pixel or more so the outline still shows if the dp conversion rounds down to
        // zero.
        strokePaint.setStrokeWidth(Math.max(1, DeviceTool.dp2px(1)));
        strokePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /** the other pages' circles are filled with the stroke color instead of outlined */
    public void setStrokeFill() {
        strokePaint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    /** whether the row is centred; else it starts at the left */
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Attaching the same pager again returns early, so this listener is never added to it
        // twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            // Reads the current item now so the filled circle is in place before the first scroll
            // callback.
            currentPage = pager.getCurrentItem();
        }
        invalidate();
    }

    /** the pager's pages changed */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        // The measured width depends on the page count, so a layout pass is needed, not only a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Circles of diameter 2r with gaps of 2r between them: with r = 6 px, 3 pages and no
        // padding this gives 3*12 + 2*12 + 1 = 61 px wide and 13 px high.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 4;
        float left = getPaddingLeft() + radius;
        if (centered) {
            float rowWidth = (count - 1) * spacing;
            // Centres the row in the content width: with r = 6 px (spacing 24), 3 pages and 100 px
            // of content, rowWidth is 48 and left is 26, so the centres fall at 26, 50 and 74.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - rowWidth / 2f;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, radius, pagePaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // Drawn last so it covers the outline; at page 1 with offset 0.5 its centre lands at 26 +
        // 1.5 * 24 = 62 in the example above.
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Takes the selected page only when no scroll fraction is pending; during a swipe,
        // onPageScrolled keeps moving the circle and lands it on the new page itself.
        if (viewPager != null && viewPager.getAdapter() != null && pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
