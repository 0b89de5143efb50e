/*
 * A text span that draws a drawable resource behind its characters. getSize reports the drawable's
 * bounds, so the line reserves its height above the baseline and its width. draw bottom-aligns the
 * drawable and paints the text centred on it with the span's own colour and size. The drawable is
 * loaded lazily and held weakly, so setDrawableSize, setTextColor and setTextSize should be called
 * before the span is measured or drawn.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;

public class BackgroundResSpan extends ReplacementSpan {
    @DrawableRes
    private int drawableRes;
    private int drawableWidth = 0;
    private int drawableHeight = 0;
    @ColorInt
    private int textColor;
    @NonNull
    private Context context;
    /**
     * A weak reference lets the drawable be reclaimed; getCachedDrawable reloads it once the
     * reference is cleared.
     */
    private WeakReference<Drawable> cachedDrawable;
    private float textSize;

    public BackgroundResSpan(@NonNull Context context, @DrawableRes int resId) {
        this.context = context;
        this.drawableRes = resId;
    }

    /**
     * Width is the drawable's right bound. Ascent and top are set to minus its height, and descent
     * and bottom to 0, so a 40 px high drawable gives ascent -40 and the line grows to fit it
     * above the baseline.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start,
                       int end, @Nullable Paint.FontMetricsInt fm) {
        Rect rect = getCachedDrawable().getBounds();
        if (null != fm) {
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

    /**
     * Loads and wraps a new drawable when none is cached yet or the cached one was collected; its
     * bounds are fixed at that load.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (null != cachedDrawable) {
            drawable = cachedDrawable.get();
        }
        if (null == drawable) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0L) int start,
                     @IntRange(from = 0L) int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if (fm == null) {
            return;
        }
        Drawable b = getCachedDrawable();
        canvas.save();

        // 背景图底部对齐 bottom，基线在 bottom 之上时再上移 descent
        int transY = bottom - this.drawableHeight;

        if (y < bottom) {
            transY -= fm.descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

        // Writes colour and size onto the paint passed in, so the text uses the span's values
        // rather than the TextView's. textSize stays 0 until setTextSize is called.
        paint.setColor(this.textColor);
        paint.setTextSize(this.textSize);

        // 让文字在背景图中水平居中显示
        float textX = x + (this.drawableWidth - paint.measureText(text, start, end)) / 2;
        // The baseline sits (drawableHeight - textSize) / 1.6 above bottom. For a height of 40 and
        // a size of 20, that puts it 12.5 px up.
        float textY = bottom - (this.drawableHeight - this.textSize) / (float) 1.6;
        if (y < bottom) {
            textY -= fm.descent;
        }
        canvas.drawText(text, start, end, textX, textY, paint);
    }

    /**
     * 加载{@link ReplacementSpan}展示的背景图
     */
    public Drawable getDrawable() {
        Drawable drawable = null;
        try {
            drawable = ContextCompat.getDrawable(context, drawableRes);

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Intrinsic size wins. The configured size is used only when the intrinsic value is 0
            // or less and the configured one is positive, so a shape with intrinsic size -1 after
            // setDrawableSize(80, 40) gets bounds 80x40.
            drawable.setBounds(0, 0, width > 0 || drawableWidth <= 0 ? width : drawableWidth, height > 0 || drawableHeight <= 0 ? height : drawableHeight);

        } catch (Exception e) {
            // On failure only a log line is written, and null is returned.
            MJLogger.e("BackgroundResSpan", "Unable to find resource: " + drawableRes);
        }
        return drawable;
    }

    /**
     * Bounds are computed only when the drawable is loaded, so calling this after a load does not
     * resize the cached drawable.
     */
    public void setDrawableSize(int drawableWidth, int drawableHeight) {
        this.drawableWidth = drawableWidth;
        this.drawableHeight = drawableHeight;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    /**
     * Converts the size from the given TypedValue unit, such as sp, to pixels using this context's
     * display metrics.
     */
    public void setTextSize(int unit, float size) {
        this.textSize = TypedValue.applyDimension(unit, size,
                context.getResources().getDisplayMetrics());
    }
}
