/*
 * Draws one dot per adapter item of a city RecyclerView and highlights the current page.
 * setRecyclerView attaches a scroll listener. When scrolling settles, the listener asks the snap
 * helper for the snapped position and makes it current; when snap is false, each scroll also
 * updates a fractional offset so the highlight slides between dots. The count is read from the
 * adapter at each measure and draw, and with one page or none nothing is drawn.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * 首页城市分页的圆点指示器，页数取自城市列表的 RecyclerView。当前页实心，其余页半透明；
 * 不吸附（snap 为 false）时圆点随滑动平滑移动
 */
public class WeatherPageCircleIndicator extends View {

    /**
     * 提供是否显示新版首页卡片；新版卡片背景浅色，圆点改用深色
     */
    public interface IIndicatorCount {
        boolean isNeedShowNewCard();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private HomePagePagerSnapHelper snapHelper;
    private IIndicatorCount indicatorCount;
    private boolean centered = true;
    private boolean snap = true;
    /**
     * Dot radius in pixels; dot centres are four radii apart, leaving a two-radius gap between
     * dots.
     */
    private float radius = 3 * DeviceTool.getDensity();
    private int currentItem;
    private float scrollOffset;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (!snap && rv.getWidth() > 0) {
                // Offset in pages from currentItem: a width of 1080, a scroll offset of 1620 and
                // current item 1 give 0.5, placing the highlight halfway to the next dot.
                scrollOffset = (float) rv.computeHorizontalScrollOffset() / rv.getWidth() - currentItem;
                invalidate();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // Only the idle state commits a page, so a fling that lands on a new page updates
            // currentItem once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapHelper != null) {
                int position = snapHelper.findSnapPosition(rv);
                if (position != RecyclerView.NO_POSITION) {
                    setCurrentItem(position);
                }
            }
        }
    };

    public WeatherPageCircleIndicator(Context context) {
        super(context);
    }

    public WeatherPageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView, HomePagePagerSnapHelper snapHelper) {
        // Detaches from the previous list so only one list drives the indicator.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.snapHelper = snapHelper;
        recyclerView.addOnScrollListener(scrollListener);
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setShowMainCard(IIndicatorCount indicatorCount) {
        this.indicatorCount = indicatorCount;
        invalidate();
    }

    /**
     * 圆点半径（dp）
     */
    public void setMode(int radiusDp) {
        // Layout is requested because both measured width and height depend on the radius.
        radius = radiusDp * DeviceTool.getDensity();
        requestLayout();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // The offset is cleared so the highlight sits exactly on the new dot.
        scrollOffset = 0;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getCount() {
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width covers count dots plus count - 1 gaps of two radii, plus padding and 2 px; 3 dots
        // at a 9 px radius give 54 + 36 + 2 = 92 px before padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * 2 * radius) + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // A single page shows no indicator.
        if (count <= 1) {
            return;
        }
        boolean dark = indicatorCount != null && indicatorCount.isNeedShowNewCard();
        int color = dark ? 0xFF333333 : 0xFFFFFFFF;
        float step = 4 * radius;
        float total = (count - 1) * step;
        // Centred mode centres the row of dot centres across the full width, ignoring padding;
        // otherwise the first centre sits at the left padding plus one radius plus 1 px.
        float startX = centered ? (getWidth() - total) / 2f : getPaddingLeft() + radius + 1;
        float cy = getHeight() / 2f;
        paint.setColor(color);
        // Every dot is drawn translucent first, then the current one is redrawn at full opacity on
        // top.
        paint.setAlpha(0x66);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, paint);
        }
        paint.setAlpha(0xFF);
        // Clamped so an overscroll offset cannot push the highlight past the first or last dot; in
        // snap mode the offset is ignored.
        float current = Math.max(0, Math.min(count - 1, currentItem + (snap ? 0 : scrollOffset)));
        canvas.drawCircle(startX + current * step, cy, radius, paint);
    }
}
