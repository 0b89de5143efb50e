/*
 * Builds a vertical, paged list of app rows from a loader that a subclass supplies, and gives each
 * row an action button that matches its download or install state. The setup order comes from the
 * base class: initArgs reads the intent and registers the package receiver, initView binds views
 * and the title, and initEvent shows the loading layout and starts the first page. Further pages
 * load from scroll callbacks, and mToken carries the paging position between requests. A click on
 * the refresh layout clears the list and starts again. Package events and onResume recompute every
 * row's button from the AppInfo stored in the row's tag.
 */
package com.dradenix.mjappstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dradenix.http.appmoji001.data.AppInfoResult.AppInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.mjappstore.engine.Downloader;
import com.dradenix.mjappstore.listener.ObtainAppBannerListener;
import com.dradenix.mjappstore.listener.ObtainAppLoaderListener;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver.IPackageInfoAction;
import com.dradenix.scrollview.LazyScrollView;
import com.dradenix.scrollview.LazyScrollView.OnScrollListener;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppStoreBasePictureAdActivity extends BaseFragmentActivity implements OnTouchListener, OnClickListener, OnScrollListener, IPackageInfoAction {
	private static final String TAG = AppStoreBasePictureAdActivity.class.getSimpleName();
	private LinearLayout waterfallContainer;
	private LinearLayout loadLayout;//首次加载页面
	private LinearLayout refreshLayout;//异常加载页面，点击刷新
	private LinearLayout bottomProgress;
	protected TextView mRefreshText;
	private DisplayMetrics displayMetrics;
	private LayoutInflater layoutInflater;// 获取一个LayoutInflater，用来动态加载列表项布局
	/**
	 * Sum of calculateRealHeight for every entry handed to addWaterfallItem, in pixels;
	 * onScrollEnd compares it with the scroll offset to decide when to fetch more.
	 */
	private int totalHeight;
	/**
	 * Sentinel token for the first page; the UI checks compare mToken with it to choose first-page
	 * layouts over bottom-progress behaviour.
	 */
	public static final String FIRSTTOKEN = "0000-00-00";
	/**
	 * Set while a loader request is pending and cleared by both callbacks; loadSkinToWaterFall
	 * drops calls while it is set.
	 */
	private boolean isLoading;
	/**
	 * Becomes true when a later page comes back empty; from then on, scroll and bottom events stop
	 * requesting pages.
	 */
	protected boolean mIsEnd = false;
	/**
	 * Counts rows created by getMyView and numbers them when mLinkType is 3; some first-page
	 * outcomes reset it to 0.
	 */
	protected int mCountForListType;
	public static final int GO_DETAIL = 2;
	private LazyScrollView scrollView;
	protected int mPageSize = 15;
	protected String mToken = FIRSTTOKEN;
	/**
	 * Static reference to the live activity, set in initArgs and cleared in onDestroy.
	 */
	public static AppStoreBasePictureAdActivity instance;
	protected int mRequestId;
	protected int mLinkType;
	private String requestName;
	/**
	 * Keyed by icon URL; an entry whose icon is already here gets no row, so two apps with the
	 * same icon URL show only once until resetState clears it.
	 */
	protected final Map<String, Boolean> mPictureCacheMap = new HashMap<String, Boolean>();

	protected abstract View getBannerView();

	protected abstract void obtainBigBanner(ObtainAppBannerListener listener);

	protected abstract void obtainAppLoader(ObtainAppLoaderListener listener);

	/**
	 * Default row height is 82 density-independent pixels converted to pixels, whatever the app
	 * is; with density 2.0 that gives 164.
	 */
	protected float calculateRealHeight(AppInfo appInfo) {
		float realHeight;
		realHeight = DeviceTool.getDensity() * 82.0F;
		return realHeight;
	}

	/**
	 * Returns -1 if the text is not valid JSON; when the key is missing, optInt gives 0.
	 */
	protected int getListType(String result) {
		int listType = -1;
		try {
			JSONObject json = new JSONObject(result);
			listType = json.optInt("listtype");
		} catch (JSONException e) {
			MJLogger.e(TAG, e);
		}
		return listType;
	}

	/**
	 * Counts of 10000 or more are shown in ten-thousands using integer division, so "25300" shows
	 * 2 followed by "万" and the suffix. A non-numeric value is logged, leaves the text unchanged
	 * and still makes the view visible. Empty input or a null view does nothing.
	 */
	protected void setDownLoadNum(String downLoadNum, TextView downLoadNumTV) {
		if (!Utils.isEmptyWithCheckNull(downLoadNum) && null != downLoadNumTV) {
			try {
				int downNumInt = Integer.parseInt(downLoadNum);
				if (downNumInt >= 10000) {
					downLoadNumTV.setText(downNumInt / 10000 + "万" + getResources().getString(R.string.appstore_down_num));
				} else {
					downLoadNumTV.setText(downLoadNum + getResources().getString(R.string.appstore_down_num));
				}

			} catch (Exception e) {
				MJLogger.d(TAG, e.getMessage());
			}
			downLoadNumTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取软件对应的视图
	 */
	public View getMyView(AppInfo mjAppInfo) {
		// The counter goes up before the name is set, so the first row built is numbered 1. The
		// AppInfo tag set below is what refreshViewState later reads back.
		mCountForListType++;
		/* 使用layoutInflater加载每个item的视图 ,并为imageView和textView设置相应内容*/
		View view = layoutInflater.inflate(R.layout.item_appstroe_list, null);
		RemoteImageView image = (RemoteImageView) view.findViewById(R.id.riv_appstore_remote_image);
		setButtonViewState(view, mjAppInfo);
		view.setTag(mjAppInfo);
		Button appStatus = (Button) view.findViewById(R.id.btn_appstore_button);
		appStatus.setOnClickListener(new ButtonOnClickListener(mjAppInfo, appStatus));
		TextView name = (TextView) view.findViewById(R.id.tv_app_name);
		name.setMaxEms(6);
		// For link type 3 each name gets its rank, for example the third row becomes "3.Name".
		if (mLinkType == 3) {
			name.setText(mCountForListType + "." + mjAppInfo.getName());
		} else {
			name.setText(mjAppInfo.getName());
		}
		TextView downLoadNum = (TextView) view.findViewById(R.id.tv_appstore_down_num);
		setDownLoadNum(mjAppInfo.getDownload(), downLoadNum);
		TextView introduce = (TextView) view.findViewById(R.id.tv_appstore_description);
		TextView fileSize = (TextView) view.findViewById(R.id.tv_appstore_app_size);
		introduce.setMaxEms(11);
		introduce.setText(mjAppInfo.getDesc());
		// Size is shown with an "M" suffix only when present; otherwise the view keeps the
		// visibility the layout gives it.
		if (!Utils.isEmptyWithCheckNull(mjAppInfo.getSize())) {
			fileSize.setVisibility(View.VISIBLE);
			fileSize.setText(mjAppInfo.getSize() + "M");
		}
		BaseFragmentActivity.loadImage(this, image, mjAppInfo.getIcon());
		/* 为整个item视图设置事件响应：进入单个软件详情页 */
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppUtil.canClick()) {
					return;
				}
				Intent intent = new Intent(AppStoreBasePictureAdActivity.this, AppStoreDetailActivity.class);
				intent.putExtra("appid", mjAppInfo.getAppid());
				intent.putExtra("appName", mjAppInfo.getName());
				intent.putExtra("downLoadCategory", mRequestId);
				intent.putExtra("formRelativeApp", false);
				startActivityForResult(intent, AppStoreBasePictureAdActivity.GO_DETAIL);
			}
		});

		return view;
	}

	/**
	 * Chooses the action from appInfo.getSoftstate() directly, while the button label comes from
	 * getAppState, which prefers AppUtil.stateMap.
	 */
	private class ButtonOnClickListener implements OnClickListener {
		private final AppInfo appInfo;
		private final Button button;

		public ButtonOnClickListener(AppInfo appInfo, Button button) {
			super();
			this.appInfo = appInfo;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			if (!AppUtil.canClick()) {
				return;
			}
			int softState = appInfo.getSoftstate();
			// States 2 (not installed) and 3 (update available) start the same download call, and
			// both skip it when AppUtil.stateMap already holds this appid.
			if (softState == 2) {//		未安装
                /* 下载 */
				if (!AppUtil.stateMap.containsKey(appInfo.getAppid())) {
					Downloader.getInstance(AppStoreBasePictureAdActivity.this).download(true, 0, 1, appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(), appInfo.getName(), mRequestId, appInfo.getVersioncode(), null, 1);
				}
			} else if (softState == 1) {//		已安装
				String pkgName = appInfo.getPkgName();
				if (!Utils.isEmptyWithCheckNull(pkgName)) {
					AppUtil.lanchApp(AppStoreBasePictureAdActivity.this, pkgName);
				}
			} else if (softState == 3) {//		当有更新版本时
                /* 更新 */
				if (!AppUtil.stateMap.containsKey(appInfo.getAppid())) {
					Downloader.getInstance(AppStoreBasePictureAdActivity.this).download(true, 0, 1, appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(), appInfo.getName(), mRequestId, appInfo.getVersioncode(), null, 1);
				}

			} else if (softState == 4) {//		正在下载
				ToastTool.showToast(R.string.rc_downloading);
			} else if (softState == 5) {//		下载完成，安装
				// The downloaded file name is the package name, then the appid, then ".apk"; for
				// example "com.x" and "12" give "com.x12.apk". The install intent starts only if
				// AppUtil.judgeFileExist finds that file.
				String pkgName = appInfo.getPkgName() + appInfo.getAppid() + ".apk";
				if (null != pkgName) {
					if (AppUtil.judgeFileExist(AppStoreBasePictureAdActivity.this, pkgName)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FileTool.processIntentToInstall(intent, pkgName);
						AppStoreBasePictureAdActivity.this.startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * An entry in AppUtil.stateMap for the appid overrides the state that came with the AppInfo.
	 */
	private int getAppState(AppInfo appInfo) {
		int state = appInfo.getSoftstate();
		if (AppUtil.stateMap.containsKey(appInfo.getAppid())) {
			state = AppUtil.stateMap.get(appInfo.getAppid());
		}
		return state;
	}

	/**
	 * Maps states to labels: 5 install, 4 downloading (disabled and grey), 3 update, 1 open, 2
	 * download. Any other value leaves the button as inflated.
	 */
	protected void setButtonViewState(View view, AppInfo appInfo) {
		Button appStatus = (Button) view.findViewById(R.id.btn_appstore_button);
		int state = getAppState(appInfo);
		if (state == 5) {
			appStatus.setText(R.string.install);
			appStatus.setClickable(true);
			appStatus.setEnabled(true);
			appStatus.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (state == 4) {
			appStatus.setText(R.string.app_downloading);
			appStatus.setClickable(false);
			appStatus.setEnabled(false);
			appStatus.setBackgroundResource(R.drawable.common_btn_gray);
		} else if (state == 3) {
			appStatus.setText(R.string.update);
			appStatus.setClickable(true);
			appStatus.setEnabled(true);
			appStatus.setBackgroundResource(R.drawable.common_btn_red_selector);
		} else if (state == 1) {
			appStatus.setText(R.string.open);
			appStatus.setClickable(true);
			appStatus.setEnabled(true);
			appStatus.setBackgroundResource(R.drawable.common_btn_blue_selector);
		} else if (state == 2) {
			appStatus.setText(R.string.download);
			appStatus.setClickable(true);
			appStatus.setEnabled(true);
			appStatus.setBackgroundResource(R.drawable.common_btn_green_selector);
		}
	}

	/**
	 * 用来添加瀑布流些视图
	 *
	 * @param appInfos
	 * @param index
	 */
	private void addWaterfallItem(List<AppInfo> appInfos, int index) {
		// totalHeight grows before the duplicate-icon check, and the row height is fixed at 82dp,
		// the same as the default calculateRealHeight.
		totalHeight += calculateRealHeight(appInfos.get(index));
		// 获得每个栏目的item
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.height = (int) (82 * DeviceTool.getDensity());

		if (!mPictureCacheMap.containsKey(appInfos.get(index).getIcon())) {
			mPictureCacheMap.put(appInfos.get(index).getIcon(), true);
			View newsItemView = getMyView(appInfos.get(index));
			waterfallContainer.addView(newsItemView, layoutParams);
		}

	}

	/**
	 * Bottom progress is used only for pages after the first; loadEnd makes it INVISIBLE, so it
	 * keeps its space in the layout.
	 */
	public void loading() {
		bottomProgress.setVisibility(View.VISIBLE);
	}

	protected void loadEnd() {
		bottomProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs before initView, so requestName is already read when the title is set. The receiver
	 * registered here is unregistered in onDestroy.
	 */
	@Override
	protected void initArgs() {
		displayMetrics = getResources().getDisplayMetrics();
		totalHeight = 0;
		layoutInflater = getLayoutInflater();
		AppStorePackageReceiver.registerReceiver(this, null);
		instance = this;

		Intent intent = getIntent();
		mRequestId = intent.getIntExtra("requestId", -1);
		requestName = intent.getStringExtra("requestName");
	}

	/**
	 * initEvent has already started a load inside super.onCreate, so this call is dropped while
	 * that request still has isLoading set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 第一次加载
		loadSkinToWaterFall();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance != null) {
			instance = null;
		}
		AppStorePackageReceiver.unregisterReceiver(this, null);
	}

	@Override
	protected void initEvent() {
		loadLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnClickListener(this);
		refreshLayout.setClickable(true);
		loadSkinToWaterFall();
		scrollView.getView();
		scrollView.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onScrollEndDelay() {

	}

	@Override
	public void onScrollStart() {
	}

	/**
	 * Loads more when less than two screen heights of content remain below the scroll position.
	 */
	@Override
	public void onScrollEnd() {
		// Example: totalHeight 3000, scrollY 1200 and heightPixels 1000 give 1800 < 2000, so a
		// page is requested unless the list has ended or a load is running.
		if (totalHeight - scrollView.getScrollY() < (displayMetrics.heightPixels) * 2 && !mIsEnd && !isLoading) {
			loadSkinToWaterFall();
		}
	}

	/**
	 * This does not check isLoading, because loadSkinToWaterFall returns early while a request is
	 * pending.
	 */
	@Override
	public void onBottom() {
		if (!mIsEnd) {
			loadSkinToWaterFall();
		}
	}

	/**
	 * The first page relies on loadLayout, so the bottom progress appears only once mToken has
	 * moved past FIRSTTOKEN.
	 */
	protected void loadSkinToWaterFall() {
		if(isLoading){
			return;
		}
		if (!FIRSTTOKEN.equals(mToken)) {
			loading();
		}
		LoadAppInfoTask();
	}

	public void LoadAppInfoTask() {
		// Set before the request so that scroll events arriving meanwhile do not start a second
		// one; both callbacks clear it.
		isLoading = true;
		obtainAppLoader(new ObtainAppLoaderListener() {
			@Override
			public void onSuccess(List<AppInfo> result) {
				isLoading = false;
				loadEnd();
				loadLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				/**
				 * 获取数据并展示到UI层
				 */
				if (result != null && !result.isEmpty()) {
					// Entries without an appid or package name, or with versioncode 0, are
					// skipped. Their state is refreshed before the row is built, so the button
					// shows it from the start.
					for (int i = 0; i < result.size(); i++) {
						/**
						 * 过滤掉缺少 appid、版本号或包名的条目
						 */
						if (!Utils.isEmptyWithCheckNull(result.get(i).getAppid())
								&& result.get(i).getVersioncode() != 0 && !Utils.isEmptyWithCheckNull(result.get(i).getPkgName())) {
							AppUtil.refreshState(AppStoreBasePictureAdActivity.this, result.get(i));
							addWaterfallItem(result, i);
						}
					}
					// The next token comes from the last returned entry, even when that entry was
					// filtered out above.
					mToken = result.get(result.size() - 1).getToken();
				}
				// Branches are tested in order: a null first page shows a clickable refresh
				// prompt, and an empty first page shows a non-clickable message. A non-empty
				// result that added no rows shows the same message; mToken has already moved at
				// this point, so only the child count decides. An empty later page marks the end.
				if (result == null && FIRSTTOKEN.equals(mToken)) {
					mCountForListType = 0;
					mRefreshText.setText(R.string.sns_notify_click_refresh);
					refreshLayout.setVisibility(View.VISIBLE);
					refreshLayout.setClickable(true);
				} else if (result != null && result.isEmpty() && FIRSTTOKEN.equals(mToken)) {
					mCountForListType = 0;
					mRefreshText.setText(R.string.classify_refresh_des);
					refreshLayout.setVisibility(View.VISIBLE);
					refreshLayout.setClickable(false);
				} else if (result != null && !result.isEmpty() && waterfallContainer.getChildCount() == 0) {
					mCountForListType = 0;
					mRefreshText.setText(R.string.classify_refresh_des);
					refreshLayout.setVisibility(View.VISIBLE);
					refreshLayout.setClickable(false);
				} else if (result != null && result.isEmpty()) {
					mIsEnd = true;
				}
			}

			@Override
			public void onFaild(Exception exception) {
				// A failure clears the flag and the bottom progress; on the first page it shows the
				// refresh layout in place of the loading layout. mIsEnd is unchanged.
				isLoading = false;
				loadEnd();
				if (FIRSTTOKEN.equals(mToken)) {
					loadLayout.setVisibility(View.GONE);
					mRefreshText.setText(R.string.sns_notify_click_refresh);
					refreshLayout.setVisibility(View.VISIBLE);
					refreshLayout.setClickable(true);
				}
			}
		});
	}

	@Override
	protected void initView() {
		scrollView = (LazyScrollView) findViewById(R.id.lsv_appsotre_scroll);
		waterfallContainer = (LinearLayout) findViewById(R.id.appstore_waterfall_container);
		bottomProgress = (LinearLayout) findViewById(R.id.appstore_bottom_progress);
		loadLayout = (LinearLayout) findViewById(R.id.layout_load);
		refreshLayout = (LinearLayout) findViewById(R.id.layout_appstore_refresh);
		mRefreshText = (TextView) findViewById(R.id.tv_notify_text);
		mTvTitle = (MJTitleBar) findViewById(R.id.mj_title_bar);
		mTvTitle.setTitleText(requestName);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_appstore_classify_base);
	}

	/**
	 * Only refreshLayout registers this listener, so a click here always means retry: it swaps the
	 * refresh prompt for the loading layout and reloads from the first page.
	 */
	@Override
	public void onClick(View v) {
		if (!AppUtil.canClick()) {
			return;
		}
		refreshLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		refreshWaterfall();
	}

	public void refreshWaterfall() {
		resetState();
		loadSkinToWaterFall();
	}

	/**
	 * Returns the list to its first-page state; mIsEnd and mCountForListType keep their values
	 * here.
	 */
	public void resetState() {
		waterfallContainer.removeAllViews();
		mPageSize = 10;
		mToken = FIRSTTOKEN;
		totalHeight = 0;
		mPictureCacheMap.clear();
	}

	@Override
	public void onAutoScroll(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void onDown(MotionEvent e) {

	}

	@Override
	public void onScroll(MotionEvent e) {

	}

	@Override
	public void onTop() {

	}

	/**
	 * Asks the row container to lay out again when the scroll view reports a size change.
	 */
	@Override
	public void onSizeChanged() {
		waterfallContainer.requestLayout();
	}

	@Override
	public void onDownloadFinish() {
		refreshViewState();
	}

	@Override
	public void onUninstalled() {
		refreshViewState();
	}

	@Override
	public void onInstalled() {
		refreshViewState();
	}

	@Override
	public void onDownloading() {
		refreshViewState();
	}

	@Override
	public void onReplaced() {
		refreshViewState();
	}

	/**
	 * Only children tagged with an AppInfo are updated; each one has its state re-read through
	 * AppUtil.refreshState before its button is restyled.
	 */
	public void refreshViewState() {
		for (int i = 0; i < waterfallContainer.getChildCount(); i++) {
			View childView = waterfallContainer.getChildAt(i);
			Object tag = childView.getTag();
			if (null != tag && tag instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) tag;
				AppUtil.refreshState(this, appInfo);
				setButtonViewState(childView, appInfo);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Refreshes buttons so that rows reflect state changes made while the activity was not in the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshViewState();
	}
}
