/*
 * Shows the detail page for one sakura park or spot. It reads the id and type from the intent and
 * asks SakuraDetailPresenter to load the detail, then hands the result to the top, card and
 * live-status presenters and, for parks only, to the live view and the map. The status layout
 * switches between loading, content and error views, and its retry click reloads the page.
 * EventBus events for a VIP login or a subscription change re-fetch only the subscription data.
 * The share button builds a share config while ShareImageTask combines a screenshot of the
 * content, a map snapshot and a QR code, then tells the share manager whether the image is ready.
 */
package com.dradenix.sakura.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.http.sakura.entity.SakuraDetailInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.sakura.R;
import com.dradenix.sakura.feedback.SakuraMainFeedback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import moji.com.mjweatherservicebase.ScenesLocationMapFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 周边樱花详情页
 */
@Router(path = "sakura/detail")
public class SakuraDetailActivity extends MJActivity implements SakuraDetailPresenter.SakuraDetailView,
		View.OnClickListener {
	public static final String SPOT_ID = "spot_id";//公园或点位id
	public static final String SPOT_TYPE = "spot_type";//0：公园，非0：点位
	private static final String TAG = "SakuraDetailActivity";

	private SakuraMainFeedback feedbackView;
	private MJMultipleStatusLayout statusLayout;
	private ScenesLocationMapFragment mapFragment;
	private DetailLiveViewLayout liveViewLayout; // 直播视图
	/**
	 * Read from the intent in initData with a default of 0, then reused by the retry click and by
	 * the subscription refreshes.
	 */
	private Long spotId;
	private int spotType;
	private MJTitleBar titleBar;

	private MJThirdShareManager shareManager;

	private SakuraDetailTopPresenter topPresenter;
	private SakuraDetailCardPresenter cardPresenter;
	private SakuraDetailSpotSakuraPresenter spotSakuraPresenter;//点位实况
	private SakuraDetailPresenter detailPresenter;

	private View contentLayout;//待分享截图的content部分

	/**
	 * Must run after setContentView, since each presenter looks up its own view by id; the
	 * live-status presenter is given the status layout view itself.
	 */
	private void initPresenters() {
		detailPresenter = new SakuraDetailPresenter(this);
		topPresenter = new SakuraDetailTopPresenter(findViewById(R.id.sakura_detail_top));
		cardPresenter = new SakuraDetailCardPresenter(findViewById(R.id.sakura_detail_card));
		spotSakuraPresenter = new SakuraDetailSpotSakuraPresenter(findViewById(R.id.sakura_detail_status_layout));
	}

	private ShareContentConfig buildShareConfig() {
		// The file name is fixed, so each share reuses the same file; this path goes both into the
		// config and to ShareImageTask.
		final String localPath = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/picture_sakura_detail.png";

		ShareContentConfig.Builder builder = new ShareContentConfig.Builder("", "");
		builder.localImagePath(localPath).removeShareType(ShareChannelType.MESSAGE).putShareType(ShareChannelType.WX_FRIEND, ShareContentType
				.PIC).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC).putShareType(ShareChannelType.WB, ShareContentType
				.PIC).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);

		// The task starts before the config is returned, so the image is built asynchronously;
		// onPostExecute reports success or failure through shareManager.prepareSuccess.
		new ShareImageTask(localPath).execute(ThreadType.IO_THREAD);
		return builder.build();

	}

	/**
	 * 异步，保存截图到文件
	 */
	private class ShareImageTask extends MJAsyncTask<Void, Void, Boolean> {
		Bitmap contentBitmap;
		/**
		 * volatile because the map callback writes it and doInBackground reads it; the class-level
		 * monitor pairs the write with notify.
		 */
		private volatile Bitmap mapBitmap;
		String localPath;

		public ShareImageTask(String localPath) {
			super(ThreadPriority.REAL_TIME);
			this.localPath = localPath;
		}

		/**
		 * 获取视图截图
		 */
		Bitmap captureView(View v) throws Exception {

			Bitmap screenshot;
			// RGB_565 has no alpha, so the canvas is filled white first; a view with zero width or
			// height makes createBitmap throw, which onPreExecute catches, leaving contentBitmap
			// null.
			screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
			Canvas c = new Canvas(screenshot);
			c.drawColor(Color.parseColor("#FFFFFF"));
			v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
			v.draw(c);

			return screenshot;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The subscribe button and hint are hidden only for the capture and shown again in
			// finally, even if the capture throws, so they never appear in the shared image.
			cardPresenter.hideSubscribeViews();
			try {
				contentBitmap = captureView(contentLayout);
				// The map snapshot arrives through a callback; the two-argument variant stores the
				// bitmap and wakes doInBackground if it is already waiting on the same monitor.
				mapFragment.getScreenShot(new AMap.OnMapScreenShotListener() {
					@Override
					public void onMapScreenShot(Bitmap bitmap, int status) {
						synchronized (ShareImageTask.class) {
							mapBitmap = bitmap;
							ShareImageTask.class.notify();
						}
					}

					@Override
					public void onMapScreenShot(Bitmap bitmap) {

					}
				});

			} catch (Exception e) {
				MJLogger.e(TAG, e);
			} finally {
				cardPresenter.showSubscribeViews();
				contentLayout.requestLayout();
			}

		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			synchronized (ShareImageTask.class) {
				if (mapBitmap == null) {
					try {
						// Waits at most 3 seconds (3 * 1000 ms). The null check inside the lock
						// covers a snapshot that arrived before the wait began; on timeout
						// mapBitmap stays null and the image is saved without the map.
						ShareImageTask.class.wait(3 * 1000);
					} catch (InterruptedException e) {
						MJLogger.e(TAG, e);
					}
				}
			}

			boolean result = false;
			if (contentBitmap != null) {
				// Success depends only on the content capture; the map overlay is optional.
				result = true;
				//绘制 地图
				View mapView = mapFragment.getMapView();
				if (mapView != null && mapBitmap != null) {
					int[] mapPosition = new int[2];
					int[] contentPosition = new int[2];

					contentLayout.getLocationOnScreen(contentPosition);
					mapView.getLocationOnScreen(mapPosition);

					Canvas canvas = new Canvas(contentBitmap);
					// The map is drawn at its offset inside the content view: for example, a map
					// at screen y 600 and content at y 200 gives y 400 in the bitmap.
					canvas.drawBitmap(mapBitmap, mapPosition[0] - contentPosition[0], mapPosition[1] - contentPosition[1], null);
				}
				//添加分享二维码
				ShareImageControl shareImageControl = new ShareImageControl(contentBitmap, null, false, localPath);
				// Adds the QR code, with localPath being the same path the share config points to.
				ShareImageManager.addQR2Share(SakuraDetailActivity.this, shareImageControl);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (shareManager != null) {
				shareManager.prepareSuccess(result);
			}
		}

	}

	/**
	 * 分享按钮点击
	 */
	private void doShare() {
		ShareContentConfig shareContentConfig = buildShareConfig();
		if (shareContentConfig != null) {
			shareManager.doShare(ShareFromType.SakuraDetail, shareContentConfig, true);
		} else {
			ToastTool.showToast(R.string.share_content_failed);
		}
	}

	/**
	 * init data
	 */
	private void initData() {
		// Missing extras give id 0 and type 0, which is treated as a park.
		spotId = getIntent().getLongExtra(SPOT_ID, 0);
		spotType = getIntent().getIntExtra(SPOT_TYPE, 0);
		detailPresenter.loadDetail(spotId, spotType);
		shareManager = new MJThirdShareManager(this, null);
		feedbackView.bind(spotType, spotId);
	}

	/**
	 * 初始化title bar
	 */
	private void initTitleBar() {
		MJTitleBar.ActionIcon action = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
			@Override
			public void performAction(View view) {
				doShare();
				EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_SHARE_BUTTON_CLICK);
			}

		};

		titleBar.addAction(action);
	}

	private void initView() {
		statusLayout = (MJMultipleStatusLayout) findViewById(R.id.sakura_detail_status_layout);
		feedbackView = (SakuraMainFeedback) findViewById(R.id.sakura_feedback);
		liveViewLayout = (DetailLiveViewLayout) findViewById(R.id.sakura_detail_live_view);
		// Retry clicks arrive in onClick below, which reloads the detail.
		statusLayout.setOnRetryClickListener(this);
		mapFragment = (ScenesLocationMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.sakura_detail_map_fragment);
		titleBar = findViewById(R.id.sakura_detail_title);
		initTitleBar();
		contentLayout = findViewById(R.id.sakura_content_layout);
		// If the map failed to start, its container is hidden so no empty map area is shown.
		if (mapFragment != null && mapFragment.isMapError()) {
			findViewById(R.id.sakura_detail_map_fragment).setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the id and type as strings; a value that is not a number is logged and no navigation
	 * happens.
	 */
	public static void startSakuraDetailActivity(String spot_id, String spot_type, Context mContext) {
		try {
			Long spotId = Long.parseLong(spot_id);
			int spotType = Integer.parseInt(spot_type);
			MJRouter.getInstance().build("sakura/detail").withLong(SPOT_ID, spotId).withInt(SPOT_TYPE, spotType).start(mContext);
		} catch (NumberFormatException e) {
			MJLogger.e(TAG, e);
		}
	}

	@Override
	public void onClick(View v) {
		detailPresenter.loadDetail(spotId, spotType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must exist before the presenters look up their roots, and
		// initData needs detailPresenter and feedbackView.
		setContentView(R.layout.activity_sakura_detail);
		initView();
		initPresenters();
		initData();
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURAPARK_DETAIL_SW, "" + spotId);
	}

	/**
	 * A VIP login changes the data the server returns, so only the subscription part is fetched
	 * again and passed to reloadSubcribe.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVIPStatusChange(VipUserLoginEvent event) {
		detailPresenter.refreshSubscribe(spotId, spotType);
	}


	@Override
	public void reloadSubcribe(SakuraDetailInfo info) {
		cardPresenter.updateInfo(info);
	}

	/**
	 * 网络请求失败
	 */
	@Override
	public void showFail(MJException e) {
		// Codes 1001 and 1002 show the network-unavailable view and 600 to 602 the server error
		// view; 600 is also what SakuraDetailPresenter sends for a reply that is not OK. Any other
		// code shows the no-network view.
		switch (e.getCode()) {
			case 1001:
			case 1002:
				statusLayout.showNetworkUnaviable();
				break;
			case 600:
			case 601:
			case 602:
				statusLayout.showServerErrorView();
				break;
			default:
				statusLayout.showNoNetworkView();
				break;
		}
	}

	@Override
	public void showLoading() {
		statusLayout.showLoadingView();
	}

	@Override
	public void showView(SakuraDetailInfo info) {
		// A result can arrive after the user has left the page; a finishing activity skips the
		// binding.
		if (isFinishing()) {
			return;
		}
		MJLogger.d(TAG, "showView: " + getLifecycle().getCurrentState());
		topPresenter.setViewData(info.spot_pic_url, info.spot_name);
		cardPresenter.bindInfo(info);
		//最底层的实况部分
		boolean detailType = false;
		if (spotType != 0) {
			detailType = true;
		}
		// The second argument is true for parks (type 0) and false for spots.
		spotSakuraPresenter.setData(info, !detailType);
		statusLayout.showContentView();
		if (spotType != 0) {
			//点位去除待配图部分
			findViewById(R.id.sakura_detail_live_divider).setVisibility(View.GONE);
			liveViewLayout.hide();
			// Spots show no map: the fragment is removed at once with commitNow and its container
			// is hidden.
			getSupportFragmentManager().beginTransaction().remove(mapFragment).commitNow();
			findViewById(R.id.sakura_detail_map_fragment).setVisibility(View.GONE);
		} else {
			liveViewLayout.loadLiveView(info.spot_lat, info.spot_lon);
			mapFragment.setPosition(info.spot_lat, info.spot_lon, info.spot_name);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribe(SubscribeEvent event) {
		Spot mSpot = event.mSpot;
		// Only events for the spot shown on this page trigger a refresh.
		if (mSpot != null && mSpot.attraction_id == spotId) {
			detailPresenter.refreshSubscribe(spotId, spotType);
		}
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
}
