/*
 * Positions and draws text and bitmaps relative to an anchor point. getLeftTopByAlign turns an
 * anchor, an ALIGN_TYPE and a box size into the box's top-left corner. The bitmap methods size the
 * box from the bitmap's pixels, and the text methods size it from font metrics and measured width,
 * then draw at that corner. The Position overloads wrap their coordinates in a FloatPoint and
 * delegate to the Point versions.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.mjweather.dailydetail.utils.enumdata.ALIGN_TYPE;
import com.dradenix.skinshop.util.Util;

/**
 * Tools for image drawing
 * 
 * 
 */
public class DrawUtil {

    /* Left-top corner of a box of the given size, aligned to the point by type */
    public static FloatPoint getLeftTopByAlign(ALIGN_TYPE type, FloatPoint point, float width, float height) {
        // Invalid input yields a default-constructed FloatPoint, not an exception.
        if (point == null || type == null || width <= 0 || height <= 0) {
            return new FloatPoint();
        }

        float left = 0f;
        float top = 0f;

        // Anchor point
        float x = point.getX();
        float y = point.getY();

        // Horizontally, LEFT keeps x, CENTER subtracts half the width and RIGHT the full width;
        // vertically, TOP, CENTER and BOTTOM work the same way with the height. CENTER_BOTTOM at
        // (100, 200) for a 40x20 box gives (80, 180).
        switch (type) {
            case LEFT_TOP:
                left = x;
                top = y;
                break;
            case CENTER_TOP:
                left = x - width / 2;
                top = y;
                break;
            case RIGHT_TOP:
                left = x - width;
                top = y;
                break;
            case LEFT_CENTER:
                left = x;
                top = y - height / 2;
                break;
            case CENTER:
                left = x - width / 2;
                top = y - height / 2;
                break;
            case RIGHT_CENTER:
                left = x - width;
                top = y - height / 2;
                break;
            case LEFT_BOTTOM:
                left = x;
                top = y - height;
                break;
            case CENTER_BOTTOM:
                left = x - width / 2;
                top = y - height;
                break;
            case RIGHT_BOTTOM:
                left = x - width;
                top = y - height;
                break;
        }

        return new FloatPoint(left, top);
    }

    public static void drawBitmapAlignPosition(Canvas canvas, Paint paint, ALIGN_TYPE type, float centerX, float centerY,
            Bitmap bitmap) {
        FloatPoint center = new FloatPoint(centerX, centerY);
        drawBitmapAlignPoint(canvas, paint, type, center, bitmap);
    }

    public static void drawBitmapAlignPoint(Canvas canvas, Paint paint, ALIGN_TYPE type, FloatPoint center,
            Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        
        // A null type falls back to CENTER for bitmaps; the text path passes type through
        // unchanged.
        type = (type == null) ? ALIGN_TYPE.CENTER : type;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FloatPoint leftTop = getLeftTopByAlign(type, center, width, height);
        canvas.drawBitmap(bitmap, leftTop.getX(), leftTop.getY(), paint);
    }

    public static void drawTextAlignPosition(Canvas canvas, Paint paint, ALIGN_TYPE type, float centerX, float centerY,
            String content) {
        FloatPoint center = new FloatPoint(centerX, centerY);
        drawTextAlignPoint(canvas, paint, type, center, content);
    }

    public static void drawTextAlignPoint(Canvas canvas, Paint paint, ALIGN_TYPE type, FloatPoint center, String content) {
        if (canvas == null || paint == null || Util.isNull(content)) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        float width = paint.measureText(content);
        // drawText takes a baseline y, so the ascent magnitude is added to the box top. The box
        // height spans ascent to descent.
        float baseLineToTop = Math.abs(fm.ascent);
        float height = fm.descent - fm.ascent;

        FloatPoint leftTop = getLeftTopByAlign(type, center, width, height);

        // Forces left alignment so that x is the left edge computed above; the change stays on the
        // passed paint.
        paint.setTextAlign(Paint.Align.LEFT);
        float x = leftTop.getX();
        float y = leftTop.getY() + baseLineToTop;
        canvas.drawText(content, x, y, paint);
    }

    public static float getTextHeight(String content, Paint paint) {
        if (Util.isNull(content) || paint == null) {
            return 0f;
        }

        // The height depends only on the paint's font metrics, not on the characters in content;
        // content just has to be non-empty.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;

        return height;
    }
}
