/*
 * Draws a white rectangle with a grey shadow behind the image, sized to the image as it appears
 * once the image matrix has scaled it. onLayout recomputes that rectangle from the drawable's
 * intrinsic size and the matrix scale. onDraw paints the rectangle before the image itself, and a
 * configuration change forces a fresh layout so the rectangle keeps up with the new image size.
 */
package com.dradenix.share.pane;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.share.R;
import com.dradenix.tool.DeviceTool;

public class ShareImageView extends ImageView {

    private Paint paint;
    private RectF rect;
    /**
     * Serves both as the blur radius of the shadow and as the offset that keeps the rectangle's
     * top clear of it.
     */
    private float shadowRadius;

    public ShareImageView(Context context) {
        this(context, null);
    }

    public ShareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        rect = new RectF();
        // The view is drawn in software because older Android versions do not render shadow layers
        // on shapes other than text with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowRadius = DeviceTool.getDeminVal(R.dimen.share_graph_h);
        paint.setShadowLayer(shadowRadius, 0, 0, 0xffbbbbbb);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation or size changes can change the image matrix, so a new layout is requested to
        // recompute the backing rectangle.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is painted first so that the image is drawn over it and mainly its shadow
        // shows around the edges.
        canvas.drawRect(rect, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float[] values = new float[9];
        Drawable drawable = getDrawable();
        // Without a drawable there is no size to measure, so rect keeps its previous bounds, which
        // are empty until a drawable has been laid out.
        if (drawable == null) {
            return;
        }
        Matrix matrix = getImageMatrix();
        matrix.getValues(values);
        // Get image dimensions and scale
        // factor. These are critical for
        // computing the bounding box of
        // the rectangle.
        //
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        int drawablePicWidth = drawable.getIntrinsicWidth();
        int drawablePicHeight = drawable.getIntrinsicHeight();
        // The displayed size is the intrinsic size times the matrix scale; for example, a 600 px
        // wide drawable at scale 0.5 gives 300.
        int bitmapWidth = Math.round(scaleX * drawablePicWidth);
        int bitmapHeight = Math.round(scaleY * drawablePicHeight);
        // With right 400, bitmapWidth 300 and shadowRadius 10, rectLeft is 45, so rect spans x
        // 45.5 to 345 and y 10 to 10 plus bitmapHeight.
        float rectLeft = (right - bitmapWidth - shadowRadius) / 2;
        rect.set(rectLeft + 0.5f, shadowRadius, rectLeft + bitmapWidth, shadowRadius + bitmapHeight);
    }
}
