/*
 * Renders a smoothed tide curve onto a canvas from a list of data points, with dashed drop lines,
 * value labels, x-axis labels and a translucent fill under the curve. All drawing state lives in
 * static fields, including paints, paths, range and scale factors, so draw and initResources are
 * synchronized on the class, and draw calls initResources lazily the first time. Each accepted
 * draw call also clears and refills two public vectors. mTideFloatViewData gets chart geometry
 * markers tagged with the TAG_ constants, and mTideSuspendData gets the pixel position of every
 * point. Pixel positions come from getPixelByDataX and getPixelByDataY, which read pointSpacing,
 * yScale and the range fields set earlier in the same draw call.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;

import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.enumdata.ALIGN_TYPE;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DecimalFormat;
import java.util.Vector;

import moji.com.mjweather.R;

/**
 * Draws the tide line chart on a canvas.
 */
public class CurveDrawer {
    /**
     * Alpha levels on Paint's 0–255 scale; ALPHA_100 is fully opaque.
     */
    public static final int ALPHA_10 = 22;
    public static final int ALPHA_20 = 50;
    public static final int ALPHA_50 = 80;
    public static final int ALPHA_100 = 255;
    /**
     * These colors carry zero alpha bits, so every paint that uses COLOR_WHITE calls setAlpha
     * after setColor; reversing that order would leave the paint transparent.
     */
    public static final int COLOR_WHITE = 0xffffff;
    public static final int COLOR_BALCK = 0x000000;
    public static final int AUTO_POSITION = -1;
    
    /**
     * Set by draw for each call and read by the coordinate helpers during that call.
     */
    private static float xOffset; // x offset to refer to
    private static float pointSpacing; // space between 2 points
    private static float rangeMax; // max y 
    private static float rangeMin; // min y 
    
    private static Path curvePath; // path of the curve and compose shape
    private static float textSize; //text size
    private static float bigTextSize;
    /**
     * Set by initResources from the screen width; it is not read in this class.
     */
    public static float mDotScale = 1f;
    private static int strokeWidth = 7; // stroke width
    private static Paint curvePaint; // Paint for the highlighted part of the curve
    private static Paint curveShadowPaint; // Paint for the faded curve
    private static Paint dashedLinePaint; // Paint for drawing dash
    private static Paint fillPaint;
    private static Paint smallTextPaint; // For x-axis labels
    private static Paint bigTextPaint;   // For data values
    private static PaintFlagsDrawFilter drawFilter;
    private static Path verticalPath; // vertical dashed line under each data value

    private static int screenWidth;
    /**
     * Computed in draw from the canvas height and the value range.
     */
    private static float yScale; // pixels per unit of y
    
    /**
     * Once true, draw no longer calls initResources, so paints keep the sizes chosen on first use.
     */
    private static boolean resourcesInitialized = false;

    public static final String TAG_X_RANGE = "TAG_X_RANGE";
    public static final String TAG_BEGIN_AND_END_X = "TAG_BEGIN_AND_END_X";
    public static final String TAG_YAXIS = "TAG_YAXIS";
    public static final String TAG_YAXIS_0 = "TAG_YAXIS_0";
    public static final String TAG_SEA_LEVEL = "TAG_SEA_LEVEL";
    public static final int STEP_NUM_Y = 3;
    
    /**
     * When these vectors are non-null, draw clears them in place instead of replacing them.
     */
    public static volatile Vector<DataPoint> mTideFloatViewData = new Vector<DataPoint>();
    public static volatile Vector<DataPoint> mTideSuspendData = new Vector<DataPoint>();

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 17dp gives 25.5
     * + 0.5 = 26px.
     */
    private static final int dpToPx(double dp) {
        return (int) (DeviceTool.getDensity() * dp + 0.5);
    }

