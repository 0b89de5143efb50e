/*
 * Custom view that fills a moon-phase shape built from a half circle and a half ellipse, with an
 * optional blur on its edges. updateData sets the size ratio and the angle, and requests a redraw
 * only when either changes. onDraw rebuilds the shape from those values on each pass, reusing one
 * Path and one RectF.
 */
package com.dradenix.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LunarPhaseSimpleBlurView extends View {
    private final Paint paint;
    private final Path path;
    private final RectF bounds;
    private float phaseRatio;
    private float angle;
    private boolean needBlur;

    public LunarPhaseSimpleBlurView(Context context) {
        this(context, null);
    }

    public LunarPhaseSimpleBlurView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray a = context.obtainStyledAttributes(attributeSet,
                R.styleable.LunarPhaseSimpleBlurView);
        needBlur = a.getBoolean(R.styleable.LunarPhaseSimpleBlurView_needBlur, true);
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // setColor with 0x4D4D4D gives a fully transparent grey, so setAlpha must come after it to
        // make the fill 220/255 opaque.
        paint.setColor(0x4D4D4D);
        paint.setAlpha(0xdc);
        path = new Path();
        bounds = new RectF();
        if (needBlur) {
            // BlurMaskFilter is not drawn on hardware-accelerated canvases, so blurring needs a
            // software layer.
            final int softwareType = LAYER_TYPE_SOFTWARE;
            setLayerType(softwareType, paint);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Path phasePath = buildPhasePath(phaseRatio, angle, getWidth(), getHeight());
        canvas.drawPath(phasePath, paint);
    }

    private Path buildPhasePath(final float ratio, final float angle, final int width,
                                final int height) {
        final float cx = width / 2f;
        final float cy = height / 2f;
        // The radius is a fraction of the width, and the ellipse's horizontal half-width is
        // |cos(angle)| times it. For width 200, ratio 0.4 and angle 60, the radius is 80 and the
        // ellipse half-width is 40; an angle of 90 flattens the ellipse to a vertical line.
        final float radius = width * ratio;
        final double ellipseRadiusApart = Math.abs(Math.cos(Math.toRadians(angle))) * radius;
        final float eRadius = (float) ellipseRadiusApart;
        path.reset();
        // Angles up to 90 give the left half circle with the left half ellipse; above 90 up to
        // 180, left circle with right ellipse. Any other angle up to 270 gives the right half
        // circle with the left half ellipse, and above 270, right circle with right ellipse.
        if (angle >= 0 && angle <= 180) {
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            path.addArc(bounds, 90, 180);
            if (angle <= 90) {
                bounds.set(cx - eRadius, cy - radius, cx + eRadius, cy + radius);
                path.addArc(bounds, 270, -180);
            } else {
                bounds.set(cx - eRadius, cy - radius, cx + eRadius, cy + radius);
                path.addArc(bounds, 270, 180);
            }
        } else {
            bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            path.addArc(bounds, 270, 180);
            if (angle <= 270) {
                bounds.set(cx - eRadius, cy - radius, cx + eRadius, cy + radius);
                path.addArc(bounds, 90, 180);
            } else {
                bounds.set(cx - eRadius, cy - radius, cx + eRadius, cy + radius);
                path.addArc(bounds, 90, -180);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needBlur) {
            // The blur radius is 1% of the width, for example 2 px on a 200 px view, so it is set
            // here where the size is known.
            final BlurMaskFilter filter = new BlurMaskFilter(w * 0.01f, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(filter);
        }
    }

    public void updateData(float phaseRatio, float angle) {
        // Equal values skip invalidate to avoid needless redraws.
        if (this.phaseRatio == phaseRatio && this.angle == angle) {
            return;
        }
        this.phaseRatio = phaseRatio;
        this.angle = angle;

        invalidate();
    }
}
