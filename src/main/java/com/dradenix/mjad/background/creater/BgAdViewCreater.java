/*
 * Shows a background ad in one of two ways. An image ad loads a sharp image and a blurred image
 * through Picasso into two Target objects, and each bitmap is pushed to the scene manager. An
 * animation ad is turned into frame layers that the scene manager plays, and it reports back
 * through onPlaySuccess or onPlayFail. The image callbacks share four flags, so whichever of the
 * two loads finishes second decides whether the listener hears onAdViewVisible or onAdViewGone.
 * Show records and statistics are sent along the way, keyed by the ad's session id.
 */
package com.dradenix.mjad.background.creater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.DynamicBgAdElement;
import com.dradenix.mjad.background.interfaces.IBgAdCtrl;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.framead.AdAnimationLayer;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.BgAdAnimationPlayListener;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BgAdViewCreater extends AbsAdViewCreater<AdBg> implements BgAdAnimationPlayListener {
    /**
     * Receives visibility results. onPlaySuccess and onPlayFail call it without a null check, so
     * it needs to be set before an animation ad is filled.
     */
    protected IBgAdCtrl adViewShownListener;
    private RelativeLayout mBgLayout;
    /**
     * The targets are kept in fields so they stay reachable while Picasso loads are pending,
     * because Picasso holds targets weakly.
     */
    private MyBlurTarget mBlurTarget = new MyBlurTarget();
    private MyTarget mTarget = new MyTarget();
    /**
     * Set true only by onPlaySuccess and set false by onPlayFail and resetAd. fillData reads it to
     * detect a repeated image ad and an animation already playing.
     */
    private boolean mAdPlaying = false;
    public AdBg mAdBg;
    /**
     * Holds the blurred image URL while it is in use. It is cleared when there is no blurred image
     * or when its load fails.
     */
    public String mBlurBgUrl;
    /**
     * The "Done" flags mean a callback has arrived, whether it succeeded or failed. The "Loaded"
     * flags mean the load succeeded. Both pairs are reset before each image load starts.
     */
    private boolean mBlurImageDone;
    private boolean mMainImageDone;
    private boolean mMainImageLoaded;
    private boolean mBlurImageLoaded;
    private Context mContext;

    public BgAdViewCreater(Context context) {
        super(context);
        mBlurTarget = new MyBlurTarget();
        mTarget = new MyTarget();
        mContext = context;
    }

    @Override
    protected void setUpView(View view) {
    }

    @Override
    public View createView(AdBg adInfo, String adSessionId) {
        // Inflates a new layout on every call and keeps it in mBgLayout.
        mBgLayout = (RelativeLayout) getView(R.layout.layout_background_ad);
        setUpView(mBgLayout);
        return mBgLayout;
    }

    @Override
    public synchronized void fillData(AdBg adBg, String adSessionId) {
        // Re-creates a target only if it has been nulled. Both targets are already built at field
        // initialisation and again in the constructor.
        if (mBlurTarget == null) {
            mBlurTarget = new BgAdViewCreater.MyBlurTarget();
        }
        if (mTarget == null) {
            mTarget = new BgAdViewCreater.MyTarget();
        }
        // A missing ad or a missing show type is reported as show type 2 and then ignored. The
        // current mAdBg is left untouched.
        if (adBg == null || adBg.mojiAdShowType == null) {
            AdStatistics.getInstance().setBgShowType(adSessionId, AdStatistics.getInstance().show_type_value_2);
            AdStatistics.getInstance().sendBgStat(adSessionId);
            return;
        }
        if (adBg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {//图片广告
            // Any running frame animation is stopped before the image ad takes over.
            stopDynamic();

            //普通背景广告数据重复时不是更新否则更新,省去调用底图修改
            if (mAdBg != null && mAdBg.id == adBg.id && mAdPlaying) {
                // Reached only when the same ad id is still current and mAdPlaying is true. The
                // show is recorded again, and the image load and the listener callback are
                // skipped.
                AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_1);
                AdStatistics.getInstance().sendBgStat(adBg.sessionId);
                MJLogger.d("zdxbgv2", " 背景广告数据重复  ");
                recordAdShow(mAdBg);
                return;
            }
        } else if (adBg.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION)) {//动图广告
            // An animation ad is always counted as show type 5, even if playback is then skipped
            // or stopped.
            AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_5);
            AdStatistics.getInstance().sendBgStat(adBg.sessionId);
            //当前是正在播放动图广告
            if (MJSceneManager.getInstance().getAnimationLastFrame() == MJSceneManager.AdAnimationPlayStatus.PLAYING_NOT_LAST_FRAME && mAdPlaying) {
                // This keeps a running animation from restarting when the same or a new animation
                // ad arrives mid-play.
                return;
            }
            //动态广告，抛出动态元素组，播放逐帧动画
            if (adBg.dynamicType == 1 && adBg.mDynamicBgAdElements != null && adBg.mDynamicBgAdElements.size() > 0) {
                // mAdBg is assigned before playback starts because onPlaySuccess reads it to
                // record the show.
                this.mAdBg = adBg;
                List<AdAnimationLayer> animationLayers = buildAnimationLayers(adBg.mDynamicBgAdElements);
                MJSceneManager.getInstance().startADAnimation(animationLayers, this);
            } else {//动态广告数据不正确，重置动态广告
                MJSceneManager.getInstance().stopADAnimation();
            }
        }
        // The ad becomes current for both types, and an animation ad can also carry static images.
        mAdBg = adBg;
        // 静态广告信息存在，加载图片
        if (mAdBg != null && mAdBg.imageInfo != null && mAdBg.blurImageInfo != null && !TextUtils.isEmpty(mAdBg.imageInfo.imageUrl) && !TextUtils.isEmpty(mAdBg.blurImageInfo.imageUrl)) {
            // All four flags are cleared so that callbacks from this pair of loads start from a
            // clean state.
            mBlurImageDone = false;
            mMainImageDone = false;
            mBlurImageLoaded = false;
            mMainImageLoaded = false;
            // The timing started here ends in whichever target completes the successful pair
            // second.
            AdStatistics.getInstance().startRequestBgImg(mAdBg.sessionId, System.currentTimeMillis());
            loadImageView(false, mAdBg.imageInfo);
            loadImageView(true, mAdBg.blurImageInfo);
        } else {
            // If either the sharp URL or the blurred URL is missing, no image is loaded and the
            // listener gets onAdViewGone(true). This also happens after an animation ad has
            // started playing.
            mBlurBgUrl = "";
            if (adViewShownListener != null) {
                adViewShownListener.onAdViewGone(true);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param isBlur    是否为模糊图
     * @param imageInfo 图片信息
     */
    protected void loadImageView(boolean isBlur, AdImageInfo imageInfo) {
        // For a blurred image, a missing URL clears mBlurBgUrl, so the stored value never points
        // at an image that was not requested.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.imageUrl)) {
            if (isBlur) {
                mBlurBgUrl = "";
            }
            return;
        }
        if (isBlur) {
            mBlurBgUrl = imageInfo.imageUrl;
            String str = mBlurBgUrl;
            // Any URL beginning with "http", which includes "https", is loaded over the network.
            // Anything else is treated as a local file path.
            if (str.startsWith("http")) {
                Picasso.get().load(imageInfo.imageUrl)
                        .into(mBlurTarget);
            } else {
                Picasso.get().load(new File(imageInfo.imageUrl))
                        .into(mBlurTarget);
            }
        } else {
            String str = imageInfo.imageUrl;
            if (str.startsWith("http")) {
                Picasso.get().load(imageInfo.imageUrl)
                        .into(mTarget);
            } else {
                Picasso.get().load(new File(imageInfo.imageUrl))
                        .into(mTarget);
            }
        }
    }

    /**
     * 当实况的静态底图和背景广告全部加载完成后再回调onAdViewVisible，通知实况页显示静态底图和动态网格
     */
    class MyTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // FIT_WIDTH is used only when both minimums are met. For example, 1080x2340 gives
            // FIT_WIDTH, while 720x1600 or 1080x1800 gives FIXED.
            AdStaticLayer.ScaleType scaleType = AdStaticLayer.ScaleType.FIXED;
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            }
            MJSceneManager.getInstance().setAdBackground(bitmap, AdBgType.NORMAL_BACKGROUND, scaleType,
                    AdStaticBgType.OLD, new StaticAdCallBack() {
                        @Override
                        public void onPlayStaticSuccess() {
                            // Whether the show is recorded depends on mAdBg when this callback
                            // runs. If resetStaticAd has already nulled it, or it now holds an
                            // animation ad, the show is not counted.
                            if (mAdBg != null && mAdBg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
                                MJLogger.d("zdxbgv2", "  onPlaySuccess  静态 清晰 曝光");
                                recordAdShow(mAdBg);
                            } else {
                                MJLogger.d("zdxbgv2", "  onPlaySuccess  静态 清晰   未能曝光");
                            }
                        }

                        @Override
                        public void onPlayStaticFail() {
                            MJLogger.d("zdxbgv2", "  onPlayFail  静态 清晰 ");
                        }
                    });
            // The main image's outcome is stored first, so a blurred callback that arrives later
            // sees it.
            mMainImageLoaded = true;
            mMainImageDone = true;
            // Acts only when the blurred load has already finished. If both images loaded, the ad
            // becomes visible. If the blurred image failed, the listener gets onAdViewGone(false).
            if (mBlurImageDone) {
                if (mBlurImageLoaded) {
                    if (adViewShownListener != null) {
                        if (mAdBg != null && !TextUtils.isEmpty(mAdBg.sessionId)) {
                            AdStatistics.getInstance().endRequestBgImg(mAdBg.sessionId, System.currentTimeMillis());
                        }
                        resetStaticAd();
                        adViewShownListener.onAdViewVisible(BgAdViewCreater.this);
                    }
                } else {
                    //模糊图失败，主页面还原到加载背景广告前状态
                    if (adViewShownListener != null) {
                        adViewShownListener.onAdViewGone(false);
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed main image always ends as onAdViewGone(true) once the blurred load is also
            // done, whatever the blurred outcome was.
            if (mAdBg != null && !TextUtils.isEmpty(mAdBg.sessionId)) {
                AdStatistics.getInstance().requestBgImgFail(mAdBg.sessionId);
            }
            mMainImageLoaded = false;
            mMainImageDone = true;
            if (mBlurImageDone) {
                if (adViewShownListener != null) {
                    adViewShownListener.onAdViewGone(true);
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }


    /**
     * 模糊位图加载完成
     * 当实况的静态底图和背景广告全部加载完成后再回调onAdViewVisible，通知实况页显示静态底图和动态网格
     */
    class MyBlurTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Uses the same 750x1868 threshold as the main image. No play callback is given, so a
            // blurred image alone never records a show.
            AdStaticLayer.ScaleType scaleType = AdStaticLayer.ScaleType.FIXED;
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            }
            MJSceneManager.getInstance().setAdBackground(bitmap, AdBgType.BLUR_BACKGROUND, scaleType,
                    AdStaticBgType.OLD, null);
            mBlurImageLoaded = true;
            mBlurImageDone = true;
            // Mirrors the main target. If the main image loaded, the ad becomes visible. If the
            // main image failed earlier, the listener gets onAdViewGone(false).
            if (mMainImageDone) {
                if (mMainImageLoaded) {
                    if (adViewShownListener != null) {
                        if (mAdBg != null && !TextUtils.isEmpty(mAdBg.sessionId)) {
                            AdStatistics.getInstance().endRequestBgImg(mAdBg.sessionId, System.currentTimeMillis());
                        }
                        resetStaticAd();  //静态广告
                        adViewShownListener.onAdViewVisible(BgAdViewCreater.this);
                    }
                } else {
                    //清晰图失败，主页面还原到加载背景广告前状态
                    if (adViewShownListener != null) {
                        adViewShownListener.onAdViewGone(false);
                    }
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (mAdBg != null && !TextUtils.isEmpty(mAdBg.sessionId)) {
                AdStatistics.getInstance().requestBgImgFail(mAdBg.sessionId);
            }
            mBlurBgUrl = ""; //模糊图失败，清空模糊图地址
            mBlurImageLoaded = false;
            mBlurImageDone = true;
            // A failed blurred image ends as onAdViewGone(true) once the main load is done, even
            // if the main image loaded.
            if (mMainImageDone) {
                if (adViewShownListener != null) {
                    adViewShownListener.onAdViewGone(true);
                }
            }

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }


    private void resetStaticAd() {
        // Clears an image ad right before it is shown. A later fillData with the same id then
        // skips the repeated-ad branch and loads again. Animation ads are left as they are.
        if (mAdBg != null && mAdBg.mojiAdShowType != null && mAdBg.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
            mAdBg = null;
            stopDynamic();//重置动画广告
        }
    }


    private void recordAdShow(AdBg adData) {
        // A new BgAdControl is built on every call, so no control state carries over between
        // shows.
        AbsAdDataControl<AdBg> control = new BgAdControl(mContext);
        try {
            String str = adData.adShowParams;
            // The ad's adShowParams string is rewritten in place with a bgType key: "1" for an
            // animation and "0" for an image. Repeated calls overwrite the same key.
            JSONObject json = new JSONObject(str);
            //区分动画或者图片类型 传给上报 后台用一个字段
            if (adData.mojiAdShowType.equals(MojiAdShowType.BG_ANIMATION)) {
                json.put("bgType", "1");
            } else if (adData.mojiAdShowType.equals(MojiAdShowType.BG_IMAGE)) {
                json.put("bgType", "0");
            }
            adData.adShowParams = json.toString();
        } catch (JSONException e) {
            // If the params are not valid JSON, adShowParams stays unchanged and the show is still
            // recorded below.
            MJLogger.e("BgAdViewCreater", e);
        }
        control.setAdInfo(adData);
        control.recordShow();
    }

    @Override
    public void update(AdBg adInfo, String sessionId) {
        // An update goes through the same path as a first fill, including the repeated-ad and
        // playing checks.
        fillData(adInfo, sessionId);
    }

    @Override
    public void onPlaySuccess() {
        MJLogger.v("zdxbgv2", "  onPlaySuccess  ");
        // Marking the ad as playing lets later fillData calls skip restarting the animation or
        // reloading a repeated ad.
        mAdPlaying = true;
        adViewShownListener.onAdViewVisible(this);
        recordAdShow(mAdBg);
    }

    @Override
    public void onPlayFail() {
        MJLogger.v("zdxbgv2", "  onPlayFail  ");
        // The failure is reported as gone(true), the same value used when no static images exist.
        mAdPlaying = false;
        adViewShownListener.onAdViewGone(true);
    }

    private List<AdAnimationLayer> buildAnimationLayers(List<DynamicBgAdElement> oldDynamicBgAdElements) {
        // Builds one layer per element, keeping the element order and copying each element's
        // repeat flag and draw rectangle.
        List<AdAnimationLayer> list = new ArrayList<>();
        for (DynamicBgAdElement dynamicBgAdElement : oldDynamicBgAdElements) {
            AdAnimationLayer animationLayer = new AdAnimationLayer();
            animationLayer.isRepet = dynamicBgAdElement.isRepeat;
            animationLayer.mRectF = dynamicBgAdElement.mDrawRectF;
            animationLayer.mPaths = buildFramePaths(dynamicBgAdElement.mFrameFilePath, dynamicBgAdElement.mFrameCount);
            list.add(animationLayer);

        }
        return list;
    }

    private List<String> buildFramePaths(String frameFilePath, int mFrameCount) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < mFrameCount; i++) {
            // Frame names are four-digit and zero-padded. For example, path "/f" with a count of 3
            // gives "/f/0000.png", "/f/0001.png" and "/f/0002.png". A count of 0 or less gives an
            // empty list. Locale.US keeps the digits ASCII.
            String filename = String.format(Locale.US, "%04d", i) + ".png";
            paths.add(frameFilePath + "/" + filename);
        }
        return paths;
    }

    public void setIBgAdCtrl(IBgAdCtrl bgAdCtrl) {
        // The listener is not cleared anywhere in this class.
        adViewShownListener = bgAdCtrl;
    }

    public void stopDynamic() {
        // Stops whatever ad animation the scene manager is running, not only the one this object
        // started.
        MJSceneManager.getInstance().stopADAnimation();
    }

    public void resetAd() {
        // Forgets the current ad and its playing state, so the next fillData treats any ad as new.
        mAdBg = null;
        mAdPlaying = false;
    }
}
