/*
 * Horizontal tab strip that shows one equal-width text tab per title and a short underline that
 * slides between tabs as a pager scrolls. setTitles must run first: it stores the titles and the
 * count and rebuilds the child TextViews, and both onSizeChanged and scroll divide by the tab
 * count. scroll highlights the current tab and moves the underline offset. dispatchDraw then
 * paints the underline on top of the children at that offset. Tab taps are forwarded by index to
 * the registered listener.
 */
package com.dradenix.mjweather.typhoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceTool;

public class SimpleViewPagerIndicator extends LinearLayout {
    private String[] titles;
    private int tabCount;
    /**
     * Default underline color, opaque black; setIndicatorColor replaces it and redraws.
     */
    private int indicatorColor = 0xFF000000;
    /**
     * Horizontal pixel position of the current tab's left edge, written by scroll and read by
     * dispatchDraw.
     */
    private float scrollOffset;
    private int tabWidth;
    private Paint indicatorPaint = new Paint();
    private Paint dividerPaint = new Paint();
    private IndicatorItemOnClickListener onItemClickListener;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(3);
        dividerPaint.setColor(0x16000000);
        dividerPaint.setStrokeWidth(3);
    }

    /**
     * Each tab gets width 0 and weight 1 against a weight sum equal to the tab count, so the row
     * is split evenly.
     */
    private void buildTabs() {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        int tabCount = titles.length;
        this.setWeightSum(tabCount);
        TextView textView;
        for (int i = 0; i < tabCount; i++) {
            textView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF999999);
            textView.setText(titles[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(lp);
            // The listener captures a copy of the loop index; a tap while no listener is set is
            // ignored.
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index);
                    }
                }
            });
            this.addView(textView);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so the underline sits above the tab texts, 2px above
        // the bottom edge, covering the middle half of a tab from a quarter to three quarters of
        // tabWidth.
        canvas.save();
        canvas.translate(scrollOffset, getHeight() - 2);
        canvas.drawLine(tabWidth / 4, 0, tabWidth * 3 / 4, 0, indicatorPaint);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thin translucent divider across the full width at 40dp from the top.
        canvas.drawLine(0, DeviceTool.dp2px(40f), getWidth(), DeviceTool.dp2px(40f), dividerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tabWidth = w / tabCount;
    }

    public void scroll(int position, float offset) {
        for (int i = 0; i < tabCount; i++) {
            // Guards against having fewer children than tabCount.
            if (i < getChildCount()) {
                if (i == position) {
                    ((TextView) this.getChildAt(i)).setTextColor(0xFF000000);
                } else {
                    ((TextView) this.getChildAt(i)).setTextColor(0xFF999999);
                }
            }
        }
        // Example: a width of 900 with 3 tabs gives 300 per tab (integer division), so scroll(1,
        // 0.5f) sets 450 and the line runs from 525 to 675.
        scrollOffset = (position + offset) * (getWidth() / tabCount);
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setOnItemClickListener(IndicatorItemOnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTitles(String[] ts) {
        this.titles = ts;
        this.tabCount = titles.length;
        this.buildTabs();
    }

    public interface IndicatorItemOnClickListener {
        void onClick(int position);
    }
}