    /**
     * 
     * @param canvas Canvas which will use to draw lines
     * @param pointList Data points to draw
     * @param canvasWidth Draw line, dash, text inside canvas width
     * @param canvasHeight Draw line, dash, text inside canvas height
     * @param rangeMin Lowest y value of the chart
     * @param rangeMax Highest y value of the chart
     * @param startX Horizontal start position
     * @param index focus on current item
     */
    public static synchronized void draw(Canvas canvas, Vector<DataPoint> pointList, float canvasWidth, float canvasHeight,
            float rangeMin, float rangeMax, float startX, int index) {
        
        // Bails out before any shared state is touched, so a rejected call leaves the previous
        // overlay data in place. rangeMax equal to rangeMin is rejected too, since it would make
        // yScale infinite.
        if (canvas == null || pointList == null || pointList.size() == 0 || canvasWidth <= 0 || rangeMax <= rangeMin || canvasHeight <= 0) {
            // A rangeMax equal to rangeMin is rejected too, since it would make yScale infinite.
            // Examples are a single-point list or flat data from getYRange.
            MJLogger.d(CurveDrawer.class.getSimpleName(), "Parameter Error in CurveDrawer.draw()!");
            return;
        }
        
        CurveDrawer.rangeMin = rangeMin;
        CurveDrawer.rangeMax = rangeMax;

        
        int size = pointList.size();
        
        if (!resourcesInitialized) {
            initResources();
        }
        canvas.setDrawFilter(drawFilter);
        float yRangeDiff = CurveDrawer.rangeMax - CurveDrawer.rangeMin;
        
        // Only the font metrics of smallTextPaint matter here, so any non-empty sample string
        // gives the same height.
        float smallTextHeight = DrawUtil.getTextHeight("ffgg", smallTextPaint);
        
        float padding = dpToPx(17.0);
        canvas.clipRect(0, 0, canvasWidth, canvasHeight);
        // Leaves 0.3 of a spacing spare across the width: 1080px with 24 points gives a spacing of
        // about 44.4px and an xOffset of about 35.6px.
        pointSpacing = canvasWidth / (size + 0.3f);  
        xOffset = pointSpacing * 0.8f;
        
        // Top and bottom margins are each one label height plus 17dp. With a canvas height of 400,
        // margins of 50 each and a range of 0 to 3, yScale is 300 / 3 = 100px per unit.
        float startY = smallTextHeight + padding;
        float endY = smallTextHeight + padding;
        yScale = (canvasHeight - startY - endY) / yRangeDiff;
        
        // The vectors are public, so they may have been set to null elsewhere; in that case they
        // are recreated.
        if (mTideFloatViewData == null) {
            mTideFloatViewData = new Vector<DataPoint>();
        }
        else {
            mTideFloatViewData.clear();
        }
        
        if (mTideSuspendData == null) {
            mTideSuspendData = new Vector<DataPoint>();
        }
        else {
            mTideSuspendData.clear();
        }
        
        // The canvas width is stored in the y slot of this marker.
        DataPoint xRangeData = new DataPoint(0, canvasWidth);
        xRangeData.setXContent(TAG_X_RANGE);
        mTideFloatViewData.add(xRangeData);   
        
        // Horizontal offsets at the begin and end of the chart
        DataPoint endPoint = new DataPoint(xOffset, pointSpacing * 0.5f);
        // The x slot holds xOffset and the y slot holds half a point spacing.
        endPoint.setXContent(TAG_BEGIN_AND_END_X);
        mTideFloatViewData.add(endPoint);
        
        // If parsing fails, the initial value stays, and the sea-level marker is added only when
        // that value lies within the range. Only the first point's extra content is read.
        float seaLevel = -65535;
        try {
            seaLevel = Float.parseFloat(pointList.get(0).getExtraContent());
        } catch (NumberFormatException e) {
            MJLogger.e("CurveDrawer", e);
        }
        
        if (seaLevel >= CurveDrawer.rangeMin && seaLevel <= CurveDrawer.rangeMax) {
            // valueToY measures down from the top margin, so startY is added to get a canvas
            // coordinate.
            float seaLevelY = valueToY(seaLevel) + startY;
            DataPoint seaLevelPoint = new DataPoint(0, seaLevelY);
            seaLevelPoint.setXContent(TAG_SEA_LEVEL);
            mTideFloatViewData.add(seaLevelPoint);
        }
        
        // Must run after rangeMin, rangeMax and yScale are set, because the labels are placed with
        // them.
        addYAxisLabels(startY);
        
        float preX = 0f;
        float preY = 0f;
        float x = 0f;
        float y = 0f;
        float highLightedX = 0f;
        float paddingStart = xOffset;
        // Shifts every point right by xOffset, so data x 0 sits xOffset past the caller's startX.
        startX += paddingStart;
        for (int i = 0; i < size; i++) {
            //Line drawer
            DataPoint point = pointList.get(i);
            
            // Data x is scaled by the spacing: with a spacing of 44.4 and a startX of 35.6, data x
            // 2 lands at 124.4.
            x = getPixelByDataX(point.getX(), startX);
            y = startY + getPixelByDataY(point.getY());
            DataPoint floatPoint = new DataPoint(x, y);
            mTideSuspendData.add(floatPoint);
            
            // If no point matches, for example when index is -1, highlightedX stays 0 and the
            // bright clip later starts at the left edge.
            if (index == i) {
                highLightedX = x;
            }
            
            if (i == 0) {
                curvePath.reset();
                curvePath.moveTo(x, y);
            }
            else {
                // Uses the previous point as the control point and ends at the midpoint. The curve
                // therefore passes through midpoints between samples, and a final lineTo reaches
                // the last point.
                curvePath.quadTo(preX, preY, (x + preX) / 2, (y + preY) / 2);
            }
            
            String xContent = point.getXContent();
            String dataContent  = point.getDataContent();
            // Only points with data content get a dashed drop line from the plot bottom up to the
            // point, and a value label.
            if (Util.isNotNull(dataContent)) {
                /* The lines */
                verticalPath.reset();
    
                // startY plus the pixel y of rangeMin is the bottom edge of the plot area, used as
                // the baseline throughout.
                verticalPath.moveTo(x, startY + getPixelByDataY(CurveDrawer.rangeMin));
                verticalPath.lineTo(x, y);
                canvas.drawPath(verticalPath, dashedLinePaint);
    
                /* Data value */
                if (i < index) {
                    // Values before the focused index are drawn dimmed.
                    bigTextPaint.setAlpha(ALPHA_50);
                } else {
                    bigTextPaint.setAlpha(ALPHA_100);
                }
    
                // The label is centered on x with its bottom resting on the baseline.
                DrawUtil.drawTextAlignPosition(canvas, bigTextPaint, ALIGN_TYPE.CENTER_BOTTOM, x, startY + getPixelByDataY(CurveDrawer.rangeMin), dataContent);
            }
            
            // The paint alpha carries over between iterations. It is dimmed at i 0 and raised at
            // the focused index, so labels before index are dimmed and the rest are full. If index
            // is -1 or 0, every label is full.
            if (index == -1) {
                smallTextPaint.setAlpha(ALPHA_100);
            } else {
                if (i == 0) {
                    smallTextPaint.setAlpha(ALPHA_50);
                }
                if (i == index) {
                    smallTextPaint.setAlpha(ALPHA_100);
                }
            }
            
            // X-axis labels sit with their bottom 8dp above the canvas bottom.
            DrawUtil.drawTextAlignPosition(canvas, smallTextPaint, ALIGN_TYPE.CENTER_BOTTOM, x, canvasHeight - dpToPx(8), xContent);
            
            preX = x;
            preY = y;
        }

        /* The curve */
        curvePath.lineTo(x, y);
        // First draws the whole curve faded; the bright part is drawn over it next.
        canvas.drawPath(curvePath, curveShadowPaint);
        
        // save and restore scope the highlight clip, so the fill below is not clipped to it.
        canvas.save();

        // The clip runs from the focused point to the last point and from the top down to the
        // baseline, so only the curve from the focus onward is drawn bright.
        canvas.clipRect(highLightedX, 0, x, startY + getPixelByDataY(CurveDrawer.rangeMin));
        canvas.drawPath(curvePath, curvePaint);
        canvas.restore();
        
        /* The fill color */
        DataPoint startPoint = pointList.get(0);
        // Extends the curve path down to the baseline and back to the first point's x, closing the
        // area under the curve for the fill. The path is reset at the next call's first point.
        curvePath.lineTo(x, startY + getPixelByDataY(CurveDrawer.rangeMin));
        curvePath.lineTo(getPixelByDataX(startPoint.getX(), startX), startY + getPixelByDataY(CurveDrawer.rangeMin));
        canvas.drawPath(curvePath, fillPaint);
    }
    
