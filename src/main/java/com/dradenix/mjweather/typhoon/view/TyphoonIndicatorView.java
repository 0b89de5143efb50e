/*
 * Fills its whole area with a vertical color scale of six flat bands, each one sixth of the
 * height. The gradient shader depends on the view height, so it is built in onSizeChanged, and
 * onDraw only paints a rectangle with it.
 */
package com.dradenix.mjweather.typhoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class TyphoonIndicatorView extends View {
    private Paint paint;
    private float height;
    private float width;
   private float [] gradientPositions;
   private int [] gradientColors ;

    public TyphoonIndicatorView(Context context) {
        this(context, null);
    }

    public TyphoonIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TyphoonIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Each position appears twice and each color twice, so neighbouring stops share an offset
        // and the gradient switches color abruptly instead of blending; 0.8333334f is five sixths.
        gradientPositions = new float[]{0, 1f /6f ,1f/6f, 1/3f , 1/3f, 1/2f,1/2f,2/3f,2/3f,0.8333334f,0.8333334f,1f};
        gradientColors = new int[]{0xFF60CB95,0xFF60CB95,0xFF4294EA,0xFF4294EA,0xFFF1B948,0xFFF1B948,
                0xFFF28B62,0xFFF28B62,0xFFF25D7C,0xFFF25D7C,0xFF9978B2,0xFF9978B2};
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // The gradient runs from the top (0) to the bottom (height) with x fixed at 0, so every
        // row is a single color.
        Shader shader = new LinearGradient(0, 0, 0.0f, height, gradientColors,
                gradientPositions, Shader.TileMode.MIRROR);
        paint.setShader(shader);
    }
}
