/*
 * Image span that draws its picture from the top of the text line. It reports line metrics that
 * make the line as tall as the image, split around the baseline.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {
    public MyImageSpan(Context c, Bitmap b) {
        super(c, b);
    }

    public MyImageSpan(Context c, int resId) {
        super(c, resId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        //以行的top为y坐标绘制，不按底部对齐

        canvas.translate(x, top);
        // Drawing from the line top instead of the baseline keeps the image inside the line height
        // set by getSize.
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 获得文字的高度
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 获得图片的高度
            int drHeight = rect.bottom - rect.top;
            // 基线下方的距离
            int top = drHeight / 2 - fontHeight / 4;
            // 基线上方的距离
            int bottom = drHeight / 2 + fontHeight / 4;
            // Example: a 60 px image and a 40 px font give 20 and 40, so ascent -40 and descent 20
            // make a 60 px line matching the image.
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the bounds' right edge, which equals the image width when the bounds start at
        // zero.
        return rect.right;
    }
}
