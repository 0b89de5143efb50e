/*
 * Hosts a vertically paged short-video list: it fills it from a response cached for up to five
 * minutes or from the network, and appends the next page when the user scrolls past the last item.
 * Each reload or page fires an ad request and a list request; when the list arrives, mergeWithAds
 * inserts the ads held in adList at their index into the converted items before applyResult stores
 * them and moves the paging cursor. Membership and ad-free events drop items whose video_property
 * is -1, and pendingVipRefresh makes onResume repeat that removal. Resume and pause register the
 * connectivity receiver and record stay time only while the parent fragment is shown.
 */
package com.dradenix.tab.video.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJFragment;
import com.dradenix.http.videotab.CompetVideoListRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.adapter.VideoWatchAdapter;
import com.dradenix.tab.video.event.TabVideoPrefer;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * videoItems is shared by the paging code, the event handlers and the adapter, which is handed the
 * same list through setData.
 */
public class RootCompetFragment extends MJFragment {

	private View rootView;
	private RecyclerViewPager viewPager;
	private VideoWatchAdapter adapter;
	private LinearLayoutManager layoutManager;
	private NetChangeReceiver netChangeReceiver;
	private Context context;
	private long lastResumeTime;
	/**
	 * Declared as the base item type but filled only with VideoItemExtendInfo, so the removal
	 * loops can cast each element.
	 */
	private ArrayList<VideoListResult.VideoItem> videoItems;
	private MJMultipleStatusLayout statusLayout;
	/**
	 * Paging state: pageCursor and hasMore come from the latest applied result, and a reload
	 * (loadType 0) resets both before requesting.
	 */
	private boolean hasMore = true;
	private String pageCursor;
	/**
	 * Set before a list request starts and cleared in both its callbacks, so a second reload or
	 * page request made meanwhile is dropped.
	 */
	private boolean requesting;
	private Fragment parentFragment;
	//广告对象列表
	private ArrayList<AdCommon> adList = new ArrayList<>();
	/**
	 * Guards the merge in mergeWithAds, which sorts and prunes adList in place.
	 */
	private Object listLock = new Object();

