/*
 * Renders an air-quality preview onto a copy of a photo: the city name with a location pin, the
 * large AQI number, its level badge and pollutant name go at the bottom left, and a small bar
 * chart of recent AQI points goes at the bottom right. draw() is the only entry point. It copies
 * the bitmap and calls drawLocationInfo and then, if the series is non-empty, drawAqiChart. All
 * sizes pass through dp2px after being multiplied by inJustDecodeResolution, so the overlay scales
 * with the decoded image. The shadow fields are shared by every paint and are switched on and off
 * around particular draw calls.
 */
package com.dradenix.mjweather.aqi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.dradenix.api.APIManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import moji.com.mjweather.R;

public class AqiPreviewHelper {
    /**
     * Supplies the resources for dp2px, the drawables and the level colours.
     */
    private Context context;
    /**
     * Shadow settings used by applyShadow: 0.5 px blur, offset 0.5 px down, half-transparent
     * black.
     */
    private float shadowRadius = 0.5f;
    private float shadowDx = 0;
    private float shadowDy = 0.5f;
    private int shadowColor = Color.parseColor("#80000000");
    /**
     * Obtained once in the constructor and may be null. Every use checks it, and only developer
     * mode changes anything (extra logging and a brighter grid line).
     */
    private ISettingAPI settingApi;

    public AqiPreviewHelper(Context context) {
        this.context = context;
        settingApi = APIManager.getLocal(ISettingAPI.class);
    }

