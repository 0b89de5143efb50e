/*
 * Draws a horizontal AQI scale: coloured line segments between consecutive thresholds in levels,
 * threshold labels under them, and a rounded marker with a small downward triangle above the
 * segment that holds the current value. setData stores the value, thresholds, label text and
 * level. When the view already has a width, it then reruns onSizeChanged. onSizeChanged derives
 * the segment width and a first marker position, and updateIndicator interpolates the marker
 * inside its segment and picks its colour. onDraw only reads this state.
 */
package com.dradenix.mjweather.aqi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class AqiWarnView extends View {

    private Paint rulePaint;
    private Paint textPaint;
    private Paint indicatorPaint;
    private Path arrowPath;
    private int width;
    private int height;
    private int strokeWidth;
    private int halfStrokeWidth;
    private int levelCount;
    private int paddingX;
    private int ruleY;
    private int textY;
    private float segmentWidth;
    private int textSize;
    /**
     * Used as the value until setData supplies one.
     */
    private float value = 50;
    private int maxValue;
    private float indicatorX;
    private float indicatorHalfWidth;
    private int indicatorHeight;
    private int indicatorTextSize;
    private int cornerRadius;
    private RectF indicatorRect;
    private String levelText;
    private int arrowSize;
    /**
     * Segment i, between levels[i] and levels[i + 1], is drawn in colors[i]; with six entries,
     * levels can hold at most seven thresholds.
     */
    private final int colors[] = {0xFF25B185, 0xFFEDC444, 0xFFF29E2F, 0xFFE95E5E, 0xFF9959BA, 0xFF8B2D47};
    /**
     * Ascending thresholds, null until setData; while null, onSizeChanged records the size and
     * computes nothing else.
     */
    private int levels[];
    private int aqiLevel;

    public AqiWarnView(Context context) {
        this(context, null);
    }

    public AqiWarnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiWarnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        height = (int) DeviceTool.getDeminVal(R.dimen.aqi_rule);
        rulePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = DeviceTool.dp2px(4);
        halfStrokeWidth = strokeWidth >> 1;
        // The rule is drawn with half the stroke above ruleY, so the whole stroke fits inside the
        // bottom edge; ruleY and textY come from the dimension height here and are not recomputed
        // by onSizeChanged.
        ruleY = height - halfStrokeWidth;
        rulePaint.setStrokeWidth(strokeWidth);

        paddingX = DeviceTool.dp2px(25);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textSize = DeviceTool.dp2px(9);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff999999);
        textY = height - DeviceTool.dp2px(7);
        int indicatorWidth = DeviceTool.dp2px(38);
        indicatorHalfWidth = indicatorWidth / 2f;
        indicatorHeight = DeviceTool.dp2px(20);
        cornerRadius = DeviceTool.dp2px(2);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(colors[0]);
        indicatorTextSize = DeviceTool.dp2px(14);
        indicatorRect = new RectF();
        arrowPath = new Path();
        arrowSize = DeviceTool.dp2px(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The marker text branch below changes size, colour and alignment on this same paint, so
        // the label style is restored at the start of every draw.
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xff999999);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The left end is always labelled "0", whatever levels[0] holds.
        canvas.drawText("0", paddingX + 0, textY, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 1; i < levelCount; i++) {
            rulePaint.setColor(colors[i - 1]);
            float startX = paddingX + segmentWidth * (i - 1);
            canvas.drawLine(startX, ruleY, startX + (segmentWidth), ruleY, rulePaint);
            // The last label is right-aligned at the end of the rule so it is not cut off at the
            // view edge; the others are centred on their segment's right end.
            if (i == levelCount - 1) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(levels[i]), width - paddingX, textY, textPaint);
            } else {
                canvas.drawText(String.valueOf(levels[i]), startX + segmentWidth, textY, textPaint);
            }
        }

        // The marker is anchored to the top of the view and centred on indicatorX; the triangle
        // below hangs from its bottom edge toward the rule.
        indicatorRect.set(indicatorX - indicatorHalfWidth, 0, indicatorX + indicatorHalfWidth, 0 + indicatorHeight);
        canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        //盖章的小三角
        arrowPath.reset();
        arrowPath.moveTo(indicatorX - arrowSize, indicatorRect.bottom);
        arrowPath.lineTo(indicatorX, indicatorRect.bottom + arrowSize);
        arrowPath.lineTo(indicatorX + arrowSize, indicatorRect.bottom);
        canvas.drawPath(arrowPath, indicatorPaint);
        if (AqiValueProvider.isComplexFont()) {
            int simpleIcon = AqiValueProvider.getSimpleIcon(aqiLevel);
            // Icon chosen by AqiValueProvider for aqiLevel, centred horizontally on the marker and
            // vertically in its height.
            Bitmap decodeResource = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), simpleIcon);
            int bitmapWidth = decodeResource.getWidth();
            int bitmapHeight = decodeResource.getHeight();
            float left = indicatorX - bitmapWidth / 2f;
            float top = (indicatorHeight - bitmapHeight) / 2f;
            canvas.drawBitmap(decodeResource, left, top, null);
        } else {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(indicatorTextSize);
            // Centres the text vertically: the baseline is half the marker height minus the
            // midpoint of ascent and descent.
            int baseY = (int) ((indicatorHeight / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(levelText, (indicatorRect.left + indicatorRect.right) / 2f, baseY, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        if (levels == null) {
            return;
        }
        levelCount = levels.length;
        // For example, w = 1080 with paddingX = 75 and seven thresholds gives segmentWidth = (1080
        // - 150) / 6 = 155.
        segmentWidth = (w - paddingX * 2f) / (levelCount - 1);
        maxValue = levels[levelCount - 1];
        // A proportional first guess over the whole width; it stays only when updateIndicator
        // finds no matching segment, such as a value at or below levels[0], and then the colour is
        // also left unchanged.
        indicatorX = (value / maxValue) * w;
        updateIndicator();
    }

    private void updateIndicator() {
        // Values above the last threshold pin the marker to the end of the rule and use the last
        // segment's colour.
        if (value > levels[levelCount - 1]) {
            indicatorX = width - paddingX;
            indicatorPaint.setColor(colors[levelCount - 2]);
        } else {
            for (int i = 0; i < levelCount - 1; i++) {
                // Worked case: levels {0, 50, 100, ...}, value 75 and segmentWidth 155 match i =
                // 1, so fraction = 155 * 25 / 50 = 77.5 and indicatorX = 155 + 77.5 + 75 = 307.5,
                // coloured colors[1].
                if (value > levels[i] && value <= levels[i + 1]) {
                    float valueRange = levels[i + 1] - levels[i];
                    float currentValue = value - levels[i];
                    float fraction = segmentWidth * (currentValue / valueRange);
                    indicatorX = i * segmentWidth + fraction + paddingX;
                    indicatorPaint.setColor(colors[i]);
                    break;
                }
            }
        }
    }

    /**
     * Stores the data and redraws; segment geometry and indicator position are recalculated here
     * when the view has already been laid out, and otherwise in onSizeChanged.
     */
    public void setData(float value, int[] levels, String levelText, int level) {
        // A null levels array is ignored entirely, so the earlier value and text are kept.
        if (levels == null) {
            return;
        }
        this.value = value;
        this.levelText = levelText;
        this.levels = levels;
        this.aqiLevel = level;
        if (width > 0) {
            onSizeChanged(width, height, width, height);
        }
        invalidate();
    }
}
