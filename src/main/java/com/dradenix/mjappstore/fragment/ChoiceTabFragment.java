/*
 * Drives the choice tab, feeding BaseTabFragment the data for category 1 in the current area.
 * getBannerView inflates a two-image strip, hides it and calls refreshBanner. That fires the
 * small-banner request, whose callback keeps the two items in banners and loads their pictures
 * into the left and right views. obtainAppLoader and obtainBigBanner answer the base class's
 * requests for the waterfall and the top banners through listener callbacks. Unlike the app tab,
 * this tab takes mLinkType from the waterfall response rather than from the top banners.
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

public class ChoiceTabFragment extends BaseTabFragment {
    private static final String TAG2 = ChoiceTabFragment.class.getSimpleName();
    /**
     * A single static flag shared by every ChoiceTabFragment; initWaterFlow applies the waterfall
     * skin only when it is true.
     */
    public static boolean mIsLoad = false;
    /**
     * Sent as the category of the waterfall list; the banner requests below hard-code the same
     * value, 1.
     */
    public static int category = 1;

    private RemoteImageView essentialBanner;
    private RemoteImageView rankingBanner;

    private void loadSmallBanners() {
        // Requests the small banners for category 1 and the current area; the result is handled
        // asynchronously.
        GetAppStoreSmallBannerRequest appRequest = new GetAppStoreSmallBannerRequest(1, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            protected void onSuccess(LeftRightBannerInfoResult result) {
                List<LeftRightBannerInfoResult.LeftRightBannerInfo> data = result.data;
                // With no data the container is hidden; otherwise it is shown, even if the strip
                // inside stays hidden.
                if (data != null && !data.isEmpty()) {
                    mBannerContainer.setVisibility(View.VISIBLE);
                    final float interval = 5 * DeviceTool.getDensity();
                    // Width of each picture after three 5 dp gaps: at density 2 on a 720-pixel
                    // screen, (720 - 30) / 2 = 345.
                    float itemWidth = (DeviceTool.getScreenWidth() - interval * 3) / 2;
                    // Any count other than two leaves banners and both pictures unchanged.
                    if (data.size() == 2) {
                        banners = data;
                        try {
                            // Both URLs must begin with "http", or neither picture loads and the
                            // strip is not shown by this call.
                            if (data.get(0).imgurl.startsWith("http") && data.get(1).imgurl.startsWith("http")) {
                                // The target height scales with the image's own ratio; with a
                                // width of 600 and a height of 300, 345 / 600 * 300 = 172.5, cast
                                // to 172.
                                Picasso.get().load(data.get(0).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(0).width * data.get(0).height)).into(essentialBanner);
                                Picasso.get().load(data.get(1).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(1).width * data.get(1).height)).into(rankingBanner);
                                mBannerView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Exceptions, such as a null imgurl, end the update after logging,
                            // without changing visibility.
                            MJLogger.e(TAG2, e.getMessage());
                        }
                    }
                } else {
                    mBannerContainer.setVisibility(View.GONE);
                }
            }

            // Failure is ignored and the previous state is kept.
            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * Inflates the banner layout and gives both image views a border and a frame mask. Clicks go
     * to this fragment, and the strip stays hidden until the first usable load. The banner request
     * starts before the view is returned.
     */
    @Override
    protected View getBannerView() {
        mBannerView = View.inflate(getActivity(), R.layout.appstore_game_banner, null);
        essentialBanner = mBannerView.findViewById(R.id.appstore_game_banner_esential);
        rankingBanner = mBannerView.findViewById(R.id.appstore_game_banner_ranking);
        essentialBanner.setBorder(true);
        rankingBanner.setBorder(true);
        essentialBanner.setBkgFrameResID(R.drawable.skin_banner_mask);//这个是设置外边框的
        rankingBanner.setBkgFrameResID(R.drawable.skin_banner_mask);//这个是设置外边框的
        essentialBanner.setOnClickListener(this);
        rankingBanner.setOnClickListener(this);
        mBannerView.setVisibility(View.GONE);
        refreshBanner();
        return mBannerView;
    }

    /**
     * Skin loading for the waterfall depends on the static mIsLoad flag.
     */
    @Override
    protected void initWaterFlow() {
        if (mIsLoad) {
            loadSkinToWaterFall();
        }
    }

    /**
     * Loads a waterfall page with the base class's mToken and mPageSize. On success it sets
     * mIsloadChoice and mLinkType from listtype before forwarding the data; on failure it forwards
     * the exception.
     */
    @Override
    protected void obtainAppLoader(final ObtainAppLoaderListener listener) {
        GetAppStoreListRequest appRequest = new GetAppStoreListRequest(mToken, mPageSize, category, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<AppInfoResult>() {
            @Override
            protected void onSuccess(AppInfoResult mjAppInfoResult) {
                mIsloadChoice = true;
                mLinkType = mjAppInfoResult.listtype;
                listener.onSuccess(mjAppInfoResult.data);
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onFaild(e);
            }
        });
    }

    /**
     * Top banners for category 1; this tab leaves mLinkType alone here.
     */
    @Override
    protected void obtainBigBanner(final ObtainAppBannerListener listener) {
        GetAppStoreBannerListRequest appRequest = new GetAppStoreBannerListRequest(1, MJAreaManager.getCurrentAreaRealIdLocationFirst());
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

    @Override
    public void onClick(View v) {
        // Clicks refused by AppUtil.canClick neither open a screen nor send statistics.
        if (!AppUtil.canClick()) {
            return;
        }
        Intent intent;
        // The left view maps to banners index 0; banners is already set because the strip is only
        // visible after a two-item load.
        if (v == essentialBanner) {//←
            // Type 2 means the classify activity; any other type means the picture-ad list.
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
            // Statistics combine the banner's name, order and category with the tab's mCategory.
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
            AsyncStasticUtil.stasticPictureClick(banners.get(1).name, banners.get(1).order, mCategory, banners.get(1).category);
        }
    }

    /**
     * The most recent two-item small-banner list, replaced on each successful two-item response.
     */
    private List<LeftRightBannerInfoResult.LeftRightBannerInfo> banners;

    /**
     * Refreshing this tab's banner only repeats the small-banner request.
     */
    @Override
    protected void refreshBanner() {
        loadSmallBanners();
    }

}
