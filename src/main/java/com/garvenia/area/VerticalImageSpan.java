/*
 * An ImageSpan that draws its image centered in the line's vertical space and sets the font
 * metrics so the line height matches the image.
 */
package com.garvenia.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * vertical center align of image span
 */
public class VerticalImageSpan extends ImageSpan {
    
    public VerticalImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public VerticalImageSpan(Drawable b) {
        super(b);
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
            int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
    
        int transY = 0;
        // Example: top 0, bottom 60 and image bottom 40 give (60 - 40) / 2 + 0 = 10, leaving 10 px
        // above and below the image.
        transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
    
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt p = paint.getFontMetricsInt();
            int fdr = p.bottom - p.top;
            // Example: image height 40 and font height 20 give fmStart 15 and fmEnd 25, so ascent
            // -25 and descent 15 span exactly the image height, with the baseline a quarter of the
            // font height below the middle.
            int fmStart = (bounds.bottom - bounds.top) / 2 - fdr / 4;
            int fmEnd = (bounds.bottom - bounds.top) / 2 + fdr / 4;
            fm.ascent = -fmEnd;
            fm.top = fm.ascent;
            fm.bottom = fmStart;
            fm.descent = fm.bottom ;
        }
        // The right edge of the bounds is used as the width, which equals it when the bounds start
        // at 0.
        return bounds.right;
    }
}
