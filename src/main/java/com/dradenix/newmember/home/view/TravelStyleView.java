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
import java.util.List;
import java.util.Map;

/**
 * Custom view for drawing a travel-style timeline with seasonal curves (cherry blossoms, rapeseed, etc.).
 */
public class TravelStyleView extends View {
    private int dayWidth = DeviceTool.dp2px(4.0F);
    private int gridSpacing = DeviceTool.dp2px(38.0F);
    // Total height of the top curve area
    protected int UPPER_HEIGHT = DeviceTool.dp2px(155.0F);
    // Row height for the lower icon area
    protected int LOWER_ROW_HEIGHT = DeviceTool.dp2px(38.0F);

    private int timelineWidth; // Total scaled width of the timeline, determined by number of days

    // Content height: UPPER_HEIGHT + LOWER_ROW_HEIGHT * rowCount + bottomBarHeight
    private int contentHeight;
    private int bottomBarHeight = DeviceTool.dp2px(40.0F);
    private int rowCount = 0;
    // Line width (in pixels)
    private int lineStrokeWidth = DeviceTool.dp2px(1.0F);
    // Label horizontal offset (in pixels)
    private int labelOffsetX = DeviceTool.dp2px(3.0F);
    // Dashed line segment length (in pixels)
    private int dashLength = DeviceTool.dp2px(4.0F);

    // Icon Y margin relative to top divider line (in pixels)
    private int iconTopOffset = DeviceTool.dp2px(5.0F);
    private int dateTextSize = DeviceTool.dp2px(6.0F);
    // Label Y offset below icon (in pixels)
    private int labelOffsetY = DeviceTool.dp2px(7.0F);
    private int iconCenterOffset = DeviceTool.dp2px(9.0F);
    private int monthTextSize = DeviceTool.dp2px(11.0F);
    private int iconSize = DeviceTool.dp2px(17.0F);
    private int labelBottomMargin = DeviceTool.dp2px(20.0F);

    private Paint dashPaint;
    private Paint baselinePaint;
    private Path sakuraPath;
    private Path rapeFlowerPath;
    private Path redLeavesPath;
    private Path skiPath;
    private Paint curvePaint;
    private HashMap<Rect, Bitmap> iconBitmaps;
    private HashMap<Point, String> dateLabels;
    private HashMap<Point, String> monthLabels;
    private Paint dateTextPaint;
    private Paint monthTextPaint;
    private ArrayMap<Integer, Bitmap> bitmapCache;

    /**
     * Constructor to programmatically create the view
     */
    public TravelStyleView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Constructor for XML layout inflation
     */
    public TravelStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Constructor for XML layout inflation with style
     */
    public TravelStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void drawBaseline(Canvas canvas) {
        canvas.drawLine(0, UPPER_HEIGHT, getWidth(), UPPER_HEIGHT, baselinePaint);
    }

    private void drawIcons(Canvas canvas) {
        // Nothing is drawn until setCurveData has created the maps.
        if (iconBitmaps == null || dateLabels == null) {
            return;
        }
        for (Map.Entry<Rect, Bitmap> rectBitmapEntry : iconBitmaps.entrySet()) {
            canvas.drawBitmap(rectBitmapEntry.getValue(), null, rectBitmapEntry.getKey(), null);
        }
        for (Map.Entry<Point, String> pointStringEntry : dateLabels.entrySet()) {
            Point key = pointStringEntry.getKey();
            canvas.drawText(pointStringEntry.getValue(), key.x, key.y, dateTextPaint);
        }
    }

    private void drawRowGrid(Canvas canvas) {
        // Dividers start from row 1, so none overlaps the solid baseline at UPPER_HEIGHT. The
        // spacing is gridSpacing, which matches LOWER_ROW_HEIGHT.
        for (int row = 1; row < rowCount; row++) {
            // Grid below the bottom divider
            float y = UPPER_HEIGHT + gridSpacing * row;
            canvas.drawLine(0, y, getWidth(), y, dashPaint);
        }
    }

    private void drawMonthLabels(Canvas canvas) {
        if (monthLabels == null) {
            return;
        }
        for (Map.Entry<Point, String> entry : monthLabels.entrySet()) {
            Point key = entry.getKey();
            canvas.drawText(entry.getValue(), key.x, key.y, monthTextPaint);
        }
    }

    private void drawGridLines(Canvas canvas) {
        int startY = gridSpacing;
        // The three dashed lines sit at 38, 76 and 114dp, inside the 155dp curve area.
        for (int row = 0; row < 3; row++) {
            canvas.drawLine(0, startY, getWidth(), startY, dashPaint);
            startY += gridSpacing;
        }
    }

