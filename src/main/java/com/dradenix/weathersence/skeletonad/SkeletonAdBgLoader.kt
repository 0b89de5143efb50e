package com.dradenix.weathersence.skeletonad

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.Actor
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonBinary
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.utils.SkeletonActor
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.screen.MJScreen
import java.io.File

/**
 * Loads an ad background from its folder: scene.atlas and scene.skel make the animated actor,
 * blur.png the blurred still behind it. Atlases and textures need the GL thread.
 */
class SkeletonAdBgLoader {

    fun loadAtlas(folder: String): TextureAtlas? = file(folder, ATLAS)?.let {
        try {
            TextureAtlas(Gdx.files.absolute(it.absolutePath))
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            null
        }
    }

    fun loadTexture(folder: String): Texture? = file(folder, BLUR)?.let {
        try {
            Texture(Gdx.files.absolute(it.absolutePath))
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            null
        }
    }

    /**
     * The skeleton of the folder as an actor playing the scenes' animation (MJScreen.ANIMATION), in a
     * [loop] or once; null when the skeleton cannot be read.
     */
    fun load(folder: String, renderer: SkeletonRenderer, atlas: TextureAtlas, loop: Boolean): Actor? {
        val skeletonFile = file(folder, SKELETON) ?: return null
        return try {
            val data = SkeletonBinary(atlas).readSkeletonData(Gdx.files.absolute(skeletonFile.absolutePath))
            val state = AnimationState(AnimationStateData(data))
            if (data.findAnimation(MJScreen.ANIMATION) != null) {
                state.setAnimation(0, MJScreen.ANIMATION, loop)
            }
            SkeletonActor(renderer, Skeleton(data), state)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            null
        }
    }

    private fun file(folder: String, name: String): File? = File(folder, name).takeIf { it.isFile }

    companion object {
        private const val TAG = "SkeletonAdBgLoader"
        private const val ATLAS = "scene.atlas"
        private const val SKELETON = "scene.skel"
        private const val BLUR = "blur.png"
    }
}
