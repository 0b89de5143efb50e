/*
 * Moves a Spine skeleton actor away from its starting position in response to two-axis gravity
 * readings. processGravityChange clamps each reading and ignores updates where neither axis moved
 * more than 0.1. It records the first position as the anchor and offsets the actor from it by the
 * reading, scaled per direction and by gravityStrength. advanceProgress ramps the offset in over
 * the first maxFrames accepted updates.
 */
package com.dradenix.weathersence.actor;

import android.graphics.PointF;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.log.MJLogger;

public class GravityActor extends SkeletonActor implements IGravityActor {
    /**
     * Captured lazily on the first accepted change, so any position set after construction becomes
     * the anchor.
     */
    private PointF anchorPosition;
    private double lastGravityX, lastGravityY;
    private float maxFrames = 40f;
    private int frameCount = 0;
    private float posXScale;
    private float posYScale;
    private float negXScale;
    private float negYScale;
    private float gravityStrength;
    private long startTime;

    public GravityActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState animationState, float posXScale, float negXScale, float posYScale, float negYScale, float gravityStrength) {
        super(renderer, skeleton, animationState);
        this.posXScale = posXScale;
        this.posYScale = posYScale;
        this.negXScale = negXScale;
        this.negYScale = negYScale;
        this.gravityStrength = gravityStrength;
    }

    /**
     * Progress is frameCount/maxFrames; for example, update 10 gives 0.25. It reaches 1 at update
     * 40 and stays there, and the counter stops growing after 41. The elapsed time is logged when
     * the ramp completes.
     */
    private float advanceProgress() {
        if (frameCount == 0) {
            startTime =System.currentTimeMillis();
        } else if (frameCount == maxFrames) {
            MJLogger.d("GravityActor", "time: " + (System.currentTimeMillis() - startTime) );

        }

        float progress = frameCount > maxFrames ? 1f : (float) frameCount / maxFrames;
        if (frameCount <= maxFrames)
            frameCount++;
        return progress;
    }

    @Override
    public void processGravityChange(double gravityX, double gravityY) {
        gravityX = clampGravity(gravityX);
        // The y reading is shifted by 5 before clamping.
        gravityY = clampGravity(gravityY - 5);
        // Small changes neither move the actor nor advance the ramp.
        if (Math.abs(gravityX - lastGravityX) > 0.1f || Math.abs(gravityY - lastGravityY) > 0.1f) {
            lastGravityX = gravityX;
            lastGravityY = gravityY;
            if (anchorPosition == null) {
                anchorPosition = new PointF(getX(), getY());
            }
            float progress = advanceProgress();
            // Example: gravityX 3.85, posXScale 100, progress 1 and strength 1 give 3.85 / 7.7 ×
            // 100 = 50 to the right of the anchor; the sign of the reading selects which scale
            // applies.
            setPosition(
                    (float) (anchorPosition.x + (gravityX / 7.7f * (gravityX > 0 ? posXScale : negXScale) * progress * gravityStrength)),
                    (float) (anchorPosition.y + (gravityY / 7.7f * (gravityY > 0 ? posYScale : negYScale) * progress * gravityStrength)));
        }
    }

    // Readings above 10 are treated as 0; everything else is limited to [-7.7, 7.7].
    private double clampGravity(double gravity) {
        if (gravity > 10) {
            gravity = 0;
        }
        if (gravity < -7.7f) {
            gravity = -7.7f;
        } else if (gravity > 7.7f) {
            gravity = 7.7f;
        }
        return gravity;
    }
}
