/*
 * Keeps one Spine skeleton actor for a process-wide singleton and plays ordered lists of
 * animations on it. load reads a binary skeleton and atlas from absolute paths, builds the actor
 * hidden and lays it out on screen. playAnimations picks a skin and slot attachments, queues the
 * chosen animations on track 0 and shows the actor. The loader is also the listener of that
 * actor's AnimationState: when the last queued entry completes and repeat is set, a background
 * thread waits groupDelay seconds and posts a repeat round back to the render thread.
 * playControlData, playCallBack, currentTrack and thread are shared by these paths.
 */
package com.dradenix.weathersence.adavatar;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weathersence.avatar.AvatarConfig;
import com.dradenix.weathersence.avatar.SceneAvatarSizeHelper;
import com.dradenix.weathersence.avatar.SkinHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdAvatarResourceLoader implements AnimationState.AnimationStateListener {

    /**
     * Created eagerly. recreate swaps in a new object, so a reference kept from an earlier
     * getInstance still sees the old state.
     */
    private static AdAvatarResourceLoader instance = new AdAvatarResourceLoader();
    @Nullable
    private SkeletonActor avatar;
    /**
     * The atlas of avatar, disposed when a later load replaces it.
     */
    @Nullable
    private TextureAtlas atlas;

    /**
     * Entry of the last animation queued by the most recent round; complete compares against it to
     * find the end of a round.
     */
    private AnimationState.TrackEntry currentTrack;
    /**
     * playAnimations clears its slots, sets its skin and adds slot attachments before passing
     * skinHolder.skin to the skeleton.
     */
    private SkinHolder skinHolder = new SkinHolder();

    private String avatarPath;
    /**
     * Waiting repeat-delay thread. A new non-repeat play or the next round's completion interrupts
     * it before anything else is scheduled.
     */
    private Thread thread;
    private PlayControlData playControlData;
    /**
     * Only set by pause and resume and read through isResumed; nothing here stops the animation
     * state.
     */
    private boolean paused = false;
    @Nullable
    private PlayCallBack playCallBack;

    /**
     * Removing the pick gives each random entry in a round a distinct name. The pool holds one
     * name per random entry, so collectAnimationNames never asks for more names than it holds.
     */
    private String pickRandomName(List<String> list) {
        int slectIndex = new Random().nextInt(list.size());
        String animationName = list.remove(slectIndex);
        return animationName;
    }

    /**
     * Builds one round's play order. Fixed entries keep their place, and each random entry is
     * filled from the pool of all random names. Non-random surprise entries are skipped. With
     * repeat, only isRepeat entries are kept, but the random pool still holds every random name.
     * Example: [A, R1 random, R2 random] may give [A, R2, R1]. positions receives each kept
     * entry's index in dynamicAnimations.
     */
    private List<String> collectAnimationNames(List<Avatar.DynamicAnimation> dynamicAnimations, boolean repeat, List<Integer> positions) {
        List<String> randomAnimationPERS = new ArrayList<>();
        List<String> animationNames = new ArrayList<>();
        for (int i = 0; i < dynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation dynamicAnimation = dynamicAnimations.get(i);
            if (dynamicAnimation.isRandom) {
                randomAnimationPERS.add(dynamicAnimation.animationName);
            }
        }
        for (int i = 0; i < dynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation dynamicAnimation = dynamicAnimations.get(i);
            if (repeat && !dynamicAnimation.isRepeat) continue;
            if (dynamicAnimation.isRandom) {
                animationNames.add(pickRandomName(randomAnimationPERS));
            } else {
                if (dynamicAnimation.isSurprise) continue;
                animationNames.add(dynamicAnimation.animationName);
            }
            positions.add(i);
        }
        return animationNames;
    }

    public static AdAvatarResourceLoader getInstance() {
        return instance;
    }

    /**
     * A new size helper is built on each call. Its size and screen position are applied to the
     * actor within the viewport; with no actor nothing happens.
     */
    private void updateLayout(Viewport viewport) {
        SceneAvatarSizeHelper helper = new SceneAvatarSizeHelper(AppDelegate.getAppContext());
        int[] mPerSize = helper.getAvatarXY();
        int[] mPerPosition = helper.getScreenPosition();
        if (avatar != null) {
            SceneAvatarSizeHelper.layoutAvatar(avatar, mPerSize, mPerPosition, viewport);
        }

    }

    void clearAvatar() {
        avatar = null;
    }

    String getAvatarPath() {
        return avatarPath;
    }

    /**
     * Spine calls this for each entry that finishes. Only the last queued entry marks the end of a
     * round. Example: for a round [A, B], only B's completion fires onPlayOnce and, with repeat
     * set, schedules the next round.
     */
    @Override
    public void complete(final AnimationState.TrackEntry entry) {
        if (entry.equals(currentTrack)) {
            if (playCallBack != null) {
                playCallBack.onPlayOnce();
            }
            // playControlData is set before any entry is queued, so it is non-null whenever
            // currentTrack matches.
            if (playControlData.isAnimationRepeat()) {
                if (thread != null && thread.isAlive()) {

                    thread.interrupt();
                }
                thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (playControlData != null) {
                                // groupDelay is in seconds: 3 sleeps 3000 ms.
                                Thread.sleep(playControlData.getGroupDelay() * 1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // 捕获异常会清除中断标记，重新设置以便下面的检查生效
                            interrupt();
                        }
                        // An interrupted thread posts nothing, so a newer request drops the
                        // pending round.
                        if (isInterrupted()) {
                            return;
                        }
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // With repeat true and a null argument, the field playCallBack is
                                // kept, so events and onPlayOnce still reach the first caller.
                                // Skin and animation failures in these rounds go unreported,
                                // because the checks below use the null parameter.
                                playAnimations(playControlData, null, true);
                            }
                        });
                    }
                };
                thread.start();
            }

        }
    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        if (playCallBack != null) {
            playCallBack.onEventArrive(event);
        }
    }

    /**
     * A fresh request (repeat false) replaces the callback and interrupts any waiting repeat
     * thread; a repeat round keeps both.
     */
    void playAnimations(final PlayControlData controlData, @Nullable PlayCallBack playCallBack, boolean repeat) {
        if (!repeat) {
            this.playCallBack = playCallBack;
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
        }
        // This check reads the field rather than the parameter, so a repeat round after
        // clearAvatar still reports "actor null" to the original callback.
        if (avatar == null) {
            if (this.playCallBack != null) {
                this.playCallBack.onPlayFail("actor null");
            }
            return;
        }
        playControlData = controlData;
        Skeleton skeleton = avatar.getSkeleton();
        SkeletonData skeletonData = skeleton.getData();
        Skin skin;
        skin = skeletonData.findSkin(controlData.skinName);
        if (skin == null) {
            if (playCallBack != null) {
                playCallBack.onPlayFail("skin empty");
            }
            return;
        }
        skinHolder.clearSlots(); // todo: 换肤的时候是否需要清除
        skinHolder.skin = skin;
        List<Avatar.DynamicAnimation> dynamicAnimations = controlData.getDynamicAnimations();
        if (dynamicAnimations != null) {
            AnimationState state = avatar.getAnimationState();
            // 清空动画轨道
            state.clearTracks();
            // Removing before adding leaves a single registration of this listener, so complete
            // and event don't fire twice after several plays.
            state.removeListener(this);
            state.addListener(this);
            if (controlData.getSlots() != null && controlData.getSlots().size() > 0) { // 换装备的时候从dynamicslots数组里取槽位
                List<Avatar.Slot> dynamicSlots = controlData.getSlots();
                for (Avatar.Slot dynamicSlot : dynamicSlots) {
                    // Entries whose skin, slot or attachment can't be found are skipped without
                    // reporting.
                    Skin slotSkin = skeletonData.findSkin(dynamicSlot.skin);
                    if (slotSkin == null) continue;
                    SlotData slotData = skeletonData.findSlot(dynamicSlot.slot);
                    if (slotData == null) continue;
                    Attachment attachment = slotSkin.getAttachment(slotData.getIndex(), dynamicSlot.name);
                    if (attachment != null) {
                        skinHolder.addSlots(slotData.getIndex(), dynamicSlot.name, attachment);
                    }

                }
            }
            skeleton.setSkin(skinHolder.skin);

            // delay sums each queued animation's duration and its configured delay and is passed
            // to addAnimation. Example: after two 1.0 s entries with delays 0 and 1, the third
            // entry gets 3.0.
            byte trackIndex = 0;
            float delay = 0f;
            List<Integer> positions = new ArrayList<>();
            List<String> animationNames = collectAnimationNames(dynamicAnimations, repeat, positions);
            for (int i = 0; i < animationNames.size(); i++) {
                Animation animation = skeletonData.findAnimation(animationNames.get(i));
                // A missing name reports failure, clears the tracks already queued in this round
                // and stops queuing.
                if (animation == null) {
                    if (playCallBack != null) {
                        playCallBack.onPlayFail("animation empty ");
                    }
                    state.clearTracks();
                    break;
                }
                currentTrack = state.addAnimation(trackIndex, animation, false, delay);
                // animationDelays pairs by position with dynamicAnimations. Fractional seconds are
                // kept: a 1.6 s animation plus delay 2 adds 3.6.
                delay = delay + (animation.getDuration() + controlData.getAnimationDelay().get(positions.get(i)));
            }
        } else if (playCallBack != null) {
            playCallBack.onPlayFail("animation null ");
        }
        // Runs after a missing animation or a null animation list too; only the missing-actor and
        // missing-skin cases return before it.
        this.avatar.setVisible(true);
    }

    void resume() {
        paused = false;
    }

    public @Nullable
    SkeletonActor getAvatar() {
        return avatar;
    }

    public boolean isResumed() {
        return !paused;
    }

    /**
     * The scale is the static avatar height over the back buffer height less twice screenY, times
     * 0.63. Example: height 600, buffer 2000 and screenY 100 give 600 / 1800 * 0.63 = 0.21.
     */
    public void load(SkeletonRenderer skeletonRenderer, String json, String atlasFile, LoadAdMonaResourceCallback afterLoad, Viewport viewport) {
        float screenY = AvatarConfig.getInstance().getScreenY();
        float mLiveWallpaperScale = (AvatarConfig.getInstance().getStaticAvatarHeight() / (Gdx.graphics.getBackBufferHeight() - 2 * screenY)) * 0.63f;
        TextureAtlas atlas = new TextureAtlas(Gdx.files.absolute(atlasFile));
        SkeletonBinary binary = new SkeletonBinary(atlas);
        binary.setScale(mLiveWallpaperScale);
        SkeletonData skeletonData;
        // If reading fails, the new atlas is disposed and the previous actor, atlas and path are
        // left as they were.
        try {
            skeletonData = binary.readSkeletonData(Gdx.files.absolute(json));
        } catch (Throwable throwable) {
            MJLogger.e("AdAvatarResourceLoader", throwable);
            atlas.dispose();
            afterLoad.onLoadFail();
            return;
        }
        Skeleton skeleton = new Skeleton(skeletonData);
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        AnimationState animationState = new AnimationState(animationStateData);
        avatar = new SkeletonActor(skeletonRenderer, skeleton, animationState);
        // The old atlas is disposed only after the new skeleton has been read and its actor built.
        if (this.atlas != null) {
            this.atlas.dispose();
        }
        this.atlas = atlas;

        // Stays hidden until playAnimations makes it visible.
        avatar.setVisible(false);
        updateLayout(viewport);
        avatarPath = json;
        afterLoad.onLoadSuccess(json);
    }

    public void pause() {
        paused = true;
    }

    /**
     * The replaced instance keeps its own actor, atlas and thread.
     */
    public void recreate() {
        instance = new AdAvatarResourceLoader();
    }

    /**
     * Only complete and event act; the other listener hooks are empty.
     */
    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

}
