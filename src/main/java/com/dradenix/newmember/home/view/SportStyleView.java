/*
 * Draws a chart of two activity series from a SportIndex. setCurveData takes a time window that
 * starts 30 minutes before the earliest sample and ends at the later series end. It sets a width
 * per hour, then precomputes a smoothed curve for the first series, icons with HH:mm labels for
 * samples in a value band, and hourly time labels. onMeasure reads the chartWidth and chartHeight
 * computed there, so setCurveData asks for a new layout. onDraw only replays the stored paths,
 * maps and grid lines, with the upper area and the bottom time row each under its own clip. Every
 * x position maps time linearly onto chartWidth, so chartWidth must be set before the path or
 * icons are built.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Until setCurveData runs, the paths and maps are null and the draw steps that need them return
 * early, leaving only the fill, grid and divider.
 */
public class SportStyleView extends View {

    public SportStyleView(Context context) {
        super(context);
        initPaints();
    }

    public SportStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SportStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The clip keeps the curve, grid and icons out of the bottom time row, which is
        // timeRowHeight tall.
        canvas.clipRect(0, 0, getWidth(), getHeight() - timeRowHeight);
        // A faint blue fill (alpha 13 of 255) goes first, and the grid, curves, divider and icons
        // are drawn over it in this order.
        canvas.drawARGB(13, 101, 177, 255);
        drawHourGrid(canvas);
        drawCurve(canvas);
        drawSecondCurve(canvas);
        drawUpperLine(canvas);
        drawRowGrid(canvas);
        drawIcons(canvas);
        canvas.restore();

        /**底部时间行**/
        canvas.save();
        canvas.clipRect(0, getHeight() - timeRowHeight, getWidth(), getHeight());
        canvas.drawARGB(255, 255, 255, 255);
        drawTimeLabels(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // chartWidth is zero before data arrives, so resolveSize gives zero or the spec's size,
        // and the screen-width floor sets the width.
        int w = resolveSize(chartWidth, widthMeasureSpec);
        if (w < DeviceTool.getScreenWidth()) {
            w = DeviceTool.getScreenWidth();
        }
        // Height is floored at UPPER_HEIGHT so the curve area always fits, even with no icon rows.
        int h = resolveSize(chartHeight, heightMeasureSpec);
        if (h < UPPER_HEIGHT) {
            h = UPPER_HEIGHT;
        }
        setMeasuredDimension(w, h);
    }

    private void drawUpperLine(Canvas canvas) {
        canvas.drawLine(0, UPPER_HEIGHT, getWidth(), UPPER_HEIGHT, upperLinePaint);
    }

    private void drawIcons(Canvas canvas) {
        if (iconBitmaps == null || iconTexts == null) {
            return;
        }
        for (Map.Entry<Rect, Bitmap> entry : iconBitmaps.entrySet()) {
            canvas.drawBitmap(entry.getValue(), null, entry.getKey(), null);
        }
        for (Map.Entry<Point, String> entry : iconTexts.entrySet()) {
            Point p = entry.getKey();
            canvas.drawText(entry.getValue(), p.x, p.y, labelPaint);
        }
    }

    private void drawRowGrid(Canvas canvas) {
        // Only the separators between icon rows are drawn: rowCount rows need rowCount - 1 lines,
        // so zero or one row draws none. gridSpacing and LOWER_ROW_HEIGHT are both 38 dp, so the
        // lines fall on row boundaries.
        for (int i = 1; i < rowCount; i++) {
            float y = UPPER_HEIGHT + i * gridSpacing;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        if (timeLabels == null) {
            return;
        }
        for (Map.Entry<Point, String> entry : timeLabels.entrySet()) {
            Point p = entry.getKey();
            canvas.drawText(entry.getValue(), p.x, p.y, timeTextPaint);
        }
    }

    private void drawSecondCurve(Canvas canvas) {
        if (secondCurvePath == null) {
            return;
        }
        canvas.drawPath(secondCurvePath, secondCurvePaint);
    }

    private void drawHourGrid(Canvas canvas) {
        // Three dashed lines at 38, 76 and 114 dp, all inside the 155 dp curve area.
        int y = gridSpacing;
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
            y += gridSpacing;
        }
    }

    private void drawCurve(Canvas canvas) {
        if (curvePath == null) {
            return;
        }
        canvas.drawPath(curvePath, curvePaint);
    }

