/*
 * Draws a small fixed-size badge: a rounded box with a downward triangle under its centre and a
 * centred white number. All sizes are fixed from dp values when the view is built, and onMeasure
 * reports them whatever the parent allows. After that, setProperty is the one way to change the
 * colour and the text. Both shapes share one paint, so the arrow always takes the badge colour.
 */
package com.dradenix.snow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

public class MarkerView extends View {
    private Paint backgroundPaint;
    private Paint textPaint;

    private int width = DeviceTool.dp2px(32);
    private int height = DeviceTool.dp2px(24);
    private int arrowHeight = DeviceTool.dp2px(4);
    private int radius = DeviceTool.dp2px(6);

    private RectF bounds;
    /**
     * This is the baseline for the centred text: half the box height plus 4dp, so 12dp + 4dp =
     * 16dp from the top. It needs height to be set above it, since field initialisers run in
     * order.
     */
    private float textY = height / 2f + DeviceTool.dp2px(4);
    private Path arrowPath = new Path();
    private String text = "";

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xff054080);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DeviceTool.dp2px(12));
        // The box sits at the top of the view. The arrow fills the extra arrowHeight below it,
        // which onMeasure adds to the height.
        bounds = new RectF(0, 0, width, height);

        float x = width / 2f;
        // The triangle's base is 2×arrowHeight, centred on the box, and its tip is arrowHeight
        // below the box's bottom edge, so 8dp wide and 4dp deep.
        arrowPath.moveTo(x - arrowHeight, height);
        arrowPath.lineTo(x, height + arrowHeight);
        arrowPath.lineTo(x + arrowHeight, height);
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        canvas.drawText(text, width / 2f, textY, textPaint);
        canvas.drawPath(arrowPath, backgroundPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height + arrowHeight);
    }

    public void setProperty(int color, int text) {
        backgroundPaint.setColor(color);
        // The int is shown as decimal digits. invalidate only redraws, since the size never
        // changes.
        this.text = String.valueOf(text);
        invalidate();
    }
}
