/*
 * Draws a grey blob made of a small circle, a larger circle and a path joining their horizontal
 * diameters. The shape grows as a single progress value rises. setPercent sharpens the incoming
 * value, and updateGeometry turns it into radii, the small circle's centre and edge points. onDraw
 * then strokes the connecting path and both circles from that state. The big circle is fixed at
 * the view's centre, which onSizeChanged records before any geometry can be computed.
 */
package com.dradenix.swiperefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;

public class CubicCircle extends View {

    private Point smallCircleCenter;

    private int bigRadius;

    private Point bigCircleCenter;

    private int smallRadius;

    private Paint paint;
    private Path path;

    private Point[] smallCirclePoints;
    private Point[] bigCirclePoints;
    /**
     * Left and right edge points of the small circle; they serve as the quadratic control points
     * of the two curved sides of the joining path.
     */
    private Point[] controlPoints;

    /**
     * 进行动画时候的比率
     */
    private float percent;
    /**
     * height is the measured view height; centerX is half the screen width, not half this view's
     * width, and both are set in onSizeChanged.
     */
    private int height, centerX;

    public CubicCircle(Context context) {
        this(context, null);
    }

    public CubicCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CubicCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Interpolates linearly by percent: at 0 the small radius is 4dp and the big 7dp, and at 1
     * they are 2dp and 6dp, truncated to whole pixels.
     */
    private void updateGeometry() {
        int small = DeviceTool.dp2px(4);
        int smallTarget = DeviceTool.dp2px(2);

        smallRadius = (int)(small + (smallTarget - small) * percent);

        int big = DeviceTool.dp2px(7);
        int bigTarget = DeviceTool.dp2px(6);

        bigRadius = (int)(big + (bigTarget - big) * percent);

        // Starting the small centre at minus its radius puts the whole circle just above the top
        // edge when percent is 0; at percent 1 it reaches height / 2, the big circle's centre.
        int temp = -smallRadius;

        // 小圆从顶部上方移动到视图中部
        int centerY = (int)(temp + (height / 2 - temp) * percent);

        smallCircleCenter.set(centerX, centerY);
        controlPoints[0] = new Point(smallCircleCenter.x - smallRadius, smallCircleCenter.y);
        controlPoints[1] = new Point(smallCircleCenter.x + smallRadius, smallCircleCenter.y);

        // Needs bigCircleCenter, which exists only after onSizeChanged, so setPercent must not run
        // before the first layout.
        bigCirclePoints = createSidePoints(bigCircleCenter, bigRadius);
        smallCirclePoints = createSidePoints(smallCircleCenter, smallRadius);
    }

    /**
     * 获取两端点位置
     */
    private Point[] createSidePoints(Point center, int radius) {
        return new Point[]{new Point(center.x - radius, center.y), new Point(center.x + radius, center.y)};
    }

    private void init() {
        smallCircleCenter = new Point();
        smallRadius = DeviceTool.dp2px(4);
        bigRadius = DeviceTool.dp2px(7);

        smallCirclePoints = new Point[2];
        bigCirclePoints = new Point[2];
        controlPoints = new Point[2];

        paint = new Paint();
        paint.setColor(0xffd9d9d9);
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // At 0 nothing is drawn, which also covers the state where the point arrays are still
        // empty because setPercent has not yet been called.
        if (percent == 0) {
            return;
        }

        canvas.save();
        path.reset();
        // 绘制贝塞尔曲线
        path.moveTo(smallCirclePoints[0].x, smallCirclePoints[0].y);
        // The path runs from the small circle's left edge curving to the big circle's left edge,
        // straight across to its right edge, then curving back to the small circle's right edge.
        path.quadTo(controlPoints[0].x, controlPoints[0].y, bigCirclePoints[0].x, bigCirclePoints[0].y);
        path.lineTo(bigCirclePoints[1].x, bigCirclePoints[1].y);
        path.quadTo(controlPoints[1].x, controlPoints[1].y, smallCirclePoints[1].x, smallCirclePoints[1].y);
        path.close();
        canvas.drawPath(path, paint);
        // 小圆

        canvas.drawCircle(smallCircleCenter.x, smallCircleCenter.y, smallRadius, paint);

        // 大圆
        canvas.drawCircle(bigCircleCenter.x, bigCircleCenter.y, bigRadius, paint);

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = getMeasuredHeight();
        // Uses the screen width, so the shape is centred only when this view spans the full screen
        // width.
        centerX = DeviceTool.getScreenWidth() / 2;

        bigCircleCenter = new Point(centerX, height / 2);
    }

    public void reset() {
        if (path != null) {
            path.reset();
        }
        percent = 0;
    }

    public void setPercent(float percent) {
        // Raising to the 25th power keeps the shape nearly flat for most of the drag: 0.9 becomes
        // about 0.07 and 0.97 about 0.47, with the growth packed near 1.
        percent = (float) Math.pow(percent, 25);
        this.percent = percent;
        updateGeometry();
        invalidate();
    }
}
