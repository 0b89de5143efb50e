/*
 * Requests the new-background ad for a weather type and drives the INewBoneAnimationControl passed
 * in. loadAdData runs one request at a time; on success it moves to the main thread and either
 * shows the bone animation, when its zip URL and both local egg and scene files exist, or
 * downloads a clear and a blurred static image with Picasso and gives each to MJSceneManager. The
 * two Picasso targets share loaded and shown flags, and whichever settles second decides the
 * outcome. Only when both images load and both are drawn is the static picture shown; a failed
 * download leaves the animation and tag dismissed.
 */
package com.dradenix.mjad.common.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.network.AdNewBgRequest;
import com.dradenix.mjad.background.network.AdNewBgRequestCallback;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class AdNewBgPresenter {
    private INewBoneAnimationControl boneAnimationControl;
    /**
     * Blocks overlapping calls to loadAdData; the failure callback and both branches of the
     * success callback reset it.
     */
    private boolean isRequesting = false;
    /**
     * Kept in fields because Picasso holds a Target only weakly, so a target referenced nowhere
     * else could be collected before its image arrives; the same two objects are reused for later
     * loads.
     */
    private BlurTarget blurTarget;
    private ClearTarget clearTarget;
    /**
     * Last valid response, passed to onShowStaticPic once both static images are drawn.
     */
    private AdBoneAnimationData boneAnimationData;
    /**
     * Set when MJSceneManager reports an image drawn; the other target reads it to choose between
     * showing the static picture and dismissing.
     */
    private boolean clearStaticShown;
    private boolean blurStaticShown;

    public AdNewBgPresenter(INewBoneAnimationControl control) {
        this.boneAnimationControl = control;
    }


    /**
     * True only when both image infos exist with non-empty URLs; the bone-animation fields are not
     * checked here, so data carrying only static images passes.
     */
    public boolean checkAdBoneAnimationDataValid(AdBoneAnimationData adBoneAnimationData) {
        return (adBoneAnimationData != null
                && adBoneAnimationData.clearImageInfo != null
                && !TextUtils.isEmpty(adBoneAnimationData.clearImageInfo.imageUrl)
                && adBoneAnimationData.blurImageInfo != null
                && !TextUtils.isEmpty(adBoneAnimationData.blurImageInfo.imageUrl));
    }

    /**
     * These flags and the shown flags are reset before each static load, so the first image to
     * finish sees only values from the current load.
     */
    private boolean blurLoaded;
    private boolean clearLoaded;

    /**
     * With the background-ad switch off this only dismisses the animation and tag; while a request
     * is in flight it returns without doing anything.
     */
    public void loadAdData(int weatherType) {
        if (!AdUtil.isUseAdBg()) {
            MJLogger.v("adnewbg", "----背景广告开关已经关闭，不请求新背景广告");
            if (boneAnimationControl != null) {
                boneAnimationControl.onDismissBoneAnimation();
                boneAnimationControl.onShouldDismissTag();
            }
            return;
        }

        if (isRequesting) {
            return;
        }
        MJLogger.v("adnewbg", "新背景广告位请求");
        isRequesting = true;
        // 请求新背景的广告信息数据
        AdRequestCallback<AdBoneAnimationData> adRequestCallback = new AdNewBgRequestCallback() {

            // On failure the scene stops drawing the new ad background, and only the tag is
            // dismissed, posted to the main thread.
            @Override
            public void onFailed(ERROR_CODE code, String error) {
                MJSceneManager.getInstance().setDrawAdBackGround(false, AdStaticBgType.NEW);
                isRequesting = false;
                MJLogger.d("adnewbg", "  onAdDataFail ");
                AdExecutors.getInstance().mainThread().execute(() -> {
                    if (boneAnimationControl != null) {
                        boneAnimationControl.onShouldDismissTag();
                    }
                });
            }

            @Override
            public void onSuccess(AdBoneAnimationData cache, String response) {
                // Posted to the main thread because setNeedMainThread(false) below lets this
                // callback arrive on another thread, while Picasso requires into() to be called on
                // the main thread.
                AdExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        MJLogger.d("adnewbg", "  onAdDataSuccess " + (Thread.currentThread() == Looper.getMainLooper().getThread()));

                        if (checkAdBoneAnimationDataValid(cache)) {
                            boneAnimationData = cache;

                            boolean needLoadStatic = true;
                            // 显示新背景广告
                            if (!TextUtils.isEmpty(cache.boneAnimationZipUrl)
                                    && !TextUtils.isEmpty(cache.eggPath)
                                    && new File(cache.eggPath).exists()
                                    && !TextUtils.isEmpty(cache.scenePath)
                                    && new File(cache.scenePath).exists()) {
                                needLoadStatic = false;
                                if (boneAnimationControl != null) {
                                    boneAnimationControl.onShowBoneAnimation(cache);
                                }
                            }

                            if (needLoadStatic) {
                                if (blurTarget == null) {
                                    blurTarget = new BlurTarget();
                                }

                                if (clearTarget == null) {
                                    clearTarget = new ClearTarget();
                                }
                                blurLoaded = false;
                                clearLoaded = false;
                                blurStaticShown = false;
                                clearStaticShown = false;
                                MJSceneManager.getInstance().setDrawAdBackGround(true, AdStaticBgType.NEW);
                                // The clear image is requested first, but either target may finish
                                // first, so each checks the other's flags rather than relying on
                                // order.
                                Picasso.get()
                                        .load(cache.clearImageInfo.imageUrl)
                                        .into(clearTarget);

                                Picasso.get()
                                        .load(cache.blurImageInfo.imageUrl)
                                        .into(blurTarget);
                            }
                            isRequesting = false;
                        } else {
                            // Data without both image URLs dismisses both the animation and the
                            // tag.
                            if (boneAnimationControl != null) {
                                boneAnimationControl.onDismissBoneAnimation();
                                boneAnimationControl.onShouldDismissTag();
                            }
                            isRequesting = false;
                        }


                    }
                });
            }
        };
        // The request may then deliver callbacks off the main thread, so onFailed's MJSceneManager
        // call and its isRequesting reset run on that thread.
        adRequestCallback.setNeedMainThread(false);
        AdNewBgRequest adRequest = new AdNewBgRequest(AppDelegate.getAppContext(), weatherType);
        adRequest.getAdInfo(adRequestCallback);
    }

    /**
     * Draws the sharp image as NORMAL_BACKGROUND and, together with BlurTarget, decides the final
     * outcome.
     */
    class ClearTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AdStaticLayer.ScaleType scaleType;
            // Bitmaps at least 750 wide and 1868 tall are scaled to fit the width, and smaller,
            // null or recycled ones are drawn FIXED; 1080x2340 gives FIT_WIDTH, 750x1500 gives
            // FIXED.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            } else {
                scaleType = AdStaticLayer.ScaleType.FIXED;
            }
            // Marked loaded before setAdBackground, so a blur result arriving meanwhile treats
            // this side as settled and then checks clearStaticShown.
            clearLoaded = true;

            MJSceneManager.getInstance()
                    .setAdBackground(bitmap, AdBgType.NORMAL_BACKGROUND, scaleType, AdStaticBgType.NEW, new StaticAdCallBack() {
                        @Override
                        public void onPlayStaticSuccess() {
                            clearStaticShown = true;
                            MJLogger.d("adnewbg", "  onPlayStaticSuccess  静态 清晰 " + Thread.currentThread().getName());
                            // Acts only once the blur side has settled: if both images are drawn
                            // it shows the static picture, and if the blur image failed it
                            // dismisses the tag. While the blur image is still loading, its own
                            // callback makes the decision.
                            if (blurLoaded) {
                                if (blurStaticShown) {
                                    if (boneAnimationControl != null) {
                                        boneAnimationControl.onDismissBoneAnimation();
                                        boneAnimationControl.onShowStaticPic(boneAnimationData);
                                    }
                                } else {
                                    if (boneAnimationControl != null) {
                                        boneAnimationControl.onDismissBoneAnimation();
                                        boneAnimationControl.onShouldDismissTag();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onPlayStaticFail() {

                            if (boneAnimationControl != null) {
                                boneAnimationControl.onDismissBoneAnimation();
                                boneAnimationControl.onShouldDismissTag();
                            }
                            MJLogger.d("adnewbg", "  onPlayFail  静态 清晰 ");
                        }
                    });
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed download counts as settled but not shown, so the blur side's success
            // callback will dismiss instead of showing the static picture; if the blur side has
            // already settled, the dismissal happens here.
            clearStaticShown = false;
            clearLoaded = true;
            if (blurLoaded) {
                if (boneAnimationControl != null) {
                    boneAnimationControl.onDismissBoneAnimation();
                    boneAnimationControl.onShouldDismissTag();
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    }

    /**
     * Mirrors ClearTarget for the blurred image, drawn as BLUR_BACKGROUND, with the flag checks
     * swapped.
     */
    class BlurTarget implements Target {


        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AdStaticLayer.ScaleType scaleType;
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            } else {
                scaleType = AdStaticLayer.ScaleType.FIXED;
            }
            blurLoaded = true;

            MJSceneManager.getInstance()
                    .setAdBackground(bitmap, AdBgType.BLUR_BACKGROUND, scaleType, AdStaticBgType.NEW, new StaticAdCallBack() {
                        @Override
                        public void onPlayStaticSuccess() {
                            MJLogger.d("adnewbg", "  onPlayStaticSuccess  静态 模糊 " + Thread.currentThread().getName());
                            blurStaticShown = true;

                            // Runs the same two-sided decision as ClearTarget, from the blur side.
                            if (clearLoaded) {
                                if (clearStaticShown) {
                                    if (boneAnimationControl != null) {
                                        boneAnimationControl.onDismissBoneAnimation();
                                        boneAnimationControl.onShowStaticPic(boneAnimationData);
                                    }
                                } else {
                                    if (boneAnimationControl != null) {
                                        boneAnimationControl.onDismissBoneAnimation();
                                        boneAnimationControl.onShouldDismissTag();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPlayStaticFail() {
                            if (boneAnimationControl != null) {
                                boneAnimationControl.onDismissBoneAnimation();
                                boneAnimationControl.onShouldDismissTag();
                            }
                        }
                    });
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Same settled-but-not-shown marking as the clear side's failure, so a later clear
            // success dismisses instead of showing.
            blurStaticShown = false;
            blurLoaded = true;
            if (clearLoaded) {
                if (boneAnimationControl != null) {
                    boneAnimationControl.onDismissBoneAnimation();
                    boneAnimationControl.onShouldDismissTag();
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    }
}
