/*
 * Draws a filled pill-shaped background behind the TextView's text and switches its fill between a
 * normal and a pressed color as touches arrive. The view is its own touch listener, so each event
 * reaches onTouch first and then onTouchEvent. Both set the shared paint's color and invalidate,
 * and onDraw paints the shape in that color before the text. Both colors are zero until setColor
 * runs, so after the first touch the initial blue fill is replaced by whatever setColor supplied,
 * or by zero.
 */
package com.dradenix.circlebound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.tool.log.MJLogger;

public class CircleBoundTextView extends TextView implements View.OnTouchListener {
    /**
     * Three rectangles are rebuilt on every draw from the current size: the left cap square, the
     * straight middle band and the right cap square.
     */
    private RectF bodyRect, leftCapRect, rightCapRect;
    private Paint paint;
    private int normalColor;
    private int pressedColor;

    public CircleBoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleBoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CircleBoundTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFF0097E0);

        leftCapRect = new RectF();
        bodyRect = new RectF();
        rightCapRect = new RectF();

        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200x40 view, the left cap is 0..40, the body is 20..180 and the right cap is
        // 160..200. Each half-circle overlaps the body by half the height, so no gap shows.
        leftCapRect.set(0, 0, getHeight(), getHeight());
        bodyRect.set(getHeight() / 2, 0, getWidth() - getHeight() / 2, getHeight());
        rightCapRect.set(getWidth() - getHeight(), 0, getWidth(), getHeight());
        // The left cap sweeps 180 degrees starting at 90, which covers the left half of its
        // square. The right cap starts at 270 and covers the right half.
        canvas.drawArc(leftCapRect, 90, 180, true, paint);
        canvas.drawRect(bodyRect, paint);
        canvas.drawArc(rightCapRect, 270, 180, true, paint);
        // The superclass draws the text last, so the text sits on top of the shape.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MJLogger.d("tl", "onTouch : " + event.getAction());
        int i = event.getAction();
        switch (i) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
                MJLogger.d("tl", "ACTION_DOWN");
                paint.setColor(pressedColor);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // On an up event, performClick is called here only when the view is neither
                // clickable nor long-clickable.
                if (!v.isClickable() && !v.isLongClickable()) {
                    v.performClick();
                }
                // fall through: an up event also restores the normal color
            case MotionEvent.ACTION_CANCEL:
                MJLogger.d("tl", "ACTION_UP");
                paint.setColor(normalColor);
                invalidate();
                break;
        }
        // Returning false lets the same event continue to onTouchEvent and the TextView's own
        // handling.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MJLogger.d("tl", "onTouchEvent : " + event.getAction());
        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                MJLogger.d("tl", "ACTION_DOWN");
                paint.setColor(pressedColor);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                MJLogger.d("tl", "ACTION_UP");
                paint.setColor(normalColor);
                invalidate();
                break;
        }
        // The color change is done before the superclass handles the event, so normal click and
        // long-click handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * The normal color is applied at once. The pressed color is only stored until the next down
     * event.
     */
    public void setColor(int nColor, int pColor) {
        normalColor = nColor;
        paint.setColor(normalColor);
        pressedColor = pColor;
        invalidate();
    }
}