    private void drawRapeFlowerCurve(Canvas canvas) {
        if (rapeFlowerPath == null) {
            return;
        }
        curvePaint.setColor(0xffffd345);
        canvas.drawPath(rapeFlowerPath, curvePaint);
    }

    private void drawRedLeavesCurve(Canvas canvas) {
        if (redLeavesPath == null) {
            return;
        }
        curvePaint.setColor(0xffff7957);
        canvas.drawPath(redLeavesPath, curvePaint);
    }

    /**
     * Draw sakura (cherry blossom) seasonal curve
     * Curve color: #ffff9ab0
     */
    private void drawSakuraCurve(Canvas canvas) {
        if (sakuraPath == null) {
            return;
        }
        // Set the paint color for the cherry blossom curve
        curvePaint.setColor(0xffff9ab0);
        canvas.drawPath(sakuraPath, curvePaint);
    }

    /**
     * Draw ski resort season curve
     */
    private void drawSkiCurve(Canvas canvas) {
        if (skiPath == null) {
            return;
        }
        // Set the paint color for the ski curve
        curvePaint.setColor(0xff65b1ff);
        canvas.drawPath(skiPath, curvePaint);
    }

    private Bitmap loadBitmap(@DrawableRes int resId) {
        if (bitmapCache == null) {
            bitmapCache = new ArrayMap<>();
        }
        //check cache
        Bitmap cache = bitmapCache.get(resId);
        // A cached bitmap is reused only if it has not been recycled and still has a width.
        // Otherwise it is decoded again and replaces the cache entry.
        if (cache != null && !cache.isRecycled() && cache.getWidth() > 0) {
            return cache;
        }
        //decode cache
        try {
            // A decode failure, including OutOfMemoryError, is logged rather than thrown. The
            // method then returns null, and callers skip the icon.
            cache = BitmapFactory.decodeResource(getResources(), resId, null);
        } catch (Throwable error) {
            MJLogger.e("TravelStyleView", error);
        }
        if (cache != null) {
            //save cache
            bitmapCache.put(resId, cache);
        }
        return cache;
    }

    /**
     * Build the seasonal curve Path
     * Algorithm: Fit the curve based on the state value of each day.
     * Control points should use the same tangent (derivative) at each data point to ensure smooth transitions.
     * The derivative approximation uses the slope of the chord formed by adjacent points.
     */
    private Path buildCurvePath(@NonNull List<MemberIndex.MemIndex> data, int maxState, long startTime, long endTime, float baselineStrokeWidth) {
        Path path = new Path();
        // Cannot exceed the bottom coordinate of the top area
        float baselineY = UPPER_HEIGHT - baselineStrokeWidth;
        // Temporary PointF objects for reuse (avoid allocation overhead in loop)
        PointF controlPoint1 = new PointF();
        PointF controlPoint2 = new PointF();
        PointF lastPoint = null;
        // Half-length (in pixels) of the short segment drawn for a single data point
        final float MAX_SHOULDER_WIDTH = dayWidth / 4f;

        // Iterate over all data points
        for (int i = 0; i < data.size(); i++) {
            // Calculate current point coordinates
            PointF point = computePoint(data.get(i), maxState, startTime, endTime, baselineStrokeWidth);

            // Get the next point (if it exists)
            PointF next = null;
            if (i + 1 < data.size()) {
                next = computePoint(data.get(i + 1), maxState, startTime, endTime, baselineStrokeWidth);
            }

            // Handle state value rendering logic: generate control points based on the position of the current point and neighboring points
            if (next == null) {
                // No next point (end of array)
                if (lastPoint == null) {
                    // A single data point has no neighbours to curve between. It is drawn instead
                    // as a short horizontal dash, dayWidth / 2 wide, centred on the point.
                    path.moveTo(point.x - MAX_SHOULDER_WIDTH, point.y);
                    path.lineTo(point.x + MAX_SHOULDER_WIDTH, point.y);
                } else {
                    // On the last segment, control point 1 carries over from the previous
                    // iteration. Control point 2 is level with the end point, so the curve
                    // flattens as it arrives.
                    float controlDistance = (point.x - lastPoint.x) * 0.4f;
                    controlPoint2.x = point.x - controlDistance;
                    controlPoint2.y = point.y;
                    path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, point.x, point.y);
                }
            } else {
                if (lastPoint == null) {
                    // No previous point (start of array)
                    path.moveTo(point.x, point.y);
                    // The first point has no previous neighbour, so its outgoing control point is
                    // horizontal, 40% of the way toward the next point.
                    float controlDistance = (next.x - point.x) * 0.4f;
                    controlPoint1.x = point.x + controlDistance;
                    // Control point 1 Y equals the current point Y (tangent approximates horizontal, smoother)
                    controlPoint1.y = point.y;
                } else {
                    // There is a previous point, compute normal curve
                    // Calculate the tangent slope between the two points (using chord approximation)
                    float deltaY = next.y - lastPoint.y;
                    float deltaX = next.x - lastPoint.x;
                    // The slope comes from the chord through the previous and next points. Both
                    // control points around this point share that slope, which gives a continuous
                    // tangent at the point. Two points at the same timestamp make deltaX zero and
                    // the slope infinite.
                    float slope = deltaY / deltaX;
                    // Calculate the Y-intercept of the line from point.y
                    float intercept = point.y - slope * point.x;

                    // Calculate control point 2 position
                    // Place it 40% of the horizontal distance back toward the previous point
                    float controlX2 = point.x - (point.x - lastPoint.x) * 0.4f;
                    controlPoint2.x = controlX2;
                    // Calculate the Y coordinate of the control point from the slope equation
                    float controlY2 = controlX2 * slope + intercept;
                    // Cap at the top baseline
                    controlPoint2.y = Math.min(controlY2, baselineY);

                    // Current segment end point
                    path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, point.x, point.y);

                    // Calculate control point 1 position
                    // Place it 40% of the horizontal distance toward the next point
                    float controlX1 = point.x + (next.x - point.x) * 0.4f;
                    controlPoint1.x = controlX1;
                    // Calculate the Y coordinate of the control point from the slope equation
                    float controlY1 = controlX1 * slope + intercept;
                    // Cap at the top baseline
                    controlPoint1.y = Math.min(controlY1, baselineY);
                }
            }

