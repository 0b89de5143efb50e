/*
 * LinearLayout that paints a vertical fade over its children. The fade is white at the top and
 * bottom edges and clear through the middle band between 3/7 and 4/7 of the height. onSizeChanged
 * builds the gradient and caches the size, and dispatchDraw paints it after the children so it
 * lies on top of them.
 */
package com.dradenix.sakura.pickcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.sakura.R;

public class SakuraPickLayout extends LinearLayout {

    /**
     * Holds the gradient shader from onSizeChanged; until the first size change, width and height
     * are 0 and the drawn rect is empty.
     */
    private Paint paint = new Paint();

    public SakuraPickLayout(Context context) {
        super(context);
    }

    public SakuraPickLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraPickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int width, height, paddingTop;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the fade covers them; the rect starts below the top padding.
        canvas.drawRect(0, paddingTop, width, height, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int white = ContextCompat.getColor(getContext(), R.color.white);
        int c = Color.parseColor("#00FFFFFF");
        int[] colors = new int[]{white, c, c, white};
        float[] positions = new float[]{0F, 3f / 7f, 4f / 7f, 1F};
        // The gradient spans the full height from y 0. In a 700 px view, for example, the clear
        // band runs from 300 to 400 px.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        width = w;
        paddingTop = getPaddingTop();
        height = h;
    }
}
