/*
 * Singleton loader for the Spine weather avatar. load builds the TextureAtlas on the calling
 * thread and hands the skeleton file to a LoadSkeletonDataTask on an IO thread, with this object
 * as its callback. On success onAvatarLoad builds the Skeleton, skin, AnimationState and
 * SkeletonActor. Success and failure both set loadFinished and wake one thread waiting on the
 * AvatarResource class monitor. The getters return null until a load has succeeded, and recreate
 * swaps in a fresh empty instance for later getAvatarResource calls.
 */
package com.dradenix.weathersence.avatar;

import androidx.annotation.Nullable;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJThread;
import com.dradenix.weatherprovider.data.Avatar;

/**
 * 天气形象资源加载器
 */
public class AvatarResource extends BaseAvatarLoader implements Disposable, BaseAvatarLoader.LoaderCallBack {

    private static AvatarResource instance = new AvatarResource();
    private SkeletonActor skeletonActor;
    /**
     * Written on the loader thread and read through isLoadFinished from other threads, hence
     * volatile.
     */
    private volatile boolean loadFinished = false;
    private Avatar avatar;
    private Viewport viewport;
    private TextureAtlas textureAtlas;
    private MJThread loaderThread;
    private SkeletonRenderer skeletonRenderer;
    private AvatarUpdate avatarUpdate = new AvatarUpdate();
    private SkeletonData skeletonData;
    private Skeleton skeleton;

    private AvatarResource() {
    }

    public static AvatarResource getAvatarResource() {
        return instance;
    }

    @Nullable
    SkeletonData getSkeletonData() {
        return skeletonData;
    }

    @Nullable
    Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void dispose() {
        // Both fields are set only in load, so dispose must follow a load call.
        textureAtlas.dispose();
        loaderThread.interrupt();
    }

    @Nullable
    public SkeletonActor getSkeletonActor() {
        return skeletonActor;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * 启动子线程加载资源
     */
    public void load(final SkeletonRenderer skeletonRenderer, final Avatar avatar, final Viewport viewport) {
        // Reset first so isLoadFinished reads false until a callback runs.
        loadFinished = false;

        AvatarUpdate.AvatarResource avatarResource = avatarUpdate.loadAvatarResource();
        textureAtlas = new TextureAtlas(avatarResource.atlasFile);

        // Stored before the task is started, because onAvatarLoad reads renderer, avatar and
        // viewport on the loader thread.
        this.skeletonRenderer = skeletonRenderer;
        this.avatar = avatar;
        this.viewport = viewport;
        loaderThread = new LoadSkeletonDataTask(avatarResource.skeletonFile, textureAtlas, this);
        MJThreadManager.getInstance().execute(loaderThread, ThreadType.IO_THREAD);
    }

    /**
     * 开启线程后回调保存引用
     * 在子线程被调用
     */
    @Override
    public void onAvatarLoad(SkeletonData skeletonData) {
        // Takes the class monitor so that notify can wake a thread waiting on
        // AvatarResource.class.
        synchronized (AvatarResource.class) {
            this.skeletonData = skeletonData;
            this.skeleton = new Skeleton(this.skeletonData);

            Skin skin = null;
            // The avatar's own skin is used when found, otherwise "30-32"; if neither exists,
            // setSkin receives null.
            if (avatar != null && avatar.mSkinName != null) {
                skin = this.skeletonData.findSkin(avatar.mSkinName);
            }
            if (skin == null) {
                skin = this.skeletonData.findSkin("30-32");
            }
            skeleton.setSkin(skin);

            AnimationStateData stateData = new AnimationStateData(this.skeletonData);
            AnimationState state = new AnimationState(stateData);

            skeletonActor = new SkeletonActor(skeletonRenderer, skeleton, state);
            positionAvatar(skeletonActor, viewport);
            skeletonActor.setAnimationState(state);

            // 没有天气形象时默认不可见
            if (avatar == null) {
                // The actor is still built and positioned, only hidden.
                skeletonActor.setVisible(false);
            }

            loadFinished = true;
            AvatarResource.class.notify();
        }
    }

    @Override
    public void onAvatarLoadFail() {
        // No fields are cleared, so the getters keep whatever an earlier successful load set;
        // loadFinished alone does not tell success from failure.
        synchronized (AvatarResource.class) {
            loadFinished = true;
            AvatarResource.class.notify();
        }
    }

    /**
     * 必须有skeletonActor和viewport才能改变大小。
     */
    public void onSizeChanged() {
        // Does nothing until a successful load has created the actor.
        if (skeletonActor != null && viewport != null) {
            positionAvatar(skeletonActor, viewport);
        }
    }

    public void recreate() {
        // The current instance is not disposed here, and holders of the old reference keep using
        // it.
        instance = new AvatarResource();
    }
}
