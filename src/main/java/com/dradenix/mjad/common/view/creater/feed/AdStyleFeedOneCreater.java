/*
 * Loads the single picture of a one-image feed ad into mAdImage and tells adViewVisiblelistener
 * whether the ad ends up visible or gone, using goneKey for the gone case. loadImageView first
 * refreshes the tag and title views, then picks the image: the first entry of imageInfos if
 * present, else imageInfo. If the view's tag already equals the URL, the image counts as already
 * loaded. Otherwise a URL ending in gif is decoded by LoadGifTask and sized by hand, and any other
 * URL goes through Picasso, via myTarget when the server gave no size or with an explicit resize.
 * AdStatistics timing brackets each fetch for self-priority and third-SDK-priority ads, and the
 * view's tag holds the shown URL, reset to an empty string on failure.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.view.LoadGifTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Subclasses inflate the layout and bind the inherited views, such as mAdImage and
 * mAdTextWithTagView, that loadImageView reads; this class only holds the shared loading logic.
 */
public abstract class AdStyleFeedOneCreater extends AbsAdImageViewCreater {
    /**
     * Optional tag view; loadImageView refreshes it from the ad only when a subclass has assigned
     * it.
     */
    protected AdTagView mLabel;

    public AdStyleFeedOneCreater(Context context) {
        super(context);
    }

