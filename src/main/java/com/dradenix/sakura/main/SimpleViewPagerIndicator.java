/*
 * Tab strip for a ViewPager: setTitles builds one equal-width TextView per title and measures the
 * longest one, and setViewPager ties page scrolling to scroll and tab clicks to the pager. scroll
 * recolors the tabs and moves scrollOffset, which dispatchDraw uses to draw an underline centered
 * in the current tab on top of the children. pageCount, itemWidth and textWidth are shared state
 * filled by setTitles and onSizeChanged before drawing.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.DeviceTool;

public class SimpleViewPagerIndicator extends LinearLayout {

    public interface IndicatorItemOnClickListener {
        void onClick(int position);
    }

    private Paint indicatorPaint;
    /**
     * Horizontal start of the current tab in pixels, set by scroll and applied as a canvas
     * translation.
     */
    private float scrollOffset;
    private int itemWidth;
    private int pageCount;
    /**
     * Pixel width of the longest title, used as the underline length.
     */
    private int textWidth;
    private int indicatorColor = Color.BLACK;
    private Paint dividerPaint;
    private IndicatorItemOnClickListener onItemClickListener;
    private String[] titles;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(3f);
        dividerPaint = new Paint();
        dividerPaint.setColor(0x16000000);
        dividerPaint.setStrokeWidth(3f);
    }

    private void buildTabs() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // The weight sum equals the tab count and each tab weighs 1, so with three titles each tab
        // gets a third of the width.
        int length = titles.length;

        setWeightSum(length);
        for (int i = 0; i < length; i++) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff999999);
            tv.setText(titles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(lp);
            // Copied into a final local so each click listener reports its own tab index.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index);
                    }
                }
            });
            addView(tv);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Moves to the current tab, 2px above the bottom edge; with itemWidth 540 and textWidth 64
        // the line runs from 238 to 302 inside that tab.
        canvas.translate(scrollOffset, getHeight() - 2);
        canvas.drawLine((itemWidth - textWidth) / 2, 0, (itemWidth + textWidth) / 2, 0, indicatorPaint);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, DeviceTool.dp2px(40), getWidth(), DeviceTool.dp2px(40), dividerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setTitles must have set pageCount before the first size change, since it is the divisor;
        // 1080 wide with two titles gives 540.
        itemWidth = w / pageCount;
    }

    public void scroll(int position, float positionOffset) {
        for (int i = 0; i < pageCount; i++) {
            if (i < getChildCount()) {
                if (i == position) {
                    ((TextView) getChildAt(i)).setTextColor(0xff000000);
                } else {
                    ((TextView) getChildAt(i)).setTextColor(0xff999999);
                }
            }
        }
        // Width is divided as integers before scaling: 1080 wide, two pages, position 0 at offset
        // 0.5 gives 540 × 0.5 = 270.
        scrollOffset = (getWidth() / pageCount) * (position + positionOffset);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnItemClickListener(IndicatorItemOnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        pageCount = titles.length;
        buildTabs();
        String maxText = "";
        // Longest by character count, not by measured width.
        for (String str : titles) {
            if (str.length() > maxText.length()) {
                maxText = str;
            }
        }
        Paint textPaint = new Paint();
        // Measured at 16dp converted to pixels through DeviceTool.
        textPaint.setTextSize(DeviceTool.dp2px(16));
        textWidth = (int) textPaint.measureText(maxText);
    }

    public void setViewPager(final ViewPager viewPager) {
        // onPageScrolled passes the left visible page and the fraction toward the next, so the
        // underline slides continuously while that page index stays highlighted.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Replaces any earlier item click listener so that tapping a tab switches the pager.
        setOnItemClickListener(new IndicatorItemOnClickListener() {
            @Override
            public void onClick(int pos) {
                viewPager.setCurrentItem(pos);

            }
        });

    }
}
