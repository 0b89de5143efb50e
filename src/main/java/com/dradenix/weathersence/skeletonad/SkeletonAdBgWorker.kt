/*
 * Holds the actors, skeleton, ad id and click listener for an ad that uses a Spine skeleton as its
 * background, and hit-tests taps against that skeleton. checkClick turns a screen point into world
 * coordinates through the given camera, refreshes skeletonBounds from the current skeleton and
 * returns an EggData carrying adId and the listener when the point falls in the bounding box. A
 * hit is reported only while canClick is true, a skeleton is set and eggActor is visible.
 * removeAll clears only the current background, egg actor and egg MD5.
 */
package com.dradenix.weathersence.skeletonad

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.Actor
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBounds
import com.dradenix.weathersence.sceneegg.EggData

class SkeletonAdBgWorker {

    /**
     * 代表背景
     */
    var skeActor: Actor? = null

    /**
     * 可点击区域
     */
    var eggActor: Actor? = null
    /**
     * 彩蛋Actor的MD5
     */
    var eggMD5: String? = null
    /**
     * 动画缓存的背景播放
     */
    var lastSkeActor: Actor? = null
    /**
     * 可点击区域
     */
    var lastEggActor: Actor? = null

    /**
     * 模糊图片
     */
    var blurActor: Actor? = null

    /**
     * 监听器
     */
    private var onClickListener: OnSkeletonAdBgClickListener? = null

    var skeleton: Skeleton? = null

    var adId: Long = 0

    /**
     * Reused by every checkClick call and refreshed from the skeleton each time, so it always
     * reflects the skeleton's current pose.
     */
    private val skeletonBounds: SkeletonBounds = SkeletonBounds()

    //是否可点击
    var canClick: Boolean = true

    fun checkClick(x: Float, y: Float, camera: OrthographicCamera): EggData? {
        //可点击路径
        if (!canClick) return null
        val vec3 = Vector3(x, y, 0f)
        // libGDX unproject writes the world coordinates back into vec3 and returns that same
        // vector, flipping y from screen space.
        val coordinateToWorld = camera.unproject(vec3)
        //彩蛋Actor不可见时不响应点击
        val eggActorVisible = eggActor?.isVisible ?: false
        val currentSkeleton = skeleton
        if (currentSkeleton != null && eggActorVisible) {
            // Passing true also recomputes the axis-aligned box that the next line tests.
            skeletonBounds.update(currentSkeleton, true)
            // Only the rectangle enclosing all bounding-box attachments is tested, not their
            // polygons, so a tap in an empty corner of that rectangle still counts.
            val contains = skeletonBounds.aabbContainsPoint(coordinateToWorld.x, coordinateToWorld.y)
            if (contains) {
                return EggData(adId, true, 0, 0, "", "", true, onClickListener)
            }
        }
        return null
    }

    fun setOnClickListener(onSkeletonAdBgClickListener: OnSkeletonAdBgClickListener) {
        onClickListener = onSkeletonAdBgClickListener
    }

    fun clearEggActor() {
        eggActor = null
        eggMD5 = null
    }

    fun clearListener() {
        onClickListener = null
    }

    fun removeAll() {
        skeActor = null
        eggActor = null
        eggMD5 = null
    }
}
