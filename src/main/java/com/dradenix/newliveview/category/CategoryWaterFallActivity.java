/*
 * Shows a category's picture waterfall: a banner carousel header above a pager with two picture
 * fragments, hot at position 0 and new at position 1. initHeaderView builds the banner and its
 * adapter, and initData then creates the fragments and passes mId to that adapter, so the header
 * must be set up first. loadFlowData requests the category's flow data and fills the shared banner
 * list, hiding the banner when there is none. On a refresh it also reloads whichever fragment is
 * visible. The lifecycle methods pause and resume banner auto-scroll and report how long the
 * screen was open.
 */
package com.dradenix.newliveview.category;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.http.snsforum.BlockFlowRequest;
import com.dradenix.http.snsforum.entity.BlockFlowResult;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.bannerView.BannerView;
import com.dradenix.newliveview.picture.BlockHotPictureFragment;
import com.dradenix.newliveview.picture.BlockNewPictureFragment;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.CeilViewPager;

import java.util.ArrayList;
import java.util.List;

@Router(path = "newlive/categoryWater")
public class CategoryWaterFallActivity extends AbsWaterFallActivity {

    private BannerView bannerView;
    /**
     * Backing list shared by bannerAdapter and bannerView; loadFlowData clears and refills it in
     * place, so both keep seeing the same list object.
     */
    private List<IBanner> banners = new ArrayList<>();
    private CategoryListBannerAdapter bannerAdapter;
    private View lineView;

    /**
     * True until the first successful response; failed loads leave it true, so the next attempt
     * shows the full loading view again.
     */
    private boolean isFirstLoad = true;

    /**
     * Set in onResume and read in onPause to work out how long the screen was in the foreground.
     */
    private long resumeTime;

    @Override
    protected void initData() {
        super.initData();
        mHotFragment = BlockHotPictureFragment.newInstance(0, mId, "cat_PictureFragment_hot", 1);
        mNewFragment = BlockNewPictureFragment.newInstance(1, mId, "cat_PictureFragment_new", 1);
        mFragmentMap.put(0, mHotFragment);
        mFragmentMap.put(1, mNewFragment);

        // bannerAdapter is only created in initHeaderView, so that method must have run before
        // this line or it throws a NullPointerException.
        bannerAdapter.setId(mId);

        // Called after both fragments are in mFragmentMap so the pager picks up two pages.
        mViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void initHeaderView() {
        lineView = findViewById(R.id.v_line);
        lineView.setVisibility(View.VISIBLE);

        bannerView = findViewById(R.id.view_banner);
        bannerView.setGalleryMode(DeviceTool.dp2px(8), DeviceTool.dp2px(15));
        int screenWidth = DeviceTool.getScreenWidth();
        int padding = DeviceTool.dp2px(15);
        // Scales the banner's height from its width after the side padding, for example a 1080 px
        // screen with 45 px padding gives (1080 - 90) * 0.51963747 = 514 px.
        int bannerHeight = (int) ((screenWidth - padding * 2 ) * 0.51963747f);
        bannerView.refreshHeight(bannerHeight);
        bannerAdapter = new CategoryListBannerAdapter(this, banners, null);
        bannerView.setAdapter(bannerAdapter);
        NestedScrollLinearLayout nestedScrollLinearLayout = findViewById(R.id.view_nested);
        nestedScrollLinearLayout.setCanScrollViewInHeader(bannerView);
        nestedScrollLinearLayout.setOnScrollAreaChangeListener(new NestedScrollLinearLayout.OnScrollAreaChangeListener() {
            @Override
            public void onScrollAreaChange(boolean isHeadVis) {
                // Auto-scroll runs only while the header is on screen; once it scrolls out of view
                // the carousel stops.
                if (isHeadVis){
                    bannerView.startAutoScroll();
                }else{
                    bannerView.stopAutoScroll();
                }
            }
        });
        mPullToFreshContainer.addSwipeRefreshController(bannerView);
    }

    @Override protected void initWindow() {
        setContentView(R.layout.activity_category_waterfall);
    }

    @Override public void loadFlowData(final boolean isRefresh) {
        // With no network, the no-network view is shown and the pull-to-refresh indicator is ended
        // so it does not keep spinning; no request is sent.
        if (!DeviceTool.isConnected()) {
            mStatusLayout.showNoNetworkView();
            mPullToFreshContainer.onComplete();
            return;
        }
        // Only the first load covers the page with the loading view; later refreshes rely on the
        // pull-to-refresh indicator.
        if (isFirstLoad) {
            mStatusLayout.showLoadingView();
        }
        BlockFlowRequest request = new BlockFlowRequest(mId ,1);
        request.execute(new MJHttpCallback<BlockFlowResult>() {
            @Override protected void onSuccess(BlockFlowResult value) {
                isFirstLoad = false;
                // A null result is handled the same way as an empty banner list.
                List<BlockFlowResult.Banner> banner_list = value != null ? value.banner_list : null;
                if (banner_list != null && banner_list.size() > 0) {
                    lineView.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    // The list is refilled in place rather than replaced because the adapter and
                    // bannerView hold this same reference.
                    banners.clear();
                    banners.addAll(value.banner_list);
                    bannerAdapter.notifyDataSetChanged();
                    EventManager.getInstance()
                            .notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_BANNER);

                    bannerView.notifyData(banners);
                    bannerView.startAutoScroll();

                    mStatusLayout.showContentView();
                } else {
                    // With no banners, the divider and the banner are hidden, but the content view
                    // is still shown so the fragments stay reachable.
                    lineView.setVisibility(View.GONE);
                    bannerView.setVisibility(View.GONE);
                    mStatusLayout.showContentView();
                }

                // A refresh reloads only a fragment whose user-visible hint is set; the first load
                // leaves both fragments to load their own data.
                if (isRefresh) {
                    if (mHotFragment != null && mHotFragment.getUserVisibleHint()) {
                        mHotFragment.refreshData();
                    }
                    if (mNewFragment != null && mNewFragment.getUserVisibleHint()) {
                        mNewFragment.refreshData();
                    }
                }

                // The pull-to-refresh indicator is ended on success, failure and check failure
                // alike.
                mPullToFreshContainer.onComplete();
            }

            @Override protected void onFailed(MJException e) {
                mPullToFreshContainer.onComplete();
                mStatusLayout.showErrorView();
            }

            @Override protected void onResponseCheckFail(IResult iResult) {
                mPullToFreshContainer.onComplete();
                mStatusLayout.showErrorView();
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX , "" + mId);
    }

    @Override protected void onPause() {
        // bannerView is only assigned in initHeaderView, hence the null check before stopping
        // auto-scroll.
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
        super.onPause();
        // Elapsed time since the last onResume; resuming at 10,000 ms and pausing at 25,000 ms
        // reports 15,000 ms for this category id.
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_DURATION, "" + mId, duration);
    }

    @Override protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
    }

    @Override public void setViewPagerHeight() {
        CeilViewPager viewPager = (CeilViewPager) mViewPager;
        // The pager's height is reduced by the status bar height plus 84 dp.
        viewPager.setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84));
    }
}
