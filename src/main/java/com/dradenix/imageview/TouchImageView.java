/*
 * Shows a drawable fitted into the view and lets the user pinch, drag and double-tap to zoom up to
 * three times that fit. baseMatrix holds the fit and is rebuilt whenever the drawable or the size
 * changes. zoomMatrix gathers the gestures. applyMatrix joins the two, keeps the picture in bounds
 * and hands the result to the ImageView.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的图片：图片先按 fit-center 显示，放大时可拖动查看，不会拖出边界。
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * The zoom factor applied on top of the fit; zoomBy keeps it between 1 and MAX_SCALE, and
     * resetZoom sets it back to 1.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // The distances are the finger's movement reversed, hence the negation; at fit
                    // size a drag is ignored, so an unzoomed picture never slides.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Works as a toggle: when zoomed, a factor of 1/scale lands exactly on 1;
                // otherwise a factor of 2 doubles the zoom around the tap point.
                zoomBy(isZoomed() ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * Whether the picture is shown larger than its fitted size.
     */
    public boolean isZoomed() {
        // The margin above 1 means a pinch that ends a rounding error over the fit still counts as
        // unzoomed.
        return scale > 1.01f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isZoomed()) {
            // Keeps a scrolling parent from taking the drag while a zoomed picture is panned; at
            // fit size the parent may still claim swipes.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the ImageView constructor, before this class's fields exist.
        if (baseMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Before layout, or for a drawable with no intrinsic size, the base stays the identity;
        // onSizeChanged refits once the view has a size.
        if (drawable != null && getWidth() > 0 && getHeight() > 0 && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new total, then derives the factor actually applied. For example, from scale
        // 2.5 a pinch factor of 2 gives a target of 3 and an applied factor of 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture on screen: a side smaller than the view is centred, a larger one may not
     * leave a gap at its edges.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        // The base comes first and the zoom after it, so gesture focus points in view coordinates
        // act on the picture as it appears.
        drawMatrix.postConcat(zoomMatrix);
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = offset(bounds.left, bounds.right, getWidth());
            float dy = offset(bounds.top, bounds.bottom, getHeight());
            // The same correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected place instead of snapping back.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float offset(float start, float end, int size) {
        // In a 1000 view, an image spanning 100..700 is smaller, so it shifts by (1000 - 600) / 2
        // - 100 = 100 and lands at 200..800.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A larger image may not leave a gap. For example, 50..1550 moves by -50, and -600..900
        // moves by 100 in the next case.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
