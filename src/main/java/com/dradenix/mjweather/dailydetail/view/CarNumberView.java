/*
 * Draws each letter or digit of a plate-number string in its own rounded, outlined square. setText
 * strips everything else, and onDraw lays the squares out left to right at the view's height.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

/**
 * 限行尾号：每个号码画在一个圆角描边的小方块里，号码之间的分隔符（如逗号、空格）不画
 */
public class CarNumberView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String numbers = "";

    public CarNumberView(Context context) {
        this(context, null);
    }

    public CarNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(DeviceTool.getDensity());
    }

    public void setText(String text) {
        // Null or empty input gives an empty string. For example, "1,6" becomes "16".
        numbers = TextUtils.isEmpty(text) ? "" : text.replaceAll("[^0-9A-Za-z]", "");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (numbers.isEmpty()) {
            return;
        }
        // Each box is a square as wide as the view is tall. For example, at height 40 and density
        // 2, boxes start at x = 0, 48, 96 with an 8px gap.
        float size = getHeight();
        float gap = 4 * DeviceTool.getDensity();
        paint.setTextSize(size * 0.6f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = 0;
        for (int i = 0; i < numbers.length(); i++) {
            // The 1px inset keeps the outline stroke inside the square instead of half-clipped at
            // the edges.
            rect.set(x + 1, 1, x + size - 1, size - 1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, size / 6, size / 6, paint);
            paint.setStyle(Paint.Style.FILL);
            // Subtracting half of ascent+descent moves the baseline so the glyph is vertically
            // centred in the box.
            canvas.drawText(String.valueOf(numbers.charAt(i)), rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
            x += size + gap;
        }
    }
}
