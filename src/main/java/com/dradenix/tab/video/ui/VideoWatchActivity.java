/*
 * Full-screen vertical pager for short videos. The video list arrives through the intent as a
 * ready list, a single serialized item, or an id with H5 and cover URLs. mergeWithAds mixes ad
 * slots into it, and the result goes to VideoWatchAdapter inside a RecyclerViewPager. Scrolling to
 * the last item calls loadVideos, which pages through VideoListRequest using the shared
 * pageCursor, hasMore and isLoading fields. EventBus events update comment counts and switch
 * between content and a network-error view, and a connectivity receiver registered in onResume and
 * removed in onPause toasts the network type.
 */
package com.dradenix.tab.video.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.videotab.VideoListRequest;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tab.video.adapter.VideoWatchAdapter;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 短视频详情页面
 */
@Router(path = "video/videoWatch")
public class VideoWatchActivity extends MJActivity {
	/**
	 * Intent extra keys read in initData: the start page index, a serialized single item used when
	 * no list or H5 URL is given, the paging cursor, and the more-pages flag, which defaults to
	 * true.
	 */
	public static final String EXTRA_DATA_POSITION = "extra_data_position";
	public static final String EXTRA_DATA_VIDEO_ITEM = "extra_data_video_item";
	public static final String EXTRA_DATA_PAGECURSOR = "extra_data_pagecursor";
	public static final String EXTRA_DATA_NEED_MORE = "extra_data_need_more";

	/**
	 * Keys for a parcelable item list, or, when that list is absent, an id with H5 and cover URLs
	 * from which initData builds a one-item list.
	 */
	public static final String EXTRA_DATA_VIDEO_LIST = "extra_data_video_list";
	public static final String EXTRA_DATA_VIDEO_ID = "extra_data_video_id";
	public static final String EXTRA_DATA_VIDEO_H5_URL = "extra_data_video_h5_url";
	public static final String EXTRA_DATA_VIDEO_COVER_URL = "extra_data_video_cover_url";

	private MJMultipleStatusLayout statusLayout;
	private MJTitleBar titleBar;
	private RecyclerViewPager viewPager;
	/**
	 * 视频列表
	 */
	private ArrayList<VideoListResult.VideoItem> videoList;
	/**
	 * 广告位信息
	 */
	private ArrayList<AdCommon> adList = new ArrayList<>();
	private VideoWatchAdapter adapter;
	/**
	 * 初始启动位置
	 */
	private int startPosition;
	/**
	 * 页面游标
	 */
	private String pageCursor;
	/**
	 * 是否可加载更多视频
	 */
	private boolean hasMore = true;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading;
	/**
	 * 页面切换次数
	 */
	private int pageChangeCount = 0;
	/**
	 * Guards adList while mergeWithAds sorts it, removes from it and reads it.
	 */
	private Object adLock = new Object();

	/**
	 * Fetches the next page of pageSize videos after pageCursor. hasMore stops paging once the
	 * server reports no more, and isLoading drops calls made while a request is pending, so
	 * repeated scroll callbacks at the end start only one request.
	 */
	private void loadVideos(int pageSize) {
		if (!hasMore) {
			return;
		}
		if (isLoading) {
			return;
		}
		isLoading = true;
		(new VideoListRequest(pageSize, pageCursor)).execute(new MJSimpleCallback<VideoListResult>() {
			@Override
			protected void onSuccess(VideoListResult data) {
				// Both callbacks clear isLoading; on failure the cursor and hasMore stay
				// unchanged, so the next scroll to the end retries the same page.
				isLoading = false;
				pageCursor = data.page_cursor;
				// has_more and show_at_button are integer flags where 1 means true.
				hasMore = data.has_more == 1;
				ArrayList<VideoListResult.VideoItem> addVideoList = mergeWithAds(data.video_list);
				// The merged page is appended to videoList, and the whole list is set on the
				// adapter again before the full refresh.
				videoList.addAll(addVideoList);
				adapter.setData(videoList);
				adapter.notifyDataSetChanged();
				adapter.setHasMore(hasMore);
				VideoManager.getInstance().setShowAttentionButton(data.show_at_button == 1);
			}

			@Override
			protected void onFailed(int errCode, @NonNull String errMsg) {
				isLoading = false;
			}
		});
	}

