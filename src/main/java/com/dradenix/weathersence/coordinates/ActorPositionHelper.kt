/*
 * Converts a 750-unit-wide design layout into libGDX world positions for the actor.
 * calculateActorPositionFromNewScene must run first: it unprojects the back-buffer corners through
 * the viewport and derives scale and longScreenScale. The getters read those fields, and for new
 * scenes they also read the lateinit corner fields, so calling them earlier throws. Old scenes use
 * the fixed coordinates set by calculateActorPosition.
 */
package com.dradenix.weathersence.coordinates

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.viewport.Viewport
import com.dradenix.tool.log.MJLogger

object ActorPositionHelper {

    /**
     * 计算出的角色坐标的缩放比例
     */
    private var scale: Float = 0f

    /**
     * 长屏幕坐标的缩放
     */
    private var longScreenScale: Float = 0f

    /**
     * 角色距离背景顶部需要空出的区域
     */
    const val DIRTY_AREA_FOR_IPHONEX: Int = 68

    /**
     * 移动端竖屏图片最大的宽高比
     */
    const val mNormalResourceMaxAspect: Float = 2.208f

    /**
     * 右下角坐标
     */
    private lateinit var rightBottomInGdxWorld: Vector2

    /**
     * 左上角坐标
     */
    private lateinit var leftTopInGdxWord: Vector2

    /**
     * scene对应的角色坐标的y坐标，短屏幕
     */
    private var defaultActorY: Float = 0f

    /**
     * scene对应的角色坐标的x坐标
     */
    private var defaultActorX: Float = 0f

    const val TAG = "ActorPositionHelper"

    fun calculateActorPosition() {
        //这里写场景模式的位置
        defaultActorX = -15f
        defaultActorY = -27f
    }

    fun calculateActorPositionFromNewScene(viewport: Viewport) {
        var androidX = 0f
        var androidY = 0f
        // Back-buffer size in pixels, so (0,0) and (width,height) are the screen's top-left and
        // bottom-right corners.
        val ax = Gdx.graphics.backBufferWidth.toFloat()
        val ay = Gdx.graphics.backBufferHeight.toFloat()

        val leftTopAndroid = Vector2(androidX, androidY)
        val rightBottomAndroid = Vector2(ax, ay)

        // unproject treats the points as screen coordinates with y pointing down and converts them
        // to world coordinates.
        leftTopInGdxWord = viewport.unproject(leftTopAndroid)
        rightBottomInGdxWorld = viewport.unproject(rightBottomAndroid)

        //这个表示计算出来的x轴肯定对，但是Y轴移动的距离以x轴进行计算
        scale = (rightBottomInGdxWorld.x - leftTopInGdxWord.x) / 750f

        //判断是否是长屏幕
        val realHeight = Gdx.graphics.backBufferHeight.toFloat()
        val realWidth = Gdx.graphics.backBufferWidth.toFloat()
        // Example: a 1080x2400 screen has a ratio of about 2.22, which is over 2.208, so it counts
        // as long. That gives longScreenScale = (750/1080)*2400/1656*scale ≈ 1.006*scale. A
        // 1080x1920 screen is not long, so longScreenScale equals scale.
        if (isLongScreen(realHeight, realWidth)) {
            // 1656/750 = 2.208, the same ratio as mNormalResourceMaxAspect.
            val nativeWidth = 750f
            val nativeHeight = 1656f
            //首先按照宽度进行缩放，然后再按照页面显示界面高度进行缩放
            //nativeWidth / realWidth 表示实际尺寸与理论尺寸的比例
            longScreenScale = (nativeWidth / realWidth) * realHeight / nativeHeight * scale
        } else {
            longScreenScale = scale
        }

        MJLogger.d(TAG, "leftTopAndroid is $leftTopAndroid")
        MJLogger.d(TAG, "rightBottomInGdxWorld is $rightBottomAndroid")
        MJLogger.d(TAG, "leftTopInGdxWord is $leftTopInGdxWord")
        MJLogger.d(TAG, "rightBottomInGdxWorld is $rightBottomInGdxWorld")
        MJLogger.d(TAG, "scale is $scale")
    }

    /**
     * 获取移动的倍数
     */
    fun getActorScale(newSceneType: Boolean, fixLongScreen: Boolean = false): Float {
        // Old scenes use factor 1. New scenes use scale, or longScreenScale when fixLongScreen is
        // set.
        return if (newSceneType) {
            //长屏幕要按照真实的scale倍数进行移动
            if (fixLongScreen) {
                longScreenScale
            } else {
                scale
            }
        } else {
            1f
        }
    }

    /**
     * 获取场景配置里面，换算后的配置角色坐标
     */
    fun getDySceneActor(newSceneType: Boolean, fixLongScreen: Boolean = false): Vector2 {
        return if (newSceneType) {
            val x = leftTopInGdxWord.x
            // x is the world's left edge, and y is 1334 design units times the chosen scale.
            val y = 1334 * getActorScale(newSceneType, fixLongScreen)
            Vector2(x, y)
        } else {
            Vector2(defaultActorX, defaultActorY)
        }
    }

    /**
     * 静场景坐标
     */
    fun getStaticSceneActor(newSceneType: Boolean, fixLongScreen: Boolean = false): Vector2 {
        return if (newSceneType) {
            // Puts the actor 68 design units below zero (-68*scale) at the left edge.
            return Vector2(leftTopInGdxWord.x, -DIRTY_AREA_FOR_IPHONEX * getActorScale(newSceneType, fixLongScreen))
        } else {
            Vector2(defaultActorX, defaultActorY)
        }
    }

    fun isLongScreen(screenHeight: Float, screenWidth: Float): Boolean {
        // The comparison is strict, so a ratio of exactly 2.208 counts as normal.
        return (screenHeight / screenWidth) > mNormalResourceMaxAspect
    }
}
