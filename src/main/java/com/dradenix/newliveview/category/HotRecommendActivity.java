/*
 * Shows hot pictures for one category id: a banner carousel in a nested-scroll header above a view
 * pager whose only page is a hot-picture fragment. initHeaderView builds the banner and its
 * adapter. initData then creates the fragment and passes the id to that adapter. loadFlowData
 * fetches the banner list and, on a pull to refresh, reloads the visible fragment. Resume and
 * pause start and stop banner auto-scroll and time the visit for a statistics event.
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

@Router(path = "newlive/hotRecommend")
public class HotRecommendActivity extends AbsWaterFallActivity {
	private BannerView bannerView;
	/**
	 * Stays true until the first successful load, so the full-page loading view shows on the first
	 * request and again after failed ones, but not on later refreshes.
	 */
	private boolean firstLoad = true;
	private List<IBanner> banners = new ArrayList<>();
	private View divider;
	private CategoryListBannerAdapter bannerAdapter;

	/**
	 * Set in onResume; onPause subtracts it from the current time to report how long the page was
	 * visible.
	 */
	private long resumeTime;

	@Override protected String getPageTag() {
		return "hotview";
	}

	@Override protected void initData() {
		super.initData();
		// Relies on initHeaderView having run first, since bannerAdapter is created there and is
		// used two lines below.
		mHotFragment = BlockHotPictureFragment.newInstance(0, mId, "cat_PictureFragment",mSource);
		mFragmentMap.put(0, mHotFragment);
		bannerAdapter.setId(mId);
		mViewPagerAdapter.notifyDataSetChanged();
	}

	@Override public void initHeaderView() {
		divider = findViewById(R.id.v_line);
		divider.setVisibility(View.VISIBLE);
		bannerView = (BannerView) findViewById(R.id.view_banner);
		// The second argument is half of the screen width left beside a 294dp page; e.g. a 1080px
		// screen at density 3 gives (1080 - 882) / 2 = 99px.
		bannerView.setGalleryMode(DeviceTool.dp2px(6), (DeviceTool.getScreenWidth() - DeviceTool.dp2px(294)) / 2);
		float actualRatio = 1.73f;
		// The 80 is subtracted in pixels, not dp; e.g. a 1080px wide screen gives (1080 - 80) /
		// 1.73 = 578px.
		int bannerHeight = (int) ((DeviceTool.getScreenWidth() - 80) / actualRatio);
		bannerView.refreshHeight(bannerHeight);
		bannerAdapter = new CategoryListBannerAdapter(this, banners, null);
		bannerView.setAdapter(bannerAdapter);
		NestedScrollLinearLayout nestedView = (NestedScrollLinearLayout) findViewById(R.id.view_nested);
		nestedView.setCanScrollViewInHeader(bannerView);
		// Auto-scroll runs only while the listener reports true and stops as soon as it reports
		// false.
		nestedView.setOnScrollAreaChangeListener(new NestedScrollLinearLayout.OnScrollAreaChangeListener() {
			@Override public void onScrollAreaChange(boolean isScrollOrBannerAreaDown) {
				if (isScrollOrBannerAreaDown) {
					bannerView.startAutoScroll();
				} else {
					bannerView.stopAutoScroll();
				}
			}
		});
	}

	@Override protected void initWindow() {
		setContentView(R.layout.activity_hot_recommend);
	}

	@Override public void loadFlowData(final boolean isPullToRefresh) {
		// Without a connection no request is sent, but the pull-to-refresh state is still
		// completed so it does not stay open.
		if (!DeviceTool.isConnected()) {
			mStatusLayout.showNoNetworkView();
			mPullToFreshContainer.onComplete();
			return;
		}
		if(firstLoad) {
			mStatusLayout.showLoadingView();
		}
		new BlockFlowRequest(mId, 1).execute(new MJHttpCallback<BlockFlowResult>() {
			@Override protected void onSuccess(BlockFlowResult result) {
				firstLoad = false;//标记一下
				// A missing or empty banner list hides both the banner and its divider instead of
				// leaving an empty carousel.
				if (result != null && result.banner_list != null && result.banner_list.size() > 0) {
					divider.setVisibility(View.VISIBLE);
					bannerView.setVisibility(View.VISIBLE);
					// The list is refilled in place because the banner adapter was built over this
					// same list object.
					banners.clear();
					banners.addAll(result.banner_list);
					bannerAdapter.notifyDataSetChanged();
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_BANNER);
					bannerView.notifyData(banners);
					bannerView.startAutoScroll();
					mStatusLayout.showContentView();
				} else {
					divider.setVisibility(View.GONE);
					bannerView.setVisibility(View.GONE);
					mStatusLayout.showContentView();
				}
				// Only a pull to refresh reloads the pictures, and only when the fragment is
				// currently visible to the user.
				if (isPullToRefresh && mHotFragment != null && mHotFragment.getUserVisibleHint()) {
					mHotFragment.refreshData();
				}
				mPullToFreshContainer.onComplete();
			}

			@Override protected void onResponseCheckFail(IResult checkedData) {
				mPullToFreshContainer.onComplete();
				mStatusLayout.showErrorView();
			}

			@Override protected void onFailed(MJException e) {
				mPullToFreshContainer.onComplete();
				mStatusLayout.showErrorView();
			}
		});
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX, mId + "");
	}

	@Override public void setViewPagerHeight() {
		((CeilViewPager) mViewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(44));
	}
	@Override protected void onPause() {
	    super.onPause();
	    if(bannerView != null){
	        bannerView.stopAutoScroll();
	    }
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_DURATION, mId + "", duration);
	}

    @Override protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        if(bannerView != null){
            bannerView.startAutoScroll();
        }
    }
}