    private void applyShadow(Paint paint) {
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    private void clearShadow(Paint paint) {
        // A radius of 0 removes the paint's shadow layer on Android, so later text is drawn flat
        // until applyShadow is called again.
        paint.setShadowLayer(0, shadowDx, shadowDy, shadowColor);
    }


    private Resources getResources() {
        return context.getResources();
    }

    /**
     * A new formatter is built on each call. It uses the default locale and time zone, so 1-hour
     * points show as values like 09:00.
     */
    private String formatTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(timeMillis));
    }

    /**
     * @param orgBitmap 原图
     * @param aqiInfo aqi 数据
     * @param inJustDecodeResolution 输入的图片分辨率
     */
    public Bitmap draw(Bitmap orgBitmap, IAqiInfo aqiInfo, float inJustDecodeResolution) {
        // In developer mode this logs the scale factor so a maintainer can see how the overlay was
        // sized.
        if (settingApi != null && settingApi.isDevelopMod()) {
            MJLogger.d("AqiPreviewHelper", "draw: resolution " + inJustDecodeResolution);
        }
        // The drawing goes onto a mutable RGB_565 copy, so orgBitmap is never changed and the
        // result has no alpha channel.
        Bitmap contentBitmap = orgBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas canvas = new Canvas(contentBitmap);
        // With inJustDecodeResolution 1 these are 10dp and 15dp. A half-resolution decode (0.5)
        // gives 5dp and 7.5dp.
        int padding = dp2px(10f * inJustDecodeResolution);
        int bottomOffset = dp2px(15f * inJustDecodeResolution);
        drawLocationInfo(canvas, padding, bottomOffset, aqiInfo, inJustDecodeResolution);
        // drawAqiChart reads element 0 of the series, so the chart is skipped when the list is
        // empty. lastAqiInfo() must not return null.
        if (!aqiInfo.lastAqiInfo().isEmpty()) {
            drawAqiChart(canvas, padding, bottomOffset, aqiInfo, inJustDecodeResolution);
        }
        canvas.save();
        canvas.restore();
        return contentBitmap;
    }

    private void drawLocationInfo(Canvas canvas, int horizontalPadding, int verticalBottomPadding, IAqiInfo aqiInfo,
                                  float inJustDecodeResolution) {
        int canvasHeight = canvas.getHeight();
        // Although it is named verticalPadding, this 4dp gap is also used horizontally, between
        // the pin and the city text and between the number and the badge.
        int verticalPadding = dp2px(4 * inJustDecodeResolution);
        int indexLabelHeight = dp2px(14 * inJustDecodeResolution);
        int indexLabelWidth = dp2px(28 * inJustDecodeResolution);
        int indexLabelMargin = dp2px(4 * inJustDecodeResolution);
        String location = aqiInfo.location();
        int locationTagResId = R.drawable.location_tag;
        Bitmap locationTag = BitmapFactory.decodeResource(getResources(), locationTagResId);

        String aqiValue = "" + aqiInfo.value();
        String indexDesc = aqiInfo.objectName();
        String indexLabel = aqiInfo.levelDesc();
        int aqiLevelColorResId = AqiValueProvider.getIndexColor(aqiInfo.aqiLevel());
        int aqiLevelColor = ContextCompat.getColor(context, aqiLevelColorResId);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(12 * inJustDecodeResolution));
        applyShadow(paint);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setTextSize(dp2px(12 * inJustDecodeResolution));

        // For a TextPaint, ascent is negative and descent positive, so the absolute value of their
        // sum is roughly the glyph height above the baseline. Later steps stack each row upward
        // using this value.
        float cityHeight = Math.abs(paint.descent() + paint.ascent());
        int locationTagX = horizontalPadding + indexLabelMargin;
        // The pin's top is set so that its vertical centre lines up with the middle of the city
        // text.
        float locationTagY = canvasHeight - verticalBottomPadding - cityHeight / 2 - locationTag.getHeight() / 2;
        canvas.drawBitmap(locationTag, locationTagX, locationTagY, bitmapPaint);
        int locationTextX = locationTagX + locationTag.getWidth() + verticalPadding;
        // The city text baseline sits bottomOffset above the canvas bottom. Every other element in
        // this method is placed relative to it.
        int cityBaseY = canvasHeight - verticalBottomPadding;
        canvas.drawText(location, locationTextX, cityBaseY, paint);

        paint.setTextSize(dp2px(50 * inJustDecodeResolution));
        paint.setColor(aqiLevelColor);
        float aqiWidth = paint.measureText(aqiValue);
        // The large coloured number is drawn without a shadow. The shadow is switched back on
        // straight afterwards for the badge.
        clearShadow(paint);
        // The number's baseline is one text height plus the padding above the city baseline, at
        // the left padding.
        canvas.drawText(aqiValue, horizontalPadding, cityBaseY - cityHeight - horizontalPadding, paint);
        applyShadow(paint);
        RectF bgRect = new RectF();
        // The badge is a fixed 28dp by 14dp box. It starts 4dp to the right of the number, and its
        // bottom lines up with the number's baseline.
        bgRect.left = horizontalPadding + aqiWidth + verticalPadding;
        bgRect.top = cityBaseY - cityHeight - horizontalPadding - indexLabelHeight;
        bgRect.right = indexLabelWidth + bgRect.left;
        bgRect.bottom = cityBaseY - cityHeight - horizontalPadding;
        float rectRadius = dp2px(4f * inJustDecodeResolution);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(aqiLevelColor);
        bgPaint.setStyle(Paint.Style.FILL);
        applyShadow(bgPaint);
        canvas.drawRoundRect(bgRect, rectRadius, rectRadius, bgPaint);
        paint.setTextSize(dp2px(11 * inJustDecodeResolution));
        paint.setColor(Color.WHITE);
        float fontSize = paint.measureText(indexLabel);
        // The label is centred in the badge. With a 28dp badge and a text 20 px wide (at density
        // 1), x = left + 14 - 10. The int division on indexLabelWidth drops any half pixel.
        float fontX = bgRect.left + indexLabelWidth / 2 - fontSize / 2;
        float fontHeight = Math.abs(paint.descent() + paint.ascent());
        clearShadow(paint);
        // The label's baseline is set so that its text height is centred on the badge's vertical
        // middle.
        canvas.drawText(indexLabel, fontX, bgRect.bottom - indexLabelHeight / 2 + fontHeight / 2, paint);
        applyShadow(paint);
        paint.setTextSize(dp2px(12 * inJustDecodeResolution));
        // The pollutant name is drawn above the badge, 4dp above its top edge, aligned with the
        // badge's left edge.
        canvas.drawText(indexDesc, bgRect.left, bgRect.top - + verticalPadding, paint);
    }

    private void drawAqiChart(Canvas canvas, int horizontalPadding, int verticalBottomPadding, IAqiInfo aqiInfo,
                              float inJustDecodeResolution) {
        int verticalPadding = dp2px(4 * inJustDecodeResolution);
        int chartWidth = dp2px(105 * inJustDecodeResolution);
        int chartHeight = dp2px(54 * inJustDecodeResolution);
        int canvasHeight = canvas.getHeight();
        int canvasWidth = canvas.getWidth();
        List<AqiPoint> aqiInfoList = aqiInfo.lastAqiInfo();
        // A single pass finds the lowest and highest values, which label the grid and scale the
        // bars.
        int minAqi = aqiInfoList.get(0).value;
        int maxAqi = minAqi;
        for (AqiPoint point : aqiInfoList) {
            if (point.value > maxAqi) {
                maxAqi = point.value;
            }
            if (point.value < minAqi) {
                minAqi = point.value;
            }
        }
        int textHeight = dp2px(24f * inJustDecodeResolution);
        int minBarHeight = dp2px(6f * inJustDecodeResolution);
        int aqiRange = maxAqi - minAqi;
        // Bars are at least minBarHeight tall, and the value range scales the remaining height. At
        // density 1 and resolution 1 that is 24 - 6 = 18 px of variable height.
        int chartAreaHeight = textHeight - minBarHeight;

        // The middle grid line sits at 60% of the 24dp band above the bottom line.
        float middleLineRatio = 0.6f;
        Context context = this.context;
        int aqiLevelColorResId = AqiValueProvider.getIndexColor(aqiInfo.aqiLevel());
        int aqiBarColor = ContextCompat.getColor(context, aqiLevelColorResId);

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(12 * inJustDecodeResolution));
        applyShadow(paint);

        // 图表背景
        RectF bgRect = new RectF();
        // The translucent background box is 105dp by 54dp. It sits at the right padding, and its
        // bottom lines up with the city baseline on the left side.
        int chartRight = canvasWidth - horizontalPadding;
        int chartLeft = chartRight - chartWidth;
        int chartBottom = canvasHeight - verticalBottomPadding;
        bgRect.left = chartLeft;
        bgRect.top = chartBottom - chartHeight;
        bgRect.right = chartRight;
        bgRect.bottom = chartBottom;
        float rectRadius = dp2px(4f * inJustDecodeResolution);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#32ffffff"));
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(bgRect, rectRadius, rectRadius, bgPaint);
        float labelHeight = Math.abs(paint.descent() + paint.ascent());
        // The "AQI" caption is placed outside the box, 4dp to its left, with its top level with
        // the box's top.
        canvas.drawText("AQI", chartLeft - verticalPadding - paint.measureText("AQI"), bgRect.top + labelHeight, paint);
        clearShadow(paint);

        // The times of the first and last list entries label the left and right ends of the chart.
        String startTimeText = formatTime(aqiInfoList.get(0).time);
        String endTimeText = formatTime(aqiInfoList.get(aqiInfoList.size() - 1).time);
        // The time labels are drawn in semi-transparent white without a shadow. The shadow and
        // full white are then restored for the min and max labels.
        paint.setColor(Color.parseColor("#96ffffff"));
        float timeLabelHeight = Math.abs(paint.descent() + paint.ascent());
        float timeBaseY = chartBottom - verticalPadding;
        canvas.drawText(startTimeText, chartLeft + verticalPadding, timeBaseY, paint);
        float horizontalRightPadding = chartRight - verticalPadding;
        canvas.drawText(endTimeText, horizontalRightPadding - paint.measureText(endTimeText), timeBaseY, paint);

        applyShadow(paint);
        paint.setColor(Color.WHITE);
        String minAqiText = "" + minAqi;
        String maxAqiText = "" + maxAqi;
        float minAqiWidth = paint.measureText(minAqiText);
        float maxAqiWidth = paint.measureText(maxAqiText);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor(
                (settingApi != null && settingApi.isDevelopMod()) ? "#FFFFFF" : "#32FFFFFF"));
        linePaint.setAntiAlias(false);
        linePaint.setStrokeWidth(1f);
        int lineExtraPadding = dp2px(4 * inJustDecodeResolution);
        // The bar area starts one horizontal padding inside the box and ends 4dp before the
        // max-value label, which is right-aligned inside the box.
        float lineLeft = chartLeft + horizontalPadding;
        float maxAqiX = horizontalRightPadding - maxAqiWidth;
        float lineRight = maxAqiX - lineExtraPadding;
        // The bottom grid line sits 8dp above the time labels. The band between the top and bottom
        // lines is textHeight tall.
        float lineBottom = timeBaseY - timeLabelHeight - dp2px(8 * inJustDecodeResolution);
        float lineMiddle = lineBottom - textHeight * middleLineRatio;
        float lineTop = lineBottom - textHeight;
        // The max value is drawn level with the top line, and the min value sits on the bottom
        // line. Both are right-aligned to the same edge.
        canvas.drawText(maxAqiText, maxAqiX, lineTop + labelHeight / 2, paint);
        canvas.drawText(minAqiText, horizontalRightPadding - minAqiWidth, lineBottom, paint);
        // 底部线条
        canvas.drawLine(lineLeft, lineBottom, lineRight, lineBottom, linePaint);
        float[] value = {
                dp2px(6f * inJustDecodeResolution),
                dp2px(3f * inJustDecodeResolution)
        };
        // The path effect is set after the bottom line is drawn, so the bottom line is solid while
        // the top and middle lines are dashed 6dp on and 3dp off.
        linePaint.setPathEffect(new DashPathEffect(value, 1));
        // 顶部线条
        canvas.drawLine(lineLeft, lineTop, lineRight, lineTop, linePaint);
        // 中部虚线
        canvas.drawLine(lineLeft, lineMiddle, lineRight, lineMiddle, linePaint);

        int pointCount = aqiInfo.lastAqiInfo().size();

        Paint paintRect = new Paint();
        paintRect.setColor(aqiBarColor);
        paintRect.setAntiAlias(true);
        RectF rect = new RectF();
        int barWidth = dp2px(6f * inJustDecodeResolution);
        int chartAreaWidth = (int) (lineRight - lineLeft);
        int restSpaceWidth = chartAreaWidth - barWidth * pointCount;
        // The space left after the bars is spread over the gaps between them. For example, 120 px
        // of width with 5 bars 6 px wide leaves 90 px, so each gap is 90 / 4 = 22 px (int
        // division). A single point gets no gap.
        int gap = pointCount > 1 ? restSpaceWidth / (pointCount - 1) : 0;
        for (int i = 0; i < pointCount; i++) {
            AqiPoint aqiPoint = aqiInfoList.get(i);
            rect.setEmpty();
            // left is set one bar width further along, so the bar extending leftward from it
            // starts at lineLeft when i is 0. For example, with lineLeft 100, barWidth 6 and gap
            // 22, the second bar's left is 100 + 6 + 6 + 22 = 134.
            rect.left = lineLeft + barWidth + i * barWidth + i * gap;
            rect.bottom = lineBottom;
            // percent runs from 0 at the minimum to 1 at the maximum. With min 50, max 150 and
            // value 100 it is 0.5, so the bar is 6 + 18 × 0.5 = 15 px tall at density 1. If every
            // value is equal, all bars get the minimum height.
            float percent = aqiRange == 0 ? 0 : (aqiPoint.value - minAqi) / (float) aqiRange;
            rect.top = lineBottom - (minBarHeight + chartAreaHeight * percent);
            // 柱子占据 left 左侧 barWidth 的宽度
            rect.right = rect.left - barWidth;
            paintRect.setColor(
                    ContextCompat.getColor(this.context, AqiValueProvider.getIndexColor(aqiPoint.colorLevel)));
            canvas.drawRect(rect, paintRect);
        }
    }

    public int dp2px(float dp) {
        // Converts dp to pixels using the display density, then truncates toward zero. For
        // example, 10dp at density 2.75 gives 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Supplies the data for one preview. lastAqiInfo() feeds the chart, and the other methods feed
     * the bottom-left block.
     */
    public interface IAqiInfo {
        // 城市名称
        String location();

        // aqi值
        int value();

        // 例如: 良、中、极差等翻译
        String levelDesc();

        // aqi等级
        int aqiLevel();

        // pm2.5
        String objectName();

        /**
         * The AQI points for the chart, in drawing order from left to right.
         */
        List<AqiPoint> lastAqiInfo();
    }

    // aqi 的图表数据
    public static class AqiPoint implements Serializable {
        // 绘制柱状图显示的时间 例如: 09:00
        long time;
        // 绘制柱状图的高度
        int value;
        // aqi等级,用于不同颜色的柱子
        int colorLevel;

        /**
         * The fields are package-private, and drawAqiChart reads them directly.
         */
        public AqiPoint(long time, int value, int colorLevel) {
            this.time = time;
            this.value = value;
            this.colorLevel = colorLevel;
        }

    }
}
