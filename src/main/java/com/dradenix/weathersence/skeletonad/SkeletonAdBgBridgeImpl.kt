/*
 * Loads a skeleton ad's egg and scene animations plus a blur background image, positions them, and
 * hands them to the screen for display, reporting each stage through the callback. Atlases and the
 * texture are loaded on the Gdx render thread. Actors are built in an IO coroutine, and a second
 * posted runnable then shows them and records the playing folders and the ad type. Removal and
 * listener changes are also posted to the render thread, which is where playingFolders and
 * currentAdType are written.
 */
package com.dradenix.weathersence.skeletonad

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.dradenix.tool.log.MJLogger
import com.dradenix.weathersence.actor.ImageActor
import com.dradenix.weathersence.coordinates.ActorPositionHelper
import com.dradenix.weathersence.screen.MJScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SkeletonAdBgBridgeImpl(
    private val mjScreen: MJScreen
) : SkeletonAdBgBridge {

    companion object {
        const val TAG = "SkeletonAdBgBridge"
    }

    private val loader = SkeletonAdBgLoader()
    /**
     * Index 0 holds the scene folder and index 1 the egg folder of the ad being shown; remove and
     * removeAll reset both.
     */
    private val playingFolders = arrayOf("", "")

    @Volatile
    private var currentAdType: SkeletonAdType? = null
    override fun clearOnClickListener() {
        Gdx.app?.postRunnable { mjScreen.clearClickListener() }
    }

    /**
     * Returns the shared array itself only when the screen's worker has a skeleton actor and both
     * folders are set; otherwise it returns a new empty array.
     */
    override fun getCurrentPlayAnimation(): Array<String> {
        if (Gdx.app != null && mjScreen.getkeletonAdBgWorker()?.skeActor != null) {
            if (playingFolders[0].isNotEmpty() && playingFolders[1].isNotEmpty()) {
                return playingFolders
            }
        }
        return arrayOf()
    }

    override fun loadSkeletonResource(
        resourcePathSkeleton: SkeletonAdBgResourceWrapper,
        callback: SkeletonAdBgCallBack
    ) {
        val resourceId = resourcePathSkeleton.resourceId
        // Without a Gdx application nothing can be posted, so the failure is reported at once on
        // the caller's thread.
        if (Gdx.app == null) {
            callback.onLoadResourceFailed(
                resourceId, IllegalStateException("Gdx has not initialized.")
            )
            return
        }

        Gdx.app.postRunnable {
            val eggAtlas: TextureAtlas? =
                loader.loadAtlas(resourcePathSkeleton.eggResourceFolder)
            val sceneAtlas: TextureAtlas? =
                loader.loadAtlas(resourcePathSkeleton.sceneResourceFolder)
            // The blur texture is optional: only a missing atlas aborts, and a null texture gives
            // an ImageActor built with a null region.
            val blurTexture: Texture? = loader.loadTexture(resourcePathSkeleton.sceneResourceFolder)

            if (eggAtlas == null || sceneAtlas == null) {
                callback.onLoadResourceFailed(
                    resourceId, RuntimeException("load atlas failed.")
                )
                return@postRunnable
            }

            // From here on, callbacks run on an IO thread, except onPlaySuccess, which runs on the
            // render thread.
            GlobalScope.launch(Dispatchers.IO) {
                MJLogger.d(TAG, "start load ad eggActor")

                try {
                    val eggActor = loader.load(
                        resourcePathSkeleton.eggResourceFolder,
                        mjScreen.getRender(), eggAtlas, resourcePathSkeleton.isEggAnimationLoop
                    )
                    val sceneActor = loader.load(
                        resourcePathSkeleton.sceneResourceFolder,
                        mjScreen.getRender(), sceneAtlas, true
                    )
                    val blurActor = ImageActor(blurTexture?.let { TextureRegion(it) })

                    if (eggActor == null || sceneActor == null) {
                        MJLogger.d(TAG, "load error")
                        callback.onLoadResourceFailed(resourceId, Exception("null error"))
                        return@launch
                    }
                    MJLogger.d(TAG, "load success")
                    // An invisible scene actor is reported through onPlayFailed, and
                    // onLoadResourceSuccess is never sent in that case.
                    if (!sceneActor.isVisible) {
                        callback.onPlayFailed(resourceId, RuntimeException("ad scene actor not visible"))
                        return@launch
                    }
                    // The egg and scene actors share the dynamic position, while the blur actor
                    // uses the static position and scale.
                    val eggActorPosition = ActorPositionHelper.getDySceneActor(true)
                    val backgroundActorPosition = ActorPositionHelper.getStaticSceneActor(true)
                    blurActor.setPosition(backgroundActorPosition.x, backgroundActorPosition.y)
                    blurActor.setScale(ActorPositionHelper.getActorScale(true, true))
                    eggActor.setPosition(eggActorPosition.x, eggActorPosition.y)
                    sceneActor.setPosition(eggActorPosition.x, eggActorPosition.y)
                    callback.onLoadResourceSuccess(resourceId)

                    // The folders are recorded on the render thread just before showAdEgg runs.

                    MJLogger.d(TAG, "playSkeletonAnimation")
                    if (Gdx.app != null) {
                        // The screen call and the state writes run together on the render thread,
                        // so a remove queued before or after this runnable sees either no ad or a
                        // fully recorded one.
                        Gdx.app.postRunnable {
                            playingFolders[0] = resourcePathSkeleton.sceneResourceFolder
                            playingFolders[1] = resourcePathSkeleton.eggResourceFolder
                            mjScreen.showAdEgg(eggActor, sceneActor, resourceId, blurActor, resourcePathSkeleton.showEgg, resourcePathSkeleton.canClick,resourcePathSkeleton.eggMD5)
                            currentAdType = resourcePathSkeleton.adType
                            callback.onPlaySuccess(resourceId)
                        }
                    } else {
                        callback.onPlayFailed(resourceId, Exception("actor empty"))
                    }

                } catch (e: Exception) {
                    // Any exception thrown while building or positioning becomes a load failure,
                    // even if onLoadResourceSuccess was already sent.
                    callback.onLoadResourceFailed(resourceId, e)
                    MJLogger.e(TAG, e)
                }
            }
        }
    }

    override fun remove(adType: SkeletonAdType) {
        if (Gdx.app == null) {
            return
        }
        Gdx.app.postRunnable {
            // This compares by identity; while no type is recorded, any adType clears the screen
            // and the folders.
            if (currentAdType == null || adType === currentAdType) {
                currentAdType = null
                mjScreen.removeAdAll()
                playingFolders[0] = ""
                playingFolders[1] = ""
            }
        }

    }

    override fun removeAdEgg(adType: SkeletonAdType) {
        if (Gdx.app == null) {
            return
        }
        Gdx.app.postRunnable {
            // This compares by equality and removes only the egg, leaving currentAdType and
            // playingFolders unchanged.
            if (adType == currentAdType) mjScreen.removeAdEgg()
        }
    }

    override fun removeAll() {
        if (Gdx.app == null) {
            return
        }
        Gdx.app.postRunnable {
            currentAdType = null
            mjScreen.removeAdAll()
            playingFolders[0] = ""
            playingFolders[1] = ""
        }
    }

    override fun setOnClickListener(onSkeletonAdBgClickListener: OnSkeletonAdBgClickListener) {
        if (Gdx.app == null) {
            return
        }
        // The listener is set only when a runnable queued from inside the outer one runs, so it
        // comes after runnables that were already queued.
        Gdx.app.postRunnable { Gdx.app.postRunnable { mjScreen.setOnClickListener(onSkeletonAdBgClickListener) } }
    }

}
