/*
 * An image view that sizes and positions its image through its own matrix. The matrix emulates
 * FIT_CENTER, FIT_XY, CENTER_CROP, CENTER_INSIDE or CENTER inside a fixed cell whose size comes
 * from the screen width in the constructor, not from measurement. Nothing is fitted until
 * initAnimation creates the matrix and switches the parent to MATRIX. After that, each image
 * setter and each measure pass refits at zoom 1. setZoom rebuilds the fit, scales it by a factor
 * and places a fractional focus point of the scaled image at the cell centre.
 * setZoom(ZoomImageView) copies another view's zoom this way.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.tool.DeviceTool;

public class ZoomImageView extends ShadeImageView {
    /**
     * Set only by initAnimation; until then measuring and image setters skip fitting, and scale
     * types go straight to the parent.
     */
    private boolean initialized;
    /**
     * Scale type being emulated; once initialized, the parent's own type is MATRIX.
     */
    private ImageView.ScaleType scaleType;
    private Matrix matrix;
    /**
     * Nine-entry buffer for Matrix.getValues/setValues, allocated in initAnimation.
     */
    private float[] matrixValues;
    private int viewHeight;
    private int viewWidth;
    /**
     * Width of the image after fitting at zoom 1; getImageWidth multiplies it by zoom.
     */
    private float baseWidth;
    private float baseHeight;
    /**
     * Factor relative to the fitted size; exactly 1.0F means not zoomed.
     */
    private float zoom;
    /**
     * Becomes true on the first draw after initAnimation; setScaleType reapplies the zoom only
     * after that.
     */
    private boolean hasDrawn;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A third of the screen width after two 15dp outer margins and two 4.5dp gaps, with
        // integer division; a 320px cell gives a height of 428 (320 × 1.34 = 428.8, truncated).
        viewWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15) * 2 - DeviceTool.dp2px(4.5F) * 2) / 3;
        viewHeight = (int) (viewWidth * 1.34f);
    }

    /**
     * Worked case: cell 320×428, drawable 640×480 gives ratios 0.5 and about 0.892. FIT_CENTER
     * takes 0.5, giving 320×240 with 188px spare vertically, translated by (0, 94). CENTER_CROP
     * takes 0.892, giving about 571×428, translated by about (-125, 0).
     */
    private void fitToView() {
        Drawable drawable = getDrawable();
        // return if drawable not ready
        if (drawable != null
                && drawable.getIntrinsicWidth() != 0
                && drawable.getIntrinsicHeight() != 0) {
            if (matrix == null)
                return; // unfinished initialization for the image view
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight(); // fit drawable to view with matrix
            float widthRatio = 1.0F * viewWidth / drawableWidth;
            float heightRatio = 1.0F * viewHeight / drawableHeight; // apply different ratios based on scale type
            switch (scaleType) {
                case FIT_CENTER:
                    widthRatio = heightRatio = Math.min(widthRatio, heightRatio);
                    break;
                case FIT_XY:
                    break;
                case CENTER_CROP:
                    widthRatio = heightRatio = Math.max(widthRatio, heightRatio);
                    break;
                case CENTER_INSIDE:
                    // Never scales above 1, so small images stay at their intrinsic size.
                    widthRatio = heightRatio = Math.min(1.0F, Math.min(widthRatio, heightRatio));
                    break;
                case CENTER:
                    widthRatio = heightRatio = 1.0F;
                    break;
                // Any other stored type, FIT_START or FIT_END among them, throws here.
                default:
                    throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
            }
            float spareHorizontalPadding = (viewWidth - (widthRatio * (float) drawableWidth));
            float spareVerticalPadding = (viewHeight - (heightRatio * (float) drawableHeight)); // save scaled dimensions and zoom level
            // Equal to ratio × intrinsic size, the fitted image size at zoom 1.
            baseWidth = viewWidth - spareHorizontalPadding;
            baseHeight = viewHeight - spareVerticalPadding;

            if (!isZoomed()) {
                matrix.setScale(widthRatio, heightRatio);
                matrix.postTranslate(spareHorizontalPadding / 2, spareVerticalPadding / 2);
                zoom = 1.0F;
            } else { // adjust previous zoom values
                matrix.getValues(matrixValues);
                matrixValues[Matrix.MSCALE_X] = zoom * (baseWidth / (float) drawableWidth);
                matrixValues[Matrix.MSCALE_Y] = zoom * (baseHeight / (float) drawableHeight);
                matrix.setValues(matrixValues);
            }
            // The fitted matrix field is applied to the view here.
            setImageMatrix(matrix);
        }
    }

    private void syncMatrixValues() {
        // Skipped before initAnimation, when there is no matrix or buffer to copy into.
        if (matrix != null && viewHeight != 0 && viewWidth != 0) {
            matrix.getValues(matrixValues);
        }
    }

    /**
     * Multiplies zoom together with the matrix scale, so baseWidth × zoom stays the displayed
     * width.
     */
    private void scaleAround(double scale, float focusX, float focusY, boolean stretchImageToSuper) {
        zoom *= scale;
        matrix.postScale((float) scale, (float) scale, focusX, focusY);
    }

    /**
     * Return the height of the fitted image at the current zoom.
     */
    private float getImageHeight() {
        return baseHeight * zoom;
    }

    /**
     * Return the width of the fitted image at the current zoom.
     */
    private float getImageWidth() {
        return baseWidth * zoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Must run before any fitting. A null scale type defaults to FIT_CENTER, the zoom starts at 1,
     * and hasDrawn is cleared.
     */
    public void initAnimation() {
        initialized = true;
        matrix = new Matrix();
        matrixValues = new float[9];
        zoom = 1.0F;
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        hasDrawn=false;
    }

    public boolean isZoomed() {
        // Exact comparison works because every reset assigns exactly 1.0F.
        return zoom != 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass after initialization refits against the fixed cell size, not the
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(initialized){
            fitToView();
        }
    }

    public void resetZoom() {
        // Set before fitToView so it takes the unzoomed branch and rebuilds both scale and
        // translation.
        zoom = 1.0F;
        fitToView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each image setter lets the parent install the image, then refits at zoom 1 and copies
        // the new matrix into matrixValues.
        super.setImageBitmap(bm);
        if (initialized) {
            resetZoom();
            syncMatrixValues();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (initialized) {
            resetZoom();
            syncMatrixValues();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (initialized) {
            resetZoom();
            syncMatrixValues();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (initialized) {
            resetZoom();
            syncMatrixValues();
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType type) {
        // After initialization, MATRIX goes to the parent and any other type is stored for
        // emulation; once drawn, the current zoom is reapplied, centred, under the new type.
        if (initialized) {
            if (type == ImageView.ScaleType.FIT_START || type == ImageView.ScaleType.FIT_END) {
                throw new UnsupportedOperationException("TouchImageView does not support FIT_START or FIT_END");
            } else if (type == ImageView.ScaleType.MATRIX) {
                super.setScaleType(ScaleType.MATRIX);
            } else {
                scaleType = type;
                if(hasDrawn){
                    setZoom(this);
                }
            }
        } else {
            super.setScaleType(type);
        }
    }

    /**
     * Example: a base of 320×240 in a 320×428 cell with scale 2 gives a 640×480 image. Focus
     * 0.5,0.5 then sets the translation to -(320-160) = -160 and -(240-214) = -26.
     */
    public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType) {
        if (matrix == null) {
            // Lazily initializes when called before initAnimation.
            initAnimation();
        }
        if (scaleType != this.scaleType) {
            setScaleType(scaleType);
        }
        // Clearing first keeps an earlier zoom from compounding even if fitToView returns early
        // for want of a drawable.
        matrix.reset();
        resetZoom();
        // Only the scale survives from this call, because both translations are overwritten below.
        scaleAround(scale, viewWidth/2, viewHeight/2, true);
        matrix.getValues(matrixValues);
        // The focus is a fraction of the scaled image; this moves that point to the cell centre.
        matrixValues[Matrix.MTRANS_X] = -((focusX * getImageWidth()) - (viewWidth * 0.5F));
        matrixValues[Matrix.MTRANS_Y] = -((focusY * getImageHeight()) - (viewHeight * 0.5F));
        matrix.setValues(matrixValues);
        setImageMatrix(matrix);
    }

    /**
     * Copies the other view's zoom and scale type, centred on the image middle.
     */
    public void setZoom(ZoomImageView img) {
        setZoom(img.getCurrentZoom(), 0.5f, 0.5f, img.getScaleType());
    }
}
