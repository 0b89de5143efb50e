/*
 * Draws an hourly trip chart with one fixed-width column per entry of the rain array. The top band
 * holds rain bars and two smoothed curves, for wind speed and visibility. The lower band holds
 * rows of activity icons, shaded column blocks and time labels. setCurveData turns a
 * MemberIndex.TripIndex into paths, rects and label points kept in fields, and sets the content
 * size. onDraw only replays those cached shapes, each band under its own clip, and onMeasure sizes
 * the view from the content size.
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

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TripStyleView extends View {
    /**
     * Width of one data column; column i starts at (itemWidth + itemGap) * i, so with 23 dp
     * columns and 2 dp gaps column 3 starts at 75 dp.
     */
    private int itemWidth = DeviceTool.dp2px(23);
    private int itemGap = DeviceTool.dp2px(2);
    /**
     * Step between top-band guides, and also the rain-bar scale, where one rain unit moves a bar
     * top by this much.
     */
    private int rowHeight = DeviceTool.dp2px(38);
    /**
     * 曲线
     */
    private int chartBaseline = DeviceTool.dp2px(155);
    /**
     * 图标
     */
    private int rowSpacing = DeviceTool.dp2px(38);
    /**
     * Space added under the last icon row, or under the top band when there are no rows, when
     * computing contentHeight.
     */
    private int bottomPadding = DeviceTool.dp2px(35);

    /**
     * Radius of the rounded top corners of each rain bar.
     */
    private float barRadius = DeviceTool.dp2px(4);

    /**
     * 有效的图标行
     */
    private int rowCount = 0;

    private int strokeThin = DeviceTool.dp2px(1);
    private int strokeThick = DeviceTool.dp2px(3);
    private int dashLength = DeviceTool.dp2px(4);

    /**
     * Shift left from a column's centre to an icon's left edge; with 17 dp icons this puts the
     * icon centre about half a dp left of the column centre.
     */
    private int iconOffset = DeviceTool.dp2px(9);
    private int textSize = DeviceTool.dp2px(11);
    private int iconSize = DeviceTool.dp2px(17);
    /**
     * Distance of the time-label baseline above the bottom of the content.
     */
    private int labelOffset = DeviceTool.dp2px(20);

    private Paint gridPaint; // 虚线坐标
    private Paint rainPaint; // 降水
    private Paint windPaint; // 风速
    private Paint visPaint; // 能见度
    private Paint blockPaint; // 背景
    private Paint textPaint;

    /**
     * 降雨柱状图
     */
    private ArrayList<Path> rainPaths;
    /**
     * One shaded rect per column behind the icon rows; built only when at least one icon row
     * exists.
     */
    private ArrayList<Rect> blockRects;
    private HashMap<Rect, Bitmap> iconPositions;
    /**
     * Label baseline point mapped to the HH:mm text drawn there.
     */
    private HashMap<Point, String> timeLabels;
    private Path windPath;
    private Path visPath;
    /**
     * Read by onMeasure; both stay 0 until data arrives, so the view then measures to screen width
     * and chartBaseline height.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Decoded icons keyed by drawable resource id, so every column reuses one bitmap per icon
     * type.
     */
    private ArrayMap<Integer, Bitmap> bitmapCache;

    /**
     * Each constructor only creates the paints; nothing but the band fills is drawn until
     * setCurveData fills the geometry fields.
     */
    public TripStyleView(Context context) {
        super(context);
        initPaints();
    }

    public TripStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TripStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * A null source rect draws the whole bitmap, scaled into its destination rect.
     */
    private void drawIcons(Canvas canvas) {
        if (iconPositions == null) {
            return;
        }
        for (Map.Entry<Rect, Bitmap> entry : iconPositions.entrySet()) {
            canvas.drawBitmap(entry.getValue(), null, entry.getKey(), null);
        }
    }

    /**
     * Separators go only between icon rows, so a single row gets none; with three rows they sit
     * near 195 and 233 dp.
     */
    private void drawRowLines(Canvas canvas) {
        for (int i = 1; i < rowCount; i++) {
            float line = chartBaseline + itemGap + rowHeight * i;
            canvas.drawLine(0, line, getWidth(), line, gridPaint);
        }
    }

    private void drawBlocks(Canvas canvas) {
        if (blockRects == null) {
            return;
        }
        for (Rect rect : blockRects) {
            canvas.drawRect(rect, blockPaint);
        }
    }

    private void drawTimeLabels(Canvas canvas) {
        if (timeLabels == null) {
            return;
        }
        for (Map.Entry<Point, String> entry : timeLabels.entrySet()) {
            Point p = entry.getKey();
            canvas.drawText(entry.getValue(), p.x, p.y, textPaint);
        }
    }

    /**
     * Draws guides at 38, 76 and 114 dp, which match rain levels 3.5, 2.5 and 1.5 as placed by
     * setCurveData.
     */
    private void drawGridLines(Canvas canvas) {
        int y = rowHeight;
        for (int i = 0; i < 3; i++) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
            y += rowHeight;
        }
    }

    private void drawRainBars(Canvas canvas) {
        if (rainPaths == null) {
            return;
        }
        for (int i = 0; i < rainPaths.size(); i++) {
            canvas.drawPath(rainPaths.get(i), rainPaint);
        }
    }

    private void drawVisCurve(Canvas canvas) {
        if (visPath == null) {
            return;
        }
        canvas.drawPath(visPath, visPaint);
    }

    private void drawWindCurve(Canvas canvas) {
        if (windPath == null) {
            return;
        }
        canvas.drawPath(windPath, windPaint);
    }

    /**
     * Returns the cached bitmap, decoding again when it is absent, recycled or zero width; a
     * decode failure is logged as a Throwable, so out-of-memory errors are caught too, and null is
     * returned so callers skip that icon.
     */
    private Bitmap loadBitmap(int resId) {
        if (bitmapCache == null) {
            bitmapCache = new ArrayMap<>();
        }
        Bitmap bitmap = bitmapCache.get(resId);
        // 保险代码
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
            } catch (Throwable e) {
                MJLogger.e("TravelStyleView", e);
            }
        }
        // Only a successful decode is cached, so a failed id is tried again on the next call.
        if (bitmap != null) {
            bitmapCache.put(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * Adds an icon in the given row for each column whose value is at least 2, e.g. values {0, 3,
     * 1, 2} give icons in columns 1 and 3. Returns true when nothing was added, which setCurveData
     * uses to decide whether the category takes a row.
     */
    private boolean placeIcons(HashMap<Rect, Bitmap> map, int row, int[] values, int resId) {
        HashMap<Rect, Bitmap> rectBitmapHashMap = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            Bitmap bitmap = null;
            if (2 <= values[i]) {
                bitmap = loadBitmap(resId);
            }
            if (bitmap != null) {
                Rect rect = new Rect();
                // For column 2 this is about 11.5 + 50 − 9 = 52.5 dp, so the 17 dp icon spans
                // about 52.5 to 69.5 dp.
                rect.left = itemWidth / 2 + (itemWidth + itemGap) * i - iconOffset;
                // Row 1 starts at about 155 + 2 + 11 + 38 = 206 dp.
                rect.top = chartBaseline + itemGap + textSize + rowSpacing * row;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                rectBitmapHashMap.put(rect, bitmap);
            }
        }
        map.putAll(rectBitmapHashMap);
        return rectBitmapHashMap.isEmpty();
    }

    /**
     * Places one umbrella per column, looping over the longer array and treating null or missing
     * entries as 0. Red wins when both reach 2: red {2, 0, 1} with blue {2, 3, 0} gives red in
     * column 0, blue in column 1, none in column 2.
     */
    private boolean placeUmbrellas(HashMap<Rect, Bitmap> map, int row, int[] red, int[] blue) {
        int length = Math.max(red == null ? 0 : red.length, blue == null ? 0 : blue.length);
        HashMap<Rect, Bitmap> rectBitmapHashMap = new HashMap<>();
        for (int i = 0; i < length; i++) {
            int redValue = red != null && i < red.length ? red[i] : 0;
            int blueValue = blue != null && i < blue.length ? blue[i] : 0;
            Bitmap bitmap = null;
            if (2 <= redValue) {
                bitmap = loadBitmap(R.drawable.mj_member_red_umbrella);
            } else if (2 <= blueValue) {
                bitmap = loadBitmap(R.drawable.mj_member_blue_umbrella);
            }
            if (bitmap != null) {
                Rect rect = new Rect();
                rect.left = itemWidth / 2 + (itemWidth + itemGap) * i - iconOffset;
                rect.top = chartBaseline + itemGap + textSize + rowSpacing * row;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                rectBitmapHashMap.put(rect, bitmap);
            }
        }
        map.putAll(rectBitmapHashMap);
        return rectBitmapHashMap.isEmpty();
    }

    /**
     * Builds a smoothed line through count points, one per column, treating entries past the array
     * end as 0. Factors are capped at 4 and mapped so 0.5 or less sits at max, the band bottom
     * less the stroke width, and 4 sits at max / 8; with max = 152 dp, factor 1 lands at 133 dp
     * and factor 4 at 19 dp.
     */
    private Path buildVisPath(int[] ints, int count, float vis) {
        if (ints == null) {
            return null;
        }
        Path visPath = new Path();
        float max = chartBaseline - vis;
        PointF rect1 = new PointF();
        PointF rect2 = new PointF();
        PointF rect3 = new PointF();
        PointF rect1J = new PointF();
        PointF rect2J = new PointF();
        // rect1 is the current point, rect2 the previous and rect3 the next; rect1J is the
        // previous point's outgoing control point, rect2J the current point's incoming one.
        for (int i = 0; i < count; i++) {
            int curFactor = Math.min(4,
                    i < ints.length ? ints[i] : 0);
            rect1.x = itemWidth / 2f + (itemWidth + itemGap) * i;
            rect1.y = curFactor <= 0.5f ? max : (max - max * 1f / 4 * (curFactor - 0.5f));
            if (i + 1 < count) {
                int nextFactor = Math.min(4,
                        i + 1 < ints.length ? ints[i + 1] : 0);
                rect3.x = itemWidth / 2f + (itemWidth + itemGap) * (i + 1);
                rect3.y = nextFactor <= 0.5f ? max
                        : (max - 1f * max / 4 * (nextFactor - 0.5f));
            }
            // The first point leaves horizontally, with its control point 40% of the way toward
            // the next point.
            if (i == 0) {
                visPath.moveTo(rect1.x, rect1.y);
                rect1J.x = (rect1.x + (rect3.x - rect1.x) * 0.4f);
                rect1J.y = rect1.y;
            } else if (i == count - 1) {
                rect2J.x = (rect1.x - (rect1.x - rect2.x) * 0.4f);
                rect2J.y = rect1.y;
                visPath.cubicTo(rect1J.x, rect1J.y, rect2J.x, rect2J.y, rect1.x, rect1.y);
            } else {
                // Interior points take a tangent parallel to the chord from the previous to the
                // next point, so segments join smoothly; both control points lie on that line
                // through rect1 and are capped at max, which keeps the curve from dipping below
                // max.
                float k = (rect3.y - rect2.y) / (rect3.x - rect2.x);
                float b = rect1.y - k * rect1.x;
                rect2J.x = (rect1.x - (rect1.x - rect2.x) * 0.4f);
                rect2J.y = Math.min(k * rect2J.x + b, max);
                visPath.cubicTo(rect1J.x, rect1J.y, rect2J.x, rect2J.y, rect1.x, rect1.y);
                rect1J.x = (rect1.x + (rect3.x - rect1.x) * 0.4f);
                rect1J.y = Math.min(k * rect1J.x + b, max);
            }
            // The current point becomes the previous one for the next iteration.
            rect2.x = rect1.x;
            rect2.y = rect1.y;
        }
        return visPath;
    }

    /**
     * Same smoothing as buildVisPath, but with control points at 20% instead of 40%. Speeds are
     * clamped to 0..30 and mapped linearly from max at 0 up to wind at 30; with wind = 3 dp and
     * max = 152 dp, a speed of 15 lands at 3 + 0.5 × 149 = 77.5 dp.
     */
    private Path buildWindPath(double[] doubles, int count, float wind) {
        if (doubles == null) {
            return null;
        }
        Path windPath = new Path();
        // 上留白一定的空间
        float max = chartBaseline - wind;
        PointF rect1 = new PointF();
        PointF rect2 = new PointF();
        PointF rect3 = new PointF();
        PointF rect1J = new PointF();
        PointF rect2J = new PointF();
        for (int i = 0; i < count; i++) {
            double currentValue = Math.min(Math.max(i < doubles.length ? doubles[i] : 0, 0), 30);
            rect1.x = (itemWidth / 2f + (itemWidth + itemGap) * i);
            rect1.y = wind + (1f - (float) currentValue / 30f) * (max - wind);
            if (i + 1 < count) {
                double nextValue = Math.min(Math.max(i + 1 < doubles.length ? doubles[i + 1] : 0, 0), 30);
                rect3.x = (itemWidth / 2f + (itemWidth + itemGap) * (i + 1));
                rect3.y = wind + (1f - (float) nextValue / 30f) * (max - wind);
            }
            if (i == 0) {
                windPath.moveTo(rect1.x, rect1.y);
                rect1J.x = rect1.x + 0.2f * (rect3.x - rect1.x);
                rect1J.y = rect1.y;
            } else if (i == count - 1) {
                rect2J.x = rect1.x - 0.2f * (rect1.x - rect2.x);
                rect2J.y = rect1.y;
                windPath.cubicTo(rect1J.x, rect1J.y, rect2J.x, rect2J.y, rect1.x, rect1.y);
            } else {
                float k = (rect3.y - rect2.y) / (rect3.x - rect2.x);
                float b = rect1.y - k * rect1.x;
                rect2J.x = (rect1.x - (rect1.x - rect2.x) * 0.2f);
                rect2J.y = Math.min(k * rect2J.x + b, max);
                windPath.cubicTo(rect1J.x, rect1J.y, rect2J.x, rect2J.y, rect1.x, rect1.y);
                rect1J.x = rect1.x + 0.2f * (rect3.x - rect1.x);
                rect1J.y = Math.min(k * rect1J.x + b, max);
            }
            rect2.x = rect1.x;
            rect2.y = rect1.y;
        }
        return windPath;
    }


    /**
     * The stroke widths set here are read back by setCurveData as the vertical margin for both
     * curves.
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(strokeThin);
        gridPaint.setColor(0x0F000000);
        gridPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));

        rainPaint = new Paint();
        rainPaint.setAntiAlias(true);
        int alpha = 0x33;
        // Puts alpha 0x33 into the top byte, giving ARGB 0x334294EA.
        rainPaint.setColor(0 | alpha << 24 | 0x4294EA);
        rainPaint.setStyle(Paint.Style.FILL);

        windPaint = new Paint();
        windPaint.setAntiAlias(true);
        windPaint.setColor(0xFF65B1FF);
        windPaint.setStyle(Paint.Style.STROKE);
        windPaint.setStrokeWidth(strokeThick);

        visPaint = new Paint();
        visPaint.setAntiAlias(true);
        visPaint.setColor(0xFFFF6F6F);
        visPaint.setStyle(Paint.Style.STROKE);
        visPaint.setStrokeWidth(strokeThick);

        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        blockPaint.setColor(0x0D4294EA);
        blockPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF666666);
        textPaint.setAntiAlias(true);
    }

    /**
     * True only if some entry is above 0; null, empty or all non-positive input gives false, and
     * setCurveData then skips that curve.
     */
    private boolean hasPositiveValues(double[] values) {
        if (values == null || values.length <= 0) {
            return false;
        }
        for (double value : values) {
            if (value > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Integer twin of hasPositiveValues, used for the visibility array.
     */
    private boolean hasPositiveCounts(int[] counts) {
        if (counts == null || counts.length <= 0) {
            return false;
        }
        for (int count : counts) {
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paints two bands under separate clips: above chartBaseline a faint blue fill, guides, rain
     * bars and then the curves, so visibility is drawn over wind; below it an opaque white fill,
     * row separators, blocks, icons and labels. The clip trims bar corners and curve strokes at
     * the boundary, and each save is undone by its restore.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), chartBaseline);
        canvas.drawARGB(13, 0x65, 0xb1, 0xff);
        drawGridLines(canvas);
        drawRainBars(canvas);
        drawWindCurve(canvas);
        drawVisCurve(canvas);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, chartBaseline, getWidth(), getHeight());
        canvas.drawARGB(255, 0xff, 0xff, 0xff);
        drawRowLines(canvas);
        drawBlocks(canvas);
        drawIcons(canvas);
        drawTimeLabels(canvas);
        canvas.restore();
    }


    /**
     * Takes the content size as far as resolveSize allows, then raises the width to at least the
     * screen width and the height to at least chartBaseline.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = View.resolveSize(contentWidth, widthMeasureSpec);
        if (w < DeviceTool.getScreenWidth()) {
            w = DeviceTool.getScreenWidth();
        }
        int h = View.resolveSize(contentHeight, heightMeasureSpec);
        if (h < chartBaseline) {
            h = chartBaseline;
        }
        this.setMeasuredDimension(w, h);
    }

    /**
     * Rain must be non-null, since its length sets the column count for every series. The curve
     * builders pad shorter arrays with 0, while icon arrays are used at their own length.
     */
    public void setCurveData(@NonNull MemberIndex.TripIndex hourItem) {
        if (hourItem.rain == null) {
            return; // 数据无效
        }
        // n columns plus n − 1 gaps: 24 entries give 24 × 23 + 23 × 2 = 598 dp.
        contentWidth = (itemWidth * hourItem.rain.length + (hourItem.rain.length - 1) * itemGap);
        if (hasPositiveCounts(hourItem.vis)) { // 能见度
            visPath = buildVisPath(hourItem.vis, hourItem.rain.length, visPaint.getStrokeWidth());
        }
        if (hasPositiveValues(hourItem.wdsp)) { // 风速
            windPath = buildWindPath(hourItem.wdsp, hourItem.rain.length, windPaint.getStrokeWidth());
        }
        rainPaths = new ArrayList<>();
        for (int i = 0; i < hourItem.rain.length; i++) {
            float l = (itemWidth + itemGap) * i;
            // The bar top rises one rowHeight per rain unit from half a row at level 4, clamped to
            // the band. Rain 4 gives 19 dp and rain 1 gives 133 dp, a 22 dp bar, while rain 0 or
            // less clamps to chartBaseline, leaving no visible bar.
            float t = Math.min(Math.max(rowHeight / 2f + (4 - hourItem.rain[i]) * rowHeight, 0), chartBaseline);
            float r = itemWidth * (i + 1) + i * itemGap;
            float b = chartBaseline;
            // Goes up the left side, rounds both top corners with quadratic curves of radius
            // barRadius and comes down the right side.
            Path path = new Path();
            path.moveTo(l, b);
            path.lineTo(l, t + barRadius);
            path.quadTo(l, t, l + barRadius, t);
            path.lineTo(r - barRadius, t);
            path.quadTo(r, t, r, t + barRadius);
            path.lineTo(r, b);
            path.close();
            rainPaths.add(path);
        }

        iconPositions = new HashMap<>();
        // Categories stack in a fixed order, with walk driving the red umbrella and umbrella the
        // blue. Only a category that placed an icon takes a row, so if only shoes and cars have
        // icons they land in rows 0 and 1.
        rowCount = 0;
        if (!placeUmbrellas(iconPositions, 0, hourItem.walk, hourItem.umbrella)) {
            rowCount++;
        }
        if (!placeIcons(iconPositions, rowCount, hourItem.shoes, R.drawable.mj_member_shoes)) {
            rowCount++;
        }
        if (!placeIcons(iconPositions, rowCount, hourItem.bike, R.drawable.mj_member_bicycle)) {
            rowCount++;
        }
        if (!placeIcons(iconPositions, rowCount, hourItem.car, R.drawable.mj_member_red_car)) {
            rowCount++;
        }
        // With two rows each block runs from 157 dp down to 233 dp.
        if (rowCount > 0) {
            blockRects = new ArrayList<>();
            for (int i = 0; i < hourItem.rain.length; i++) {
                Rect rect = new Rect();
                rect.left = (itemWidth + itemGap) * i;
                rect.right = itemWidth * (i + 1) + i * itemGap;
                rect.top = chartBaseline + itemGap;
                rect.bottom = chartBaseline + itemGap + rowCount * rowSpacing;
                blockRects.add(rect);
            }
        }
        // Two icon rows give 155 + 2 + 76 + 35 = 268 dp; no rows give 190 dp.
        if (rowCount > 0) {
            contentHeight = chartBaseline + itemGap + rowCount * rowSpacing + bottomPadding;
        } else {
            contentHeight = chartBaseline + bottomPadding;
        }

        // Every fifth column gets startTime + i × interval formatted as HH:mm in the default time
        // zone, placed labelOffset above the bottom (248 dp with two rows). The loop stops at the
        // first label whose text would run past contentWidth.
        timeLabels = new HashMap<>();
        DateFormat format = new SimpleDateFormat("HH:mm");
        long startTime = hourItem.startTime;
        long interval = hourItem.interval;
        for (int i = 0; i < hourItem.rain.length; i += 5) {
            String text = format.format(startTime + i * interval);
            Point point = new Point();
            point.x = (itemWidth + itemGap) * i;
            if (point.x + textPaint.measureText(text) > contentWidth) {
                break;
            }
            point.y = contentHeight - labelOffset;
            timeLabels.put(point, text);
        }
        // Content size may have changed, so onMeasure has to run again, and the new data is drawn.
        requestLayout();
        invalidate();
    }

}
