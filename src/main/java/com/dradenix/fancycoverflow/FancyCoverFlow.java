/*
 * A Gallery that gives each child a cover-flow look through a static transformation driven by how
 * far the child's centre sits from the view's centre. That offset is divided by the action
 * distance and clamped to -1..1, then used to fade the child toward unselectedAlpha, turn it about
 * the Y axis by up to maxRotation degrees, and shrink it toward unselectedScale around a pivot set
 * by scaleDownGravity. Children must be FancyCoverFlowItemWrapper instances, as
 * FancyCoverFlowAdapter produces. Settings come from XML attributes or setters, and canScroll can
 * block scroll and fling gestures.
 */
package com.dradenix.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.dradenix.widget.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FancyCoverFlow 中心滑动
 */
public class FancyCoverFlow extends Gallery {

    public static final float   SCALEDOWN_GRAVITY_TOP    = 0.0f;
    public static final float   SCALEDOWN_GRAVITY_CENTER = 0.5f;
    public static final float   SCALEDOWN_GRAVITY_BOTTOM = 1.0f;
    /**
     * Special value that indicates that the action distance should be calculated by this view based on the available
     * space for images.
     */
    public static final int     ACTION_DISTANCE_AUTO     = Integer.MAX_VALUE;
    private Camera              camera;
    private int                 maxRotation;
    private float               unselectedAlpha;
    private float               unselectedSaturation;
    private float               unselectedScale;
    private int                 actionDistance;
    private float               scaleDownGravity;
    /**
     * Read on every scroll and fling; while it is false those gestures are swallowed.
     */
    private AtomicBoolean       canScroll                = new AtomicBoolean(true);

    /**
     * The code-only constructor sets its own defaults; unselectedScale and unselectedSaturation
     * keep their field default of 0 here.
     */
    public FancyCoverFlow(Context context) {
        super(context);
        this.actionDistance = ACTION_DISTANCE_AUTO;
        this.unselectedAlpha = 0.5f;
        this.maxRotation = 75;
        this.scaleDownGravity = SCALEDOWN_GRAVITY_CENTER;
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttributes(attrs);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        readAttributes(attrs);
    }

    /**
     * XML defaults differ from the code-only constructor: bottom gravity, 45 degrees, alpha 0.3
     * and scale 0.75. The TypedArray is recycled in finally even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);

        try {
            actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, ACTION_DISTANCE_AUTO);
            scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, SCALEDOWN_GRAVITY_BOTTOM);
            maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, 45);
            unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f);
            unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0.0f);
            unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, 0.75f);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        this.camera = new Camera();
        this.setSpacing(0);
    }

    public int getActionDistance() {
        return actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {

        // Throws ClassCastException for any child that is not a wrapper;
        // FancyCoverFlowAdapter.getView always returns one.
        FancyCoverFlowItemWrapper fancyCoverFlowItemWrapper = (FancyCoverFlowItemWrapper) child;
        if (Build.VERSION.SDK_INT >= 16) {
            // Invalidating makes the wrapper redraw, so its dispatchDraw renders the child into
            // its bitmap again.
            fancyCoverFlowItemWrapper.invalidate();
        }

        final int coverFlowWidth = getWidth();
        final int coverFlowCenter = coverFlowWidth / 2;
        final int childWidth = fancyCoverFlowItemWrapper.getWidth();
        final int childHeight = fancyCoverFlowItemWrapper.getHeight();
        final int childCenter = fancyCoverFlowItemWrapper.getLeft() + childWidth / 2;
        // Example: width 1080 and child 400 give an auto distance of (1080+400)/2 = 740. A child
        // centred at 910 gets scale (910-540)/740 = 0.5, a centred child gets 0, and one 740 or
        // more away clamps to ±1.
        final int actionDistance = (this.actionDistance == ACTION_DISTANCE_AUTO) ? (int) ((coverFlowWidth + childWidth) / 2.0f) : this.actionDistance;
        final float scale = Math.min(1.0f, Math.max(-1.0f, (1.0f / actionDistance) * (childCenter - coverFlowCenter)));
        final Matrix imageMatrix = transformation.getMatrix();

        // clear() resets alpha to 1 and the matrix to identity before this child's values are
        // applied.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_BOTH);

        // Alpha
        if (this.unselectedAlpha != 1) {
            // Linear from 1 at the centre to unselectedAlpha at |scale| 1; with 0.3 and scale 0.5,
            // alpha is -0.7*0.5+1 = 0.65.
            final float alpha = (this.unselectedAlpha - 1) * Math.abs(scale) + 1;
            transformation.setAlpha(alpha);
        }
        int max = maxRotation;
        // Rotation
        if (max != 0) {
            camera.save();
            // The angle has the opposite sign to scale, so the two sides turn in mirror
            // directions; 45 degrees at scale 0.5 casts to -22.
            camera.rotateY((int) (-scale * max));
            camera.getMatrix(imageMatrix);
            camera.restore();
        }

        // Zoom
        if (this.unselectedScale != 1) {
            final float zoom = (this.unselectedScale - 1) * Math.abs(scale) + 1;
            final float translateX = childWidth / 2.0f;
            final float translateY = childHeight * this.scaleDownGravity;
            // Wrapping the matrix in translations around (childWidth/2,
            // childHeight*scaleDownGravity) makes both the camera rotation and this scale pivot on
            // that point; scale 0.5 with unselectedScale 0.75 zooms by 0.875. When unselectedScale
            // is 1 this block is skipped and the rotation stays about the top-left corner.
            imageMatrix.preTranslate(-translateX, -translateY);
            imageMatrix.postScale(zoom, zoom);
            imageMatrix.postTranslate(translateX, translateY);
        }
        return true;
    }

    public int getMaxRotation() {
        return maxRotation;
    }

    public float getScaleDownGravity() {
        return scaleDownGravity;
    }

    public float getUnselectedAlpha() {
        return unselectedAlpha;
    }

    public float getUnselectedSaturation() {
        return unselectedSaturation;
    }

    public float getUnselectedScale() {
        return unselectedScale;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.Gallery#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning true consumes the fling, so Gallery does not move while scrolling is off.
        if (this.canScroll.get()) {
            return super.onFling(e1, e2, velocityX, velocityY);
        } else {
            return true;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Gallery#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.canScroll.get()) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            return true;
        }
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll.set(canScroll);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // Also forwarded to Gallery; getChildStaticTransformation here reads only the field.
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Layout parameters
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

}