    public void setCurveData(@NonNull MemberIndex.SportIndex sportIndex) {
        MemberIndex.VAMemTypeIndex index1 = sportIndex.getJoggingData();
        MemberIndex.VAMemTypeIndex index2 = sportIndex.getBadmintonData();
        // The earliest positive start of the two series. If neither start is positive it stays at
        // Long.MAX_VALUE, the span comes out negative and the method returns before any state
        // changes.
        long startTime = Long.MAX_VALUE;
        if (index1.startTime > 0) {
            startTime = index1.startTime;
        }
        if (index2.startTime > 0) {
            startTime = Math.min(index2.startTime, startTime);
        }
        long s = startTime - 30 * 60 * 1000;
        long e = Math.max(index1.startTime + index1.interval * index1.arr.length, index2.startTime + index2.interval * index2.arr.length);
        // Example: first sample at 08:00 and the later series ending at 11:00 gives s = 07:30, a
        // span of 3.5 h and hours = 4, so chartWidth = 4 × 75 dp = 300 dp.
        int hours = (int) Math.ceil((e - s) / (1000 * 3600.0));
        if (hours <= 0) {
            return;
        }
        // This is set before the path and icons are built, because computePoint and placeIcons
        // scale x by chartWidth.
        chartWidth = hourWidth * hours;
        // Only the first series becomes a curve. With max 4, values 1 to 4 fall on four height
        // levels.
        curvePath = buildCurvePath(index1, 4, s, e, curvePaint.getStrokeWidth());

        iconBitmaps = new HashMap<>();
        iconTexts = new HashMap<>();
        // Rows are given out in order, and a series with no positive value takes none, so the
        // second series moves to row 0 when the first is empty. The first series shows icons for
        // values 1–2 and the second for values 3–4.
        rowCount = 0;
        if (hasData(index1.arr)) {
            placeIcons(rowCount, index1, 1, 2, s, e, iconBitmaps, iconTexts, R.drawable.mj_rainclould_green_face);
            rowCount++;
        }
        if (hasData(index2.arr)) {
            placeIcons(rowCount, index2, 3, 4, s, e, iconBitmaps, iconTexts, R.drawable.mj_rainclould_yellow_face);
            rowCount++;
        }
        if (rowCount > 0) {
            chartHeight = UPPER_HEIGHT + rowCount * LOWER_ROW_HEIGHT + timeRowHeight;
        } else {
            chartHeight = UPPER_HEIGHT + timeRowHeight;
        }

        timeLabels = new HashMap<>();
        // SimpleDateFormat built from a pattern alone formats in the default time zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < hours; i++) {
            // Each label names the midpoint of its hour slot, s + i h + 30 min.
            long t = s + i * 3600000L + 1800000L;
            String text = dateFormat.format(t);
            float w = timeTextPaint.measureText(text);
            Point p = new Point();
            // The axis maps e − s onto chartWidth, not hours × 1 h. In the 3.5 h example above,
            // the fourth midpoint lands at 300 dp, the right edge, so that label overflows and the
            // loop stops.
            p.x = (int) Math.max(0, (i + 0.5f) * 3600 * 1000.0f / (e - s) * chartWidth - w / 2);
            if (p.x + w > chartWidth) {
                break;
            }
            // The baseline sits timeLabelOffset above the chart bottom, inside the time row.
            p.y = chartHeight - timeLabelOffset;
            timeLabels.put(p, text);
        }
        // The chart size has changed, so measure again; onMeasure reads chartWidth and
        // chartHeight. Then it is drawn again, as the size may also be the same.
        requestLayout();
        invalidate();
    }

    /**
     * Each drawable is decoded once and cached by resource id, and decoded again if the cached
     * bitmap was recycled or has no width. Decode errors are logged, not thrown, and a null result
     * makes placeIcons skip that sample.
     */
    private Bitmap loadBitmap(@DrawableRes int res) {
        if (bitmapCache == null) {
            bitmapCache = new ArrayMap<>();
        }
        Bitmap bmp = bitmapCache.get(res);
        if (bmp == null || bmp.isRecycled() || bmp.getWidth() <= 0) {
            try {
                bmp = BitmapFactory.decodeResource(getResources(), res, null);
            } catch (Throwable t) {
                MJLogger.e("SportStyleView", t);
            }
        }
        if (bmp != null) {
            bitmapCache.put(res, bmp);
        }
        return bmp;
    }

    /**
     * Only positive samples become points, so gaps are bridged rather than dropped. Each segment
     * is a cubic whose control points sit 40% of the way toward the neighbouring point. cp1 is
     * computed at one point and used by the segment that leaves it.
     */
    private Path buildCurvePath(@NonNull MemberIndex.VAMemTypeIndex index, int max, long s, long e, float strokeWidth) {
        Path p = new Path();
        // Control-point y is capped here so a bend never dips below the baseline, which is
        // UPPER_HEIGHT less the stroke width.
        float highest = UPPER_HEIGHT - strokeWidth;
        PointF previous = null;
        PointF cp1 = new PointF(), cp2 = new PointF();
        for (int i = 0; i < index.arr.length; i++) {
            if (index.arr[i] <= 0) {
                continue;
            }
            PointF ph = computePoint(index, i, max, s, e, strokeWidth);
            PointF phNext = null;
            // Looks ahead for the next positive sample, which sets the far end of the tangent.
            for (int j = i + 1; j < index.arr.length; j++) {
                if (index.arr[j] > 0) {
                    phNext = computePoint(index, j, max, s, e, strokeWidth);
                    break;
                }
            }
            if (phNext == null) {
                if (previous == null) {
                    // A lone sample gets a flat stroke hourWidth / 2 wide, centred on it, so it
                    // stays visible.
                    p.moveTo(ph.x - hourWidth / 4.0f, ph.y);
                    p.lineTo(ph.x + hourWidth / 4.0f, ph.y);
                } else {
                    // At the last point the curve arrives flat, with cp2 level with the point and
                    // 40% of the way back toward the previous one.
                    cp2.x = ph.x - (ph.x - previous.x) * 0.4f;
                    cp2.y = ph.y;
                    p.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, ph.x, ph.y);
                }
            } else {
                if (previous == null) {
                    p.moveTo(ph.x, ph.y);
                    // At the first point the curve leaves flat toward the next point.
                    cp1.x = ph.x + (phNext.x - ph.x) * 0.4f;
                    cp1.y = ph.y;
                } else {
                    // At a middle point the slope from the previous to the next point becomes the
                    // tangent. Both control points lie on the line of that slope through this
                    // point, which makes the join smooth. Example: previous (0,100), this (50,60),
                    // next (100,80) gives k = -0.2, a = 70, cp2 = (30,64) and cp1 = (70,56).
                    float k = (phNext.y - previous.y) / (phNext.x - previous.x);
                    float a = ph.y - k * ph.x;
                    cp2.x = ph.x - (ph.x - previous.x) * 0.4f;
                    cp2.y = k * cp2.x + a;
                    cp2.y = Math.min(cp2.y, highest);
                    p.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, ph.x, ph.y);
                    // cp1 is kept for the next segment, which starts at this point.
                    cp1.x = ph.x + (phNext.x - ph.x) * 0.4f;
                    cp1.y = k * cp1.x + a;
                    cp1.y = Math.min(cp1.y, highest);
                }
            }

            if (previous == null) {
                // previous is allocated once and reused across iterations.
                previous = new PointF();
            }
            previous.x = ph.x;
            previous.y = ph.y;
        }
        return p;
    }

    private PointF computePoint(@NonNull MemberIndex.VAMemTypeIndex index, int i, int max, long s, long e, float strokeWidth) {
        // Smaller values give a higher level. With max 4, values 1, 2, 3 and 4 land at 1/8, 3/8,
        // 5/8 and 7/8 of highestPoint. A value of 5 or more gives no level and sits on the
        // baseline.
        int height = Math.min(max, 5 - index.arr[i]);
        float highestPoint = UPPER_HEIGHT - strokeWidth;
        // x is the sample's time offset within the window, scaled from e − s to chartWidth.
        float x = (index.startTime + i * index.interval - s) * 1.0f / (e - s) * chartWidth;
        float y = height > 0.5f ? highestPoint - 1.0f * highestPoint / max * (height - 0.5f) : highestPoint;
        return new PointF(x, y);
    }

    /**
     * One icon and an HH:mm label are placed for each sample whose value lies in [min, max], in
     * the given row below the curve area. An icon is skipped if its left edge is less than 1.5
     * label widths from the last placed icon. Only placed icons move that reference, so dense
     * samples thin out.
     */
    private void placeIcons(int row, @NonNull MemberIndex.VAMemTypeIndex index, int min, int max,
                            long s,
                            long e,
                            HashMap<Rect, Bitmap> bitmaps,
                            HashMap<Point, String> texts,
                            @DrawableRes int res) {
        Rect lastRect = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < index.arr.length; i++) {
            Bitmap bitmap = null;
            if (min <= index.arr[i] && index.arr[i] <= max) {
                bitmap = loadBitmap(res);
            }
            if (bitmap != null) {
                String text = sdf.format(index.startTime + i * index.interval);
                Rect rect = new Rect();
                // The icon is shifted left by about half its size to centre it on the sample time,
                // but never further left than dashSize.
                float x = Math.max((index.startTime + i * index.interval - s) * 1.0f / (e - s) * chartWidth - iconHalfOffset, dashSize);
                if (lastRect != null && x - lastRect.left < labelPaint.measureText(text) * 1.5f) {
                    continue;
                }
                rect.left = (int) x;
                rect.top = UPPER_HEIGHT + iconTopPadding + row * LOWER_ROW_HEIGHT;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                bitmaps.put(rect, bitmap);
                Point point = new Point();
                // The label starts dashSize left of the icon, with its baseline one text size
                // below the icon's bottom.
                point.x = rect.left - dashSize;
                point.y = rect.bottom + labelTextSize;
                texts.put(point, text);
                lastRect = new Rect(rect);
            }
        }
    }

    /**
     * Null or empty arrays, or arrays with no positive value, count as no data, and such a series
     * gets no icon row.
     */
    private boolean hasData(int[] arr) {
        if (arr != null && arr.length > 0) {
            for (int a : arr) {
                if (a > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called from every constructor, after field initializers have run, so the dp sizes below are
     * already set.
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeWidth);
        // Grid lines and the divider share a near-transparent black (alpha 0x0F). The grid adds a
        // dash pattern of dashSize on and dashSize off.
        gridPaint.setColor(0x0F000000);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0));

        upperLinePaint = new Paint();
        upperLinePaint.setStyle(Paint.Style.STROKE);
        upperLinePaint.setAntiAlias(true);
        upperLinePaint.setStrokeWidth(strokeWidth);
        upperLinePaint.setColor(0x0F000000);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(0xFF24D590);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(curveStrokeWidth);

        secondCurvePaint = new Paint();
        secondCurvePaint.setAntiAlias(true);
        secondCurvePaint.setColor(0xFF7FA0FF);
        secondCurvePaint.setStyle(Paint.Style.STROKE);
        secondCurvePaint.setStrokeWidth(curveStrokeWidth);

        labelPaint = new Paint();
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xFF4294EA);
        labelPaint.setAntiAlias(true);

        timeTextPaint = new Paint();
        timeTextPaint.setTextSize(timeTextSize);
        timeTextPaint.setColor(0xFF666666);
        timeTextPaint.setAntiAlias(true);
    }

    /**
     * Draw the path of jogging
     */
    private Path curvePath;
    /**
     * Drawn over the first curve in its own colour when set; drawSecondCurve skips it while it is
     * null.
     */
    private Path secondCurvePath;
    /**
     * Draw time axis
     */
    private HashMap<Point, String> timeLabels;
    /**
     * Draw sport icons
     */
    private HashMap<Rect, Bitmap> iconBitmaps;
    /**
     * Draw time label of sport icons
     */
    private HashMap<Point, String> iconTexts;
    /**
     * Decoded icons keyed by drawable resource id, created on first use by loadBitmap.
     */
    private ArrayMap<Integer, Bitmap> bitmapCache;

    /**
     * Height of the curve area in px. The curve's levels, the divider and the first icon row all
     * measure from it.
     */
    protected int UPPER_HEIGHT = DeviceTool.dp2px(155);
    /**
     * Width per hour of the window, giving chartWidth = hourWidth × hours.
     */
    private int hourWidth = DeviceTool.dp2px(75);
    protected int LOWER_ROW_HEIGHT = DeviceTool.dp2px(38);
    private int timeRowHeight = DeviceTool.dp2px(40);
    /**
     * Set by setCurveData and read by onMeasure; both are zero until data arrives.
     */
    private int chartWidth, chartHeight;
    /**
     * Number of icon rows, 0 to 2, one per series that has a positive value.
     */
    private int rowCount = 0;

    private Paint gridPaint, upperLinePaint, curvePaint, secondCurvePaint, labelPaint, timeTextPaint;
    private int strokeWidth = DeviceTool.dp2px(1);
    private int curveStrokeWidth = DeviceTool.dp2px(3);
    private int gridSpacing = DeviceTool.dp2px(38);
    private int dashSize = DeviceTool.dp2px(4);
    private int iconTopPadding = DeviceTool.dp2px(5);
    /**
     * About half of iconSize, so an icon roughly centres on its sample's x.
     */
    private int iconHalfOffset = DeviceTool.dp2px(9);
    private int labelTextSize = DeviceTool.dp2px(10);
    private int timeTextSize = DeviceTool.dp2px(11);
    private int iconSize = DeviceTool.dp2px(17);
    private int timeLabelOffset = DeviceTool.dp2px(20);
}
