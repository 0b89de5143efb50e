/*
 * One particle of the rising-bubble animation. recycle places it at a start point and picks a
 * random maximum radius, alpha and wobble. update moves it up and sideways by amounts derived from
 * its radius and grows it toward that maximum. popped reports when it has left the allowed region.
 * The owner calls update, draw and popped on each frame, and calls recycle when popped returns
 * true.
 */
package com.dradenix.circleprogress;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Bubble {

    public boolean popped = false;
    private float radius;
    private float maxRadius;
    private float centerX;
    private float centerY;
    private double wobbleAmplitude;
    private double wobbleFrequency;
    private double driftSpeed;
    private Paint paint = new Paint();
    private int age;

    public Bubble(int width, int height, int paddingBottom, int bubbleColor, int arcLeft, int centerY) {
        paint.setColor(bubbleColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        recycle(true, width, height, paddingBottom, arcLeft, centerY);
    }

    /**
     * Returns a value from min up to but not including max when max > min. For example, (2, 6)
     * gives 2 to 5. When max equals min, the modulo yields NaN, which casts to 0, so min is
     * returned.
     */
    public static int randRange(int min, int max) {
        double seed = Math.ceil(Math.random() * 1000000);
        return (int) (seed % (double) (max - min)) + min;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public boolean popped(int width, int height, int paddingBottom, int arcLeft, int rightInset) {
        if ((centerY + radius <= -20) || (centerY - radius >= height)) {
            return true;
        }
        // Beyond leaving the view vertically, the bubble also pops when it drifts outside
        // [arcLeft, arcLeft + width - rightInset], or when its top reaches paddingBottom, the fill
        // line.
        if (((centerX + radius <= arcLeft + 0) || (centerX - radius >= arcLeft + width - rightInset) || (centerY - radius <= paddingBottom))) {
            return true;
        }
        return false;
    }

    public void recycle(boolean random, int width, int height, int paddingBottom, int arcLeft, int centerY) {
        if (random) {
            // The first placement starts exactly at the bottom edge. Later placements jitter
            // between -10 and +10 px.
            this.centerY = height;
        } else {
            this.centerY = height + randRange(0, 21) - 10;
        }
        // The horizontal start uses the centerY parameter, not the field, so x = arcLeft +
        // centerY.
        this.centerX = arcLeft + centerY;
        this.radius = 1;
        this.maxRadius = randRange(2, 6);
        paint.setAlpha(randRange(50, 150));
        popped = false;
        age = 0;
        this.wobbleAmplitude = Math.random() * 1.1d;
        this.wobbleFrequency = Math.random() * 2.0d;
        this.driftSpeed = Math.random() + 0.3d;
    }

    public void update(int frameTime, float topPadding) {
        // The rise per frame is ln(radius). A new bubble of radius 1 does not rise, and radius 2
        // rises about 0.69 px per frame.
        double ascendSpeed = Math.log(radius) * 1.0d;
        centerY = (float) (centerY - ascendSpeed);
        centerX = (float) (centerX + (wobbleAmplitude * Math.sin(wobbleFrequency * (age++ * ascendSpeed)) + driftSpeed));
        if (radius < maxRadius) {
            // With a frame time of 30, the radius grows by maxRadius / radius. For example,
            // maxRadius 4 and radius 1 give 5, which is clamped to 4.
            radius += maxRadius / ((frameTime / 30f) * radius);
            if (radius > maxRadius) {
                radius = maxRadius;
            }
        }
    }
}
