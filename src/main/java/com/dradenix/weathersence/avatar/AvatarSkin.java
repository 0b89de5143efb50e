/*
 * Drives the avatar's Spine skin and animation queue on the libGDX render thread, using the avatar
 * data in the current area's weather. changeAvatarSkin is the entry point. It stores the avatar,
 * then either goes through playKaiChang, which plays the opening animation once and records that
 * in preferences, or calls applyAvatar, which sets the skin and slot attachments and queues the
 * dynamic animations on track 0. While registered as a listener, complete on the last queued entry
 * starts a thread that sleeps mGroupDelay seconds and replays the group with isRepeat true. An
 * interaction tap replaces the queue with one animation and reapplies the avatar when that
 * animation completes. kaiChangPlaying, hidden, daZhaoHuPlayed and currentTrack are the state
 * these paths share.
 */
package com.dradenix.weathersence.avatar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.utils.SkeletonActor;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Avatar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AvatarSkin implements AnimationState.AnimationStateListener {
    /**
     * Created eagerly; reCreate swaps in a fresh object, while references already handed out keep
     * the old one.
     */
    private static AvatarSkin instance = new AvatarSkin();
    /**
     * The last entry queued by applyAvatar; complete compares against it to tell that the whole
     * group has finished, not just one animation.
     */
    private AnimationState.TrackEntry currentTrack;
    /**
     * Sleeper thread for the group replay; changeAvatarSkin interrupts it so a pending replay does
     * not reapply an avatar that has been replaced.
     */
    private Thread delayThread;
    /**
     * Same preferences file AvatarUpdate uses; here it only holds the show_kai_chang flag.
     */
    private SharedPreferences prefs = AppDelegate.getAppContext().getSharedPreferences("avatar_animation", Context.MODE_PRIVATE);
    /**
     * Set from the time the opening animation is posted until its complete or end callback;
     * applyAvatar refuses to run while it is true. Written from pool and render threads, hence
     * volatile.
     */
    private volatile boolean kaiChangPlaying = false;
    /**
     * Makes the greeting animation play once until onBackToForeground clears it.
     */
    private volatile boolean daZhaoHuPlayed = false;
    private SkinHolder skinHolder = new SkinHolder();
    @Nullable
    private Avatar currentAvatar;
    /**
     * Set by setAvatarVisible and cleared by a non-repeat applyAvatar; a group replay keeps the
     * actor invisible while it is set, and changeAvatarSkin reapplies even an unchanged avatar
     * while it is set.
     */
    private boolean hidden = false;
    private Random random = new Random();
    /**
     * Index picked last by pickDifferentIndex, shared across all interaction names.
     */
    private int lastIndex = -1;
    /**
     * Read and written only inside posted render-thread runnables and listener callbacks, so taps
     * are ignored while one interaction animation runs.
     */
    private boolean interactionPlaying = false;
    private AvatarSkin() {
    }

    public static AvatarSkin getInstance() {
        return instance;
    }

    /**
     * 检查是否相同
     */
    private boolean isSameAvatar(Avatar first, Avatar second) {
        // Any missing field, or slot overrides on either side, counts as different, so an avatar
        // with slots is reapplied on every call. Otherwise it matches skin names and animation
        // names in order; delays and flags are not compared, and [a,b] against [b,a] is different.
        if (first == null || second == null || first.mDynamicAnimations == null || second.mDynamicAnimations == null || first.mSkinName == null || second.mSkinName == null
                ||
                (first.mSlots != null && first.mSlots.size() > 0)
                ||
                (second.mSlots != null && second.mSlots.size() > 0)) {
            return false;
        }
        if (first.mSkinName.equals(second.mSkinName)) {
            if (first.mDynamicAnimations.size() == second.mDynamicAnimations.size()) {
                for (int i = 0; i < first.mDynamicAnimations.size(); i++) {
                    Avatar.DynamicAnimation firstDynamic = first.mDynamicAnimations.get(i);
                    Avatar.DynamicAnimation secondDynamic = second.mDynamicAnimations.get(i);
                    if (!firstDynamic.animationName.equals(secondDynamic.animationName)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void setAvatarVisible(final boolean visible) {
        // The flag changes at once on the caller's thread, and the actor changes on a later frame;
        // without a Gdx app only the flag is updated.
        hidden = !visible;
        if (Gdx.app != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Actor skeletonActor = AvatarResource.getAvatarResource().getSkeletonActor();
                    if (skeletonActor != null) {
                        skeletonActor.setVisible(visible);
                    }
                }
            });
        }
    }

    private String removeRandomName(List<String> names) {
        // nextInt throws on an empty list; buildAnimationNames puts one pool name per isRandom
        // entry, so its draws never exhaust the pool.
        int index = new Random().nextInt(names.size());
        return names.remove(index);
    }

    /**
     * Builds the play order. Each isRandom slot takes a distinct random name from the pool of all
     * random entries. Surprise entries that are not random are dropped. When isRepeat is true,
     * only entries flagged isRepeat are kept. For example, entries [A random, B, C random] can
     * give [C, B, A]. positions receives each kept entry's index in dynamicAnimations.
     */
    private List<String> buildAnimationNames(List<Avatar.DynamicAnimation> dynamicAnimations, boolean isRepeat, List<Integer> positions) {
        // The random pool is built from all entries before the isRepeat filter, so in a replay a
        // random slot can draw a name whose own entry was filtered out.
        List<String> randowmTempNames = new ArrayList<String>();
        List<String> result = new ArrayList<String>();
        for (int j = 0; j < dynamicAnimations.size(); j++) {
            Avatar.DynamicAnimation dynamicAnimation = dynamicAnimations.get(j);
            if (dynamicAnimation.isRandom) {
                randowmTempNames.add(dynamicAnimation.animationName);
            }
        }
        for (int i = 0; i < dynamicAnimations.size(); i++) {
            Avatar.DynamicAnimation dynamicAnimation = dynamicAnimations.get(i);
            if (isRepeat && !dynamicAnimation.isRepeat) {
                continue;
            }
            if (dynamicAnimation.isRandom) {
                String name = removeRandomName(randowmTempNames);
                result.add(name);
                positions.add(i);
            } else if (!dynamicAnimation.isSurprise) {
                result.add(dynamicAnimation.animationName);
                positions.add(i);
            }
        }
        return result;
    }

    private int pickDifferentIndex(int size) {
        // For two or more choices it redraws until the index differs from the last pick, so the
        // same interaction does not play twice in a row; a size of 0 or 1 yields 0.
        if (size > 1) {
            int index;
            do {
                index = random.nextInt(size);
            } while (index == lastIndex);
            lastIndex = index;
            return index;
        }
        return 0;
    }

    private String getTemperatureSkinName() {
        // Fallback when there is no weather: 23 or above gives 30-32, below -5 gives -6 and
        // anything between stays 16-18, e.g. 10 gives 16-18 and -6 gives -6.
        String skinName = "16-18";
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            int tmp = weather.mDetail.mCondition.mTemperature;
            if (tmp >= 23) {
                skinName = "30-32";
            } else if (tmp < -5) {
                skinName = "-6";
            }
        }
        return skinName;
    }

    /**
     * 是否需要开场动画,根据是否播放过开场动画判断
     */
    private boolean shouldPlayKaiChang() {
        // Stays true until playKaiChangAnimation writes the flag, which makes the opening a
        // one-time event per preferences store.
        return !prefs.getBoolean("show_kai_chang", false);
    }

    private void applyAvatar(final Avatar avatar, final boolean isRepeat) {
        // Blocked while the opening plays or is still owed; the opening's completion listener
        // calls this again with currentAvatar.
        if (avatar == null || kaiChangPlaying || shouldPlayKaiChang()) {
            MJLogger.i("avatar_skin", "isPlayKaiChange " + kaiChangPlaying + " needPlayKaiChang" + shouldPlayKaiChang() + "isplayCardAnimation" + kaiChangPlaying);
            return;
        }
        if (Gdx.app == null) {
            return;
        }
        // A new apply shows the avatar; only the group replay keeps a hidden one hidden.
        if (!isRepeat) {
            // Changed on the caller's thread before posting, so a later hideAvatar can still win
            // before the runnable runs.
            hidden = false;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                SkeletonData skeletonData = AvatarResource.getAvatarResource().getSkeletonData();

                // The skeleton data is not loaded yet, so the call is reposted as a non-repeat
                // apply, which retries on following frames until the data appears.
                if (skeletonData == null) {
                    applyAvatar(avatar, false);
                    return;
                }
                // Drops the previous avatar's slot overrides before new ones are collected.
                skinHolder.clearSlots();
                Skin skin = null;
                if (!TextUtils.isEmpty(avatar.mSkinName)) {
                    skin = skeletonData.findSkin(avatar.mSkinName);
                }
                if (skin == null) {
                    //默认是气温皮肤
                    skin = skeletonData.findSkin(getTemperatureSkinName());
                }
                skinHolder.skin = skin;
                if (avatar.mSlots != null && avatar.mSlots.size() > 0) {
                    // Each override needs its skin, slot and attachment to all resolve; if any is
                    // missing that override is skipped without error.
                    for (Avatar.Slot slot : avatar.mSlots) {
                        Skin slotSkin = skeletonData.findSkin(slot.skin);
                        if (slotSkin != null) {
                            SlotData slotData = skeletonData.findSlot(slot.slot);
                            if (slotData != null) {
                                Attachment attachment = slotSkin.getAttachment(slotData.getIndex(), slot.name);
                                if (attachment != null) {
                                    skinHolder.addSlots(slotData.getIndex(), slot.name, attachment);
                                }
                            }
                        }
                    }
                }
                Skeleton skeleton = AvatarResource.getAvatarResource().getSkeleton();
                if (skeleton != null) {
                    skeleton.setSkin(skinHolder.skin);
                }
                AnimationState state = null;
                SkeletonActor skeletonActor = AvatarResource.getAvatarResource().getSkeletonActor();
                if (skeletonActor != null) {
                    // Visible unless this is a group replay while the avatar is hidden.
                    skeletonActor.setVisible(!isRepeat || !hidden);
                    state = skeletonActor.getAnimationState();
                }
                if (state == null) {
                    return;
                }
                // Removes whatever group or interaction was queued before the new sequence is
                // built.
                state.clearTracks();
                float delay = 0f;
                List<Integer> positions = new ArrayList<Integer>();
                List<String> names = buildAnimationNames(avatar.mDynamicAnimations, isRepeat, positions);
                for (int i = 0; i < names.size(); i++) {
                    Animation animation = skeletonData.findAnimation(names.get(i));
                    if (animation != null) {
                        // A skipped greeting leaves delay unchanged, so the next animation keeps
                        // the spacing computed from the entry before the greeting.
                        if ("dazhaohu".equals(animation.getName())) {
                            //打招呼只播放一次
                            if (daZhaoHuPlayed) {
                                continue;
                            } else {
                                daZhaoHuPlayed = true;
                            }
                        }
                        // After the loop this holds the last entry actually queued, which complete
                        // waits for.
                        currentTrack = state.addAnimation(0, animation, false, delay);
                        // The delay for entry i comes from mAnimationDelay at its position in
                        // mDynamicAnimations. For example, a 2s animation with a delay of 3 puts
                        // the next one at 2+3+1 = 6s.
                        delay = animation.getDuration() + avatar.mAnimationDelay.get(positions.get(i)) + 1;
                    }
                }
                // Resets bones and slots so nothing from the previous animation carries over
                // before the queue starts.
                AvatarResource.getAvatarResource().getSkeleton().setToSetupPose();
                //重新添加
                state.removeListener(AvatarSkin.this);
                state.addListener(AvatarSkin.this);
            }
        });
    }


    private void playKaiChangAnimation() {
        MJLogger.i("avatarskin", "playKaiChang");
        // The flag is written before anything plays, so a failure below (no skeleton, no
        // animation) still means the opening is not attempted again.
        if (shouldPlayKaiChang()) {
            prefs.edit().putBoolean("show_kai_chang", true).apply();
        } else {
            MJLogger.d("AvatarSkin", "no need play kaichang");
            return;
        }
        if (Gdx.app == null) {
            return;
        }
        // Set on the caller's thread before posting, so any applyAvatar arriving before the
        // runnable runs returns early.
        kaiChangPlaying = true;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                SkeletonData skeletonData = AvatarResource.getAvatarResource().getSkeletonData();
                // Data not ready: give up on the opening and show the current avatar directly.
                if (skeletonData == null) {
                    MJLogger.d("AvatarSkin", "skeletonData null");
                    kaiChangPlaying = false;
                    applyAvatar(currentAvatar, false);
                    return;
                }
                // The opening always uses the 30-32 skin, whatever the temperature.
                Skin skin = skeletonData.findSkin("30-32");
                Skeleton skeleton = AvatarResource.getAvatarResource().getSkeleton();
                if (skeleton == null) {
                    MJLogger.d("AvatarSkin", "skeleton null");
                    kaiChangPlaying = false;
                    return;
                }
                skeleton.setSkin(skin);
                SkeletonActor skeletonActor = AvatarResource.getAvatarResource().getSkeletonActor();
                if (skeletonActor == null) {
                    kaiChangPlaying = false;
                    return;
                }
                skeletonActor.setVisible(true);
                final AnimationState state = skeletonActor.getAnimationState();
                Animation animation = skeletonData.findAnimation("kaichang_chinese");
                if (animation == null) {
                    kaiChangPlaying = false;
                } else {
                    state.clearTracks();
                    state.setAnimation(0, animation, false);
                    // Whichever of complete or end fires first removes the listener, clears the
                    // flag and applies the stored avatar.
                    state.addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            state.removeListener(this);
                            kaiChangPlaying = false;
                            applyAvatar(currentAvatar, false);
                            MJLogger.i("avatarskin", "complete");
                        }

                        @Override
                        public void end(AnimationState.TrackEntry entry) {
                            super.end(entry);
                            state.removeListener(this);
                            kaiChangPlaying = false;
                            applyAvatar(currentAvatar, false);
                            MJLogger.i("avatarskin", "complete");
                        }
                    });
                }
            }
        });
    }

    /**
     * 切换avatar皮肤动画
     */
    public void changeAvatarSkin(boolean force) {
        // Uses the avatar attached to the current area's weather; without one nothing changes.
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather == null || weather.mDetail == null || weather.mDetail.mAvatar == null) {
            return;
        }
        Avatar avatar = weather.mDetail.mAvatar;
        if (avatar.mDynamicAnimations != null) {
            for (Avatar.DynamicAnimation dynamicAnimation : avatar.mDynamicAnimations) {
                MJLogger.i("mona_animation", "changeAvatarSkin: " + dynamicAnimation.toString());
            }
        }
        // Skips only when the avatar is visible, unchanged and not forced; otherwise it records
        // the avatar and cancels any pending replay.
        if (!hidden && isSameAvatar(avatar, currentAvatar) && !force) {
            return;
        } else {
            currentAvatar = avatar;
            if (delayThread != null && delayThread.isAlive()) {
                delayThread.interrupt();
            }
        }
        // playKaiChang applies the avatar afterwards through its completion listener, so only one
        // path is taken here.
        if (shouldPlayKaiChang()) {
            playKaiChang();
        } else {
            applyAvatar(avatar, false);
        }
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {

    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {

    }

    /**
     * 当前动画组播放完毕,等待 mGroupDelay 秒后重播动画
     */
    @Override
    public void complete(AnimationState.TrackEntry entry) {
        // Fires for every completed entry; only the last entry of the group starts the replay
        // timer.
        if (entry.equals(currentTrack)) {
            delayThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        if (currentAvatar != null) {
                            // mGroupDelay is in seconds, e.g. 5 sleeps 5000 ms; without an avatar
                            // there is no wait and applyAvatar returns on null.
                            Thread.sleep(currentAvatar.mGroupDelay * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Covers an interrupt that lands after the sleep has returned, so a replaced
                    // avatar is not replayed.
                    if (isInterrupted()) {
                        return;
                    }
                    // isRepeat keeps only repeat entries and respects hidden.
                    applyAvatar(currentAvatar, true);
                }
            };
            delayThread.start();
        }
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {

    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {

    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {

    }

    /**
     * 强制使得开场动画完成标志
     */
    public void forceFinisKaichang() {
        // Only unblocks applyAvatar; it neither stops the tracks nor sets the preference.
        kaiChangPlaying = false;
    }

    public void hideAvatar() {
        setAvatarVisible(false);
    }


    /**
     * 后台返回前台
     */
    public void onBackToForeground() {
        // Lets the greeting play again on the next apply.
        daZhaoHuPlayed = false;
    }


    public void playInterActionAnimation(String name) {
        // The click is recorded before any check, even when no animation is found for the name.
        EventManager.getInstance().notifEvent(EVENT_TAG.MONA_USER_CLICK, name);
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather == null || weather.mDetail == null || weather.mDetail.mAvatar == null) {
            return;
        }
        Avatar avatar = weather.mDetail.mAvatar;
        if (avatar.mAvatarInterActionAnimations == null) {
            return;
        }
        final Avatar.AvatarInterActionAnimation interAction = avatar.mAvatarInterActionAnimations.get(name);
        if (interAction == null) {
            return;
        }
        if (Gdx.app == null) {
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // A tap while another interaction runs is dropped rather than queued.
                    if (interactionPlaying) {
                        return;
                    }
                    int index = pickDifferentIndex(interAction.mAnimationName.size());
                    String animationName = interAction.mAnimationName.get(index);
                    final SkeletonActor skeletonActor = AvatarResource.getAvatarResource().getSkeletonActor();
                    SkeletonData skeletonData = AvatarResource.getAvatarResource().getSkeletonData();
                    if (skeletonActor == null || skeletonData == null) {
                        return;
                    }
                    // Clearing the listeners also removes this singleton, so the group's complete
                    // callback cannot start a replay; applyAvatar re-adds it later.
                    skeletonActor.getAnimationState().clearTracks();
                    skeletonActor.getAnimationState().clearListeners();
                    Animation animation = skeletonData.findAnimation(animationName);
                    if (animation != null) {
                        interactionPlaying = true;
                        skeletonActor.getAnimationState().addAnimation(0, animation, false, 0);
                        if (AvatarResource.getAvatarResource().getSkeleton() != null) {
                            AvatarResource.getAvatarResource().getSkeleton().setToSetupPose();
                        }
                        // Complete reapplies the current avatar and unblocks taps; end covers an
                        // entry cleared or replaced before completing and only unblocks taps.
                        skeletonActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                skeletonActor.getAnimationState().removeListener(this);
                                applyAvatar(currentAvatar, false);
                                interactionPlaying = false;
                            }

                            @Override
                            public void end(AnimationState.TrackEntry entry) {
                                super.end(entry);
                                skeletonActor.getAnimationState().removeListener(this);
                                interactionPlaying = false;
                            }
                        });
                    }
                } catch (Exception e) {
                    MJLogger.e("AvatarSkin", e);
                }
            }
        });

    }

    public void playKaiChang() {
        // Runs on a pool thread and holds the AvatarResource class monitor. If loading has not
        // finished it waits up to 5 seconds for a notify, then tries the opening whether or not
        // loading finished. An interrupt skips the opening without setting the preference, so it
        // is owed again.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (AvatarResource.class) {
                    if (!shouldPlayKaiChang()) {
                        return;
                    }
                    if (!AvatarResource.getAvatarResource().isLoadFinished()) {
                        try {
                            MJLogger.i("AvatarSkin", "wait load");
                            AvatarResource.class.wait(5000);
                            playKaiChangAnimation();
                        } catch (InterruptedException e) {
                            MJLogger.e("AvatarSkin", e);
                        }
                    } else {
                        playKaiChangAnimation();
                    }
                }
            }
        });
    }

    public void reCreate() {
        // Clears the avatar on the old object before replacing the singleton, so the old object's
        // pending callbacks apply nothing.
        currentAvatar = null;
        instance = new AvatarSkin();
    }

    public void showAvatar() {
        setAvatarVisible(true);
    }
}
