/*
 * Hosts a two-tab area on the weather home page, with a feed tab and a video tab, by swapping
 * BottomTabFeedFragment and BottomTabVideoFragment into one container through the given
 * FragmentManager, and lays a floating icon ad over the root RelativeLayout. feedFragment always
 * refers to the fragment being shown and videoFragment to the hidden one; a click on the other tab
 * swaps the two references and replaces the container's content. Most IFeedsControl calls are
 * forwarded, by type check, to the shown fragment. onCreatedView must run before onBindView,
 * refresh or onClick, because they use the views it looks up. The icon ad goes from uploadView or
 * an ONRESUME video control through requestFeedIconAd, showFeedIcon and loadAdIntoView, starting
 * or stopping CommonAdDataManager's timer task along the way.
 */
package com.dradenix.mjweather.weather.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedSuspendedIconViewCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.CommonAdDataManager;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.tab.BottomTabFeedFragment;
import com.dradenix.mjweather.feed.tab.BottomTabVideoFragment;
import com.dradenix.mjweather.feed.utils.IdGenerator;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import moji.com.mjweather.R;

public class FeedsListViewControl extends MJWhetherViewControl implements View.OnClickListener, IFeedsControl {

	private TextView feedTextView;
	private TextView videoTextView;
	private ImageView feedImageView;
	private ImageView videoImageView;
	private View feedContentLayout;

	private AreaInfo areaInfo;
	private FragmentManager fragmentManager;
	/**
	 * The fragment currently placed in feedContentLayout; onClick swaps it with videoFragment, so
	 * it can hold either fragment type.
	 */
	private Fragment feedFragment;
	/**
	 * The fragment not currently shown; replaceFeedFragment removes it on every replacement.
	 */
	private Fragment videoFragment;
	/**
	 * The floating icon ad currently added to rootView, or null; showFeedIcon builds a new one for
	 * each ad and removeFeedAdView clears it.
	 */
	private FeedAdView adView;
	private View rootView;
	/**
	 * Bottom margin of the icon ad in dp, converted with DeviceTool.dp2px wherever it is applied.
	 */
	private int adMarginBottom = 25;
	/**
	 * Time in milliseconds of the last recorded ad show, used to throttle recordShow.
	 */
	private long lastAdRecordTime;

	public FeedsListViewControl(Context context, AreaInfo cityinfo, FragmentManager fragmentManager) {
		super(context);
		areaInfo = cityinfo;
		this.fragmentManager = fragmentManager;
		feedFragment = new BottomTabFeedFragment();
		videoFragment = new BottomTabVideoFragment();
	}

