/*
 * Overlay that leaves a touch-down inside the skip, tips or VIP rectangle unconsumed by returning
 * false, so it can go to views beneath, and otherwise uses View's default touch handling. In
 * develop mode it outlines each rectangle that is set in red. Each setter stores its rectangle and
 * invalidates, so the outlines redraw.
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * Function:  开屏广告的遮罩层，skip、tips、vip区域内的按下事件不响应，开发模式下绘制区域边框
 */
public class SplashAdShadowLayer extends View {
    /**
     * Static, so it is read once when the class loads.
     */
    private final static Boolean developMode = MJLogger.isDevelopMode();

    private Paint paint;

    private Rect skipRect;
    private Rect tipsRect;
    private Rect vipRect;

    public SplashAdShadowLayer(Context context) {
        super(context);
        initPaint();
    }

    public SplashAdShadowLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SplashAdShadowLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(DeviceTool.dp2px(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (developMode) {
            if (null != tipsRect) {
                canvas.drawRect(tipsRect, paint);
            }
            if (null != vipRect) {
                canvas.drawRect(vipRect, paint);
            }
            if (null != skipRect) {
                canvas.drawRect(skipRect, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rectangles are tested in this view's own coordinates, and a null one is skipped;
        // returning false on the down means this view gets none of the rest of that gesture.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            float x = event.getX();
            float y = event.getY();
            if (null != skipRect && skipRect.contains((int) x, (int) y)) {
                //skip接近点击区域，不响应当前事件
                return false;
            }
            if (null != vipRect && vipRect.contains((int) x, (int) y)) {
                //vip接近点击区域，不响应当前事件
                return false;
            }
            if (null != tipsRect && tipsRect.contains((int) x, (int) y)) {
                //tips接近点击区域，不响应当前事件
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passing null removes this area from the touch check and its outline.
     */
    public void setSkipRect(Rect rect) {
        skipRect = rect;
        invalidate();
    }

    public void setTipsRect(Rect rect) {
        tipsRect = rect;
        invalidate();
    }

    public void setVipRect(Rect rect) {
        vipRect = rect;
        invalidate();
    }

}