    private static void addYAxisLabels(float startY) {
        // Splits the range into STEP_NUM_Y equal steps and emits STEP_NUM_Y + 1 markers. A range
        // of 0 to 1.5 gives 0, 0.5, 1 and 1.5. The first marker, at the baseline, is tagged
        // TAG_YAXIS_0, and values are formatted with at most two decimals, so 1.0 shows as "1".
        float step = (rangeMax - rangeMin) / STEP_NUM_Y;

        for (int i = 0; i <= STEP_NUM_Y; i++) {
            float value = rangeMin + i * step;
            float y = valueToY(value) + startY;
            
            String xContent = "";
            if (i == 0) {
                xContent = TAG_YAXIS_0;
            }
            else {
                xContent = TAG_YAXIS;
            }
            
            DataPoint dp = new DataPoint(0, y);
            dp.setXContent(xContent);
            dp.setDataContent(new DecimalFormat("#.##").format(value));
            mTideFloatViewData.add(dp);
        }
    }
    
    private static float getPixelByDataX(float dataX, float startX) {
        return pointSpacing * dataX + startX;
    }
    
    private static float getPixelByDataY(float dataY) {
        // Canvas y grows downward, so rangeMax maps to 0 and rangeMin maps to the full plot
        // height; larger values sit higher.
        float pixelY = (rangeMax - dataY) * yScale;
        return pixelY;
    }

