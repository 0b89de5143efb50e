/*
 * An ImageView that paints a white rectangle with a grey shadow behind its image, sized to the
 * image as it is scaled on screen. onLayout works out that rectangle from the drawable's intrinsic
 * size and the image matrix's scale. onDraw paints the rectangle before the image, so the image
 * covers it and only the shadow around its edge shows.
 */
package com.dradenix.snow.view;

import android.content.Context;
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

import com.dradenix.snow.R;
import com.dradenix.tool.DeviceTool;

public class ShadowImageView extends ImageView {
    private Paint shadowPaint;
    private RectF shadowRect;
    private float shadowRadius;

    public ShadowImageView(Context context) {
        super(context);
        init();
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.WHITE);
        shadowRect = new RectF();
        // A software layer is used so that the shadow layer set on the paint is rendered for a
        // plain rectangle, not only for text.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        shadowRadius = DeviceTool.getDeminVal(R.dimen.share_graph_h);
        // The blur equals shadowRadius and has no offset, so the shadow spreads evenly on every
        // side.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, 0xffbbbbbb);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(shadowRect, shadowPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float[] matrixValues = new float[9];
        Drawable drawable = getDrawable();
        // Without a drawable, the rectangle keeps its last bounds. These start out empty, so
        // nothing is drawn.
        if (drawable == null) {
            return;
        }
        Matrix matrix = getImageMatrix();

        matrix.getValues(matrixValues);

        // Only the matrix scale is read. Translation is ignored, and the horizontal position is
        // worked out again by centring below.
        float scaleWidth = matrixValues[Matrix.MSCALE_X];
        float scaleHeight = matrixValues[Matrix.MSCALE_Y];

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        int roundedWidth = Math.round(scaleWidth * intrinsicWidth);
        int roundedHeight = Math.round(scaleHeight * intrinsicHeight);

        // Centres that width within the view's width. For example, a view width of 400 and image
        // width 150 give a left edge of 125.
        float shadowLeft = (right - left - roundedWidth) / 2f;

        // The top is shadowRadius rather than 0, which leaves room for the blur above. For
        // example, a scale of 0.5 on a 300×200 drawable gives 150×100, so in a 400-wide view the
        // rectangle spans x 125.5 to 275 and y r to r+100.
        shadowRect.set(shadowLeft + .5f, shadowRadius, shadowLeft + roundedWidth, shadowRadius + roundedHeight);
    }
}
