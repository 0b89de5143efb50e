package com.dradenix.newliveview.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.List;
import java.util.Map;

/**
 * Banner pages of the live view: image and title, a tap opens the banner's web page or native
 * page. An ad banner whose index has a control in the ad map shows that ad and hands taps to it.
 * In loop mode the pager has 10000 pages; page 0 and 1 are the first banner, then they wrap.
 */
public class CategoryListBannerAdapter extends RecyclingPagerAdapter {
    protected final Context mContext;
    private final List<IBanner> mBanners;
    private final Map<Integer, CommonAdControl> mAdControls;
    /**
     * true on the category and nearby pages, whose banner clicks count separately from the home
     * page's
     */
    private final boolean mIsCategoryActivity;
    private boolean mInfiniteLoop = true;
    /**
     * Block or city the banners belong to, sent with banner clicks
     */
    private long mId;

    public CategoryListBannerAdapter(Context context, List<IBanner> banners, Map<Integer, CommonAdControl> adControls) {
        mContext = context;
        mBanners = banners;
        mAdControls = adControls;
        mIsCategoryActivity = false;
    }

    public CategoryListBannerAdapter(Context context, List<IBanner> banners, boolean isCategoryActivity) {
        mContext = context;
        mBanners = banners;
        mAdControls = null;
        mIsCategoryActivity = isCategoryActivity;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    private int toRealPosition(int position) {
        return !mInfiniteLoop ? position : position == 0 ? 0 : (position - 1) % mBanners.size();
    }

    @Override
    public int getCount() {
        if (mBanners == null || mBanners.isEmpty()) {
            return 0;
        }
        return mInfiniteLoop ? 10000 : mBanners.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayoutRes(), container, false);
            refreshBannerLayout((FrameLayout) convertView.findViewById(R.id.fl_banner));
        }
        ImageView imageView = convertView.findViewById(R.id.iv_banner);
        TextView titleView = convertView.findViewById(R.id.tv_title);
        final int realPosition = toRealPosition(position);
        final IBanner banner = mBanners.get(realPosition);
        final CommonAdControl adControl = mAdControls == null ? null : mAdControls.get(realPosition);
        if (banner.isAd() && adControl != null && adControl.getAdInfo() instanceof AdCommon
                && adControl.getAdInfo().imageInfo != null) {
            AdCommon ad = adControl.getAdInfo();
            ImageUtils.loadImage(mContext, ad.imageInfo.imageUrl, imageView);
            titleView.setText(ad.title);
            titleView.setVisibility(View.VISIBLE);
            adControl.recordShow(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adControl.setClick(v);
                }
            });
        } else {
            ImageUtils.loadImage(mContext, banner.getImageUrl(), imageView);
            titleView.setText(banner.getTitle());
            titleView.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? View.GONE : View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.canClick()) {
                        return;
                    }
                    GlobalUtils.jumpAuto(mContext, banner.isH5(), banner.getNativeParam(), banner.getJumpUrl());
                    statisticsClick(banner.getTitle());
                }
            });
        }
        return convertView;
    }

    protected void statisticsClick(String title) {
        EventManager.getInstance().notifEvent(mIsCategoryActivity || mId != 0 ? EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_BANNER_CLICK : EVENT_TAG.NEWLIVEVIEW_BIG_BANNER_CLICK,
                mId != 0 ? String.valueOf(mId) : title);
    }

    protected int getItemLayoutRes() {
        return R.layout.item_banner_category_list;
    }

    /**
     * Sizes the banner frame; by default it keeps the layout's size.
     */
    protected void refreshBannerLayout(FrameLayout frameLayout) {
    }
}
