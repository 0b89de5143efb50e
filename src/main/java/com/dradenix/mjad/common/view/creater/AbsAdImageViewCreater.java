/*
 * Loads an ad's picture into an ImageView, sizes the view to keep the picture's aspect ratio, can
 * lay a dark cover over it, records request timing and failure statistics, and reports the ad as
 * visible or gone through adViewVisiblelistener. fillData is the entry point: it resets the size,
 * lets AdDispatcher turn icon data into image data, passes the data to the superclass and then
 * calls loadImageView. loadImageView picks one of three paths: GIFs go through LoadGifTask, static
 * pictures with known dimensions go through a resized Picasso request, and pictures with unknown
 * dimensions go through the shared MyTarget, which measures the decoded bitmap. loadImage offers
 * the same loading as an RxJava Observable. On every path the view's tag holds the URL of the last
 * picture shown, or "" after a failure, and a matching tag skips a reload unless isNeedUpdateImage
 * is set.
 */
package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.LoadGifTask;
import com.dradenix.mjad.base.view.gifview.LoadGifDrawable;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.bean.ZipImageBean;
import com.dradenix.mjad.common.view.creater.bean.ZipImageGifDrawable;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import pl.droidsonroids.gif.GifDrawable;

/**
 * The fields mAdImage, mRlMojiAdPic, viewWidth, viewHeight, isReSizeHeight, mResizeHeight,
 * isNeedUpdateImage, mContext and adViewVisiblelistener are used here but declared higher in the
 * superclass chain.
 */
public abstract class AbsAdImageViewCreater extends AbsAdStyleViewCreater {
    protected static final String TAG = "AbsAdImageViewCreater";
    /**
     * Read only in MyTarget.onBitmapLoaded. When it is false, the bitmap is still shown but the
     * layout params and the dark cover are left unchanged.
     */
    public boolean needResize = true;
    /**
     * One instance is kept in a field and reused for every unknown-size load. Picasso holds
     * Targets only weakly, so the field keeps the target reachable while a load runs. Because it
     * is shared, each setAdCommon call replaces the ad, view and key that an earlier pending load
     * would report against.
     */
    protected MyTarget myTarget = new MyTarget();

    public AbsAdImageViewCreater(Context context) {
        super(context);
    }

    /**
     * Runs first in fillData, before any size is read. It does nothing here; subclasses can
     * override it to recompute viewWidth and viewHeight.
     */
    protected void onConfigChangedResetSize() {

    }

