/*
 * Plays frame-by-frame ad animations inside a libGDX scene. prepareResource must run first: it
 * queues every layer's frame files in BackgroundAdAssertManager, blocks until they are loaded, and
 * builds one positioned Image animation per layer. draw advances one shared clock, paints the
 * current frame of each animation inside its own begin/end pair on the given batch, and reports
 * changes in playing or finished state to MJSceneManager on the main thread. setDraw pauses
 * drawing and rewinds the clock, and dispose releases the loaded textures.
 */
package com.dradenix.weathersence.framead;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weathersence.MJSceneManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放广告位子的动画
 */
public class AdAnimationActor extends Actor implements Disposable {

    /**
     * One animation per layer, in layer order; draw paints them in this order, so later layers
     * appear on top.
     */
    private List<Animation<Image>> animations = new ArrayList<>();

    /**
     * Seconds since drawing resumed, shared by all animations so they stay in step.
     */
    private float elapsedTime = 0f;
    // TODO 该标识现在实时修改，但是，该控件的draw在OpenGLThread中进行，
    // 如果需要切换，需要关闭子线程的Draw
    private boolean drawEnabled = true;
    private BackgroundAdAssertManager assetManager;
    /**
     * The last values sent to MJSceneManager; postPlayingStatus compares against them so that only
     * changes are posted.
     */
    private boolean lastFrameReached;
    private boolean lastPlaying;
    private Handler mainHandler;

    public AdAnimationActor() {
        assetManager = new BackgroundAdAssertManager();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void clearResource() {
        animations.clear();
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // While disabled, each frame reports "not playing", but the deduplication in
        // postPlayingStatus posts it only once.
        if (!drawEnabled) {
            postPlayingStatus(false, false);
            return;
        }
        if (animations == null || animations.size() <= 0) {
            return;
        }
        elapsedTime += Gdx.graphics.getDeltaTime();
        // Opens and closes the passed batch here, so the caller must not have it already begun.
        batch.begin();
        boolean isFinished = false;
        for (Animation<Image> animation : animations) {
            Image aImage = animation.getKeyFrame(elapsedTime);
            // Only NORMAL-mode animations can finish; looping ones never set the flag. Each NORMAL
            // animation overwrites isFinished, so the last one in the list decides.
            if (Animation.PlayMode.NORMAL == animation.getPlayMode()) {
                Object[] images = animation.getKeyFrames();
                // In NORMAL mode getKeyFrame keeps returning the final frame once elapsed time
                // passes the duration, so reaching that Image means the animation has ended.
                isFinished = aImage.equals(images[images.length - 1]);
            }
            aImage.draw(batch, parentAlpha);
        }
        postPlayingStatus(true, isFinished);
        batch.end();
    }

    private void postPlayingStatus(final boolean playing, final boolean frameReached) {
        if (lastFrameReached != frameReached || playing != lastPlaying) {
            lastFrameReached = frameReached;
            lastPlaying = playing;
            // The status update is handed to the main looper instead of being called from the
            // drawing thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MJSceneManager.getInstance().updatePlayingStatus(playing, frameReached);
                }
            });
        }
    }

    public boolean prepareResource(List<AdAnimationLayer> animationLayers) {
        try {
            // Clearing first makes a repeated prepare replace the previous animations; textures
            // already loaded stay in the manager.
            animations.clear();
            for (AdAnimationLayer animationLayer : animationLayers) {
                for (String aPath : animationLayer.mPaths) {
                    assetManager.load(aPath, Texture.class);
                }
            }
            // Blocks until every queued texture is loaded; a file that fails to load throws, and
            // the method returns false.
            assetManager.finishLoading();
            for (AdAnimationLayer animationLayer : animationLayers) {
                boolean isRepeat = animationLayer.isRepet;
                RectF rectRaw = animationLayer.mRectF;
                // Maps screen pixels onto a 720x1280 stage. Example: on a 1080-wide screen scaleX
                // is about 0.667, so a rect left of 540 becomes x 360.
                float scaleX = 720f / DeviceTool.getScreenWidth();
                float scaleY = 1280f / DeviceTool.getScreenHeight();
                float actorWidth = rectRaw.width() * scaleX;
                float actorHeight = rectRaw.height() * scaleY;
                float positionX = rectRaw.left * scaleX;
                // Flips the y axis because the stage origin is bottom-left. Example: a rect bottom
                // at 1920 on a 1920-high screen gives 1280 - 1280 = 0.
                float positionY = 1280 - rectRaw.bottom * scaleY;

                Array<Image> animationImages = new Array<>();
                for (String aPath : animationLayer.mPaths) {
                    Texture textureAsset = assetManager.get(aPath);
                    Image actorImage = new Image(textureAsset);
                    actorImage.setWidth(actorWidth);
                    actorImage.setHeight(actorHeight);
                    actorImage.setPosition(positionX, positionY);
                    animationImages.add(actorImage);
                }
                // Each frame lasts 0.06 s, so ten frames play in 0.6 s.
                Animation<Image> aniInstance = new Animation<>(0.06f, animationImages);
                aniInstance.setPlayMode(isRepeat ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
                animations.add(aniInstance);
            }
        } catch (Exception e) {
            // On failure, animations may hold the layers already built before the exception.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void setDraw(boolean isDraw) {
        drawEnabled = isDraw;
        if (!drawEnabled) {
            // Rewinding here makes each animation start again from its first frame when drawing is
            // re-enabled.
            elapsedTime = 0;
        }
    }
}
