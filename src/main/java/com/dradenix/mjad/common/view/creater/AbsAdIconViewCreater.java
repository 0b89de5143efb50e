/*
 * Loads an ad icon into an ImageView and tells the visibility listener whether the ad ended up
 * shown or hidden. setGifIconView picks one of four paths. It skips the load when the view's tag
 * already holds the same URL and no refresh is flagged. It decodes URLs ending in "gif" with
 * LoadGifTask on the IO thread and loads other URLs with Picasso. With no URL it falls back to a
 * default drawable resource. Image request start, end and failure are reported to AdStatistics,
 * split by whether the position stat is the third-party SDK priority. The view's tag records the
 * last successfully loaded URL and is reset to an empty string on failure or fallback; setIconWH
 * sets size caps read during loading.
 */
package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.view.LoadGifTask;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import pl.droidsonroids.gif.GifDrawable;

public abstract class AbsAdIconViewCreater extends AbsAdStyleViewCreater {
    /**
     * Resource id shown when there is no icon URL; only a positive value counts, so -1 or 0 makes
     * the listener hear GONE_WITH_NORMAL instead.
     */
    protected int defaultDrawable = -1;
    /**
     * When true, iconInfo width and height are taken as pixels unchanged; when false they are
     * halved and converted from dp to pixels.
     */
    protected boolean usePX = false;
    /**
     * Target of both the GIF and the Picasso path; its tag doubles as a record of the URL
     * currently displayed.
     */
    protected ImageView gifView;
    /**
     * Forces a reload even when the view's tag already equals the icon URL.
     */
    public boolean isNeedUpdateIcon;
    /**
     * Size caps from setIconWH, used only when both maxWidth and maxHeight are positive; zero on
     * either side disables capping.
     */
    private int maxWidth;
    private int maxHeight;

    public AbsAdIconViewCreater(Context context) {
        super(context);
    }