	/**
	 * Wraps each fetched item in a VideoItemExtendInfo and inserts eligible ads into the returned
	 * list. Ads are sorted by index, and those with no position status or with AD_UNAVAILABLE are
	 * removed from adList itself. Ads that AdDispatcher rates 0 are skipped. Example: three videos
	 * with ads at index 1 and 3 give [v0, A, v1, v2] after the first ad (1+0 < 3), then [v0, A,
	 * v1, v2, B], since 3+1 equals the size 4.
	 */
	private ArrayList<VideoListResult.VideoItem> mergeWithAds(ArrayList<VideoListResult.VideoItem> videoList) {
		ArrayList<VideoListResult.VideoItem> printList = new ArrayList<>();
		synchronized (adLock) {
			// Null or empty input yields an empty list and leaves adList untouched.
			if (videoList == null || videoList.size() == 0) {
				return printList;
			}
			for (VideoListResult.VideoItem item : videoList) {
				VideoItemExtendInfo info = new VideoItemExtendInfo().initWithVideoItem(item);
				printList.add(info);
			}
			if (adList.isEmpty()) {
				return printList;
			}
			// Sorted so that ads are placed in ascending index order, which the running offset i
			// follows.
			Collections.sort(adList, new Comparator<AdCommon>() {
				@Override
				public int compare(AdCommon o1, AdCommon o2) {
					return (int) (o1.index - o2.index);
				}
			});
			Iterator<AdCommon> iterator = adList.iterator();
			while (iterator.hasNext()) {
				AdCommon adCommon = iterator.next();
				if (adCommon.adPositionStat != null && adCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
					continue;
				}
				iterator.remove();
				MJLogger.v("zdxshortvideo", "  ----删除非短视频广告 " + adCommon.id);
			}
			if (adList.isEmpty()) {
				return printList;
			}
			int i = 0;
			for (AdCommon adCommon : adList) {
				VideoItemExtendInfo adItem = new VideoItemExtendInfo();
				if (adCommon == null) {
					continue;
				}
				int videoStatus = AdDispatcher.getAdFragmentType(adCommon);
				if (videoStatus == 0) {
					continue;
				} else {
					adItem.video_property = videoStatus;
				}
				// Every ad entry ends with video_property -1; the AdDispatcher result only decides
				// whether the ad is skipped.
				adItem.video_property = -1;
				adItem.mAdCommon = adCommon;
				// The ad is also inserted into the list passed in, at its own index, separately
				// from the returned list.
				videoList.add((int) adCommon.index, adItem);
				// The target position in the returned list is the ad's index plus i, the number of
				// ads already placed; an ad whose target lies past the end of the list is not
				// added to it.
				if (adCommon.index + i < printList.size()) {
					printList.add((int) adCommon.index + i, adItem);
				} else if (adCommon.index + i == printList.size()) {
					printList.add(adItem);
				}
				i++;
			}
		}
		return printList;
	}

	private LinearLayoutManager layoutManager;

	private NetChangeReceiver netChangeReceiver;
	/**
	 * 网络监听的状态记录,0表示未注册过，1表示已注册，2表示已通知接收
	 */
	private int receiverState = 0;