            // Update lastPoint (for the next loop's comparison)
            if (lastPoint == null) {
                // lastPoint is allocated once and its fields are overwritten each time. The
                // point's values are copied, not aliased.
                lastPoint = new PointF();
            }
            lastPoint.x = point.x;
            lastPoint.y = point.y;
        }
        return path;
    }

    // Compute curve point coordinates based on state value (in pixels)
    private PointF computePoint(MemberIndex.MemIndex memIndex, int maxState, long startTime, long endTime, float lineStrokeWidth) {
        // Do not exceed max state (clamp)
        int state = Math.min(maxState, memIndex.state);
        // Curve max Y coordinate, cannot exceed the top baseline
        // Subtract line width to ensure the curve fully draws within the top area
        float baselineY = UPPER_HEIGHT - lineStrokeWidth;
        // X coordinate: map time to horizontal position in timeline
        float x = (memIndex.tm - startTime) * 1f / (endTime - startTime) * timelineWidth;
        // Y coordinate: map state value to vertical position in timeline
        float y = state > 0.5f ? baselineY - 1f * baselineY / maxState * (state - 0.5f) : baselineY;
        return new PointF(x, y);
    }

    // Build icon Rect and its label for display
    // data: source data
    // targetState: the first date with state >= targetState gets the icon
    // startTime: start time of the seasonal curve (in milliseconds)
    // endTime: end time of the seasonal curve (in milliseconds)
    // iconBitmaps: map to store icon Rect and Bitmap
    private void addIconAndLabel(int row, @NonNull List<MemberIndex.MemIndex> data, int targetState, long startTime, long endTime, HashMap<Rect, Bitmap> iconBitmaps, HashMap<Point, String> dateLabels, @DrawableRes int icon) {
        // Format date to M/d
        DateFormat format = new SimpleDateFormat("M月d日");

        for (int i = 0; i < data.size(); i++) {
            // Take the first date that reaches the target state
            if (data.get(i).state >= targetState) {
                Bitmap bitmap = loadBitmap(icon);
                if (bitmap == null) {
                    continue;
                }
                Rect rect = new Rect();
                // Icon X coordinate: evenly distributed based on time along the timeline
                rect.left = (int) Math.max(((data.get(i).tm - startTime) * 1f / (endTime - startTime) * timelineWidth - iconCenterOffset), dashLength);
                // Icon Y coordinate: based on top/bottom margins of the divider, use iconTopOffset
                rect.top = UPPER_HEIGHT + iconTopOffset + row * LOWER_ROW_HEIGHT;
                rect.right = rect.left + iconSize;
                rect.bottom = rect.top + iconSize;
                // Handle overflow at the end of the timeline
                if (rect.right > timelineWidth) {
                    rect.right = timelineWidth;
                    rect.left = timelineWidth - iconSize;
                }
                // Save icon and position
                iconBitmaps.put(rect, bitmap);
                // The label is placed slightly left of and below the icon
                String label = format.format(data.get(i).tm);
                Point point = new Point();
                //offset label X slightly left
                point.x = rect.left - labelOffsetX;
                point.y = rect.bottom + labelOffsetY;
                dateLabels.put(point, label);
                break;
            }
        }
    }

    private void initPaints() {
        // Divider line paint: use dashed stroke
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(lineStrokeWidth);
        // Code color: #0f000000
        dashPaint.setColor(0x0f000000);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));
        // Baseline paint: use solid stroke
        baselinePaint = new Paint();
        baselinePaint.setStyle(Paint.Style.STROKE);
        baselinePaint.setAntiAlias(true);
        baselinePaint.setStrokeWidth(lineStrokeWidth);
        // Code color: #0f000000
        baselinePaint.setColor(0x0f000000);

        // Curve paint: line width 3dp, solid stroke
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        // The curve stroke is labelOffsetX (3dp), so its width follows the label offset. The same
        // stroke width is passed to buildCurvePath to keep the curves inside the top area.
        curvePaint.setStrokeWidth(labelOffsetX);
        curvePaint.setStyle(Paint.Style.STROKE);

        // Date text paint: light blue, small text
        dateTextPaint = new Paint();
        dateTextPaint.setTextSize(dateTextSize);
        // Code color: #ff4294ea
        dateTextPaint.setColor(0xff4294ea);
        dateTextPaint.setAntiAlias(true);

        // Month label paint (bottom): slightly larger, theme dark gray
        monthTextPaint = new Paint();
        monthTextPaint.setTextSize(monthTextSize);
        // Code color: #ff666666
        monthTextPaint.setColor(0xff666666);
        monthTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw horizontal grid background (occupying top area, up to bottom month area)
        canvas.save();
        // The grid area should not extend into the bottom month tab area
        canvas.clipRect(0, 0, getWidth(), getHeight() - bottomBarHeight);
        // Light blue background, alpha ~0.05
        // Code color: #0d65b1ff
        canvas.drawARGB(13, 101, 177, 255);
        // Draw background horizontal grid
        drawGridLines(canvas);
        // Draw all types of curves
        drawSakuraCurve(canvas);
        drawRapeFlowerCurve(canvas);
        drawRedLeavesCurve(canvas);
        drawSkiCurve(canvas);
        // Draw baseline
        drawBaseline(canvas);
        // Draw dashed divider lines at row boundaries
        drawRowGrid(canvas);
        // Draw icons
        drawIcons(canvas);
        canvas.restore();

        // Draw bottom month labels
        canvas.save();
        // Clip to the bottom month tab area
        canvas.clipRect(0, getHeight() - bottomBarHeight, getWidth(), getHeight());
        // White background, opaque
        // Code color: #ffffffff (fully opaque white)
        canvas.drawARGB(255, 0xff, 0xff, 0xff);
        // Draw month labels
        drawMonthLabels(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the timeline width but never less than the screen width. This lets the view
        // scroll horizontally when the timeline is longer than the screen.
        int measuredWidth = resolveSize(timelineWidth, widthMeasureSpec);
        // Minimum size: screen width
        if (measuredWidth < DeviceTool.getScreenWidth()) {
            measuredWidth = DeviceTool.getScreenWidth();
        }
        int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);
        // The height is never below the curve area, even before any data arrives, when
        // contentHeight is zero.
        if (measuredHeight < UPPER_HEIGHT) {
            measuredHeight = UPPER_HEIGHT;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setCurveData(@NonNull MemberIndex.TravelIndex curveData) {
        // Empty or missing data leaves the previous paths and labels in place.
        if (curveData.list == null || curveData.list.isEmpty()) {
            return;
        }
        long min = Long.MAX_VALUE;
        // max starts at 0, which assumes timestamps are non-negative.
        long max = 0;
        for (MemberIndex.MemTypeIndex typeIndex : curveData.list) {
            for (MemberIndex.MemIndex memIndex : typeIndex.list) {
                if (memIndex.tm < min) {
                    min = memIndex.tm;
                }
                if (memIndex.tm > max) {
                    max = memIndex.tm;
                }
            }
        }
        long rangeSec = max - min;
        // Whole days between the earliest and latest timestamp across every type. The division is
        // integer, so ceil has nothing to round: a range of 2.5 days gives 2 days. The timeline is
        // then dayWidth per day, so 90 days at 4dp gives 360dp of width.
        int dayNum = (int) Math.ceil(rangeSec / (24 * 60 * 60 * 1000L));
        this.timelineWidth = dayWidth * dayNum;
        List<MemberIndex.MemIndex> sakuraData = curveData.getSakuraData();
        List<MemberIndex.MemIndex> RedLeavesData = curveData.getRedLeavesData();
        List<MemberIndex.MemIndex> rapeFlowerData = curveData.getRapeFlowerData();
        List<MemberIndex.MemIndex> skiData = curveData.getSkiData();

        // Build curve paths
        this.sakuraPath = buildCurvePath(sakuraData, 3, min, max, curvePaint.getStrokeWidth());
        this.rapeFlowerPath = buildCurvePath(rapeFlowerData, 3, min, max, curvePaint.getStrokeWidth());
        this.redLeavesPath = buildCurvePath(RedLeavesData, 3, min, max, curvePaint.getStrokeWidth());
        // Ski: highest state 4, take dates with state >= 3
        this.skiPath = buildCurvePath(skiData, 4, min, max, curvePaint.getStrokeWidth());
        //build all icons and bottom labels
        this.iconBitmaps = new HashMap<>();
        this.dateLabels = new HashMap<>();
        // Rows are assigned in a fixed order: sakura, rape flower, red leaves, ski. Only non-empty
        // types take a row, so the row indexes stay packed with no gaps.
        this.rowCount = 0;
        //step1， add curve legend icons, target state=3
        if (!sakuraData.isEmpty()) {
            addIconAndLabel(rowCount, sakuraData, 3, min, max, iconBitmaps, dateLabels, R.drawable.mj_rainclould_sakura);
            rowCount++;
        }
        //step2, add rap flower use 0xffffd345, target state=3
        if (!rapeFlowerData.isEmpty()) {
            addIconAndLabel(rowCount, rapeFlowerData, 3, min, max, iconBitmaps, dateLabels, R.drawable.mj_rainclould_rape_flower);
            rowCount++;
        }
        //step3, add red leaves use 0xffff7957, target state=2
        if (!RedLeavesData.isEmpty()) {
            addIconAndLabel(rowCount, RedLeavesData, 2, min, max, iconBitmaps, dateLabels, R.drawable.mj_rainclould_red_leaves);
            rowCount++;
        }
        //step4, add ski use 0xff65b1ff, target state=3
        if (!skiData.isEmpty()) {
            addIconAndLabel(rowCount, skiData, 3, min, max, iconBitmaps, dateLabels, R.drawable.mj_rainclould_ski);
            rowCount++;
        }
        // Each non-empty type adds one icon row between the curve area and the month bar.
        if (rowCount > 0) {
            // UPPER_HEIGHT(divider position) + LOWER_ROW_HEIGHT * rowCount + bottomBarHeight
            contentHeight = UPPER_HEIGHT + LOWER_ROW_HEIGHT * rowCount + bottomBarHeight;
        } else {
            contentHeight = UPPER_HEIGHT + bottomBarHeight;
        }
        //update month
        this.monthLabels = new HashMap<>();
        DateFormat format = new SimpleDateFormat("M月");
        String preMonth = "";
        for (int i = 0; i < dayNum; i++) {
            long current = min + i * 24 * 60 * 60 * 1000L;
            String month = format.format(current);
            String label = month;
            //show month X position aligned with start time position
            Point point = new Point();
            // The x position uses the same time-to-pixel mapping as computePoint, so month labels
            // line up with the curves. If max equals min, this divides zero by zero; dayNum is
            // zero in that case, so the loop never runs.
            point.x = (int) ((current - min) * 1f / (max - min) * timelineWidth);
            // Labels whose text would run past the right end of the timeline stop the loop. Every
            // later label would overflow too, because x only grows.
            if (point.x + monthTextPaint.measureText(month) > timelineWidth) {
                break;
            }
            point.y = contentHeight - labelBottomMargin;
            if (!month.equals(preMonth)) {
                // When a new month starts within the first 20 days, every earlier label is
                // dropped. This keeps only the later month so that two labels do not crowd
                // together near the left edge.
                if (i > 0 && i < 20) {
                    monthLabels.clear();
                }
                monthLabels.put(point, label);
                preMonth = month;
            }
        }
        //relayout and redraw view
        requestLayout();
        invalidate();

    }
}
