package com.dradenix.mjweather.aqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * The fixed y axis of the AQI trend chart: labels 0, max/2 and max at the heights the chart draws
 * them. It stays in place while the chart scrolls and redraws when the chart is laid out again
 * (new data or size).
 */
public class TrendYAxisView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TrendChartView mChartView;

    public TrendYAxisView(Context context) {
        this(context, null);
    }

    public TrendYAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xff999999);
        mTextPaint.setTextSize(DeviceTool.dp2px(10));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setChartView(TrendChartView chartView) {
        mChartView = chartView;
        if (chartView != null) {
            chartView.setAxisView(this);
            // The axis depends on the chart's height and data; both change with a new layout.
            chartView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChartView == null || mChartView.getHeight() == 0) {
            return;
        }
        int top = mChartView.getChartTop();
        int bottom = mChartView.getChartBottom();
        int max = mChartView.getAxisMax();
        float x = getWidth() - DeviceTool.dp2px(6);
        float half = mTextPaint.getTextSize() / 3f;
        canvas.drawText("0", x, bottom + half, mTextPaint);
        canvas.drawText(String.valueOf(max / 2), x, (top + bottom) / 2f + half, mTextPaint);
        canvas.drawText(String.valueOf(max), x, top + half, mTextPaint);
    }
}