    /**
     * Ends in exactly one listener report per branch, except the Picasso and GIF paths, which
     * report later from their callbacks; img is passed through to onAdViewGone unchanged.
     */
    public void setGifIconView(final AdCommon adCommon, final String img) {
        if (gifView != null && adCommon != null && adCommon.iconInfo != null) {
            if (!TextUtils.isEmpty(adCommon.iconInfo.iconUrl)) {
                // Tag match without a forced update means the icon is already shown, so only the
                // listener is refreshed: gone when the view is not visible, otherwise visible with
                // a null creator.
                if (gifView.getTag() != null && gifView.getTag().equals(adCommon.iconInfo.iconUrl) && !isNeedUpdateIcon) {
                    if (adViewVisiblelistener != null) {
                        if (gifView.getVisibility() != View.VISIBLE) {
                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, img);
                        } else {
                            adViewVisiblelistener.onAdViewVisible(null);
                        }
                    }
                    //这里不需要修改icon
                    return;
                } else {
                    // Request start time is logged only when a position exists, since the
                    // statistics key on position.value; the matching end time is logged in the
                    // load callbacks.
                    if (adCommon.position != null) {
                        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            AdStatistics.getInstance().startRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                        } else {
                            AdStatistics.getInstance().startRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                        }
                    }
                    // The suffix test is case-sensitive, so a URL ending in "GIF" or "gif?x=1"
                    // goes to Picasso instead of the GIF decoder.
                    if (adCommon.iconInfo.iconUrl.endsWith("gif")) {
                        if (gifView != null) {
                            LoadGifTask loadGifTask = new LoadGifTask(adCommon.iconInfo.iconUrl, adCommon.iconInfo.iconId) {
                                @Override
                                protected void onPostExecute(GifDrawable gifDrawable) {
                                    super.onPostExecute(gifDrawable);
                                    if (adCommon != null && adCommon.position != null) {
                                        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                            AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        } else {
                                            AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        }
                                    }
                                    // A null drawable means the GIF failed: the failure is
                                    // counted, the listener hears GONE_WITH_SHOW_ERROR, and the
                                    // tag is cleared so the next call retries instead of hitting
                                    // the skip check.
                                    if (gifDrawable == null) {
                                        //gif加载失败
                                        if (adCommon != null && adCommon.position != null) {
                                            if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                                AdStatistics.getInstance().requestCommonThirdImgFail(adCommon.sessionId, adCommon.position.value);
                                            } else {
                                                AdStatistics.getInstance().requestCommonImgFail(adCommon.sessionId, adCommon.position.value);
                                            }
                                        }
                                        if (adViewVisiblelistener != null) {
                                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, img);
                                        }
                                        gifView.setTag("");
                                        return;
                                    }
                                    if (adViewVisiblelistener != null) {
                                        adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                                    }
                                    //初始化 width height
                                    if (adCommon != null && adCommon.iconInfo != null) {
                                        // Example without usePX: a 200x100 icon becomes dp2px(100)
                                        // by dp2px(50); at density 2 that is 200x100 px, and caps
                                        // of 150x150 then cut it to 150x100.
                                        if (adCommon.iconInfo.width > 0 && adCommon.iconInfo.height > 0) {
                                            int width = DeviceTool.dp2px(adCommon.iconInfo.width / 2.0f);
                                            int height = DeviceTool.dp2px(adCommon.iconInfo.height / 2.0f);
                                            if (usePX) {
                                                width = adCommon.iconInfo.width;
                                                height = adCommon.iconInfo.height;
                                            }
                                            if (maxWidth > 0 && maxHeight > 0) {
                                                width = Math.min(width, maxWidth);
                                                height = Math.min(height, maxHeight);
                                            }
                                            ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
                                            layoutParams.height = height;
                                            layoutParams.width = width;
                                            gifView.setLayoutParams(layoutParams);
                                        }
                                    }
                                    // When caps are set, the layout is then set to the caps
                                    // themselves, replacing the size computed above; otherwise a
                                    // view that already has a measured size keeps that size in its
                                    // layout params.
                                    if (maxWidth > 0 && maxHeight > 0) {
                                        ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
                                        layoutParams.height = maxHeight;
                                        layoutParams.width = maxWidth;
                                        gifView.setLayoutParams(layoutParams);
                                    } else if (gifView.getWidth() > 0 && gifView.getHeight() > 0) {
                                        ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
                                        layoutParams.height = gifView.getHeight();
                                        layoutParams.width = gifView.getWidth();
                                        gifView.setLayoutParams(layoutParams);
                                    }
                                    // The tag is written only after the drawable is installed, so
                                    // only a completed load marks the URL as shown.
                                    gifDrawable.start();
                                    gifView.setImageDrawable(gifDrawable);
                                    if (adCommon != null && adCommon.iconInfo != null) {
                                        gifView.setTag(adCommon.iconInfo.iconUrl);
                                    }
                                }
                            };
                            // Decoding runs on the IO thread; the view work above happens in
                            // onPostExecute after it finishes.
                            loadGifTask.execute(ThreadType.IO_THREAD);
                        } else {
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, img);
                            }
                        }
                    } else {
                        // Without a context nothing is loaded and the ad is reported gone
                        // normally.
                        if (mContext != null) {
                            RequestCreator requestCreator = null;
                            // Held as MojiAdData so onError can check the position of the same
                            // object the request was made for.
                            final MojiAdData temp = adCommon;
                            // Only the share entrance gets a placeholder, which stays visible if
                            // the download fails; onError relies on this.
                            if (adCommon.position == MojiAdPosition.POS_SHARE_ENTRANCE) {
                                requestCreator = Picasso.get().load(adCommon.iconInfo.iconUrl).placeholder(R.drawable.under_share_site);
                            } else {
                                requestCreator = Picasso.get().load(adCommon.iconInfo.iconUrl);
                            }
                            //设置宽高
                            if (adCommon.iconInfo.width > 0 && adCommon.iconInfo.height > 0) {
                                int picWidth = DeviceTool.dp2px(adCommon.iconInfo.width / 2.0f);
                                int picHeight = DeviceTool.dp2px(adCommon.iconInfo.height / 2.0f);
                                if (usePX) {
                                    picWidth = adCommon.iconInfo.width;
                                    picHeight = adCommon.iconInfo.height;
                                }
                                if (maxWidth > 0 && maxHeight > 0) {
                                    picWidth = Math.min(picWidth, maxWidth);
                                    picHeight = Math.min(picHeight, maxHeight);
                                }
                                requestCreator.resize(picWidth, picHeight);
                            } else if (maxWidth > 0 && maxHeight > 0) {
                                requestCreator.resize(maxWidth, maxHeight);
                            }
                            //启动图片加载
                            requestCreator.into(gifView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (adCommon != null && adCommon.position != null) {
                                        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                            AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        } else {
                                            AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        }
                                    }
                                    // Recording the URL here lets a repeat call with the same icon
                                    // take the skip branch.
                                    if (adCommon != null && adCommon.iconInfo != null) {
                                        gifView.setTag(adCommon.iconInfo.iconUrl);
                                    }
                                    if (adViewVisiblelistener != null) {
                                        adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    //只有分享入口是默认显示为空的时候需要获取全部加载完毕的状态
                                    if (temp != null && temp.position != null && temp.position == MojiAdPosition.POS_SHARE_ENTRANCE && adViewVisiblelistener != null) {
                                        if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                            AdStatistics.getInstance().endRequestCommonThirdImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        } else {
                                            AdStatistics.getInstance().endRequestCommonImg(adCommon.sessionId, adCommon.position.value, System.currentTimeMillis());
                                        }
                                        adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                                    } else {
                                        // Any other position is treated as a network failure: the
                                        // tag is cleared so a retry reloads, end and failure are
                                        // both logged, and the listener hears GONE_WITH_NET_ERROR.
                                        gifView.setTag("");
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
                                            adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NET_ERROR, img);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (adViewVisiblelistener != null) {
                                adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, img);
                            }
                        }
                    }
                }
            } else {
                // An empty URL falls back to the default resource; the tag is cleared so a later
                // call with a real URL is not mistaken for a cached icon.
                if (defaultDrawable != -1 && defaultDrawable > 0) {
                    gifView.setImageResource(defaultDrawable);
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                    }
                    gifView.setTag("");
                } else {
                    if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, img);
                    }
                }
            }
        } else {
            // Reached when gifView, adCommon or its iconInfo is null; the default resource is used
            // only if the view itself exists.
            if (gifView != null && defaultDrawable != -1 && defaultDrawable > 0) {
                gifView.setImageResource(defaultDrawable);
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                }
                gifView.setTag("");
            } else {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, img);
                }
            }
        }
    }

    /**
     * Caps are in pixels and are read when a load runs, so they must be set before fillData to
     * affect that load.
     */
    public void setIconWH(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    @Override
    public void fillData(AdCommon adCommon, String img) {
        // The parent fills its shared ad data first; the icon load then runs and reports to the
        // listener.
        super.fillData(adCommon, img);
        setGifIconView(adCommon, img);
    }
}
