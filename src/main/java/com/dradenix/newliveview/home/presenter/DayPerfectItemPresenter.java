package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.base.view.bannerView.HomeBannerView;
import com.dradenix.newliveview.home.adapter.DayPerfectAdapter;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Top banners of the live home page (每日精选) over their background picture; the banners turn on
 * their own while the page is visible.
 */
public class DayPerfectItemPresenter extends AbsHomePresenter<DayPerfectItemPresenter.DayPerfectCallBack> {
    private List<IBanner> mBanners = new ArrayList<>();
    private Map<Integer, CommonAdControl> mAdControls;
    private String mBackgroundUrl;
    private DayPerfectHolder mHolder;

    public DayPerfectItemPresenter(Context context, DayPerfectCallBack callback) {
        super(context, callback);
    }

    public void setData(List<HomePageInfo.Banner> banners, Map<Integer, CommonAdControl> adControls) {
        mBanners = new ArrayList<IBanner>(banners);
        mAdControls = adControls;
        mIsBind = false;
    }

    public void setBackgroundUrl(String url) {
        mBackgroundUrl = url;
    }

    /**
     * Rebinds the banners on the next bind.
     */
    public void notifyDataHasChange() {
        mIsBind = false;
        if (mHolder != null) {
            bindHolder(mHolder);
        }
    }

    public void onVisibleChanged(boolean isVisible) {
        if (mHolder == null) {
            return;
        }
        if (isVisible) {
            mHolder.bannerView.startAutoScroll();
        } else {
            mHolder.bannerView.stopAutoScroll();
        }
    }

    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        mHolder = new DayPerfectHolder(new FrameLayout(parent.getContext()));
        return mHolder;
    }

    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        if (!needBind()) {
            return;
        }
        DayPerfectHolder holder = (DayPerfectHolder) viewHolder;
        if (TextUtils.isEmpty(mBackgroundUrl)) {
            holder.background.setImageDrawable(null);
        } else {
            ImageUtils.loadImage(mContext, mBackgroundUrl, holder.background);
        }
        holder.bannerView.setAdapter(new DayPerfectAdapter(mContext, mBanners, mAdControls));
        holder.bannerView.notifyData(mBanners);
        holder.bannerView.startAutoScroll();
        completeBind();
    }

    public interface DayPerfectCallBack extends MJPresenter.ICallback {
        void onItemClick();
    }

    class DayPerfectHolder extends RecyclerView.ViewHolder {
        final ImageView background;
        final HomeBannerView bannerView;

        DayPerfectHolder(FrameLayout itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            background = new ImageView(itemView.getContext());
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bannerView = new HomeBannerView(itemView.getContext());
            itemView.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