    private static float valueToY(float value) {
        return (rangeMax - value) * yScale;
    }
    
    
    /**
     * Stroke width and mDotScale depend on screen width: above 720 gives 5 and 1.5, 481 to 720
     * gives 3 and 1.0, and smaller gives 2 and 0.8. Each object is built only while null, so a
     * later call updates the strokeWidth field but not an existing curvePaint.
     */
    public static synchronized void initResources() {

        bigTextSize = DeviceTool.getDeminVal(R.dimen.curve_big_text_size);
        textSize = DeviceTool.getDeminVal(R.dimen.curve_text_size);
        
        screenWidth = DeviceTool.getScreenWidth();
        // curve thickness
        if (screenWidth > 720) {
            strokeWidth = 5;
            mDotScale = 1.5f;
        } else {
            if (screenWidth > 480) {
                strokeWidth = 3;
                mDotScale = 1.0f;
            } else {
                strokeWidth = 2;
                mDotScale = 0.8f;
            }
        }
        
        if (curvePath == null) {
            curvePath = new Path();
        }
        
        if (verticalPath == null) {
            verticalPath = new Path();
        }
        
        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setColor(COLOR_WHITE);
            curvePaint.setAlpha(ALPHA_100);
            curvePaint.setStrokeWidth(strokeWidth);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setAntiAlias(true);
        }
        
        if (curveShadowPaint == null) {
            curveShadowPaint = new Paint();
            curveShadowPaint.setColor(COLOR_WHITE);
            curveShadowPaint.setAlpha(ALPHA_50);        
            // thickness
            curveShadowPaint.setStrokeWidth(5);
            curveShadowPaint.setStyle(Paint.Style.STROKE);
            curveShadowPaint.setAntiAlias(true);
        }
        
        if (dashedLinePaint == null) {
            dashedLinePaint = new Paint();
            dashedLinePaint.setAntiAlias(true);
            dashedLinePaint.setDither(true);
            dashedLinePaint.setStyle(Paint.Style.STROKE);
            // Dashes of 5px on and 5px off, starting 1px into the pattern.
            DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
            dashedLinePaint.setPathEffect(effects);
            dashedLinePaint.setColor(0xFFFFFFFF);
            dashedLinePaint.setStrokeWidth(2);
            dashedLinePaint.setAlpha(ALPHA_20);   
        }
        
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(COLOR_WHITE);
            fillPaint.setAlpha(ALPHA_10);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
        }
        
        if (smallTextPaint == null) {
            smallTextPaint = new Paint();
            smallTextPaint.setTextSize(textSize);
            smallTextPaint.setColor(COLOR_WHITE);
            smallTextPaint.setAlpha(ALPHA_50);
        }
        
        if (bigTextPaint == null) {
            bigTextPaint = new Paint();
            bigTextPaint.setColor(COLOR_WHITE);
            bigTextPaint.setAlpha(ALPHA_100);
            bigTextPaint.setTextSize(bigTextSize);
        }
        
        if (drawFilter == null) {
            // Clears no flags and turns on anti-aliasing and bitmap filtering for every paint
            // drawn through the canvas.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        // Set only after every object exists, so draw never sees a partly built set.
        resourcesInitialized = true;
    }
    
    public enum TYPE {
        TIDE
    }
}
