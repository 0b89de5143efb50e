/*
 * A libGDX Stage that also keeps the scene's Spine animation states and skeletons, so callers can
 * change every animation's speed or every skeleton's opacity in one call. It forwards size changes
 * to the blur and preview image actors.
 */
package com.dradenix.weathersence.stage

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.Viewport
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.Skeleton
import com.dradenix.weathersence.actor.ImageActor
import com.dradenix.weathersence.actor.ParticleActor
import com.dradenix.weathersence.data.SceneData

class MJStage(mScene: SceneData, viewport: Viewport, batch: Batch, isVisible: Boolean) : Stage(viewport, batch) {
    var particleActor: ParticleActor? = null
    var blurActor: ImageActor? = null
    var previewActor: ImageActor? = null
    var isFirstNaData: Boolean = false
    var mScene: SceneData = mScene
    var isVisible: Boolean = isVisible
    /**
     * Filled by callers; animScale and setSkeletonColor act only on what has been added to these
     * lists.
     */
    var animationsState = ArrayList<AnimationState>()
    var skeletons = ArrayList<Skeleton>()

    fun animScale(value: Float) {
        for (state in animationsState) {
            // Spine timeScale multiplies playback speed: 0 pauses, 1 is normal, 2 plays twice as
            // fast.
            state.timeScale = value
        }
    }

    fun onSizeChange() {
        blurActor?.onSizeChanged()
        previewActor?.onSizeChanged()
    }

    fun setSkeletonColor(value: Float) {
        for (skeleton in skeletons) {
            // Only alpha is changed, leaving the tint untouched; 0 hides the skeleton and 1 makes
            // it opaque.
            skeleton.color.a = value
        }
    }
}
