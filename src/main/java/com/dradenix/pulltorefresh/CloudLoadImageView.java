/*
 * Draws a loading icon from two bitmaps: a border image that, while animating, pulses in scale
 * between 1x and 1.5x around its own centre, with a centre image drawn unscaled over it.
 * startAnimation and clearAnimation only toggle a flag. The pulse itself runs in onDraw, which
 * advances the scale one step and invalidates itself each frame while the flag is set. Bitmaps
 * come from a white or a blue drawable pair. They are decoded again on the next draw after
 * destroyDrawingCache or setWhitePicture recycles them.
 */
package com.dradenix.pulltorefresh;

import com.dradenix.tool.BitmapTool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.widget.R;

public class CloudLoadImageView extends ImageView {

    /**
     * Rebuilt by setScale on every animated frame, so no scale carries over from one frame to the
     * next.
     */
    private final Matrix borderMatrix = new Matrix();
    /**
     * Never changed, so the centre bitmap is drawn at the same translated origin as the border's
     * top-left corner.
     */
    private final Matrix centerMatrix = new Matrix();
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
    private Bitmap borderBitmap;
    private Bitmap centerBitmap;
    private boolean animating = false;
    private float scale = 1f;
    /**
     * Flips sign at the 1.0 and 1.5 bounds, so one sweep from 1 to 1.5 takes about 50 frames.
     */
    private float scaleStep = 0.01f;
    private boolean whitePicture = false;
    private Paint borderPaint;
    private Paint centerPaint;

    public CloudLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CloudLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CloudLoadImageView(Context context) {
        super(context);
        initView();
    }

    /**
     * Decodes only a bitmap that is missing or recycled, so it is cheap enough to call from every
     * onDraw.
     */
    private void loadBitmaps() {
        if (whitePicture) {
            if (borderBitmap == null || borderBitmap.isRecycled()) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_border);
            }

            if (centerBitmap == null || centerBitmap.isRecycled()) {
                centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_center);
            }
        } else {
            if (borderBitmap == null || borderBitmap.isRecycled()) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_border_blue);
            }

            if (centerBitmap == null || centerBitmap.isRecycled()) {
                centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_loading_center_blue);
            }
        }
    }

    private void initView() {
        loadBitmaps();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Sizes the view to 1.5x the border plus one pixel so the border still fits at its largest
        // scale; a 40 px border gives 61 px.
        if (borderBitmap != null) {
            setLayoutParams(new RelativeLayout.LayoutParams(Math.round(borderBitmap.getWidth() * 1.5f) + 1, Math.round(borderBitmap
                    .getHeight() * 1.5f) + 1));
        }
    }

    public void clearAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        // Also releases both bitmaps; loadBitmaps in onDraw decodes them again if the view is
        // drawn later.
        BitmapTool.recycledBitmap(borderBitmap);
        BitmapTool.recycledBitmap(centerBitmap);
        borderBitmap = null;
        centerBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadBitmaps();
        canvas.setDrawFilter(drawFilter);

        // Centres the border bitmap in the view, and both bitmaps are then drawn from this shifted
        // origin.
        canvas.translate(getWidth() / 2 - borderBitmap.getWidth() / 2, getHeight() / 2 - borderBitmap.getHeight() / 2);
        if (animating) {
            borderMatrix.setScale(scale, scale, borderBitmap.getWidth() / 2, borderBitmap.getHeight() / 2);
            canvas.drawBitmap(borderBitmap, borderMatrix, borderPaint);
            scale += scaleStep;
            if (scale >= 1.5f) {
                scaleStep = -0.01f;
            }

            if (scale <= 1f) {
                scaleStep = 0.01f;
            }
            canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);

            // Requests the next frame, which keeps the pulse going until clearAnimation clears the
            // flag.
            invalidate();
        } else {
            canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);
        }
    }

    public void setPaintAlpha(float alpha, boolean realTime) {
        // Only the upper bound is clamped; 0.5 becomes an alpha of 127.
        alpha = Math.min(alpha, 1f);
        borderPaint.setAlpha((int) (alpha * 255));
        centerPaint.setAlpha((int) (alpha * 255));
        if (realTime) {
            invalidate();
        }
    }

    public void setWhitePicture() {
        whitePicture = true;
        // Recycles the current pair so that loadBitmaps decodes the white pair in its place.
        BitmapTool.recycledBitmap(borderBitmap);
        BitmapTool.recycledBitmap(centerBitmap);
        borderBitmap = null;
        centerBitmap = null;
        loadBitmaps();
    }

    public void startAnimation(Animation animation) {
        // The pulse is driven by onDraw through this flag, not by the given Animation.
        animating = true;
        invalidate();
    }
}