	@Override
	public void onAttach(final Context context) {
		// The view is kept across detach and reattach (onCreateView reuses rootView), so an
		// adapter built on an earlier attach gets the new child fragment manager here.
		if (adapter != null) {
			adapter.updataFragmentManager(getChildFragmentManager());
		}
		this.context = context;
		super.onAttach(context);
		EventBus.getDefault().register(this);
		EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_TOP_SELECTED_SHOW);
	}

	@Override
	public void onDetach() {
		// A pause while the parent was hidden left the receiver registered; it goes with the page.
		unregisterNetReceiver();
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// parentFragment is only set by initView; it is null until the view has been created.
		if (parentFragment == null) {
			return;
		}
		// While the parent is hidden this page is not on screen, so no receiver or stay-time start
		// is recorded.
		if (parentFragment.isHidden()) {
			return;
		}
		registerNetReceiver();
		lastResumeTime = System.currentTimeMillis();

		// A membership or ad-free event that arrived while paused leaves this flag set; the same
		// removal is run here before the flag is cleared.
		if (pendingVipRefresh) {
			synchronized (eventLock) {
				MJLogger.v("zdxvip", "     短视频     onOpenMemberSuccessEvent   11111 " + new ProcessPrefer().getIsVip());

				// Membership was dropped after the event, so nothing is removed.
				if (!new ProcessPrefer().getIsVip()) {
					MJLogger.v("zdxvip", "     短视频     onOpenMemberSuccessEvent1111 已退出会员登录 ");
					return;
				}
				//判断列表中是否有付费推荐，如果有移除
				if (adapter != null && videoItems != null && videoItems.size() <= 100) {
					boolean isModel = false;
					Iterator<VideoListResult.VideoItem> iterator = videoItems.iterator();
					while (iterator.hasNext()) {
						VideoItemExtendInfo bean = (VideoItemExtendInfo) iterator.next();
						if (bean != null && bean.video_property == -1) {
							isModel = true;
							iterator.remove();
						}
					}
					if (isModel) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		pendingVipRefresh = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		if (parentFragment == null) {
			return;
		}
		if (parentFragment.isHidden()) {
			return;
		}
		unregisterNetReceiver();
		// lastResumeTime stays 0 until a resume passed the parent checks, so no stay time is sent
		// before that.
		if (lastResumeTime != 0) {
			//记录本次页面停留时间
			long duration = System.currentTimeMillis() - lastResumeTime;
			EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_DURATION, "", duration);
		}

	}

	/**
	 * Returns true only when a cached response shown here was under five minutes old (5 * 60 *
	 * 1000 = 300000 ms) and parsed as an OK result with a list; a clock set back gives a negative
	 * age and also rejects the cache.
	 */
	private boolean loadCachedData() {
		long responseTime = TabVideoPrefer.getInstance().getCompetResponseTime();
		long duration = System.currentTimeMillis() - responseTime;
		if (duration < 0 || duration > 5 * 60 * 1000) {
			return false;
		}
		String str = TabVideoPrefer.getInstance().getCompetResponseData();
		if (TextUtils.isEmpty(str)) {
			return false;
		}

		Gson builder = new GsonBuilder().create();
		VideoListResult result = null;
		try {
			result = builder.fromJson(str, VideoListResult.class);
		} catch (JsonSyntaxException e) {
		}
		if (result != null && result.OK() && result.video_list != null) {
			// Forced to 1 so scrolling to the end of cached data still requests the next page with
			// the cached cursor.
			result.has_more = 1;
			statusLayout.showContentView();
			applyResult(0, result);
			return true;
		}
		return false;
	}

	/**
	 * Always reloads from the first page and reports the click as handled.
	 */
	public boolean onTabClick() {
		requestData(0, 10);
		return true;
	}

	@Subscribe
	public void onCommentEvent(VideoCommentEvent event) {
		if (videoItems == null) return;
		for (VideoListResult.VideoItem video : videoItems) {
			// Only the first item with a matching id is updated; the adapter is not notified here.
			if (event.videoId == video.video_id) {
				video.comment_num = event.commentNum;
				return;
			}
		}
	}

	public void onRefresh() {
		requestData(0, 10);
		EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_HOMEPAGE_LOAD, "2");
	}

	// loadType: 0 reloads from the first page, 1 appends the next page
	private void requestData(final int loadType, final int count) {
		// Offline with nothing shown switches to the no-network view; offline with content keeps
		// it and makes no request.
		if (!DeviceTool.isConnected()) {
			if (videoItems == null || videoItems.isEmpty()) {
				statusLayout.showNoNetworkView();
			}
			return;
		}
		if (loadType == 0) {
			pageCursor = null;
			hasMore = true;
		}

		// Checked after the reset, so a reload always proceeds while an append stops once the
		// server said there are no more pages.
		if (!hasMore) {
			return;
		}

		if (requesting) {
			return;
		}
		requesting = true;
		//短视频添加广告
		MJLogger.v("zdxshortvideo", " ------ 请求广告");
		MojiAdRequest mojiAdRequest = new MojiAdRequest(getContext());
		// The ad request and the list request are started together; nothing here orders their
		// callbacks, so the merge uses whatever adList holds when the list arrives, which can be
		// ads from an earlier request.
		mojiAdRequest.getFeedChannelAdInfo(new AdFeedStreamRequestCallBack() {
			@Override
			public void onFailed(final ERROR_CODE error_code, final String msg) {
				MJLogger.v("zdxshortvideo", " ------ 请求广告失败");
				adList.clear();
			}

			@Override
			public void onSuccess(final List<AdCommon> angelList, final String layer) {
				MJLogger.v("zdxshortvideo", " ------ 请求广告成功");
				//无论请求成功与否都要清空下数据
				if (adList == null) {
					adList = new ArrayList<>();
				}
				adList.clear();
				if (angelList != null && !angelList.isEmpty()) {
					adList.addAll(angelList);
				}
			}
		}, null, 0, null, AdCommonInterface.AdPosition.POS_SHORT_VIDEO, (Activity) getContext());

		// Requests count items after pageCursor; a null cursor asks for the first page.
		new CompetVideoListRequest(count, pageCursor).execute(new MJSimpleCallback<VideoListResult>() {
			@Override
			protected void onConvertNotUI(final VideoListResult videoListResult) throws PackageManager.NameNotFoundException {
				super.onConvertNotUI(videoListResult);
				if (videoListResult != null && videoListResult.OK() && videoListResult.video_list != null) {
					Gson build = new GsonBuilder().create();
					String json = build.toJson(videoListResult);
					TabVideoPrefer instance = TabVideoPrefer.getInstance();
					instance.setCompetResponseData(json);
					instance.setCompetResponseTime(System.currentTimeMillis());
					instance.setRootTagType(videoListResult.tab_flag);
				}
			}

			@Override
			protected void onSuccess(final VideoListResult videoListResult) {
				requesting = false;

				// This local shadows the field, so the field is reached through
				// RootCompetFragment.this below.
				ArrayList<VideoListResult.VideoItem> videoItems = videoListResult.video_list;
				if (videoItems != null && !videoItems.isEmpty()) {
					statusLayout.showContentView();
					applyResult(loadType, videoListResult);
				} else {
					// An empty page keeps existing content visible instead of switching to the
					// empty view.
					if (RootCompetFragment.this.videoItems != null && !RootCompetFragment.this.videoItems.isEmpty()) {
						statusLayout.showContentView();
					} else {
						statusLayout.showEmptyView();
					}
				}
			}

			@Override
			protected void onFailed(final int code, @NonNull final String msg) {
				requesting = false;
				// With nothing shown the error depends on connectivity; with content already shown
				// only a toast with the message appears.
				if (videoItems == null || videoItems.isEmpty()) {
					if (DeviceTool.isConnected()) {
						statusLayout.showErrorView();
					} else {
						statusLayout.showNoNetworkView();
					}
				} else {
					statusLayout.showContentView();
					ToastTool.showToast(msg);
				}
			}
		});
	}

	/**
	 * Reload replaces the whole list and scrolls to the top; append adds to the end and relies on
	 * an earlier reload having created videoItems.
	 */
	private void applyResult(final int loadType, final VideoListResult result) {
		switch (loadType) {
		case 0:
			if (videoItems == null) {
				videoItems = new ArrayList<>();
			}
			videoItems.clear();
			videoItems.addAll(mergeWithAds(result.video_list));
			adapter.setData(videoItems);
			adapter.notifyDataSetChanged();
			viewPager.scrollToPosition(0);

			break;
		case 1:
			videoItems.addAll(mergeWithAds(result.video_list));
			adapter.setData(videoItems);
			adapter.notifyDataSetChanged();
			break;
		}
		// The cursor and hasMore are taken from every applied result, including the cached one.
		pageCursor = result.page_cursor;
		hasMore = result.has_more == 1;
		adapter.setHasMore(hasMore);
		VideoManager.getInstance().setShowAttentionButton(result.show_at_button == 1);
	}

	/**
	 * Wraps each video in a VideoItemExtendInfo, then inserts each usable ad at its index shifted
	 * by the ads already inserted. With 10 videos and ads at index 2 and 5: the first goes to 2
	 * (offset becomes 1), the second to 5 + 1 = 6, giving 12 items; an ad whose shifted index is
	 * past the end is skipped.
	 */
	private ArrayList<VideoItemExtendInfo> mergeWithAds(ArrayList<VideoListResult.VideoItem> videoItems) {
		ArrayList<VideoItemExtendInfo> items = new ArrayList<>();
		synchronized (listLock) {
			// Empty or null input yields an empty list and leaves adList untouched.
			if (videoItems == null || videoItems.size() == 0) {
				return items;
			}
			try {
				for (VideoListResult.VideoItem videoItem : videoItems) {
					VideoItemExtendInfo info = new VideoItemExtendInfo().initWithVideoItem(videoItem);
					items.add(info);
				}
				if (adList.isEmpty()) {
					return items;
				}
				//广告排序处理
				Collections.sort(adList, new Comparator<AdCommon>() {
					@Override
					public int compare(final AdCommon t1, final AdCommon t2) {
						// Sorting by index makes the offset arithmetic below valid, since earlier
						// ads shift later positions.
						return (int) (t1.index - t2.index);
					}
				});
				//广告配置状态处理
				Iterator<AdCommon> clist = adList.iterator();
				while (clist.hasNext()) {
					AdCommon ad = clist.next();
					// Pruning changes adList itself, so pruned ads are gone for later pages as
					// well.
					if (ad.adPositionStat == null || ad.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
						//如果广告配置无填充位置就从集合中删除
						clist.remove();
						MJLogger.v("zdxshortvideo", "  ----删除非短视频广告 " + ad.id);
					}
				}
				//无论什么类型重新检查一遍，以防万一
				if (adList.isEmpty()) {
					return items;
				}
				int offset = 0;
				for (AdCommon apiAdCommon : adList) {
					VideoItemExtendInfo info = new VideoItemExtendInfo();
					if (apiAdCommon == null) {
						continue;
					}
					// A type of 0 means the ad gets no item; otherwise the type becomes the item's
					// video_property.
					int adFragmentType = AdDispatcher.getAdFragmentType(apiAdCommon);
					if (adFragmentType == 0) {
						continue;
					}
					info.video_property = adFragmentType;
					info.mAdCommon = apiAdCommon;
					//添加原始列表OK 直接添加
					videoItems.add((int) apiAdCommon.index, info);
					if (apiAdCommon.index + offset < items.size()) {//在中间添加
						items.add((int) apiAdCommon.index + offset, info);
					} else if (apiAdCommon.index + offset == items.size()) {//在最后添加
						items.add(info);
					} else {
						continue;
					}
					offset++;
				}
			} catch (Exception e) {
				MJLogger.v("zdxshortvideo", "  ----Exception --- " + e.toString());
			}

		}
		return items;
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		// The inflated view is reused, so setup and the first load run once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mjvideotab_fragment_root_compet, container, false);
			initView(rootView);
			initEvent();
			initData();
		}
		return rootView;
	}

	private void initView(View rootView) {
		statusLayout = rootView.findViewById(R.id.status_layout);
		viewPager = (RecyclerViewPager) rootView.findViewById(R.id.viewpager);
		viewPager.setSpeedFactor(20f);
		viewPager.setTriggerOffset(0.03f);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		viewPager.setLayoutManager(layoutManager);
		adapter = new VideoWatchAdapter(getChildFragmentManager(), true);
		viewPager.setAdapter(adapter);

		parentFragment = getParentFragment();
	}

	/**
	 * The loading view shows until the cache or the network result replaces it.
	 */
	private void initData() {
		statusLayout.showLoadingView();
		if (!loadCachedData()) {
			requestData(0, 10);
			//用户触发请求首页视频列表
			EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_HOMEPAGE_LOAD, "0");
		}
	}

	@Subscribe
	public void onVideoStateEvent(final VideoStateEvent event) {
		if (statusLayout == null) return;
		switch (event.mState) {
		// Only state 3 is handled: the view offers a retry that posts state 4 and shows content
		// again once a connection exists.
		case 3:
			statusLayout.showNetworkUnaviable(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (DeviceTool.isConnected()) {
						EventBus.getDefault().post(new VideoStateEvent(4));
						statusLayout.showContentView();

					} else {
						ToastTool.showToast("网络似乎出现了问题");
					}
				}
			});
			break;
		}
	}

	/**
	 * 登录和会员登录状态改变事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOpenMemberSuccessEvent(final VipUserLoginEvent event) {
		// Runs on the main thread and shares eventLock with onResume, so list removal and the flag
		// change do not interleave.
		synchronized (eventLock) {
			MJLogger.v("zdxvip", "     短视频     onOpenMemberSuccessEvent  " + new ProcessPrefer().getIsVip());

			// Removal happens only when both the event and the stored preference say the user is a
			// member.
			if (event != null && event.mIsVip && new ProcessPrefer().getIsVip()) {
				//判断列表中是否有付费推荐，如果有移除
				if (adapter != null && videoItems != null && videoItems.size() <= 100) {
					boolean isModel = false;
					Iterator<VideoListResult.VideoItem> iterator = videoItems.iterator();
					while (iterator.hasNext()) {
						VideoItemExtendInfo bean = (VideoItemExtendInfo) iterator.next();
						if (bean != null && bean.video_property == -1) {
							isModel = true;
							iterator.remove();
						}
					}
					if (isModel) {
						adapter.notifyDataSetChanged();
					}
				}
				//标识有更新，如果会员和登录状态发生变更，可以防止当前页面不刷新
				pendingVipRefresh = true;
			} else {
				MJLogger.v("zdxvip", "     短视频     onOpenMemberSuccessEvent 已退出会员登录 ");
			}

		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFreeAdStateChangedEvent(final FreeAdUserLoginEvent event) {
		synchronized (eventLock) {
			MJLogger.v("zdxvip", "     短视频     onFreeAdStateChangedEvent  " + new ProcessPrefer().getIsFreeAd());
			// Same removal as for membership, gated on the ad-free flag in both the event and the
			// preference.
			if (event != null && event.mIsFreeAd && new ProcessPrefer().getIsFreeAd()) {
				//判断列表中是否有广告推荐，如果有移除
				if (adapter != null && videoItems != null && videoItems.size() <= 100) {
					boolean isModel = false;
					Iterator<VideoListResult.VideoItem> iterator = videoItems.iterator();
					while (iterator.hasNext()) {
						VideoItemExtendInfo bean = (VideoItemExtendInfo) iterator.next();
						if (bean != null && bean.video_property == -1) {
							isModel = true;
							iterator.remove();
						}
					}
					if (isModel) {
						adapter.notifyDataSetChanged();
					}
				}

				//标识有更新，如果会员和登录状态发生变更，可以防止当前页面不刷新
				pendingVipRefresh = true;
			} else {
				MJLogger.v("zdxvip", "     短视频     onFreeAdStateChangedEvent 已退出免广告状态 ");
			}
		}
	}

	/**
	 * 是否正在显示内容布局
	 */
	public boolean isShowContent() {
		// False before the view exists.
		return statusLayout == null ? false : statusLayout.isShowContent();
	}

	/**
	 * Set by the membership and ad-free handlers and cleared at the end of onResume.
	 */
	private boolean pendingVipRefresh = false;

	private Object eventLock = new Object();

	private void initEvent() {
		viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				// Uses the last visible position: at the last adapter item while moving down (dy >
				// 0) counts as bottom, and any other scroll clears it.
				int firstCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				if (firstCompletelyVisibleItemPosition >= layoutManager.getItemCount() - 1 && dy > 0) {
					isAtBottom = true;
				} else {
					isAtBottom = false;
				}

			}

			private boolean isAtBottom;

			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				// Checked when scrolling stops, so one fling at the end triggers one page request
				// or one toast.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom) {
					//滑动结束后，判断是否能滑动，否则认为滑动到底了
					if (hasMore) {
						requestData(1, 10);
						//用户触发请求首页视频列表
						EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_HOMEPAGE_LOAD, "1");
					} else {
						ToastTool.showToast(R.string.no_more_video);
					}
				}
			}
		});
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Retry always reloads from the first page behind the loading view.
				statusLayout.showLoadingView();
				requestData(0, 10);
				//用户触发请求首页视频列表
				EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_HOMEPAGE_LOAD, "3");
			}
		});
	}

	public class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// the first callback right after registering is only recorded
			if (receiverState != 2) {
				receiverState = 2;
				return;
			}
			// Toasts are suppressed while the page is hidden or offline.
			if (parentFragment == null) {
				return;
			}
			if (parentFragment.isHidden()) {
				return;
			}
			if (!DeviceTool.isConnected()) {
				return;
			}
			if (DeviceTool.isWifi()) {
				ToastTool.showToast(R.string.wifi_dialog_wifi);
			} else {
				ToastTool.showToast(R.string.wifi_dialog_4g);
			}
		}
	}

	private void registerNetReceiver() {
		// Registers only from state 0, so repeated resumes do not register the receiver twice.
		if (receiverState != 0) return;
		if (netChangeReceiver == null) {
			netChangeReceiver = new NetChangeReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Set before registering so the first callback, possibly delivered at once, is the one
		// skipped.
		receiverState = 1;
		context.registerReceiver(netChangeReceiver, filter);
	}

	/**
	 * 0 means unregistered, 1 registered and awaiting the first callback, 2 registered and
	 * reacting to changes.
	 */
	private int receiverState = 0;

	private void unregisterNetReceiver() {
		// Safe to call from both onPause and onDetach; state 0 means it was already unregistered.
		if (netChangeReceiver == null) return;
		if (receiverState == 0) return;
		context.unregisterReceiver(netChangeReceiver);
		receiverState = 0;
	}

}
