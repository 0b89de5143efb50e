package com.dradenix.mjweather.aqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly AQI chart inside a horizontal scroller: one bar per hour in the level's color, the day
 * names above, a line between days and, at the left edge of the visible part, a marker with the
 * value of the hour there. Hours without data (value below 0) are drawn as a short grey stub.
 *
 * <p>The first {@link #getLeftMarginSize()} pixels stay empty for the y axis (TrendYAxisView) that
 * sits over them. Scrolling moves the marker; the listener hears the day under it unless the scroll
 * was started from outside ({@link #setScrolledByOuterActor(boolean)}).
 */
public class TrendChartView extends View {

    private static final int HOURS_PER_DAY = 24;
    /** The y axis is rounded up to a multiple of this. */
    private static final int AXIS_STEP = 50;
    private static final int MIN_AXIS_MAX = 200;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private final List<ITrendData> mDataList = new ArrayList<>();
    private final List<String> mDays = new ArrayList<>();
    private int mDayCount;

    private final int mHourWidth;
    private final int mBarWidth;
    private final int mLeftMargin;
    private final int mRightMargin;
    private final int mTopHeight;
    private final int mBottomHeight;

    private int mAxisMax = MIN_AXIS_MAX;
    private int mScrollX;
    private int mSelectedIndex;
    private int mSelectedDay = -1;
    private boolean mScrolledByOuterActor;
    private OnMoveListener mMoveListener;
    /** The y axis drawn for this chart; redrawn with new data. */
    private View mAxisView;

    public TrendChartView(Context context) {
        this(context, null);
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHourWidth = DeviceTool.dp2px(6);
        mBarWidth = DeviceTool.dp2px(4);
        mLeftMargin = DeviceTool.dp2px(36);
        mRightMargin = DeviceTool.dp2px(16);
        mTopHeight = DeviceTool.dp2px(40);
        mBottomHeight = DeviceTool.dp2px(8);
        mTextPaint.setColor(0xff666666);
        mTextPaint.setTextSize(DeviceTool.dp2px(11));
        mLinePaint.setColor(0xffe5e5e5);
        mLinePaint.setStrokeWidth(1);
        mMarkerPaint.setColor(0xff323232);
        mMarkerPaint.setStrokeWidth(DeviceTool.dp2px(1));
    }

    /**
     * @param dataList one entry per hour, from the first day's midnight
     * @param days     day names shown above the days
     * @param dayCount number of days the chart covers
     */
    public void fillData(List<ITrendData> dataList, List<String> days, int dayCount) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mDays.clear();
        if (days != null) {
            mDays.addAll(days);
        }
        mDayCount = Math.max(dayCount, (mDataList.size() + HOURS_PER_DAY - 1) / HOURS_PER_DAY);
        int max = 0;
        for (ITrendData data : mDataList) {
            max = Math.max(max, data.warpValue());
        }
        mAxisMax = Math.max(MIN_AXIS_MAX, ((max + AXIS_STEP - 1) / AXIS_STEP) * AXIS_STEP);
        mSelectedDay = -1;
        updateSelection();
        requestLayout();
        invalidate();
        if (mAxisView != null) {
            mAxisView.invalidate();
        }
    }

    void setAxisView(View axisView) {
        mAxisView = axisView;
    }

    public List<ITrendData> getDataList() {
        return mDataList;
    }

    public void setMoveListener(OnMoveListener listener) {
        mMoveListener = listener;
    }

    /** Width kept free on the left for the y axis. */
    public int getLeftMarginSize() {
        return mLeftMargin;
    }

    /** Scroll x at which the given day starts under the marker. */
    public int getOffsetByPosition(int dayPosition) {
        return Math.max(0, dayPosition) * HOURS_PER_DAY * mHourWidth;
    }

    /** Largest value of the y axis. */
    public int getAxisMax() {
        return mAxisMax;
    }

    /** Top of the bar area, in pixels from the view's top. */
    public int getChartTop() {
        return mTopHeight;
    }

    /** Bottom (zero line) of the bar area, in pixels from the view's top. */
    public int getChartBottom() {
        return getHeight() - mBottomHeight;
    }

    /**
     * True while a scroll started from outside (a tapped day) runs: the listener is not told about
     * the days it passes.
     */
    public void setScrolledByOuterActor(boolean scrolledByOuterActor) {
        mScrolledByOuterActor = scrolledByOuterActor;
    }

    /**
     * The scroller moved to l.
     */
    public void onTrendCharScrollChanged(int l, int t, int oldl, int oldt) {
        mScrollX = l;
        updateSelection();
        invalidate();
    }

    private void updateSelection() {
        if (mDataList.isEmpty()) {
            mSelectedIndex = 0;
            return;
        }
        int index = mScrollX / mHourWidth;
        mSelectedIndex = Math.max(0, Math.min(index, mDataList.size() - 1));
        int day = mSelectedIndex / HOURS_PER_DAY;
        if (day != mSelectedDay) {
            mSelectedDay = day;
            if (!mScrolledByOuterActor && mMoveListener != null) {
                mMoveListener.moveTo(mScrollX, day);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hours = Math.max(mDataList.size(), mDayCount * HOURS_PER_DAY);
        int width = mLeftMargin + hours * mHourWidth + mRightMargin;
        int height = getDefaultSize(DeviceTool.dp2px(160), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getChartTop();
        int bottom = getChartBottom();
        float chartHeight = Math.max(1, bottom - top);
        canvas.drawLine(mLeftMargin, bottom, getWidth() - mRightMargin, bottom, mLinePaint);

        // Day separators and names.
        float textY = mTextPaint.getTextSize() + DeviceTool.dp2px(4);
        for (int day = 0; day < mDayCount; day++) {
            float x = mLeftMargin + day * HOURS_PER_DAY * mHourWidth;
            canvas.drawLine(x, top, x, bottom, mLinePaint);
            if (day < mDays.size() && mDays.get(day) != null) {
                canvas.drawText(mDays.get(day), x + DeviceTool.dp2px(4), textY, mTextPaint);
            }
        }

        for (int i = 0; i < mDataList.size(); i++) {
            ITrendData data = mDataList.get(i);
            float left = mLeftMargin + i * mHourWidth + (mHourWidth - mBarWidth) / 2f;
            if (data.warpValue() < 0) {
                mBarPaint.setColor(0xffdddddd);
                mRect.set(left, bottom - DeviceTool.dp2px(2), left + mBarWidth, bottom);
            } else {
                mBarPaint.setColor(data.levelColor());
                float barHeight = chartHeight * Math.min(data.warpValue(), mAxisMax) / mAxisMax;
                mRect.set(left, bottom - Math.max(barHeight, 1), left + mBarWidth, bottom);
            }
            canvas.drawRoundRect(mRect, mBarWidth / 2f, mBarWidth / 2f, mBarPaint);
        }

        // Marker at the left edge of the visible part, with the hour's value.
        if (!mDataList.isEmpty()) {
            float markerX = mLeftMargin + mSelectedIndex * mHourWidth + mHourWidth / 2f;
            canvas.drawLine(markerX, top - DeviceTool.dp2px(4), markerX, bottom, mMarkerPaint);
            ITrendData selected = mDataList.get(mSelectedIndex);
            String text = selected.value() < 0 ? "-" : selected.value() + " " + (selected.popTextInfo() == null ? "" : selected.popTextInfo());
            float textWidth = mTextPaint.measureText(text);
            float textX = Math.min(markerX + DeviceTool.dp2px(4), getWidth() - textWidth);
            int old = mTextPaint.getColor();
            mTextPaint.setColor(selected.value() < 0 ? Color.GRAY : selected.levelColor());
            canvas.drawText(text, textX, top - DeviceTool.dp2px(6), mTextPaint);
            mTextPaint.setColor(old);
        }
    }

    public interface OnMoveListener {
        /**
         * @param x scroll position
         * @param i index of the day now under the marker
         */
        void moveTo(float x, int i);
    }
}
