/*
 * Builds the app tab of the store on top of BaseTabFragment, answering its hooks with three server
 * lists for category 2 and the current area id: the large top banners, the paged waterfall of apps
 * and a strip of two small image banners. getBannerView inflates the strip, routes clicks on its
 * two image views to onClick and at once calls refreshBanner, which starts the small-banner
 * request. Its callback stores the two items in banners and loads both pictures. onClick then
 * reads banners by index, and this is sound because the strip only becomes visible after banners
 * has been set.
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

//app页面 1,上下banner 2,滑动瀑布流 3,左右banner
public class AppTabFragment extends BaseTabFragment {
    public static final String TAG = AppTabFragment.class.getSimpleName();
    /**
     * Static, so one flag is shared by every instance of this tab; initWaterFlow loads the
     * waterfall skin only while it is true.
     */
    public static boolean mIsLoad = false;
    /**
     * Category sent with the waterfall request; the small- and large-banner requests pass the
     * literal 2, which equals this value as it stands.
     */
    public static int category = 2;

    /**
     * Left and right small-banner views; the left one shows banners index 0 and the right one
     * index 1.
     */
    private RemoteImageView essentialBanner, rankingBanner;

    //获取两个小banner
    private void loadSmallBanners() {
        // Asks for the small banners of category 2 in the current area; the request runs
        // asynchronously and its answer arrives in the callback below.
        GetAppStoreSmallBannerRequest appRequest = new GetAppStoreSmallBannerRequest(2, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            protected void onSuccess(LeftRightBannerInfoResult result) {
                List<LeftRightBannerInfoResult.LeftRightBannerInfo> data = result.data;
                // A null or empty list hides the whole banner container instead of leaving an
                // empty gap.
                if (data != null && !data.isEmpty()) {
                    mBannerContainer.setVisibility(View.VISIBLE);
                    // Three gaps of 5 dp share the row with the two images: at density 3 and a
                    // screen width of 1080, interval is 15 and itemWidth is (1080 - 45) / 2 =
                    // 517.5, cast to 517.
                    final float interval = 5 * DeviceTool.getDensity();//小banner之间的间隔
                    float itemWidth = (DeviceTool.getScreenWidth() - interval * 3) / 2;
                    // Only a list of exactly two fills the strip; with one or three items the
                    // container is shown but mBannerView keeps its previous visibility.
                    if (data.size() == 2) {
                        // banners is replaced here even if the URL check below fails, so clicks
                        // use the newest list.
                        banners = data;
                        try {
                            if (data.get(0).imgurl.startsWith("http") && data.get(1).imgurl.startsWith("http")) {
                                // Height keeps the image's aspect ratio: with a width of 690 and a
                                // height of 300, 517.5 / 690 * 300 gives 225.
                                Picasso.get().load(data.get(0).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(0).width * data.get(0).height)).into(essentialBanner);
                                Picasso.get().load(data.get(1).imgurl).resize((int) itemWidth, (int) (itemWidth / data.get(1).width * data.get(1).height)).into(rankingBanner);
                                // This is the only place that shows the strip, and it runs only
                                // after both loads have been queued.
                                mBannerView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception here, for example from a null imgurl, is only logged,
                            // and the strip keeps whatever visibility it already had.
                            MJLogger.e(TAG, e.getMessage());
                        }
                    }
                } else {
                    mBannerContainer.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing, so banners and both visibilities stay as the last
            // success left them.
            @Override
            protected void onFailed(MJException e) {
            }
        });
    }


    /**
     * Builds the two-image banner view for the base class. The view is hidden until
     * loadSmallBanners succeeds, and the fields are assigned before refreshBanner so that the
     * callback can find both image views.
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

    @Override
    protected void initWaterFlow() {
        if (mIsLoad) {
            loadSkinToWaterFall();
        }
    }

    /**
     * Requests one waterfall page using the base class's token, page size and category. It marks
     * the app list as loaded, then forwards either the data or the error to the listener.
     */
    @Override
    protected void obtainAppLoader(final ObtainAppLoaderListener listener) {
        GetAppStoreListRequest appRequest = new GetAppStoreListRequest(mToken, mPageSize, category, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<AppInfoResult>() {
            @Override
            protected void onSuccess(AppInfoResult mjAppInfoResult) {
                mIsLoadApp = true;
                listener.onSuccess(mjAppInfoResult.data);
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onFaild(e);
            }
        });
    }

    /**
     * Fetches the large top banners for category 2. On success it records the server's listtype in
     * mLinkType before passing the data on.
     */
    @Override
    protected void obtainBigBanner(final ObtainAppBannerListener listener) {
        GetAppStoreBannerListRequest appRequest = new GetAppStoreBannerListRequest(2, MJAreaManager.getCurrentAreaRealIdLocationFirst());
        appRequest.execute(new MJHttpCallback<TopBannerResult>() {
            @Override
            protected void onSuccess(TopBannerResult mjAppInfoResult) {
                mLinkType = mjAppInfoResult.listtype;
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
        // AppUtil.canClick can veto the click, in which case nothing is launched or counted.
        if (!AppUtil.canClick()) {
            return;
        }
        Intent intent;
        if (v == essentialBanner) {//←
            // Type 2 opens the second-level classify screen; every other type opens the
            // single-picture list. Both receive the banner's category and name as requestId and
            // requestName.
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
            // The click is reported after the screen starts, using the base class's mCategory
            // together with the banner's own category.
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
     * Holds the last two-item small-banner list; it stays null until the first successful load
     * with exactly two items.
     */
    private List<LeftRightBannerInfoResult.LeftRightBannerInfo> banners;//存放两个 两张小图的道具

    /**
     * Reloads only the small banners; it is called from getBannerView.
     */
    @Override
    protected void refreshBanner() {
        loadSmallBanners();
    }
}
