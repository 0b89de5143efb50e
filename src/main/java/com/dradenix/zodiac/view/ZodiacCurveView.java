/*
 * Draws a week's trend chart: up to seven daily scores as a smooth curve with a faint filled area
 * beneath, over five grid lines with side labels and a date per day. update copies the day list,
 * picks the curve color and caps the day count at seven, and onSizeChanged derives the baseline,
 * date row and day spacing. Day labels must be drawn before the curve, because drawDayLabels
 * writes each day's x into the beans that drawCurve reads.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.http.zodiac.ZodiacResp;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.zodiac.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZodiacCurveView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path curvePath = new Path();
    private Path bodyPath = new Path();
    private final int leftMargin = DeviceTool.dp2px(33);
    private final int dateOffset = DeviceTool.dp2px(2);
    private final int gridStep = DeviceTool.dp2px(32);
    private final int firstDayOffset = DeviceTool.dp2px(46);
    private final int dayGapBase = DeviceTool.dp2px(26);
    private final int bottomMargin = DeviceTool.dp2px(19);
    private final int labelOffsetY = DeviceTool.dp2px(3);
    private final int percentOffsetY = DeviceTool.dp2px(9);
    private final int labelX = DeviceTool.dp2px(14);
    private final int curveStrokeWidth = DeviceTool.dp2px(2);
    private final int lastDayExtra = DeviceTool.dp2px(14);
    /**
     * Pixels per score point: four grid steps span the 80-point range from 20 to 100, so a 96-px
     * step gives 4.8.
     */
    private final float scorePerPixel = gridStep * 4.f / 80;
    private String[] descLabels = DeviceTool.getStringArray(R.array.zodiac_label_desc);
    private String[] percentLabels = DeviceTool.getStringArray(R.array.zodiac_label_percent);
    private int curveColor = 0xff4294ea;
    private Path gridPath = new Path();
    private ArrayList<ZodiacResp.TrendsBean.DayTrendBean> trends = new ArrayList<>();
    /**
     * Starts at zero, so nothing is drawn until update supplies days.
     */
    private int dayCount = trends.size();
    private int viewWidth;
    private int contentWidth;
    private int baselineY;
    private int height;
    private int dateY;
    private int dayGap;

    public ZodiacCurveView(Context context) {
        this(context, null);
    }

    public ZodiacCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZodiacCurveView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Starts at leftMargin, which equals the first day's stored x, then joins each pair of days
     * with a cubic whose control points sit at the horizontal midpoint at each end's height,
     * keeping the curve flat at every point. The body closes down to the baseline at the last day
     * and back to leftMargin. The curve must be drawn first, because getBodyPaint keeps the color
     * getCurvePaint set and only drops its alpha to 20.
     */
    private void drawCurve(Canvas canvas) {
        curvePath.reset();
        float x0 = leftMargin;
        float x1 = x0;
        float y0 = scoreToY(trends.get(0).score);
        curvePath.moveTo(x0, y0);
        // only the drawn days have positions assigned
        for (int i = 0, size = dayCount - 1; i < size; i++) {
            ZodiacResp.TrendsBean.DayTrendBean bean0 = trends.get(i);
            ZodiacResp.TrendsBean.DayTrendBean bean1 = trends.get(i+1);
            x0 = bean0.x;
            y0 = scoreToY(bean0.score);
            x1 = bean1.x;
            float y1 = scoreToY(bean1.score);
            float anchorY1 = y0;
            float anchorY2 = y1;
            float anchorX = (x0 + x1) / 2.f;
            curvePath.cubicTo(anchorX, anchorY1, anchorX, anchorY2, x1, y1);
        }

        bodyPath.reset();
        bodyPath.addPath(curvePath);
        bodyPath.lineTo(trends.get(dayCount-1).x, baselineY);
        bodyPath.lineTo(leftMargin, baselineY);

        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());
    }

    private void drawGrid(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0x7fffffff);
        for (int i = 0; i < 5; i++) {
            int y = baselineY - i * gridStep;
            if (i == 0 || i == 4) {
                canvas.drawLine(leftMargin, y, viewWidth, y, gridPaint);
            } else {
                gridPath.moveTo(leftMargin, y);
                gridPath.lineTo(viewWidth, y);
                canvas.drawPath(gridPath, dashPaint);
            }

            {

                canvas.drawText(descLabels[i], labelX, y - labelOffsetY, textPaint);
                canvas.drawText(percentLabels[i], labelX, y + percentOffsetY, textPaint);
            }
        }
    }

    private void drawDayLabels(Canvas canvas) {
        for (int i = 0; i < dayCount; i++) {
            ZodiacResp.TrendsBean.DayTrendBean trendsBean = trends.get(i);

            // tmpx is where the curve passes and x is where the date is written: the first day's
            // point is pulled to leftMargin and the last day's is pushed lastDayExtra further
            // right, while its text stays on the regular spacing.
            int x, tmpx;
            if (i == 0) {
                tmpx = x = leftMargin;
                x = firstDayOffset;
            } else if (i == dayCount - 1) {
                x = firstDayOffset + i * dayGap;
                tmpx = x + lastDayExtra;
            } else {
                tmpx = x = firstDayOffset + i * dayGap;
            }
            trendsBean.x = tmpx;
            Date date = new Date(trendsBean.publish_time);
            textPaint.setColor(DateFormatTool.isToday(date) ? 0xffffffff : 0x7fffffff);


            String label = formatDayLabel(trendsBean.publish_time);
            canvas.drawText(label, x, dateY, textPaint);

        }
    }

    private float scoreToY(int score) {
        {
            if (score < 20) {
                score = 20;
            }
            if (score > 100) {
                score = 100;
            }
            // Scores are clamped to 20 to 100 first; at 4.8 px per point, a score of 60 lands 40 *
            // 4.8 = 192 px above the baseline, two grid lines up.
            return baselineY - (score - 20) * scorePerPixel;
        }
    }

    /**
     * Returns a fixed label for today or tomorrow, and an MM.dd date otherwise.
     */
    private String formatDayLabel(long publish_time) {
        Date date = new Date(publish_time);
        if (DateFormatTool.isToday(date)) {
            return "  今天";
        }

        if (DateFormatTool.isTommorow(date)) {
            return "  明天";
        }

        return DateFormatTool.format(publish_time, "MM.dd");
    }


    private void initPaints() {
        textPaint.setTextSize(DeviceTool.dp2px(11));
        textPaint.setColor(0x7fffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint.setColor(0x1affffff);
        gridPaint.setStrokeWidth(1);

        dashPaint.setColor(0x1affffff);

        DashPathEffect effects = new DashPathEffect(new float[]{2, 2}, 0);

        dashPaint.setPathEffect(effects);
        dashPaint.setStyle(Paint.Style.STROKE);
    }

    private Paint getBodyPaint() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(20);
        return fillPaint;
    }


    public Paint getCurvePaint() {


        // Resets the shared paint so the fill style and alpha left by getBodyPaint do not carry
        // into the stroke.
        fillPaint.reset();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.STROKE);

        fillPaint.setStrokeWidth(curveStrokeWidth);

        fillPaint.setColor(curveColor);

        return fillPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dayCount == 0) {
            return;
        }

        drawDayLabels(canvas);
        drawGrid(canvas);
        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        this.height = getHeight();
        contentWidth = viewWidth - leftMargin;

        // Spreads seven slots over the width right of leftMargin: each gap is the base plus a
        // sixth of the spare width. With contentWidth 981 and a 78-px base, the gap is 78 + (981 -
        // 546) / 6 = 150 after truncation.
        dayGap = (int) (dayGapBase + (contentWidth - dayGapBase*7)/6f) ;

        dateY = height - dateOffset;

        baselineY = height - bottomMargin;
    }

    /**
     * The list is copied but the beans are shared, and drawing writes their x fields; an
     * unparsable color keeps the previous curve color.
     */
    public void update(List<ZodiacResp.TrendsBean.DayTrendBean> trends, String colorStr) {
        this.trends.clear();
        this.trends.addAll(trends);
        try {

            curveColor = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        this.dayCount = Math.min(this.trends.size(),7);


        invalidate();
    }
}
