/*
 * Animates short white vertical streaks falling down the view. startAnimation seeds drop positions
 * as fractions of the width and height and sets a speed. onDraw draws each drop, moves it down and
 * posts the next frame. stopAnimation clears the running flag, so the next onDraw returns without
 * posting another frame.
 */
package com.dradenix.mjweather.shorttime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

import java.util.Random;

/**
 * 短时降水曲线上方落下的雨滴动画；大雨时雨滴更多更快
 */
public class ShortTimeRainDropDrawView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Positions are 0..1 fractions of the view size, so they stay valid if the view is resized.
     */
    private float[] dropX = new float[0];
    private float[] dropY = new float[0];
    private float speed;
    private boolean running;

    public ShortTimeRainDropDrawView(Context context) {
        this(context, null);
    }

    public ShortTimeRainDropDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        paint.setStrokeWidth(1.5f * DeviceTool.getDensity());
    }

    public void startAnimation(boolean isHeavyRain) {
        // Heavy rain uses 24 drops moving 6 dp per frame, otherwise 10 drops at 3 dp. Each call
        // replaces the earlier drops.
        int count = isHeavyRain ? 24 : 10;
        speed = (isHeavyRain ? 6 : 3) * DeviceTool.getDensity();
        dropX = new float[count];
        dropY = new float[count];
        for (int i = 0; i < count; i++) {
            dropX[i] = random.nextFloat();
            dropY[i] = random.nextFloat();
        }
        running = true;
        invalidate();
    }

    public void stopAnimation() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || getHeight() == 0) {
            return;
        }
        float length = 6 * DeviceTool.getDensity();
        for (int i = 0; i < dropX.length; i++) {
            float x = dropX[i] * getWidth();
            float y = dropY[i] * getHeight();
            canvas.drawLine(x, y, x, y + length, paint);
            // Speed in pixels becomes a fraction of the height: 6 px on a 300 px view moves the
            // drop 0.02 per frame. A drop past the bottom restarts at the top at a new random x.
            dropY[i] += speed / getHeight();
            if (dropY[i] > 1f) {
                dropY[i] = 0f;
                dropX[i] = random.nextFloat();
            }
        }
        postInvalidateOnAnimation();
    }
}
