/*
 * Fills its bounds with one colour as a rounded rectangle. Type 1 rounds the left corners, type 2
 * the right, and any other type gives square corners. The radius is the fixed maximum times
 * radiusProgress, so moving progress from 1 to 0 flattens the corners; each setter invalidates so
 * the change is redrawn.
 */
package com.dradenix.mjweather.weather.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.dradenix.tool.DeviceTool;

/**
 * 首页两日天气卡片的背景：单色填充，左卡片（类型 1）圆左侧两角，右卡片（类型 2）圆右侧两角。
 * 圆角大小乘以 radiusProgress（0-1），卡片吸顶时逐渐变为直角
 */
public class RoundConnerBgDrawable extends android.graphics.drawable.Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Largest corner radius, 6 dp in pixels.
     */
    private final float maxRadius = 6 * DeviceTool.getDensity();
    private int connerType;
    private float radiusProgress = 1f;

    public RoundConnerBgDrawable() {
        // Starts fully transparent until setColor is called.
        paint.setColor(0x00000000);
    }

    public void setRadiusConnerType(int type) {
        connerType = type;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public float getRadiusProgress() {
        return radiusProgress;
    }

    public void setRadiusProgress(float progress) {
        radiusProgress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // At density 3 the maximum is 18 px, and progress 0.5 gives 9 px on the rounded side.
        float r = maxRadius * radiusProgress;
        float left = connerType == 1 ? r : 0;
        float right = connerType == 2 ? r : 0;
        // 依次为左上、右上、右下、左下
        float[] radii = {left, left, right, right, right, right, left, left};
        path.reset();
        // Each corner takes an x and y radius pair, hence eight values.
        path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colour, alpha and filter can be anything.
        return PixelFormat.TRANSLUCENT;
    }
}
