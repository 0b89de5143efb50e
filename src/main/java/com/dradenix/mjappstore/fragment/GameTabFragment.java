/*
 * Drives the game tab as a BaseTabFragment, fetching category 3 data for the current area.
 * getBannerView creates a two-picture strip, hides it and triggers loadSmallBanners through
 * refreshBanner. A successful two-item answer is kept in banners, drawn into the two views and
 * makes the strip visible, and onClick later opens a screen based on the tapped item's type. The
 * waterfall and top-banner requests report through the listeners handed in by the base class. Like
 * the choice tab, this tab sets mLinkType from the waterfall response.
 */
package com.dradenix.mjappstore.fragment;

import android.content.Intent;
import android.view.View;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.appmoji001.GetAppStoreBannerListRequest;
import com.dradenix.http.appmoji001.GetAppStoreListRequest;
import com.dradenix.http.appmoji001.GetAppStoreSmallBannerRequest;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.http.appmoji001.data.LeftRightBannerInfoResult;
import com.dradenix.http.appmoji001.data.TopBannerResult;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseTabFragment;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.activity.AppStoreClassifyActivity;
import com.dradenix.mjappstore.activity.AppStorePictureAdActivity;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.mjappstore.engine.AsyncStasticUtil;
import com.dradenix.mjappstore.listener.ObtainAppBannerListener;
import com.dradenix.mjappstore.listener.ObtainAppLoaderListener;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Declares View.OnClickListener itself; both banner views pass this fragment as their click
 * listener.
 */
public class GameTabFragment extends BaseTabFragment implements View.OnClickListener {
    private static final String TAG3 = GameTabFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; it gates loadSkinToWaterFall in initWaterFlow.
     */
    public static boolean mIsLoad = false;
    /**
     * Category of the waterfall request; the banner requests use the literal 3, which matches.
     */
    public static int category = 3;

    private RemoteImageView essentialBanner;
    private RemoteImageView rankingBanner;

    /**
     * Filled only by a response of exactly two items; index 0 backs the left view and index 1 the
     * right view.
     */
    private List<LeftRightBannerInfoResult.LeftRightBannerInfo> banners;//存放两个 两张小图的道具

