/*
 * Loads a Spine skeleton binary on a high-priority background thread and scales it from the stored
 * avatar height and the back-buffer height. It retries failed reads and reports the result or the
 * failure to a LoaderCallBack through the libGDX render thread. positionAvatar places an actor
 * from pixel positions saved by SceneAvatarSizeHelper.
 */
package com.dradenix.weathersence.avatar;

import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.wrapper.MJThread;

abstract class BaseAvatarLoader {
    /**
     * Reads the saved avatar and screen positions from preferences and passes them to
     * layoutAvatar; with a null actor the reads still happen but nothing is moved.
     */
    void positionAvatar(SkeletonActor actor, Viewport viewport) {
        SceneAvatarSizeHelper sizeHelper = new SceneAvatarSizeHelper(AppDelegate.getAppContext());
        int[] xy = sizeHelper.getAvatarXY();
        int[] screenPosition = sizeHelper.getScreenPosition();
        if (actor != null) {
            SceneAvatarSizeHelper.layoutAvatar(actor, xy, screenPosition, viewport);
        }
    }

    /**
     * One task loads one skeleton file with one atlas; callers start it like any thread wrapper,
     * and it posts exactly one callback per run.
     */
    protected static class LoadSkeletonDataTask extends MJThread {
        FileHandle skeletonFile;
        TextureAtlas atlas;
        LoaderCallBack callback;
        public static final double FOLD_SCREEN = 1.4;
        long startTime;

        LoadSkeletonDataTask(FileHandle skeletonFile, TextureAtlas atlas, LoaderCallBack callBack) {
            super(ThreadPriority.HIGH);
            // The clock starts at construction, so the logged total includes any wait before run,
            // all retry sleeps and the reads.
            this.startTime = SystemClock.uptimeMillis();
            this.skeletonFile = skeletonFile;
            this.atlas = atlas;
            this.callback = callBack;
        }

        @Override
        public void run() {
            // The lock on BaseAvatarLoader.class lets only one task body run at a time across all
            // instances, and it is held while the callback is posted.
            synchronized (BaseAvatarLoader.class) {
                super.run();
                SkeletonData skeletonData = null;
                synchronized (LoadSkeletonDataTask.class) {
                    SkeletonBinary binary = new SkeletonBinary(atlas);

                    float systemBottomHeight = AvatarConfig.getInstance().getScreenY();
                    float avatarHeight = AvatarConfig.getInstance().getStaticAvatarHeight();
                    float heightPX = Gdx.graphics.getBackBufferHeight();
                    // Example: avatar height 600, back buffer 2400 and screenY 100 give 600 /
                    // (2400 - 200) * 0.63, about 0.172; an unsaved avatar height of 0 gives 0.
                    float fixScaleY = avatarHeight / (heightPX - 2 * systemBottomHeight) * 0.63F;
                    // A zero scale would collapse the skeleton, so it falls back to the fixed
                    // 0.28.
                    if (fixScaleY == 0) {
                        fixScaleY = 0.28f;
                    }
                    MJLogger.e("LoadSkeletonDataTask", "fixScaleY " + fixScaleY);
                    MJLogger.e("LoadSkeletonDataTask", "screenY " + systemBottomHeight);
                    MJLogger.e("LoadSkeletonDataTask", "getBackBufferHeight " + Gdx.graphics.getBackBufferHeight());
                    // The scale applies to data read after this call, so it must be set before
                    // readSkeletonData.
                    binary.setScale(fixScaleY);
                    int retry = 0;
                    try {
                        skeletonData = binary.readSkeletonData(skeletonFile);
                    } catch (Exception e) {
                        MJLogger.e("LoadSkeletonDataTask", e);
                    }
                    // After the first attempt there are up to 5 more, each after a 500 ms sleep,
                    // so at most 6 reads and about 2.5 s of sleeping. Only retry failures go to
                    // postCatchedException.
                    while (skeletonData == null && retry < 5) {
                        retry++;
                        try {
                            SystemClock.sleep(500);
                            skeletonData = binary.readSkeletonData(skeletonFile);
                        } catch (Exception e) {
                            MJLogger.e("LoadSkeletonDataTask", e);
                            MJLogger.e("LoadSkeletonDataTask", "load binary error: " + e + "  retry " + retry);
                            MJLogger.postCatchedException(e);
                        }
                    }
                    MJLogger.i("LoadSkeletonDataTask", "total time is : " + (SystemClock.uptimeMillis() - startTime));
                }
                if (null != skeletonData) {
                    // skeletonData is reassigned above, so a final copy is needed for the
                    // anonymous Runnable to capture it.
                    final SkeletonData loadedSkeletonData = skeletonData;
                    // postRunnable runs the callback on the libGDX application thread, where the
                    // skeleton can be used with the scene.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAvatarLoad(loadedSkeletonData);
                        }
                    });

                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAvatarLoadFail();
                        }
                    });
                }
            }
        }
    }

    /**
     * The load task calls these on the render thread: onAvatarLoad with non-null data, or
     * onAvatarLoadFail once every attempt has failed.
     */
    public interface LoaderCallBack {
        void onAvatarLoad(SkeletonData skeletonData);

        void onAvatarLoadFail();
    }
}
