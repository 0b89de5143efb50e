package com.dradenix.mjweather;

import android.view.View;

import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for one skeleton ad scene, either an EGG or a NEW_BACKGROUND. It holds the fragment,
 * the ad type and the bone animation data, which may be null; for NEW_BACKGROUND, the tag and the
 * click handling are skipped when the data is null.
 */
class TabWeatherFragment$20 implements SkeletonAdBgCallBack {
    final TabWeatherFragment fragment;
    final SkeletonAdType type;
    final AdBoneAnimationData data;

    TabWeatherFragment$20(TabWeatherFragment fragment, SkeletonAdType type, AdBoneAnimationData data) {
        this.fragment = fragment;
        this.type = type;
        this.data = data;
    }

    @Override
    public void onLoadResourceFailed(long id, @NotNull Exception exception) {
        MJLogger.d("TabWeatherFragment", "onLoadResourceFailed");
        // A resource that fails to load hides the skeleton for this type, so a broken ad never
        // stays on screen.
        fragment.hideAdSkeleton(type);
    }

    @Override
    public void onLoadResourceSuccess(long id) {
        MJLogger.d("TabWeatherFragment", "onLoadResourceSuccess success");
    }

    @Override
    public void onPlayFailed(long id, @NotNull Exception exception) {
        MJLogger.d("TabWeatherFragment", "onPlayFailed");
        // A playback failure is handled the same way as a load failure: the skeleton for this type
        // is hidden.
        fragment.hideAdSkeleton(type);
    }

    @Override
    public void onPlaySuccess(final long id) {
        // The show is recorded only after playback succeeds. Nothing is recorded when
        // commonAdControl is null.
        if (fragment.commonAdControl != null) {
            fragment.commonAdControl.recordShow();
        }
        MJLogger.d("TabWeatherFragment", "onPlaySuccess success");
        // The handler is created lazily, so the posts below always have a target even if the
        // fragment has not built one yet.
        if (fragment.mHandler == null) {
            fragment.mHandler = new TabWeatherFragment.MyHandler(fragment);
        }
        if (fragment.mHandler != null) {
            // View changes are posted through the handler instead of being made directly inside
            // this callback.
            fragment.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Once an egg is playing, the sign layer and its click overlay are hidden and
                    // made unclickable, so only the egg takes taps.
                    if (type == SkeletonAdType.EGG) {
                        if (fragment.mLlAdBgSign != null) {
                            fragment.mLlAdBgSign.clearAnimation();
                            fragment.mLlAdBgSign.setVisibility(View.GONE);
                        }
                        if (fragment.mIvAdBgSignClick != null) {
                            fragment.mIvAdBgSignClick.setVisibility(View.GONE);
                            fragment.mIvAdBgSignClick.setClickable(false);
                        }
                    } else if (type == SkeletonAdType.NEW_BACKGROUND) {
                        if (data != null) {
                            fragment.doShowTag(data);
                        }
                    }
                }
            });
        }

        // The click listener is installed only after playback succeeds, so an ad that failed to
        // play never receives clicks.
        fragment.adEggBridge.setOnClickListener(new OnSkeletonAdBgClickListener() {
            @Override
            public void onClick(long id) {
                if (type == SkeletonAdType.EGG) {
                    if (fragment.commonAdControl != null) {
                        fragment.commonAdControl.setClick(null, fragment.adIntentParamsDelegate);
                        // The egg is removed after a click only when the ad info has is_disappear
                        // set to 1.
                        if (fragment.commonAdControl.getAdInfo() != null && fragment.commonAdControl.getAdInfo().is_disappear == 1) {
                            // 点击后移除蛋
                            if (fragment.mHandler != null) {
                                fragment.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.adEggBridge.removeAdEgg(type);
                                        if (fragment.commonAdControl != null) {
                                            // The id is recorded once in the shared list of
                                            // removed eggs. The contains check stops repeated
                                            // clicks from adding duplicates.
                                            if (fragment.commonAdControl.getAdInfo() != null &&
                                                    !AdParams.idForRemovedEggs.contains(fragment.commonAdControl.getAdInfo().id)) {
                                                AdParams.idForRemovedEggs.add(fragment.commonAdControl.getAdInfo().id);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (type == SkeletonAdType.NEW_BACKGROUND && data != null) {
                    // A fresh AdNewBgControl is built on every click and fed the bone data, which
                    // reports the click for the background ad.
                    AdNewBgControl control = new AdNewBgControl(fragment.getActivity());
                    control.setAdInfo(data);
                    control.setClick();
                    // With isDisappearAfterclick set to 1, the background egg is removed and its
                    // id is kept in its own list, separate from the EGG ids.
                    if (data.isDisappearAfterclick == 1) {
                        if (fragment.mHandler != null) {
                            fragment.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.adEggBridge.removeAdEgg(type);
                                    if (data != null && !AdParams.idForRemovedNewBgEggs.contains(data.id)) {
                                        AdParams.idForRemovedNewBgEggs.add(data.id);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