    @Override
    protected void loadImageView(final AdCommon adCommon, final String goneKey) {
        // imageInfo is only a fallback; a non-empty imageInfos list replaces it just below.
        AdImageInfo adImageInfo = null;
        if (adCommon != null) {
            adImageInfo = adCommon.imageInfo;
        }
        if (mLabel != null) {
            mLabel.setAdCommon(adCommon).checkLogoAndTag();
        }
        if (mAdTextWithTagView != null) {
            // adCommon is checked for null before it is dereferenced, like the lines around it.
            if (adCommon != null) {
                mAdTextWithTagView.checkContentAndTag(adCommon.title, adCommon);
            }
        }
        // Only the first entry of imageInfos is used, even when the list holds several images.
        if (adCommon != null && adCommon.imageInfos != null && !adCommon.imageInfos.isEmpty()) {
            adImageInfo = adCommon.imageInfos.get(0);
        }
        // adImageInfo can only come from adCommon, so passing this test also means adCommon is
        // non-null, which the unguarded adCommon.position reads further down rely on.
        if (mAdImage == null || adImageInfo == null) {
            if (null != adViewVisiblelistener) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
            }
            return;
        }
        if (!TextUtils.isEmpty(adImageInfo.imageUrl)) {
            // Load timing starts only for the two priority kinds; the matching end or fail calls
            // below use the same sessionId and position value, so other kinds record nothing.
            if (adCommon != null && adCommon.position != null) {
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().startRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                    AdStatistics.getInstance().startRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                }
            }
            // Server-reported pixel size; a zero in either value means the size is unknown and
            // sends static images down the myTarget path.
            final int imgWidth = adImageInfo.width;
            AdUtil.mjAdLog("img", "sever imgWidth: " + imgWidth);
            final int imgHeight = adImageInfo.height;
            AdUtil.mjAdLog("img", "sever imgHeight: " + imgHeight);
            // Final copy so the anonymous GIF task and the Picasso callback can read it.
            final AdImageInfo finalAdImageInfo = adImageInfo;
            // A tag equal to this URL with isNeedUpdateImage false means the picture is already on
            // screen, so the ad is reported visible with no reload and no end statistic.
            if (mAdImage.getTag() != null && mAdImage.getTag().equals(adImageInfo.imageUrl) && !isNeedUpdateImage) {
                if (mAdImage.getTag() != null && mAdImage.getTag().equals(finalAdImageInfo.imageUrl)) {
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewVisible(this);
                    }
                }
            } else if (adImageInfo.imageUrl.endsWith("gif")) {
                new LoadGifTask(adImageInfo.imageUrl, adImageInfo.imageId) {
                    @Override
                    protected void onPostExecute(GifDrawable gifDrawable) {
                        super.onPostExecute(gifDrawable);
                        boolean isSuccess = false;
                        // Clearing the tag on failure keeps the cache check above from treating
                        // this URL as loaded on the next call.
                        if (gifDrawable == null) {
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                            }
                            if (null != mAdImage) {
                                mAdImage.setTag("");
                            }
                        } else {
                            // Keeps the aspect ratio on one fixed side: a 600x300 GIF with
                            // viewHeight 150 and isReSizeHeight gets width 600*150/300 = 300; with
                            // viewWidth 1000 and isReSizeHeight false it gets height 300*1000/600
                            // = 500.
                            if (imgWidth > 0 && imgHeight > 0) {
                                int picwidth = viewWidth;
                                int picheight = viewHeight;
                                if (isReSizeHeight) {
                                    picwidth = (int) (((float) (imgWidth * viewHeight)) / imgHeight);
                                } else {
                                    picheight = (int) (((float) (imgHeight * viewWidth)) / imgWidth);
                                }
                                // Records the height actually applied; when the server size is
                                // unknown, mResizeHeight and the layout keep their previous
                                // values.
                                mResizeHeight = picheight;
                                if (mAdImage != null) {
                                    // The cast requires mAdImage to sit in a RelativeLayout; the
                                    // parent is asked to lay out again so the new size takes
                                    // effect.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdImage.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.width = picwidth;
                                        layoutParams.height = picheight;
                                        mAdImage.setLayoutParams(layoutParams);
                                        if (mAdImage.getParent() != null) {
                                            mAdImage.getParent().requestLayout();
                                        }
                                    }
                                }
                            }
                            // Visibility is reported before the drawable is started and attached
                            // to the view.
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewVisible(AdStyleFeedOneCreater.this);
                            }
                            gifDrawable.start();
                            if (mAdImage != null) {
                                mAdImage.setImageDrawable(gifDrawable);
                                mAdImage.setTag(finalAdImageInfo.imageUrl);
                            }
                            isSuccess = true;
                        }
                        // Closes the timing started above, as an end on success or a failure
                        // otherwise.
                        if (null != adCommon && adCommon.position != null) {
                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                if (isSuccess) {
                                    AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                } else {
                                    AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                                }
                            } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                                if (isSuccess) {
                                    AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                } else {
                                    AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                                }
                            }
                        }
                    }
                }.execute(ThreadType.IO_THREAD);
            } else {
                // With no known aspect ratio, the URL and view are handed to myTarget with no
                // resize; this method records no end statistic on that path. Without myTarget or a
                // context, the ad is reported gone instead.
                if (imgWidth == 0 || imgHeight == 0) {
                    if (myTarget != null && mContext != null) {
                        myTarget.setAdCommon(adCommon, adImageInfo.imageUrl, mAdImage, goneKey, true);
                        Picasso.get().load(adImageInfo.imageUrl).into(myTarget);
                    } else {
                        if (adViewVisiblelistener != null) {
                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                        }
                        mAdImage.setTag("");
                    }
                } else {
                    if (mContext != null) {
                        // Unlike the GIF path, mResizeHeight gets the container height here, not
                        // the computed image height.
                        mResizeHeight = viewHeight;
                        int resizeWidth = viewWidth;
                        // Fits the width first: a 640x480 image with viewWidth 1000 gives
                        // 480*1000/640 = 750.
                        int resizeHeight = (int) (((float) (imgHeight * viewWidth)) / imgWidth);
                        AdUtil.mjAdLog("img", "resizeHeight: " + resizeHeight);
                        int maxHeight = AdDispatcher.getMaxHeightWithAdPosition(adCommon.position, viewWidth);
                        AdUtil.mjAdLog("img", "AdDispatcher maxHeight: " + maxHeight);
                        // For every position other than the two feed-stream ones, the dispatcher
                        // value is halved and converted from dp to pixels; the two feed-stream
                        // positions use it unchanged.
                        if (adCommon.position != MojiAdPosition.POS_FEED_STREAM_INFORMATION && adCommon.position != MojiAdPosition.POS_FEED_STREAM_DETAILS) {
                            maxHeight = DeviceTool.dp2px(maxHeight / 2);
                        }
                        AdUtil.mjAdLog("img", "ads AdDispatcher endMaxHeight: " + maxHeight);
                        // Caps the height and rescales the width to match: with maxHeight 600, the
                        // 640x480 example becomes 640*600/480 = 800 by 600.
                        if (resizeHeight > maxHeight) {
                            resizeHeight = maxHeight;
                            resizeWidth = (int) (((float) (imgWidth * maxHeight)) / imgHeight);
                        }
                        AdUtil.mjAdLog("img", "resize (width,height)=(" + resizeWidth + "," + resizeHeight + ")");
                        // Picasso decodes straight to the computed size; the tag is set only in
                        // onSuccess, so a failed load never counts as cached.
                        Picasso.get()
                                .load(adImageInfo.imageUrl)
                                .resize(resizeWidth, resizeHeight)
                                .into(mAdImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        mAdImage.setTag(finalAdImageInfo.imageUrl);
                                        if (adViewVisiblelistener != null) {
                                            adViewVisiblelistener.onAdViewVisible(AdStyleFeedOneCreater.this);
                                        }
                                        if (null != adCommon && adCommon.position != null) {
                                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                                AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                            } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                                                AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Mirrors the GIF failure: gone with a show error, cleared
                                        // tag and a fail statistic.
                                        if (adViewVisiblelistener != null) {
                                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, goneKey);
                                        }
                                        mAdImage.setTag("");
                                        if (null != adCommon && adCommon.position != null) {
                                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                                AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                                            } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                                                AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                                            }
                                        }
                                    }
                                });
                    } else {
                        // With no context, nothing is loaded and the ad is reported as a normal
                        // gone rather than a show error.
                        if (adViewVisiblelistener != null) {
                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
                        }
                    }
                }
            }
        } else {
            // imageUrl 为空的异常情况
            if (null != adViewVisiblelistener) {
                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, goneKey);
            }
        }
    }

}