	/**
	 * 将广告信息加载进广告view中
	 */
	private void loadAdIntoView(AdCommon commonAd,FeedAdView adView){
		// Visibility callbacks decide whether the ad stays on screen and which view, if any, the
		// CommonAdDataManager timer task runs against.
		adView.loadAd(commonAd, new AbsCommonViewVisibleListenerImpl(adView) {
			@Override
			public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
				// Hiding the view alone is not enough; the timer task is stopped too, so it does
				// not keep running for a gone ad.
				adView.setVisibility(View.GONE);
				CommonAdDataManager.INSTANCE.stopTimerTask();
				MJLogger.d("cl_test_feed_icon","onAdCommonViewGone");
			}

			@Override
			public void onAdCommonViewVisible() {
				adView.setVisibility(View.VISIBLE);
				// Visible callbacks less than 50 ms apart count as one show: at t=1000 a show is
				// recorded, at t=1030 it is skipped, and at t=1060 it is recorded again.
				if (System.currentTimeMillis() - lastAdRecordTime > 50){
					adView.recordShow(true,true);
					lastAdRecordTime = System.currentTimeMillis();
				}
				// Style 13 runs the timer task on the whole ad view; style 14 runs it only on the
				// creator's dynamic image view; any other style hides the ad.
				if (commonAd.adStyle == 13){
					CommonAdDataManager.INSTANCE.doTimerTask(commonAd,true,adView);
				}else if (commonAd.adStyle == 14){
					// Each missing link in the chain (view control, creator, image view) hides the
					// ad and stops the timer, so no timer is left running without a target.
					CommonAdViewControl viewControl = adView.getViewControl();
					if (viewControl == null){
						adView.setVisibility(View.GONE);
						CommonAdDataManager.INSTANCE.stopTimerTask();
						return;
					}
					AbsAdStyleViewCreater viewCreater = viewControl.getCreater();
					if (viewCreater == null){
						adView.setVisibility(View.GONE);
						CommonAdDataManager.INSTANCE.stopTimerTask();
						return;
					}
					if (viewCreater instanceof AdFeedSuspendedIconViewCreater){
						ImageView imgView = ((AdFeedSuspendedIconViewCreater) viewCreater).getIv_dynamic();
						MJLogger.d("cl_test_feed_icon","获取到了feed悬浮icon的 creater ");
						if (imgView == null){
							adView.setVisibility(View.GONE);
							CommonAdDataManager.INSTANCE.stopTimerTask();
							return;
						}
						imgView.setVisibility(View.VISIBLE);
						CommonAdDataManager.INSTANCE.doTimerTask(commonAd,true,imgView);
					}else {
						adView.setVisibility(View.GONE);
						CommonAdDataManager.INSTANCE.stopTimerTask();
					}
				}else {
					adView.setVisibility(View.GONE);
					CommonAdDataManager.INSTANCE.stopTimerTask();
				}
			}
		},commonAd.sessionId);
	}

	/**
	 * 去请求feed悬浮icon的广告位
	 */
	private void requestFeedIconAd(){
		// Any running timer is stopped before the new request, so a stale ad's timer never
		// outlives the reload.
		CommonAdDataManager.INSTANCE.stopTimerTask();
		AdCommonRequestCallBack callBack = new AdCommonRequestCallBack() {
			@Override
			public void onSuccess(List<AdCommon> adCommons, String s) {
				// An empty list, a null first item and a failure all store null for the icon
				// position and pass null to showFeedIcon, which removes the current icon view.
				if (adCommons == null || adCommons.isEmpty()){
					CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value,null);
					showFeedIcon(null);
					return;
				}
				if (adCommons.get(0) == null){
					CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value,null);
					showFeedIcon(null);
					return;
				}
				MJLogger.d("cl_test_feed_icon","获取feed悬浮icon ad onSuccess");
				// Only the first returned ad is used; any further ads are ignored.
				CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value,adCommons.get(0));
				showFeedIcon(adCommons.get(0));
			}

			@Override
			public void onFailed(ERROR_CODE error_code, String s) {
				CommonAdDataManager.INSTANCE.updateAdData(MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON.value,null);
				showFeedIcon(null);
				MJLogger.d("cl_test_feed_icon","获取feed悬浮icon ad onFailed");
			}
		};
		// The request falls back to city id -1 when no area is known.
		AdCommonRequest adCommonRequest = new AdCommonRequest(areaInfo == null ? -1 : areaInfo.cityId, getContext(), AdCommonInterface.AdPosition.POS_FEED_STREAM_FLOTAGE_ICON);
		adCommonRequest.getAdInfo(callBack);
	}

	private void replaceFeedFragment(){
		// A destroyed FragmentManager cannot begin transactions, so the replacement is skipped.
		if (fragmentManager.isDestroyed()) return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The container is found by the id assigned in onCreatedView, so that id must be set
		// before this runs.
		transaction.replace(feedContentLayout.getId(), feedFragment);
		transaction.remove(videoFragment);
		// commitAllowingStateLoss lets the swap go through even after the host has saved its
		// state, accepting that it may be lost on restore.
		transaction.commitAllowingStateLoss();
		// Running pending transactions at once attaches the fragment before returning, so checks
		// such as refresh's id comparison see the new state right away.
		fragmentManager.executePendingTransactions();
	}

	private void removeFeedAdView(){
		// The view is detached only if it is still a direct child of rootView; the reference is
		// cleared in either case so the next ad gets a fresh view.
		if (adView != null){
			int childCount = ((RelativeLayout)rootView).getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = ((RelativeLayout)rootView).getChildAt(i);
				if (view == adView){
					// 移除已添加的 feedIconAdView
					((RelativeLayout) rootView).removeView(adView);
				}
			}
			adView = null;
		}
	}

	/**
	 * 填充广告内容到feed icon
	 */
	private void showFeedIcon(AdCommon adCommon) {
		// A null ad or empty sessionId removes the icon and stops the timer, which is how the
		// failure paths in requestFeedIconAd clear the screen.
		if (adCommon == null || TextUtils.isEmpty(adCommon.sessionId)){
			// 广告为空或者sessionId为空的时候不予展示
			removeFeedAdView();
			CommonAdDataManager.INSTANCE.stopTimerTask();
			MJLogger.d("cl_test_feed_icon","feedIconAdView.setVisibility(View.GONE)");
			return;
		}
		MJLogger.d("cl_test_feed_icon","feed悬浮icon展示的adCommon: " +adCommon.toString());
		// Each supported placement first removes any previous icon, then adds a new FeedAdView
		// anchored to the parent bottom with the same bottom margin, so at most one icon view is
		// added by these paths.
		if (adCommon.adStyle == 13){
			// 13样式，底部居中
			removeFeedAdView();
			adView = new FeedAdView(getContext());
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mLayoutParams.bottomMargin = DeviceTool.dp2px(adMarginBottom);
			adView.setLayoutParams(mLayoutParams);
			((RelativeLayout)rootView).addView(adView);
			loadAdIntoView(adCommon,adView);
		}else if (adCommon.adStyle == 14) {
			// For style 14 the horizontal anchor comes from iconPosition; a value outside 1 to 3
			// matches no case, so nothing is removed or added.
			int position = adCommon.iconPosition;
			switch (position){
				case 1:
					// 1 左下, 2 中下, 3 右下
					removeFeedAdView();
					adView = new FeedAdView(getContext());
					RelativeLayout.LayoutParams  mLeftBottomParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mLeftBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					mLeftBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mLeftBottomParams.bottomMargin = DeviceTool.dp2px(adMarginBottom);
					adView.setLayoutParams(mLeftBottomParams);
					((RelativeLayout)rootView).addView(adView);
					loadAdIntoView(adCommon,adView);
					break;
				case 2:
					removeFeedAdView();
					adView = new FeedAdView(getContext());
					RelativeLayout.LayoutParams  mCenterBottomParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mCenterBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					mCenterBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mCenterBottomParams.bottomMargin = DeviceTool.dp2px(adMarginBottom);
					adView.setLayoutParams(mCenterBottomParams);
					((RelativeLayout)rootView).addView(adView);
					loadAdIntoView(adCommon,adView);
					break;
				case 3:
					removeFeedAdView();
					adView = new FeedAdView(getContext());
					RelativeLayout.LayoutParams  mRightBottomParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					mRightBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					mRightBottomParams.bottomMargin = DeviceTool.dp2px(adMarginBottom);
					adView.setLayoutParams(mRightBottomParams);
					((RelativeLayout)rootView).addView(adView);
					loadAdIntoView(adCommon,adView);
					break;
			}
		}else {
			// 其他样式不展示
			removeFeedAdView();
			CommonAdDataManager.INSTANCE.stopTimerTask();
		}
	}

	@Override
	public void changeAdVisibilityWhenFeedisTop(boolean b) {
		// Forwarded only to the shown fragment; the hidden one is not told.
		if (feedFragment instanceof  BottomTabFeedFragment){
			((BottomTabFeedFragment) feedFragment).changeAdVisibilityWhenFeedisTop(b);
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).changeAdVisibilityWhenFeedisTop(b);
		}
	}

	public void gdtVideoControl(GDTVideoControlType controlType){
		MJLogger.d("cl_test_feed_icon",controlType == null ? "" : controlType.name());
		// A resume control triggers a fresh icon ad request before the control type is forwarded
		// to the shown fragment.
		if (controlType != null && controlType == GDTVideoControlType.ONRESUME){
			requestFeedIconAd();
		}
		if (feedFragment instanceof BottomTabFeedFragment){
			((BottomTabFeedFragment) feedFragment).gdtVideoControl(controlType);
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).gdtVideoControl(controlType);
		}
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.homepage_weather_item_feeds;
	}

	@Override
	public void onBindView(View item) {
		// Without an area there is nothing to load, so the fragments get no city info and no
		// fragment is placed.
		if (areaInfo == null) {
			return;
		}
		updateCityInfoOnFragments(areaInfo);

		// The fragment is placed only once the container is attached to a window; on success the
		// listener removes itself, while on an exception it stays registered and tries again on
		// the next attach.
		feedContentLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				try {
					replaceFeedFragment();
					v.removeOnAttachStateChangeListener(this);
				} catch (Exception e) {
					MJLogger.e("FeedsListViewControl", e);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	/**
	 * Both fragments receive the city, not just the shown one, so a tab switch shows data for the
	 * same city.
	 */
	private void updateCityInfoOnFragments(AreaInfo cityinfo) {
		if (feedFragment instanceof BottomTabFeedFragment){
			((BottomTabFeedFragment) feedFragment).updateCityInfo(cityinfo, 1);
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).updateCityInfo(cityinfo, 1);
		}
		if (videoFragment instanceof BottomTabFeedFragment){
			((BottomTabFeedFragment) videoFragment).updateCityInfo(cityinfo, 1);
		}else if (videoFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) videoFragment).updateCityInfo(cityinfo, 1);
		}
	}

	@Override
	protected void onCreatedView(View view) {
		rootView = view;
		feedContentLayout = view.findViewById(R.id.feed_content_layout);

		// The container's layout id is replaced with one from IdGenerator keyed on the activity's
		// decor view; this requires mContext to be an Activity, otherwise the cast throws.
		int generalId = IdGenerator.getInstance().generalId(((Activity)mContext).getWindow().getDecorView());
		feedContentLayout.setId(generalId);


		feedTextView = (TextView) view.findViewById(R.id.tab_text_feed);
		feedImageView = (ImageView) view.findViewById(R.id.tab_img_feed);

		videoTextView = (TextView) view.findViewById(R.id.tab_text_video);
		videoImageView = (ImageView) view.findViewById(R.id.tab_img_video);

		feedTextView.setOnClickListener(this);
		feedImageView.setOnClickListener(this);

		videoTextView.setOnClickListener(this);
		videoImageView.setOnClickListener(this);
		// 初始化 资讯被选中
		feedTextView.setTextColor(0xff4294EA);
		videoTextView.setTextColor(0xff727272);
		feedImageView.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
		videoImageView.setImageResource(R.drawable.zaker_channel_bottom_video_normal);
	}


	public void refresh() {
		AreaInfo cityinfo = MJAreaManager.getCurrentArea();
		// The stored area and the fragments are updated only when the current area has the same
		// city id as the stored one.
		if (cityinfo != null && areaInfo != null && cityinfo.cityId == areaInfo.cityId) {
			areaInfo = cityinfo;
			updateCityInfoOnFragments(areaInfo);
		}
		// Fragment.getId() gives the id of the container the fragment was added to, so a mismatch
		// means the shown fragment is not in feedContentLayout and must be placed again.
		if (feedContentLayout.getId() != feedFragment.getId()){
			replaceFeedFragment();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks rejected by Utils.canClick are dropped entirely.
		if (!Utils.canClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tab_text_feed || id == R.id.tab_img_feed) {
			// Tapping the tab that is already shown refreshes its current channel instead of
			// switching.
			if (feedFragment instanceof BottomTabFeedFragment){
				((BottomTabFeedFragment) feedFragment).refreshCurrentChannel();
			}else {

				feedTextView.setTextColor(0xff4294EA);
				videoTextView.setTextColor(0xff727272);
				feedImageView.setImageResource(R.drawable.zaker_channel_bottom_feed_pressed);
				videoImageView.setImageResource(R.drawable.zaker_channel_bottom_video_normal);

				// Swapping the references keeps the invariant that feedFragment is the fragment to
				// show; replaceFeedFragment then puts it in the container and removes the other.
				Fragment currentFragment = feedFragment;
				feedFragment = videoFragment;
				videoFragment = currentFragment;

				replaceFeedFragment();
				// Passing true keeps the ad timer task running while video playback in the
				// fragments is stopped.
				stopVideoPlay(true);

				MJLogger.v("zdxstaycord","  feed资讯被点击 发送事件 ");
				Bus.getInstance().post(new UpdateStayCordEvent());

				if (feedFragment != null && feedFragment instanceof BottomTabFeedFragment) {
					MJLogger.d("zdxFeedTopBanner", "资讯tab广告请求  ontabclick ");
					((BottomTabFeedFragment) feedFragment).updateMainFeedTopBanner(false);
				}

			}
		} else if (id == R.id.tab_text_video || id == R.id.tab_img_video) {
			// Mirrors the feed tab branch: a tap on the already shown video tab refreshes its
			// channel, otherwise the fragments are swapped and the tab styling reversed.
			if (feedFragment instanceof BottomTabVideoFragment){
				((BottomTabVideoFragment) feedFragment).refreshCurrentChannel();
			}else {
				feedTextView.setTextColor(0xff727272);
				videoTextView.setTextColor(0xff4294EA);
				feedImageView.setImageResource(R.drawable.zaker_channel_bottom_feed_normal);
				videoImageView.setImageResource(R.drawable.zaker_channel_bottom_video_pressed);

				Fragment currentFragment = feedFragment;
				feedFragment = videoFragment;
				videoFragment = currentFragment;

				replaceFeedFragment();
				stopVideoPlay(true);

				MJLogger.v("zdxstaycord","  feed视频tab被点击 发送事件 ");
				Bus.getInstance().post(new UpdateStayCordEvent());

				if (feedFragment != null && feedFragment instanceof BottomTabVideoFragment) {
					MJLogger.d("zdxFeedTopBanner", "feed视频tab被点击  ontabclick ");
					((BottomTabVideoFragment) feedFragment).updateMainFeedTopBanner(false);
				}
			}
		}
	}



	/**
	 * 停止视频播放；keepTimer 为 false 时同时停止广告定时任务
	 */
	public void stopVideoPlay(boolean keepTimer) {
		// With keepTimer false the shared ad timer task is stopped here as well as in the
		// fragments.
		if (!keepTimer) {
			CommonAdDataManager.INSTANCE.stopTimerTask();
		}
		// When the shown fragment is the feed tab the method returns at this point, so the hidden
		// fragment is told to stop, always with false, only when the shown one is the video tab.
		if (feedFragment instanceof BottomTabFeedFragment) {
			((BottomTabFeedFragment) feedFragment).stopVideoPlay(keepTimer);
			return;
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).stopVideoPlay(keepTimer);
		}

		if (videoFragment instanceof BottomTabFeedFragment) {
			((BottomTabFeedFragment) videoFragment).stopVideoPlay(false);
		}else if (videoFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) videoFragment).stopVideoPlay(false);
		}
	}

	/**
	 * 强刷请求feed流顶部广告
	 */
	@Override
	public void updateFeedTopBannerAdByForce() {
		// Only the shown fragment's top banner is requested again.
		if (feedFragment instanceof BottomTabFeedFragment){
			((BottomTabFeedFragment) feedFragment).updateMainFeedTopBanner(false);
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).updateMainFeedTopBanner(false);
		}
	}

	@Override
	public void scrollToTop() {
		if (feedFragment instanceof BottomTabFeedFragment){
			((BottomTabFeedFragment) feedFragment).scrollToChannelTop();
		}else if (feedFragment instanceof BottomTabVideoFragment){
			((BottomTabVideoFragment) feedFragment).scrollToChannelTop();
		}
	}

	/**
	 * Only starts a floating icon ad request; the result reaches the screen through showFeedIcon.
	 */
	public void uploadView() {
		MJLogger.d("cl_test_feed_icon","uploadView()");
		requestFeedIconAd();
	}

	@Override
	protected void onBindViewData(Object data) {
	}
}
