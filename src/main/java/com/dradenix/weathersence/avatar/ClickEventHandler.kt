/*
 * Hit-tests a screen touch against the Spine skeleton's bounding-box attachments. It refreshes the
 * bounds, unprojects the touch point through the camera, then checks the overall box first and the
 * individual attachments second.
 */
package com.dradenix.weathersence.avatar

import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Vector3
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBounds

class ClickEventHandler : IClickEventHandler {

    private val skeletonBounds: SkeletonBounds = SkeletonBounds()

    override var skeleton: Skeleton? = null

    override var camera: Camera? = null

    /**
     * Returns false when skeleton or camera is null or nothing is hit. Any hit returns true, but
     * only when actionUp is set does it play the hit attachment's animation.
     */
    override fun handleClick(rawX: Float, rawY: Float, actionUp: Boolean): Boolean {
        skeleton?.let {
            skeletonBounds.update(it, true)
            camera?.unproject(Vector3(rawX, rawY, 0.0f))?.apply {
                if (skeletonBounds.aabbContainsPoint(x, y)) {
                    val boundingBoxAttachment = skeletonBounds.containsPoint(x, y)
                    if (boundingBoxAttachment != null) {
                        if (actionUp) {
                            AvatarSkin.getInstance().playInterActionAnimation(boundingBoxAttachment.name)
                        }
                        return true
                    }
                }
            }
        }
        return false
    }
}