    /**
     * Builds a cold Observable, so nothing loads until it is subscribed. On success it emits
     * adCommon once and completes. It errors on an empty URL, a null view, a null GIF drawable, a
     * null mContext or a Picasso failure. The view tag is set to the URL on success and to "" on a
     * load failure.
     */
    protected Observable<AdCommon> loadImage(ImageView imageView, AdImageInfo adImageInfo, AdCommon adCommonoo, String goneKey) {
        final ZipImageBean zipImageBean = new ZipImageBean(imageView, adImageInfo, adCommonoo, goneKey);
        // This check must come before the tag check below, because the tag check dereferences the
        // view.
        if (TextUtils.isEmpty(zipImageBean.adImageInfo.imageUrl) || zipImageBean.view == null) {
            // The failure is delivered through onError at subscription instead of being thrown, so
            // callers handle every failure in one place.
            return Observable.just(zipImageBean).flatMap(new Function<ZipImageBean, ObservableSource<? extends AdCommon>>() {
                @Override
                public ObservableSource<? extends AdCommon> apply(final ZipImageBean zipImageBean) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<AdCommon>() {
                        @Override
                        public void subscribe(ObservableEmitter<AdCommon> emitter) throws Exception {
                            // Events are emitted only while the subscriber is still attached.
                            // After disposal the result is dropped silently.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Exception("adImageInfo.imageUrl为空"));
                            }
                        }
                    });
                }
            });
        }
        // The image is taken as already present only when the tag matches and isNeedUpdateImage is
        // not set; it then completes with no new load.
        if (zipImageBean.view.getTag() != null && zipImageBean.view.getTag().equals(zipImageBean.adImageInfo.imageUrl) && !isNeedUpdateImage) {
            return Observable.just(zipImageBean).flatMap(new Function<ZipImageBean, ObservableSource<? extends AdCommon>>() {
                @Override
                public ObservableSource<? extends AdCommon> apply(final ZipImageBean zipImageBean) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<AdCommon>() {
                        @Override
                        public void subscribe(ObservableEmitter<AdCommon> emitter) throws Exception {
                            if (!emitter.isDisposed()) {
                                // Nothing is loaded in this case: the current adCommon is passed
                                // on at once.
                                emitter.onNext(zipImageBean.adCommon);
                                emitter.onComplete();
                            }
                        }
                    });
                }
            });
        }
        // Only a case-sensitive suffix test is applied. A URL such as "a.gif?x=1" does not end in
        // "gif", so it takes the Picasso path below.
        if (zipImageBean.adImageInfo.imageUrl.endsWith("gif")) {
            // subscribeOn(io) moves this map step, and so the GIF download and decode, off the
            // main thread. The inner Observable below is subscribed on the main thread, so the
            // view is changed only there.
            return Observable.just(zipImageBean).map(new Function<ZipImageBean, ZipImageGifDrawable>() {
                @Override
                public ZipImageGifDrawable apply(ZipImageBean zipImageBean) throws Exception {
                    String gifUrl = zipImageBean.adImageInfo.imageUrl;
                    long id = zipImageBean.adCommon.id;
                    // This call may return null. The null is not handled in this step; it becomes
                    // an error in the main-thread step that follows.
                    GifDrawable gifDrawable = new LoadGifDrawable().getGifDrawable(gifUrl, id);
                    MJLogger.d(TAG, "ZipImageGifDrawable map thread:" + Thread.currentThread());
                    return new ZipImageGifDrawable(zipImageBean, gifDrawable);
                }
            }).subscribeOn(Schedulers.io()).flatMap(new Function<ZipImageGifDrawable, ObservableSource<? extends AdCommon>>() {
                @Override
                public ObservableSource<? extends AdCommon> apply(ZipImageGifDrawable zipImageGifDrawable) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<AdCommon>() {
                        @Override
                        public void subscribe(ObservableEmitter<AdCommon> emitter) throws Exception {
                            MJLogger.d(TAG, "ZipImageGifDrawable flatMap thread:" + Thread.currentThread());
                            GifDrawable gifDrawable = zipImageGifDrawable.gifDrawable;
                            ZipImageBean zipImageBean = zipImageGifDrawable.zipImageBean;
                            ImageView imageView = zipImageBean.view;
                            String imageUrl = zipImageBean.adImageInfo.imageUrl;
                            // Clearing the tag means a later call does not take the failed URL as
                            // already shown, so it retries.
                            if (gifDrawable == null) {
                                imageView.setTag("");
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Exception("gifDrawable为null"));
                                }
                            } else {
                                // The animation is started before the drawable is attached. The
                                // tag is set only after the drawable is in place, so the cache
                                // check at the top matches only pictures that were actually shown.
                                gifDrawable.start();
                                imageView.setImageDrawable(gifDrawable);
                                imageView.setTag(imageUrl);
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(zipImageBean.adCommon);
                                    emitter.onComplete();
                                }
                            }
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
                }
            });
        } else {
            // Picasso's into() has to run on the main thread, so this whole chain is subscribed on
            // AndroidSchedulers.mainThread().
            return Observable.just(zipImageBean).flatMap(new Function<ZipImageBean, ObservableSource<? extends AdCommon>>() {
                @Override
                public ObservableSource<? extends AdCommon> apply(final ZipImageBean zipImageBean) throws Exception {
                    final String imageUrl = zipImageBean.adImageInfo.imageUrl;
                    final ImageView imageView = zipImageBean.view;
                    // With a null mContext, subscribing gives an immediate error and no Picasso
                    // request is started.
                    if (mContext == null) {
                        return Observable.create(new ObservableOnSubscribe<AdCommon>() {
                            @Override
                            public void subscribe(ObservableEmitter<AdCommon> emitter) throws Exception {
                                emitter.onError(new Exception("mContext == null || TextUtils.isEmpty(imageUrl) || imageView == null"));
                            }
                        });
                    }
                    return Observable.create(new ObservableOnSubscribe<AdCommon>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AdCommon> emitter) throws Exception {
                            // Synchronous failures, for example Picasso rejecting an into() call
                            // made off the main thread, end up in the catch below. They are then
                            // reported the same way as an asynchronous load error.
                            try {
                                Picasso p = Picasso.get();
                                p.load(imageUrl).into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The tag is written only in the success callback, so it
                                        // never holds a URL whose load did not finish.
                                        imageView.setTag(imageUrl);
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(zipImageBean.adCommon);
                                            emitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Resetting the tag to "" makes the next call try this URL
                                        // again instead of treating it as cached.
                                        imageView.setTag("");
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new Exception("Picasso加载图片失败"));
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MJLogger.d(TAG, "Picasso load Exception: " + e.getMessage());
                                e.printStackTrace();
                                imageView.setTag("");
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Exception("Picasso加载图片失败"));
                                }
                            }
                        }
                    });
                }
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Callback based loader used by fillData. It returns at once and reports the outcome later
     * through adViewVisiblelistener. With no image view or no ad it reports GONE_WITH_NORMAL and
     * stops. Failures after loading has started report GONE_WITH_SHOW_ERROR, except the known-size
     * Picasso error path and the null-mContext case, which report GONE_WITH_NORMAL.
     */
    protected void loadImageView(final AdCommon adCommon, final String goneKey) {
        if (mAdImage == null || adCommon == null) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
            }
            return;
        }
        final AdImageInfo adImageInfo = adCommon.imageInfo;
        // Ads with no image info or an empty URL are treated as having nothing to show, not as
        // errors, so no statistics are recorded for them.
        if (adImageInfo == null || TextUtils.isEmpty(adImageInfo.imageUrl)) {
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
            }
            return;
        }
        // These dimensions come from the ad data, not from the picture. For static pictures, two
        // nonzero values select the known-size path and a zero selects MyTarget. For GIFs,
        // resizing happens only when both values are positive.
        int imgWidth = adCommon.imageInfo.width;
        int imgHeight = adCommon.imageInfo.height;
        MJLogger.d("cltest", "loadImageView position: " + (adCommon.position != null ? adCommon.position.name() : null));
        MJLogger.d("cltest", "imgWidth: " + imgWidth + "    ,imgHeight:" + imgHeight);
        // isOnCache stays true only when the tag already equals this URL and isNeedUpdateImage is
        // false. In that case the view is reported visible again and the method returns without
        // loading anything or recording statistics.
        boolean isOnCache = true;
        if (mAdImage.getTag() != null && mAdImage.getTag().equals(adCommon.imageInfo.imageUrl)) {
            if (isNeedUpdateImage) {
                isOnCache = false;
            }
        } else {
            isOnCache = false;
        }
        if (isOnCache) {
            if (mAdImage.getTag() != null && mAdImage.getTag().equals(adCommon.imageInfo.imageUrl)) {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(this);
                }
            }
            return;
        }
        // Starts the request timer. Every end or fail call in the callbacks below uses the same
        // sessionId, position and third-SDK split, and like this call it is skipped when position
        // is null.
        if (adCommon.position != null) {
            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().startRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
            } else {
                AdStatistics.getInstance().startRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
            }
        }
        // Uses the same case-sensitive "gif" suffix rule as loadImage.
        if (adCommon.imageInfo.imageUrl.endsWith("gif")) {
            // The task is run on ThreadType.IO_THREAD. onPostExecute receives the decoded
            // drawable, or null on failure, and applies it to mAdImage.
            new LoadGifTask(adCommon.imageInfo.imageUrl, adCommon.imageInfo.imageId) {
                @Override
                protected void onPostExecute(GifDrawable gifDrawable) {
                    super.onPostExecute(gifDrawable);

                    // The end time is recorded before the result is checked, so a failed GIF load
                    // still gets a duration before its failure count.
                    if (adCommon != null && adCommon.position != null) {
                        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                        } else {
                            AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                        }
                    }
                    if (gifDrawable == null) {
                        if (adCommon != null && adCommon.position != null) {
                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                            } else {
                                AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                            }
                        }
                        if (adViewVisiblelistener != null) {
                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                        }
                        // Clearing the tag lets a later fillData with the same URL try the load
                        // again.
                        if (mAdImage != null)
                            mAdImage.setTag("");
                    } else {
                        // Visibility is reported before the resize. If the resize block throws,
                        // onAdViewGone follows this onAdViewVisible for the same load, and the
                        // drawable is still attached below.
                        if (adViewVisiblelistener != null) {
                            adViewVisiblelistener.onAdViewVisible(AbsAdImageViewCreater.this);
                        }
                        // Keeps the picture's aspect ratio with one side fixed from the view. For
                        // example, with isReSizeHeight false, a viewWidth of 1080 and a 640x320
                        // picture, the height is 320*1080/640 = 540. With isReSizeHeight true, a
                        // viewHeight of 300 gives a width of 640*300/320 = 600. The product is
                        // formed in int before the float cast.
                        int resizeWidth = viewWidth;
                        int resizeHeight = viewHeight;
                        if (imgWidth > 0 && imgHeight > 0) {
                            if (isReSizeHeight) {
                                resizeWidth = (int) ((float) (imgWidth * resizeHeight) / imgHeight);
                            } else {
                                resizeHeight = (int) ((float) (imgHeight * resizeWidth) / imgWidth);
                            }
                            // The computed height is stored for later use. mResizeHeight is set
                            // only when both ad dimensions are positive, so otherwise it keeps its
                            // earlier value.
                            mResizeHeight = resizeHeight;
                            if (mAdImage != null) {
                                try {
                                    ViewGroup.LayoutParams params = mAdImage.getLayoutParams();
                                    if (params != null) {
                                        params.width = resizeWidth;
                                        params.height = resizeHeight;
                                        mAdImage.setLayoutParams(params);
                                        // The parent is asked for a new layout so the changed size
                                        // takes effect even though the view is already attached.
                                        if (mAdImage.getParent() != null) {
                                            mAdImage.getParent().requestLayout();
                                        }

                                    }
                                    // The cover container is emptied and rebuilt with the picture
                                    // first and then a plain View with the dark drawable, sized
                                    // like the picture. RelativeLayout draws later children on
                                    // top, so the cover lies above the picture. Emptying the
                                    // container first keeps covers from stacking up on repeated
                                    // loads.
                                    if (adCommon.showCoverAboveOnlyPic && mRlMojiAdPic != null) {
                                        MJLogger.v("zdxadpicdark", "  banner图片设置深色值蒙层  gif");
                                        mRlMojiAdPic.removeAllViews();
                                        mRlMojiAdPic.addView(mAdImage);
                                        View mojiAdBg = new View(mContext);
                                        mojiAdBg.setBackgroundResource(R.drawable.ad_above_img_dark);
                                        mRlMojiAdPic.addView(mojiAdBg, new RelativeLayout.LayoutParams(resizeWidth, resizeHeight));
                                    }
                                } catch (Exception e) {
                                    if (adViewVisiblelistener != null) {
                                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                                    }
                                }
                            }
                        }
                        // This runs whether or not the resize block above threw, so the GIF is
                        // still shown and tagged in that case.
                        gifDrawable.start();
                        if (mAdImage != null) {
                            mAdImage.setImageDrawable(gifDrawable);
                            if (adCommon != null && adCommon.imageInfo != null)
                                mAdImage.setTag(adCommon.imageInfo.imageUrl);
                        }

                    }
                }
            }.execute(ThreadType.IO_THREAD);
        } else {
            // With known dimensions the target size is worked out before the request, so Picasso
            // decodes the picture straight to a size whose ratio matches the picture.
            if (imgWidth != 0 && imgHeight != 0) {
                if (mContext != null) {
                    int resizeWidth = viewWidth;
                    int resizeHeight = viewHeight;
                    MJLogger.d("cltest", "resizeWidth: " + resizeWidth + "    ,resizeHeight:" + resizeHeight);
                    if (isReSizeHeight) {
                        resizeWidth = (int) ((float) (imgWidth * resizeHeight) / imgHeight);
                    } else {
                        resizeHeight = (int) ((float) (imgHeight * resizeWidth) / imgWidth);
                    }
                    mResizeHeight = resizeHeight;
                    // onSuccess ends the timer, may add padding to mResizeHeight, reports the ad
                    // visible and then tags the view. The tag is written last, so a cache hit is
                    // possible only after a completed load.
                    Callback callback = new Callback() {
                        @Override
                        public void onSuccess() {
                            if (adCommon != null && adCommon.position != null) {
                                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                } else {
                                    AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                }
                            }

                            // 这几个广告位的样式9，高度加上上下各15dp的padding
                            if ((adCommon.position == MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST || adCommon.position == MojiAdPosition.POS_THEMATIC_COMMENT_BANNER
                                    || adCommon.position == MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE || adCommon.position == MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM)
                                    && adCommon.adStyle == 9) {
                                // The padding changes only mResizeHeight. The request was already
                                // sized with resizeHeight, so the picture itself is not enlarged;
                                // only the height reported through mResizeHeight grows by two
                                // times DeviceTool.dp2px(15).
                                mResizeHeight = (mResizeHeight + DeviceTool.dp2px(15) * 2);
                            }
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewVisible(AbsAdImageViewCreater.this);
                            }
                            if (adCommon.imageInfo != null && adCommon != null)
                                mAdImage.setTag(adCommon.imageInfo.imageUrl);
                        }

                        // Records both the end time and a failure, reports GONE_WITH_NORMAL, and
                        // clears the tag so the same URL is tried again next time.
                        @Override
                        public void onError(Exception e) {
                            if (adCommon != null && adCommon.position != null) {
                                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                    AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                    AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                                } else {
                                    AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                    AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                                }
                            }
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
                            }

                            mAdImage.setTag("");
                        }
                    };
                    // The cover is attached before into() is called, so it is already in place at
                    // the computed size while the picture downloads.
                    RequestCreator requestCreator = Picasso.get().load(adCommon.imageInfo.imageUrl).resize(resizeWidth,
                            resizeHeight);
                    //增加蒙层
                    if (adCommon.showCoverAboveOnlyPic && mRlMojiAdPic != null) {
                        MJLogger.v("zdxadpicdark", "  banner图片设置深色值蒙层  ");
                        mRlMojiAdPic.removeAllViews();
                        mRlMojiAdPic.addView(mAdImage);

                        View mojiAdBg = new View(mContext);
                        mojiAdBg.setBackgroundResource(R.drawable.ad_above_img_dark);
                        mRlMojiAdPic.addView(mojiAdBg, new RelativeLayout.LayoutParams(resizeWidth, resizeHeight));
                    }
                    requestCreator.into(mAdImage, callback);
                } else {
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
                    }
                }
            } else {
                // The ad dimensions are unknown, so the full bitmap is loaded into the shared
                // target, which works out the size from the decoded pixels in onBitmapLoaded.
                if (myTarget != null && mContext != null) {
                    myTarget.setAdCommon(adCommon, adCommon.imageInfo.imageUrl, mAdImage, goneKey);
                    Picasso.get().load(adCommon.imageInfo.imageUrl).into(myTarget);
                } else {
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                    }
                    mAdImage.setTag("");
                }


            }
        }
    }

    /**
     * The order of steps matters. onConfigChangedResetSize runs first so any size it changes is in
     * place before loadImageView reads viewWidth and viewHeight. Reassigning the parameter means
     * the superclass and loadImageView both receive the converted data.
     */
    @Override
    public void fillData(AdCommon mAdCommoneData, String goneKey) {
        onConfigChangedResetSize();
        mAdCommoneData = AdDispatcher.iconToImage(mAdCommoneData);
        super.fillData(mAdCommoneData, goneKey);
        loadImageView(mAdCommoneData, goneKey);
    }

    /**
     * 加载图片到ImageView，并按图片尺寸调整其大小
     */
    public class MyTarget implements Target {
        /**
         * The URL written to the view tag after a successful load. It comes from setAdCommon, not
         * from the request itself.
         */
        private String imageUrl;
        private AdCommon adCommon;
        private ImageView imageView;
        /**
         * Set only by the five-argument setAdCommon. The four-argument overload leaves it as it
         * was, so a true value stays on the shared instance until the next five-argument call.
         */
        private boolean resizeWithMaxHeight;
        private String goneKey;

        /**
         * Picasso failure: the end time and failure are recorded, the ad is reported gone with
         * GONE_WITH_SHOW_ERROR, and the tag is cleared so a later load tries again.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (adCommon != null && adCommon.position != null) {
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                    AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                } else {
                    AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                    AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                }
            }
            if (adViewVisiblelistener != null) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
            }
            if (imageView != null) {
                imageView.setTag("");
            }
        }

        /**
         * Must be called before each load into this target, because the callbacks read only these
         * fields.
         */
        public void setAdCommon(AdCommon adCommon, String imageUrl, ImageView imageView, String goneKey) {
            this.imageUrl = imageUrl;
            this.adCommon = adCommon;
            this.imageView = imageView;
            this.goneKey = goneKey;
        }

        public void setAdCommon(AdCommon adCommon, String imageUrl, ImageView imageView, String goneKey, boolean resizeWithMaxHeight) {
            this.imageUrl = imageUrl;
            this.adCommon = adCommon;
            this.imageView = imageView;
            this.goneKey = goneKey;
            this.resizeWithMaxHeight = resizeWithMaxHeight;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        /**
         * Picasso delivers this callback on the main thread, so the view and its layout params can
         * be changed directly here. The size is taken from the decoded bitmap because the ad gave
         * no usable dimensions.
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (adCommon != null && adCommon.position != null) {
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                } else {
                    AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                }
            }
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                if (needResize) {
                    int imgWidth = bitmap.getWidth();
                    AdUtil.mjAdLog("img", "bitmap imgWidth: " + imgWidth);
                    int imgHeight = bitmap.getHeight();
                    AdUtil.mjAdLog("img", "bitmap imgHeight: " + imgHeight);
                    int resizeHeight = viewHeight;
                    int resizeWidth = viewWidth;
                    // Fits the picture to the view width, capped at a height limit for this ad
                    // position. temp is the natural height at the view width. For example, with a
                    // viewWidth of 1000 and a 500x1000 bitmap, temp is 2000; with a cap of 600 the
                    // height becomes 600 and the width 600*500/1000 = 300. With a cap above temp,
                    // the height is temp and the width stays viewWidth.
                    if (resizeWithMaxHeight) {
                        int temp = (int) ((float) (imgHeight * resizeWidth) / imgWidth);
                        AdUtil.mjAdLog("img", "ads resizeHeight: " + temp);
                        // The limit from AdDispatcher is used as is for the two feed-stream
                        // positions. For any other position it is halved with integer division
                        // (301 becomes 150) and then passed through DeviceTool.dp2px.
                        resizeHeight = AdDispatcher.getMaxHeightWithAdPosition(adCommon.position, viewWidth);
                        AdUtil.mjAdLog("img", "ads AdDispatcher maxHeight: " + resizeHeight);
                        if (adCommon.position != MojiAdPosition.POS_FEED_STREAM_INFORMATION && adCommon.position != MojiAdPosition.POS_FEED_STREAM_DETAILS) {
                            // 其他广告位取一半后转为px
                            resizeHeight = DeviceTool.dp2px(resizeHeight / 2);
                        }
                        AdUtil.mjAdLog("img", "ads AdDispatcher endMaxHeight: " + resizeHeight);
                        if (temp > resizeHeight) {
                            resizeWidth = (int) ((float) (resizeHeight * imgWidth) / imgHeight);
                        } else {
                            resizeHeight = temp;
                        }
                        AdUtil.mjAdLog("img", "ads resize (width,height)=(" + resizeWidth + "," + resizeHeight + ")");
                    } else if (isReSizeHeight) {
                        resizeWidth = (int) ((float) (imgWidth * resizeHeight) / imgHeight);
                    } else {
                        resizeHeight = (int) ((float) (imgHeight * resizeWidth) / imgWidth);
                    }
                    // Stores the final height on every branch of this block, including the capped
                    // one, before the layout params are updated.
                    mResizeHeight = resizeHeight;
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    if (params != null) {
                        params.width = resizeWidth;
                        params.height = resizeHeight;
                        imageView.setLayoutParams(params);
                        if (imageView.getParent() != null) {
                            imageView.getParent().requestLayout();
                        }
                    }

                    // Same cover rebuild as in loadImageView, but sized from the bitmap-derived
                    // dimensions.
                    if (adCommon.showCoverAboveOnlyPic && mRlMojiAdPic != null) {
                        MJLogger.v("zdxadpicdark", "  banner图片设置深色值蒙层 从图片中获取大小 ");
                        mRlMojiAdPic.removeAllViews();
                        mRlMojiAdPic.addView(imageView);
                        View mojiAdBg = new View(mContext);
                        mojiAdBg.setBackgroundResource(R.drawable.ad_above_img_dark);
                        mRlMojiAdPic.addView(mojiAdBg, new RelativeLayout.LayoutParams(resizeWidth, resizeHeight));
                    }
                }
                // Visibility is reported after the size and cover are in place, whether or not
                // needResize was set.
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(AbsAdImageViewCreater.this);
                }
                imageView.setTag(imageUrl);
            } else {
                // Reached when the bitmap or the target view is null. Unlike onBitmapFailed, this
                // records only the failure count and no end time.
                if (adCommon != null && adCommon.position != null) {
                    if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                    } else {
                        AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                    }
                }
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                }
                if (imageView != null) {
                    imageView.setTag("");
                }
            }
        }

    }
}
