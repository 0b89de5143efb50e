/*
 * Base adapter for feed lists that holds shared view-type constants, a VIP flag, two listener
 * slots and helpers that open a URL or feed id in different places. The places are the in-app web
 * route, an external browser, the feed or Zaker detail activities, a credit page, or a native
 * page. Subclasses call these helpers from their own click handling. jumpCredit refreshes the
 * whole list right away, while postDelayedNotifyDataSetChanged does so after 500 ms through a
 * Handler. This class only stores the two listeners and never invokes them itself.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.mjweather.feed.details.FeedDetailsActivity;
import com.dradenix.mjweather.feed.details.ZakerDetailsActivity;
import com.dradenix.open.OpenNewPage;
import com.dradenix.router.MJRouter;

/**
 * 列表Adapter基类，提供列表点击响应方法
 */

public abstract class BaseZakerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected OnLastPositionClickListener lastPositionClickListener;
    protected OnAdViewShownListener onAdViewShownListener;

    /**
     * Stays false until updateVIPState is called; it is protected so subclasses can read it while
     * binding.
     */
    protected boolean isVip = false;

    /**
     *  设置VIP状态
     */
    public void updateVIPState(boolean vipInfo){
        this.isVip = vipInfo;
    }

    /**
     * Does nothing in this base class, so the id is discarded unless a subclass overrides this
     * method.
     */
    public void setCategoryId(int categoryId){}

    /**
     * 列表条目类型
     */
    public static final int TYPE_TOP = 1;
    /**
     * Values are not contiguous (TYPE_BANNER is 0, the ad and video types are 11 to 14), so a new
     * type needs an unused number or two layouts would share one view type.
     */
    public static final int TYPE_NORMAL_1_2 = 2;          // 普通类型
    public static final int TYPE_NORMAL_0_3 = 3;          // 普通类型
    public static final int TYPE_FOOTER_LOADING = 4;      // 底部Loading框
    public static final int TYPE_VIDEO_BIG_PIC = 12;
    public static final int TYPE_VIDEO_SMALL_PIC = 13;
    public static final int TYPE_BANNER_AD = 14;
    public static final int TYPE_BANNER = 0;

    public static final int TYPE_JOKER_GIF = 5;
    public static final int TYPE_JOKER_LONG_IMAGE = 6;
    public static final int TYPE_JOKER_SHORT_IMAGE = 7;
    public static final int TYPE_JOKER_TEXT = 8;

    public static final int TYPE_SQUARE_ITEM = 9;
    public static final int TYPE_TOPIC_ITEM = 10;

    public static final int TYPE_CHANNEL_AD = 11;

    /**
     * 跳转相关方法
     */
    protected void jumpInsideBrowser(Context mContext, String url) {
        MJRouter.getInstance().build("web/activity")
                .withString("target_url", url)
                .withString("title", "晴空资讯")
                .start(mContext);
    }

    protected void jumpOutsideBrowser(Context mContext, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity succeed even when the given context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    protected void jumpZaker(Context mContext, long full_feed_id) {
        Intent intent = new Intent(mContext, ZakerDetailsActivity.class);
        // The 5 is only an initial capacity hint; two extras are stored.
        Bundle bundle = new Bundle(5);
        bundle.putLong("feeddetail_feed_id", full_feed_id);
        bundle.putString("feeddetail_title", "晴空资讯");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    protected void jumpCredit(Context mContext, String url) {
        new GoToCreditPage().FeedBannerDuiBaRequest(url, mContext);
        // Rebinds every row immediately after the credit request is started.
        notifyDataSetChanged();
    }

    protected void jumpFeed(Context mContext, String url) {
        Intent intent = new Intent(mContext, FeedDetailsActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putString("feeddetail_feed_url", url);
        bundle.putString("feeddetail_title", "晴空资讯");
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    protected void jumpNative(Context mContext, String url) {
        new OpenNewPage(mContext).jumpToNewPage(url);
    }

    protected void postDelayedNotifyDataSetChanged() {
        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called on a thread that has one; the refresh then runs on that thread after 500 ms.
        AdatperHandler mHandler = new AdatperHandler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * Adds nothing to Handler and behaves exactly like a plain one.
     */
    protected static class AdatperHandler extends Handler {
    }

    public void setLastPositionClickListener(OnLastPositionClickListener listener) {
        this.lastPositionClickListener = listener;
    }

    public interface OnLastPositionClickListener {
        public void onClick();
    }

    public void setOnAdViewShownListener(OnAdViewShownListener listener) {
        this.onAdViewShownListener = listener;
    }

    public interface OnAdViewShownListener {
        public void onShow();
    }
}