	/**
	 * Registers only from state 0, so repeated onResume calls without an onPause between them do
	 * not register twice; the receiver instance is reused.
	 */
	private void registerNetReceiver() {
		if (receiverState != 0) {
			return;
		}
		if (netChangeReceiver == null) {
			netChangeReceiver = new NetChangeReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiverState = 1;
		super.registerReceiver(netChangeReceiver, filter);
	}

	/**
	 * Unregisters only when registered, so an onPause with nothing registered does nothing.
	 */
	private void unregisterNetReceiver() {
		if (netChangeReceiver == null || receiverState == 0) {
			return;
		}
		super.unregisterReceiver(netChangeReceiver);
		receiverState = 0;
	}

	public class NetChangeReceiver extends BroadcastReceiver {
		/**
		 * 第一次注册后回调了一次，以忽略该回调
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any state other than 2 counts as the first delivery. Because unregistering resets
			// the state to 0 and registering sets it to 1, the first callback after each onResume
			// is skipped.
			if (receiverState != 2) {
				receiverState = 2;
				return;
			}
			// No toast while disconnected; otherwise a Wi-Fi or mobile-data message is shown.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjvideotab_activity_video_watch);
		EventBus.getDefault().register(this);
		// initView must come before initData, which uses statusLayout, viewPager and adapter.
		initView();
		initEvent();
		initData();
	}

	/**
	 * Resolves the list in this order: the parcelable list extra; else, if the H5 URL is empty,
	 * the serialized item; else a new item built from the id, H5 URL and cover URL. An empty
	 * result closes the page.
	 */
	private void initData() {
		Intent argument = getIntent();
		if (argument != null) {
			videoList = argument.getParcelableArrayListExtra(EXTRA_DATA_VIDEO_LIST);
			startPosition = argument.getIntExtra(EXTRA_DATA_POSITION, 0);
			pageCursor = argument.getStringExtra(EXTRA_DATA_PAGECURSOR);
			hasMore = argument.getBooleanExtra(EXTRA_DATA_NEED_MORE, true);
			if (videoList == null) {
				long mVideoId = argument.getLongExtra(EXTRA_DATA_VIDEO_ID, 0);
				String mH5Url = argument.getStringExtra(EXTRA_DATA_VIDEO_H5_URL);
				String mCoverUrl = argument.getStringExtra(EXTRA_DATA_VIDEO_COVER_URL);
				videoList = new ArrayList<>();
				if (TextUtils.isEmpty(mH5Url)) {
					VideoListResult.VideoItem videoItem = (VideoListResult.VideoItem) argument.getSerializableExtra(EXTRA_DATA_VIDEO_ITEM);
					if (videoItem != null) {
						videoList.add(videoItem);
					}
				} else {
					VideoListResult.VideoItem videoItem = new VideoListResult.VideoItem();
					videoItem.video_id = mVideoId;
					videoItem.video_h5_url = mH5Url;
					videoItem.cover_url = mCoverUrl;
					videoList.add(videoItem);
				}
			}
		}
		if (videoList == null || videoList.isEmpty()) {
			finish();
			return;
		}
		VideoListResult.VideoItem videoItem = videoList.get(0);
		// Only the first item is checked. If it is missing, has audit_status 1 or has no H5 URL,
		// the deleted-video state is shown and the pager never gets an adapter.
		if (videoItem == null || videoItem.audit_status == 1 || TextUtils.isEmpty(videoItem.video_h5_url)) {
			statusLayout.showStatusView(R.drawable.view_icon_empty, "很遗憾", "该视频已被视频主人删除，去看看其他内容吧");
			return;
		}
		// mergeWithAds builds a new list for the adapter; ads are also inserted into videoList
		// itself, which loadVideos later extends and sets on the adapter.
		adapter.setData(mergeWithAds(videoList));
		adapter.setHasMore(hasMore);
		viewPager.setAdapter(adapter);
		viewPager.scrollToPosition(startPosition);
		// The swipe guide is shown only when more videos can be paged in.
		if (hasMore) {
			Rect rect = new Rect();
			rect.left = 0;
			rect.bottom = 0;
			GuideShowManager.showTabVideoWatchGuideView(rect, this);
		}
	}

	private void initEvent() {
		titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
			@Override
			public void onClick(View v) {
				EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_QUIT, "0");
				finish();
			}
		});
		viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private boolean isAtEnd = false;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Loads ten more when scrolling stops or settles while the last item is visible;
				// repeated calls are absorbed by the guards in loadVideos.
				if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && isAtEnd) {
					loadVideos(10);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The pager counts as at the end when the last visible position reaches itemCount
				// - 1. With an empty adapter, -1 >= -1 holds, so this also counts.
				if (layoutManager.findLastVisibleItemPosition() >= (layoutManager.getItemCount() - 1)) {
					isAtEnd = true;
				} else {
					isAtEnd = false;
				}
			}
		});
		viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			// Starts at 0, so moving to a different page increments pageChangeCount once, and a
			// repeated callback for the same page does not.
			private int currentPage;

			@Override
			public void OnPageChanged(int oldPosition, int newPosition) {
				if (currentPage != newPosition) {
					currentPage = newPosition;
					pageChangeCount++;
				}
			}
		});
	}

	private void initView() {
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		titleBar = (MJTitleBar) findViewById(R.id.title_layout);
		viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
		viewPager.setSpeedFactor(20);
		viewPager.setTriggerOffset(0.03f);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		viewPager.setLayoutManager(layoutManager);
		adapter = new VideoWatchAdapter(getSupportFragmentManager());
	}

	@Subscribe
	public void onCommentEvent(VideoCommentEvent event) {
		// Updates only the first item whose video_id matches.
		if (videoList == null) {
			return;
		}
		for (VideoListResult.VideoItem item : videoList) {
			if (event.videoId == item.video_id) {
				item.comment_num = event.commentNum;
				break;
			}
		}
	}

	@Subscribe
	public void onVideoStateEvent(VideoStateEvent event) {
		if (statusLayout == null) {
			return;
		}
		// State 3 shows the network-unavailable view. Its retry posts state 4 and restores the
		// content only when the device is connected.
		if (event.mState == 3) {
			statusLayout.showNetworkUnaviable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DeviceTool.isConnected()) {
						EventBus.getDefault().post(new VideoStateEvent(4));
						statusLayout.showContentView();
					} else {
						ToastTool.showToast("网络似乎出现了问题");
					}
				}
			});
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterNetReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerNetReceiver();
		// Returning to a page that shows an error or empty view posts state 1, which pauses the ad
		// fragments' video.
		if (statusLayout != null && !statusLayout.isShowContent()) {
			EventBus.getDefault().post(new VideoStateEvent(1));
		}
	}

	@Override
	protected void onDestroy() {
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
		EventBus.getDefault().unregister(this);
		// The slide statistic is pageChangeCount minus one, so a visit with a single page change
		// reports 0.
		EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_SLIDE, String.valueOf(pageChangeCount - 1));
		super.onDestroy();
	}
}
