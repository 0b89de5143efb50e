/*
 * Draws a row of five stars in which the first ones are filled in orange up to the mark and the
 * rest stay grey. setStarMark clamps the value and calls invalidate. onDraw then rebuilds one star
 * path to fit the view and paints it in each of the five slots, twice where the star is partly or
 * fully filled.
 */
package com.dradenix.mjad.splash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars showing an app's rating; setStarMark takes 0 to 5, halves and fractions are
 * filled in part.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Out-of-range marks are clamped, so 7 draws five full stars and -1 draws none.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side of a star is the smaller of the height and a fifth of the width, so a 200x30
        // view gets 30-pixel stars.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        buildStar(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star starts at the left edge of its fifth of the width and is centered
            // vertically.
            canvas.translate(i * getWidth() / (float) STAR_COUNT, (getHeight() - size) / 2);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            // This is the filled fraction of star i. With mark 3.5, stars 0 to 2 get 1, star 3
            // gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // The clip limits the orange copy to the left part of the star. restore drops the
                // clip before the next star is drawn.
                canvas.clipRect(0, 0, size * fill, size);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }

    private void buildStar(float size) {
        star.reset();
        float r = size / 2;
        for (int i = 0; i < 10; i++) {
            // The ten points alternate between the outer radius and 0.4 of it, 36 degrees apart,
            // starting straight up at -π/2.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (r + radius * Math.cos(angle));
            float y = (float) (r + radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