    //获取两个小banner
    private void loadSmallBanners() {
        // Small banners for category 3 in the area chosen by MJAreaManager.
        GetAppStoreSmallBannerRequest appRequest = new GetAppStoreSmallBannerRequest(3, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            protected void onSuccess(LeftRightBannerInfoResult result) {
                List<LeftRightBannerInfoResult.LeftRightBannerInfo> data = result.data;
                // Null or empty data collapses the container; otherwise the container is shown
                // before the count is checked.
                if (data != null && !data.isEmpty()) {
                    mBannerContainer.setVisibility(View.VISIBLE);
                    final float interval = 5 * DeviceTool.getDensity();
                    // Each picture gets half of the width left after three 5 dp gaps: at density
                    // 2.5 on a 1000-pixel screen, (1000 - 37.5) / 2 = 481.25, cast to 481.
                    float itemWidth = (DeviceTool.getScreenWidth() - interval * 3) / 2;
                    if (data.size() == 2) {
                        // Stored before the URL check, so a pair with non-http URLs still changes
                        // what a click opens if the strip is already visible.
                        banners = data;
                        try {
                            if (data.get(0).imgurl.startsWith("http") && data.get(1).imgurl.startsWith("http")) {
                                // Height follows the source ratio: width 800 and height 400 give
                                // 481.25 / 800 * 400 = 240.6, cast to 240.
                                Picasso.get().load(data.get(0).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(0).width * data.get(0).height)).into(essentialBanner);
                                Picasso.get().load(data.get(1).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(1).width * data.get(1).height)).into(rankingBanner);
                                // The strip appears only once both pictures have been queued for
                                // loading.
                                mBannerView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception is logged and ends this update.
                            MJLogger.e(TAG3, e.getMessage());
                        }
                    }
                } else {
                    mBannerContainer.setVisibility(View.GONE);
                }
            }

            // Errors are not handled, so the strip keeps its last state.
            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * Prepares the banner view. The fields are assigned before refreshBanner runs, so the callback
     * always has both targets, and the view starts hidden.
     */
    @Override
    protected View getBannerView() {
        mBannerView = View.inflate(getActivity(), R.layout.appstore_game_banner, null);
        essentialBanner = mBannerView.findViewById(R.id.appstore_game_banner_esential);
        rankingBanner = mBannerView.findViewById(R.id.appstore_game_banner_ranking);
        //设置banner边框
        essentialBanner.setBorder(true);
        rankingBanner.setBorder(true);
        essentialBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
        rankingBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
        essentialBanner.setOnClickListener(this);
        rankingBanner.setOnClickListener(this);
        mBannerView.setVisibility(View.GONE);
        refreshBanner();
        return mBannerView;
    }

    /**
     * Applies the waterfall skin only while the shared static flag is set.
     */
    @Override
    protected void initWaterFlow() {
        if (mIsLoad) {
            loadSkinToWaterFall();
        }
    }

    //获取瀑布流数据
    @Override
    protected void obtainAppLoader(final ObtainAppLoaderListener listener) {
        // Uses the base class's mToken and mPageSize with this tab's category.
        GetAppStoreListRequest appRequest = new GetAppStoreListRequest(mToken, mPageSize, category, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<AppInfoResult>() {
            @Override
            protected void onSuccess(AppInfoResult mjAppInfoResult) {
                // The flag and mLinkType are updated before the listener sees the data.
                mIsloadGame = true;
                mLinkType = mjAppInfoResult.listtype;
                listener.onSuccess(mjAppInfoResult.data);
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onFaild(e);
            }
        });
    }

    //获取大banner数据
    @Override
    protected void obtainBigBanner(final ObtainAppBannerListener listener) {
        // Requests the category 3 top banners; the result and any error go straight to the
        // listener.
        GetAppStoreBannerListRequest appRequest = new GetAppStoreBannerListRequest(3, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<TopBannerResult>() {
            @Override
            protected void onSuccess(TopBannerResult mjAppInfoResult) {
                listener.onSuccess(mjAppInfoResult.data);
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onFaild(e);
            }
        });
    }

    //小banner的数据在父类没有存储，需要单独获取，所有只能在子类获取点击事件
    @Override
    public void onClick(View v) {
        // Nothing happens when AppUtil.canClick refuses the click.
        if (!AppUtil.canClick()) {
            return;
        }
        Intent intent;
        if (v == essentialBanner) {//←
            // A type of 2 selects the classify activity; all other types select the picture-ad
            // activity.
            if (banners.get(0).type == 2) {//跳二级分发
                intent = new Intent(getActivity(), AppStoreClassifyActivity.class);
                intent.putExtra("requestId", banners.get(0).category);
                intent.putExtra("requestName", banners.get(0).name);
                getActivity().startActivity(intent);
            } else {//跳一级单图列表
                intent = new Intent(getActivity(), AppStorePictureAdActivity.class);
                intent.putExtra("requestId", banners.get(0).category);
                intent.putExtra("requestName", banners.get(0).name);
                getActivity().startActivity(intent);
            }
            AsyncStasticUtil.stasticPictureClick(banners.get(0).name, banners.get(0).order, mCategory, banners.get(0).category);
        } else if (v == rankingBanner) {//→
            if (banners.get(1).type == 2) {//跳二级分发
                intent = new Intent(getActivity(), AppStoreClassifyActivity.class);
                intent.putExtra("requestId", banners.get(1).category);
                intent.putExtra("requestName", banners.get(1).name);
                getActivity().startActivity(intent);
            } else {//跳一级单图列表
                intent = new Intent(getActivity(), AppStorePictureAdActivity.class);
                intent.putExtra("requestId", banners.get(1).category);
                intent.putExtra("requestName", banners.get(1).name);
                getActivity().startActivity(intent);
            }
            // Reports the right-hand banner's click with its name, order and category plus the
            // tab's mCategory.
            AsyncStasticUtil.stasticPictureClick(banners.get(1).name, banners.get(1).order, mCategory, banners.get(1).category);
        }
    }

    /**
     * Repeats the small-banner request; it is also called from getBannerView.
     */
    @Override
    protected void refreshBanner() {
        loadSmallBanners();
    }
}
