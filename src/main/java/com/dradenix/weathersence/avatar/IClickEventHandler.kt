/*
 * Contract for touch hit-testing. Callers set skeleton and camera, and handleClick reports whether
 * the touch hit the skeleton.
 */
package com.dradenix.weathersence.avatar

import com.badlogic.gdx.graphics.Camera
import com.esotericsoftware.spine.Skeleton

interface IClickEventHandler {
    /**
     * 处理点击事件
     *
     * @param rawX     原始数据
     */
    fun handleClick(rawX: Float, rawY: Float, actionUp: Boolean): Boolean

    /**
     * skeleton，需要提供
     */
    var skeleton: Skeleton?

    /**
     * camera,需要提供
     */
    var camera: Camera?
}
