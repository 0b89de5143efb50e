/*
 * Hosts the heat-stroke forecast screen: four tab pages (indices 0–3), a city picker, a paged
 * article feed, a share action that renders the screen to an image, and view-exposure and
 * time-on-tab analytics. onCreate sizes the tabs, builds the views, then reads the launch intent
 * to choose the city and starting tab. Content loads go to the presenters, whose callbacks this
 * activity implements and which update the status layout and the selected fragment. City id,
 * selected tab, tab levels and grade descriptions sit in static fields, so they outlive a single
 * instance and are visible to other classes.
 */
package com.dradenix.mjsunstroke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunstroke.bean.SunstrokeArticleBean;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.mjsunstroke.adapter.SunstrokeArticleAdapter;
import com.dradenix.mjsunstroke.fragment.SunStrokeTabFragment;
import com.dradenix.mjsunstroke.presenter.CitysPresenter;
import com.dradenix.mjsunstroke.presenter.SunstrokeMainPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewMonitor;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tablayout.TabLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable by the router path; the callback interfaces let the two presenters and the share
 * manager report back here.
 */
@Router(path = "sunstroke/main")
public class SunStrokeMainActivity extends MJActivity implements
		SunstrokeMainPresenter.MainCallback, View.OnClickListener,
		ShareListener, CitysPresenter.MainCallback {
	/**
	 * One fragment per tab, created eagerly so the pager adapter and tabFragments always return
	 * these same instances for indices 0 to 3.
	 */
	private SunStrokeTabFragment adultFragment = new SunStrokeTabFragment();
	private SunStrokeTabFragment seniorChildFragment = new SunStrokeTabFragment();
	private SunStrokeTabFragment outdoorFragment = new SunStrokeTabFragment();
	private SunStrokeTabFragment petFragment = new SunStrokeTabFragment();
	/**
	 * Next article page to request; it starts at 1 and only advances after a non-empty page
	 * arrives.
	 */
	private int articlePage = 1;
	private ProcessPrefer processPrefer = new ProcessPrefer();
	private int currentTab = 0;
	/**
	 * Millisecond counters, one per tab, plus the start of the current stay; switchTab and
	 * accumulateStayTime add elapsed time to them.
	 */
	private long stayStartTime, stayTime0, stayTime1, stayTime2, stayTime3;
	/**
	 * Minimum distance below the title area that the trend line must be before its exposure counts
	 * once scrolling stops.
	 */
	private int thresholdPx = DeviceTool.dp2px(40);
	/**
	 * Exposure flags that stop repeat events while a section stays in view; each is reset when its
	 * section leaves the viewport.
	 */
	boolean microSeen = false,
			hotLevelSeen = false,
			reportSeen = false;

	public static final int SUNSTROKE_OPEN_SUBSCRIBE = 2;
	public static final int SUNSTROKE_OPEN_VIP = 1;

	/**
	 * Static, so the last city survives into the next instance; onCreate resets type to 0 but
	 * leaves this value as it was.
	 */
	public static int mCityId = 0;
	public static int type = 0;
	int hotLevelTop = 0, reportTop = 0, microTop = 0;
	/**
	 * Title bar plus status bar height, set in trackExposure; it stays 0 until the first
	 * successful load, so a share before then has no title band.
	 */
	int titleOffset = 0;
	private SparseArray<Fragment> tabFragments;
	private RecyclerView articleRecycler;
	private ScrollViewMonitor mainScroll;
	private List<SunstrokeArticleBean.Article> articles;
	private SunstrokeArticleAdapter articleAdapter;
	private TextView otherAreaView;
	private RelativeLayout areaLayout;
	private RelativeLayout feedNewsLayout;
	private TextView mainTitleView;
	private ImageView arrowView;
	private ImageView locationIcon;
	private MJTitleBar titleBar;
	private FragmentPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private MJMultipleStatusLayout statusLayout;
	private View openVipButton;
	private LinearLayout shareTopLayout;
	private int tabImageHeight;
	private int tabImageWidth;
	private SunstrokeMainPresenter mainPresenter;
	private CitysPresenter citysPresenter;
	private View feedLineView;
	/**
	 * Cities grouped by key for the picker; onDestroy clears it and sets it to null, and onClick
	 * refetches when it is null or empty.
	 */
	public static LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> mLinkedCityMap = new LinkedHashMap<>();
	public static int adultLevel = 0;
	public static int seniorChildLevel = 0;
	public static int outdoorLevel = 0;
	public static int petLevel = 0;
	public static String draft;
	/**
	 * Grade descriptions keyed by grade, refilled by onSuccess; a later entry with the same grade
	 * replaces the earlier one.
	 */
	public static SparseArray<SunstrokeMainBean.gradeRelation> sGradeRelationDesMap;

	/**
	 * Selects which status-layout view showStatus shows.
	 */
	enum MULT_STATUS {
		SHOW_CONTENT, NO_NET, SERVER_ERROR, SHOW_EMPTY
	}

	/**
	 * Height of the status layout: full screen minus the bars, wrap content, or half the screen.
	 */
	enum MULT_SIZE {
		FULL, WRAP_CONTENT, HALF
	}

	private View trendLineView, childView3;
	private SunstrokePrefer prefer;

	/**
	 * Retry reloads the main data and cities, and restarts the feed from page 1; the list is
	 * cleared first so page 1 is not appended on top of old items.
	 */
	private final View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//重新加载
			statusLayout.showLoadingView();
			loadContent(mCityId, type);
			citysPresenter.getCitys();
			articlePage = 1;
			articles.clear();
			if (articleAdapter != null) {
				articleAdapter.notifyDataSetChanged();
			}
			mainPresenter.getArticleList(articlePage);
		}
	};

	/**
	 * 分享
	 */
	private void doShare() {
		// Utils.canClick gates the action, so rapid taps do not start overlapping captures.
		if (!Utils.canClick()) {
			return;
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_SHARE_CLICK, "0");
		try {
			// Capture the fragment shown by the pager, which is the same instance held for that
			// index.
			SunStrokeTabFragment fragment = (SunStrokeTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
			// The city-picker text and arrow are hidden during capture so they do not appear in
			// the image; finally makes them visible again even if capture fails.
			otherAreaView.setVisibility(View.INVISIBLE);
			arrowView.setVisibility(View.INVISIBLE);
			//上面的area
			Bitmap part1 = ShareImageManager.loadBitmapFromViewNoAlpha(
					shareTopLayout, shareTopLayout.getWidth(), shareTopLayout.getHeight(), true);
			//中下的tablayout和ViewPager中的当前fragment
			Bitmap part2 = fragment.getShareBitmap();
			// The image is stacked as title band, area header, then tab content. For example, with
			// titleOffset 216, a 400 px header and a 1500 px fragment, the bitmap is 2116 px high.
			int top = titleOffset;
			// RGB_565 has no alpha channel, so the canvas is filled white before drawing.
			Bitmap resultBitmap = Bitmap.createBitmap(part1.getWidth(), part1.getHeight() + top + part2.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.drawColor(Color.WHITE);
			paint.setColor(DeviceTool.getColorById(R.color.setting_titiebar_color));
			paint.setTextSize(DeviceTool.dp2px(16));
			paint.setTextAlign(Paint.Align.CENTER);
			//添加标题
			canvas.drawText(DeviceTool.getStringById(R.string.sunstroke_forecast), shareTopLayout.getWidth() / 2, top - titleBar.getTitleBarHeight() / 2, paint);
			//绘制内容
			canvas.drawBitmap(part1, 0, top, paint);
			canvas.drawBitmap(part2, 0, top + part1.getHeight(), paint);
			// The parts are already copied into resultBitmap, so they are recycled at once to free
			// memory before the background work.
			part1.recycle();
			part2.recycle();
			final MJThirdShareManager manager = new MJThirdShareManager(this, this);
			final Bitmap result = resultBitmap;
			final String sharePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + File.separator + "SunStroke.png";
			ShareContentConfig shareContentConfig = new ShareContentConfig.Builder("中暑预报", "中暑预报")
					.localImagePath(sharePath)
					.putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
					.putShareType(ShareChannelType.QQ, ShareContentType.PIC)
					.putShareType(ShareChannelType.WB, ShareContentType.PIC)
					.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
					.removeShareType(ShareChannelType.MESSAGE)
					.build();
			// The share sheet opens before the image file is ready; prepareSuccess on the worker
			// thread later tells the manager whether preparation worked.
			manager.doShare(ShareFromType.SunStroke, shareContentConfig, true);
			MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
				@Override
				public void run() {
					// If the composed bitmap has been recycled by the time this runs, preparation
					// is reported as failed instead of touching it.
					if (result.isRecycled()) {
						manager.prepareSuccess(false);
						return;
					}
					ShareImageControl control = new ShareImageControl(result, R.color.white, null, true, sharePath);
					// addQR2Share gets the bitmap, a white background and the target file path,
					// and its boolean result is passed on as the preparation outcome.
					boolean addQR2ShareResult = ShareImageManager.addQR2Share(SunStrokeMainActivity.this, control);
					manager.prepareSuccess(addQR2ShareResult);
				}
			}, ThreadType.IO_THREAD);
		} catch (Exception | OutOfMemoryError e) {
			MJLogger.e("SunStrokeMainActivity", e);
			PatchedToast.makeText(this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
		} finally {
			otherAreaView.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.VISIBLE);
		}
	}

	private int[] hotLevelLocation = new int[2];
	private int[] reportLocation = new int[2];
	private int[] microLocation = new int[2];

	/**
	 * Records titleOffset, then checks after layout whether the fragment's trend section is
	 * already on screen, so a section visible without scrolling still counts as seen.
	 */
	private void trackExposure(SunStrokeTabFragment fragment) {
		titleOffset = titleBar.getTitleBarHeight() + titleBar.getStatusBarHeight();
		final RecyclerView recycler = fragment.getRecyclerView();
		// Nothing is measured while the fragment list is missing or has no children yet.
		if (recycler == null || recycler.getChildCount() < 1) {
			return;
		}
		// Posting waits until the recycler has laid out its children, so the positions read inside
		// are valid.
		recycler.post(new Runnable() {
			@Override
			public void run() {
				// Child index 2 is treated as the trend section and child 3 as the block whose
				// height sets the report-exposure threshold in onScrollStopped.
				View trendView = recycler.getChildAt(2);
				if (trendView != null) {
					trendLineView = trendView.findViewById(R.id.trend_line);
					trendLineView.getLocationInWindow(hotLevelLocation);
					hotLevelTop = hotLevelLocation[1] - titleOffset;
					// Counts as seen when its top lies within the scroll view height plus 10 dp of
					// slack below the title area.
					if (hotLevelTop < mainScroll.getHeight() + DeviceTool.dp2px(10)) {
						hotLevelSeen = true;
						EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_HOTLEVEL_SHOW);
					}
				}
				childView3 = recycler.getChildAt(3);
			}
		});
	}

	/**
	 * Sizes each tab image so about 3.1 fit across the screen after 45 dp of margin. For example,
	 * on a 1080 px screen where dp2px(45) is 135: (1080−135)/3.1 = 304 px wide and 304×0.8301887 =
	 * 252 px high.
	 */
	private void computeTabSize() {
		tabImageWidth = (int) ((DeviceTool.getScreenWidth() - DeviceTool.dp2px(45)) / 3.1f);
		tabImageHeight = (int) (tabImageWidth * 0.8301887f);
	}

	/**
	 * Must run after initView, because it selects tabs, toggles locationIcon and sets the title;
	 * prefer is created first because setMainTitle writes to it.
	 */
	private void initData() {
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TAB_DETAIL_SHOW, "0");
		prefer = new SunstrokePrefer(AppDelegate.getAppContext());
		// Index-to-fragment map used by loadContent, onSuccess and loadBanner to reach the page
		// for the current type.
		tabFragments = new SparseArray<>();
		tabFragments.put(0, adultFragment);
		tabFragments.put(1, seniorChildFragment);
		tabFragments.put(2, outdoorFragment);
		tabFragments.put(3, petFragment);
		sGradeRelationDesMap = new SparseArray<>();
		mainPresenter = new SunstrokeMainPresenter(this);
		citysPresenter = new CitysPresenter(this);
		articles = new ArrayList<>();
		int locationCityId;
		String result, fromType, cityName, typeExtra;
		Intent intent = getIntent();
		locationCityId = intent.getIntExtra("cityId", 0);
		fromType = intent.getStringExtra("source");
		cityName = intent.getStringExtra("cityName");
		result = intent.getStringExtra("from");
		typeExtra = intent.getStringExtra("type");
		// A launch marked "push" trusts the city id and name in the extras and skips area lookup.
		if (TextUtils.equals(result, "push")) {
			mCityId = locationCityId;
			setMainTitle(cityName);
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_DETAIL_SHOW, "push");
		} else {
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_DETAIL_SHOW, fromType);
			final AreaInfo locationArea = MJAreaManager.getLocationArea();
			final AreaInfo currentArea = MJAreaManager.getCurrentArea();
			AreaInfo areaInfo = null;
			try {
				// For the five listed sources, the current area is used; for any other source, the
				// location area is used, falling back to the current area when there is no
				// location area.
				areaInfo = TextUtils.equals(
						"homepage_top", fromType)
						|| TextUtils.equals(
						"homepage_horn",
						fromType)
						|| TextUtils.equals(
						"weather_card",
						fromType)
						|| TextUtils.equals("live_index",
						fromType)
						|| TextUtils.equals(
						"everyday_detail_banner",
						fromType)
						? currentArea == null ? null : currentArea
						: locationArea == null ? currentArea : locationArea;
			} catch (Exception e) {
				MJLogger.e("SunStrokeMainActivity",e);
			}
			// When no area resolves, mCityId keeps its previous static value and the title is not
			// set.
			if (areaInfo != null) {
				// An explicit non-zero cityId extra takes priority over the area's city, and a
				// non-empty cityName extra takes priority over the area's name.
				if (locationCityId != 0) {
					mCityId = locationCityId;
				} else {
					mCityId = areaInfo.cityId;
				}
				if (!TextUtils.isEmpty(cityName)) {
					setMainTitle(cityName);
				} else {
					setMainTitle(areaInfo.cityName);
				}
				if (areaInfo.isLocation) {
					locationIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		// A type extra picks the starting tab; without it, type keeps the 0 set in onCreate. Both
		// branches select that tab and load its content.
		if (!TextUtils.isEmpty(typeExtra)) {
			type = Integer.valueOf(typeExtra);
			updateTabView(tabLayout.getTabAt(type), true);
			loadContent(mCityId, type);
		} else {
			updateTabView(tabLayout.getTabAt(type), true);
			loadContent(mCityId, type);
		}
		// Cities and the first article page are requested alongside the main data.
		citysPresenter.getCitys();
		mainPresenter.getArticleList(articlePage);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		areaLayout = findViewById(R.id.area_layout);
		statusLayout = findViewById(R.id.status_layout);
		statusLayout.setOnRetryClickListener(retryListener);
		titleBar = findViewById(R.id.sunstroke_title_bar);
		titleBar.setTitleText(R.string.sunstroke_forecast);
		// Action 0 is share and action 1 opens the subscription list; other methods hide and show
		// them by these indices.
		titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
			@Override
			public void performAction(View view) {
				doShare();
			}
		});
		titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.sunstroke_subscribe_icon) {
			@Override
			public void performAction(View view) {
				EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_VIP_CLICK, "0");
				MJRouter.getInstance().build("member/sublist")
						.withInt("source", MemberUtils.SubType.TYPE_SUNSTROKE.ordinal())
						.start(SunStrokeMainActivity.this);
			}
		});
		mainTitleView = findViewById(R.id.sunstroke_main_title);
		articleRecycler = findViewById(R.id.article_recycler);
		articleRecycler.setHasFixedSize(true);
		// Nested scrolling is off so the feed scrolls with mainScroll, whose bottom edge triggers
		// paging.
		articleRecycler.setNestedScrollingEnabled(false);
		final LinearLayoutManager manager = new LinearLayoutManager(AppDelegate.getAppContext());
		manager.setOrientation(RecyclerView.VERTICAL);
		articleRecycler.setLayoutManager(manager);
		feedLineView = findViewById(R.id.feed_line);
		locationIcon = findViewById(R.id.iv_location_icon);

		mainScroll = findViewById(R.id.main_scroll);
		mainScroll.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
			@Override
			public void onScroll(int y) {
				View temp = mainScroll.getChildAt(0);
				int scrollViewMeasuredHeight = mainScroll.getHeight();
				int scrollViewHeight = scrollViewMeasuredHeight + y;
				int totalHeight = temp.getHeight();
				// The bottom is reached when the visible height plus the scroll offset equals the
				// child's height. After page 1 loads, articlePage is 2, so the first bottom hit
				// fetches page 2; once that arrives, articlePage is 3 and later hits only set
				// footer status 4.
				if (scrollViewHeight == totalHeight) {
					//滚动到底部
					if (articlePage < 3) {
						mainPresenter.getArticleList(articlePage);
					} else {
						if (articleAdapter != null)
							articleAdapter.refreshFooterStatus(4);
					}
				}
			}

			@Override
			public void onScrollStopped() {
				//统计
				if (trendLineView != null && trendLineView.getVisibility() == View.VISIBLE) {
					trendLineView.getLocationInWindow(hotLevelLocation);
					hotLevelTop = hotLevelLocation[1] - titleOffset;
					// The trend line counts when its top is inside the viewport and more than
					// thresholdPx down; leaving the viewport clears the flag, so coming back fires
					// the event again.
					if (hotLevelTop >= 0 && hotLevelTop <= mainScroll.getHeight()) {
						if (hotLevelTop > thresholdPx && !hotLevelSeen) {
							hotLevelSeen = true;
							EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_HOTLEVEL_SHOW);
						}
					} else {
						hotLevelSeen = false;
					}
				}
				if (feedLineView != null && feedLineView.getVisibility() == View.VISIBLE) {
					feedLineView.getLocationInWindow(reportLocation);
					reportTop = reportLocation[1] - titleOffset;
					if (reportTop >= 0 && reportTop <= mainScroll.getHeight()) {
						// The report line must sit lower than childView3 is tall; until
						// trackExposure sets childView3, no report event fires.
						if (childView3 != null && reportTop > childView3.getHeight() && !reportSeen) {
							reportSeen = true;
							EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_REPORT_SHOW);
						}
					} else {
						reportSeen = false;
					}
				}
				if (feedNewsLayout.getVisibility() == View.VISIBLE) {
					feedNewsLayout.getLocationInWindow(microLocation);
					microTop = microLocation[1] - titleOffset;
					// The micropedia block clears its flag when below the viewport and fires once
					// its top rises above the upper third; between those bands the flag is left as
					// it is.
					if (microTop > mainScroll.getHeight()) {
						microSeen = false;
					} else if (microTop < mainScroll.getHeight() / 3) {
						if (!microSeen) {
							microSeen = true;
							EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_MICROPEDIA_SHOW);
						}
					}
				}
			}
		});
		mainScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On finger release the monitor starts checking for the scroll to stop, which
				// leads to onScrollStopped; returning false lets the scroll view still handle the
				// touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.performClick();
					mainScroll.startScrollerTask();
				}
				return false;
			}
		});
		feedNewsLayout = findViewById(R.id.feednews_layout);
		otherAreaView = findViewById(R.id.main_other_area);
		otherAreaView.setOnClickListener(this);
		arrowView = findViewById(R.id.blue_arrow_right);
		shareTopLayout = findViewById(R.id.share_top);
		//TabLayout
		tabLayout = findViewById(R.id.tl_tab);
		//添加Height的高度，避免图片放大时被TabLayout截掉
		final ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
		// Leaves room for the selected tab's 1.1× image plus 15 dp; with a 252 px image and
		// dp2px(15) of 45, that is 277 + 45 = 322 px.
		layoutParams.height = (int) (tabImageHeight * 1.1f + DeviceTool.dp2px(15));
		//ViewPager
		viewPager = findViewById(R.id.vp_pager);
		// A limit of 3 keeps all four pages alive, so each fragment keeps its views when the user
		// switches away.
		viewPager.setOffscreenPageLimit(3);

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position above 2 returns the pet page, matching getCount of 4.
				if (position == 0) {
					return adultFragment;
				} else if (position == 1) {
					return seniorChildFragment;
				} else if (position == 2) {
					return outdoorFragment;
				} else {
					return petFragment;
				}
			}

			@Override
			public int getCount() {
				return 4;
			}
		};
		viewPager.setAdapter(pagerAdapter);

		for (int i = 0; i < 4; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_tab, tabLayout, false);
			ImageView image = view.findViewById(R.id.img_title);
			View cover = view.findViewById(R.id.view_cover);
			image.getLayoutParams().height = tabImageHeight;
			image.getLayoutParams().width = tabImageWidth;
			cover.getLayoutParams().height = tabImageHeight;
			cover.getLayoutParams().width = tabImageWidth;
			// Only the last tab gets extra right padding so it does not touch the screen edge.
			if (i == 3) {
				view.setPadding(DeviceTool.dp2px(4), 0, DeviceTool.dp2px(16), 0);
			}
			image.setImageDrawable(ContextCompat.getDrawable(AppDelegate.getAppContext(), SunStrokeHelper.getPeopleHeadIcon(i)));
			tabLayout.addTab(tabLayout.newTab().setCustomView(view));
		}

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selecting a tab stores its position as the static type before updateTabView and
				// loadContent read it.
				type = tab.getPosition();
				updateTabView(tab, true);
				loadContent(mCityId, type);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				updateTabView(tab, false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				updateTabView(tab, true);
			}
		});


		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int currentIndex, float position, int positionOffsetPixel) {
				tabLayout.setScrollPosition(currentIndex, position, true);
			}

			@Override
			public void onPageSelected(int position) {
				// A swipe selects the matching tab, which then loads content; the check against
				// type stops the setCurrentItem call in updateTabView from selecting the tab
				// again.
				if (position != type && tabLayout.getTabAt(position) != null) {
					tabLayout.getTabAt(position).select();
				}
			}
		});

		openVipButton = findViewById(R.id.btn_bottom_open_vip);
		openVipButton.setOnClickListener(this);
		// The open-VIP button is hidden only for a logged-in VIP account; onActivityResult can
		// hide it later.
		if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getIsVip()) {
			openVipButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the static type, not the tab, for stay time, analytics and the pager page; the tab only
	 * decides which custom view is enlarged or shrunk.
	 */
	private void updateTabView(TabLayout.Tab tab, boolean select) {
		switchTab(type);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TAB_DETAIL_SHOW, type + "");
		viewPager.setCurrentItem(type);
		if (tab.getCustomView() == null) return;
		final View cover = tab.getCustomView().findViewById(R.id.view_cover);
		final View image = tab.getCustomView().findViewById(R.id.img_title);
		if (cover != null && image != null) {
			ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
			ViewGroup.LayoutParams imgLayoutParams = image.getLayoutParams();
			if (coverLayoutParams != null && imgLayoutParams != null) {
				// The selected tab grows to 1.1× (304×252 becomes 334×277) and its cover is
				// removed; unselected tabs return to base size with the cover shown.
				if (select) {
					coverLayoutParams.width = (int) (tabImageWidth * 1.1f);
					coverLayoutParams.height = (int) (tabImageHeight * 1.1f);
					imgLayoutParams.width = (int) (tabImageWidth * 1.1f);
					imgLayoutParams.height = (int) (tabImageHeight * 1.1f);
				} else {
					coverLayoutParams.width = tabImageWidth;
					coverLayoutParams.height = tabImageHeight;
					imgLayoutParams.width = tabImageWidth;
					imgLayoutParams.height = tabImageHeight;
				}
			}
		}
		if (cover != null) {
			cover.setVisibility(select ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Credits the time since stayStartTime to a counter and restarts the clock: type 0 goes to
	 * stayTime0, while any other value goes to the counter chosen by currentTab.
	 */
	private void accumulateStayTime(int type) {
		long nowTime = System.currentTimeMillis();
		if (type == 0) {
			stayTime0 = stayTime0 + nowTime - stayStartTime;
		} else {
			if (currentTab == 1) {
				stayTime1 = stayTime1 + nowTime - stayStartTime;
			} else if (currentTab == 2) {
				stayTime2 = stayTime2 + nowTime - stayStartTime;
			} else {
				stayTime3 = stayTime3 + nowTime - stayStartTime;
			}
		}
		stayStartTime = nowTime;
	}

	/**
	 * Only a real change adds time to the tab being left. For example, opening on tab 0 at 0 s and
	 * switching to tab 2 at 30 s adds 30000 ms to stayTime0 and starts timing tab 2.
	 */
	private void switchTab(int type) {
		long nowTime = System.currentTimeMillis();
		if (currentTab != type) {
			if (currentTab == 0) {
				stayTime0 = stayTime0 + nowTime - stayStartTime;
			} else if (currentTab == 1) {
				stayTime1 = stayTime1 + nowTime - stayStartTime;
			} else if (currentTab == 2) {
				stayTime2 = stayTime2 + nowTime - stayStartTime;
			} else {
				stayTime3 = stayTime3 + nowTime - stayStartTime;
			}
			currentTab = type;
			stayStartTime = System.currentTimeMillis();
		}
	}

	private void updateCityInfo(LocalCityDBHelper.CityInfo cityInfo) {
		// A missing or nameless city leaves both the city and the title unchanged.
		if (cityInfo == null || TextUtils.isEmpty(cityInfo.cityName)) {
			return;
		}
		//切换城市
		if (cityInfo.cityId != 0 && mCityId != cityInfo.cityId) {
			locationIcon.setVisibility(View.GONE);
		}
		mCityId = cityInfo.cityId;

		String provinceCity;
		// When the province and city names match, only the city is shown; otherwise "A B市" for
		// province A and city B.
		if (TextUtils.equals(cityInfo.provinceName, cityInfo.cityName)) {
			provinceCity = cityInfo.cityName + "市";
		} else {
			provinceCity = cityInfo.provinceName + " " + cityInfo.cityName + "市";
		}
		setMainTitle(provinceCity.trim());
	}

	/**
	 * Also stores the four levels in static fields, then sets each tab image background from its
	 * level; this assumes all four tabs and their custom views exist.
	 */
	private void updateTabBackgrounds(int adultLevel, int seniorChildLevel, int outdoorLevel, int petLevel) {
		SunStrokeMainActivity.adultLevel = adultLevel;
		SunStrokeMainActivity.seniorChildLevel = seniorChildLevel;
		SunStrokeMainActivity.outdoorLevel = outdoorLevel;
		SunStrokeMainActivity.petLevel=petLevel;
		tabLayout.getTabAt(0).getCustomView().findViewById(R.id.img_title).
				setBackgroundResource(SunStrokeHelper.getDrawbleBG(adultLevel));
		tabLayout.getTabAt(1).getCustomView().findViewById(R.id.img_title).
				setBackgroundResource(SunStrokeHelper.getDrawbleBG(seniorChildLevel));
		tabLayout.getTabAt(2).getCustomView().findViewById(R.id.img_title).
				setBackgroundResource(SunStrokeHelper.getDrawbleBG(outdoorLevel));
		tabLayout.getTabAt(3).getCustomView().findViewById(R.id.img_title).
				setBackgroundResource(SunStrokeHelper.getDrawbleBG(petLevel));
	}

	private void loadMainData(final long cityId, int type) {
		// A city id of 0 means there is no data for this place, so the share action is hidden and
		// a half-screen empty message is shown instead of a request.
		if (cityId != 0) {
			mainPresenter.getMainDate(cityId, type);
		} else {
			//当前位置无数据
			titleBar.hideActionAt(0);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
			layoutParams.height = DeviceTool.getScreenHeight() / 2;
			statusLayout.setLayoutParams(layoutParams);
			statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.city_no_date), "", 0);
		}
	}

	/**
	 * Gate for every main-data load: offline hides the tabs, area header and feed and shows the
	 * no-network view.
	 */
	private void loadContent(long cityId, int type) {
		if (DeviceTool.isConnected()) {
			tabLayout.setVisibility(View.VISIBLE);
			areaLayout.setVisibility(View.VISIBLE);
		} else {
			tabLayout.setVisibility(View.INVISIBLE);
			areaLayout.setVisibility(View.INVISIBLE);
			feedNewsLayout.setVisibility(View.GONE);
			showStatus(MULT_SIZE.HALF, MULT_STATUS.NO_NET);
			return;
		}
		// Tabs other than 0 need VIP; for a non-VIP user the fragment shows its not-VIP state, no
		// request is sent and the share action is hidden.
		if (type != 0 && !processPrefer.getIsVip()) {
			showStatus(MULT_SIZE.WRAP_CONTENT, MULT_STATUS.SHOW_CONTENT);
			((SunStrokeTabFragment) tabFragments.get(type)).setNotVip();
			titleBar.hideActionAt(0);
		} else {
			statusLayout.showLoadingView();
			loadMainData(cityId, type);
		}
	}

	/**
	 * Disabled city controls are dimmed to 40% alpha and the picker text stops taking clicks.
	 */
	private void setCityButtonsEnabled(boolean isEnable) {
		if (isEnable) {
			otherAreaView.setAlpha(1.0f);
			otherAreaView.setClickable(true);
			arrowView.setAlpha(1.0f);
		} else {
			otherAreaView.setAlpha(0.4f);
			otherAreaView.setClickable(false);
			arrowView.setAlpha(0.4f);
		}
	}

	private void showStatus(MULT_SIZE mulSize, MULT_STATUS mulStatus) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (mulSize == MULT_SIZE.FULL) {
			// FULL fills the screen below the status and title bars; HALF is half the screen
			// height, for example 1200 px on a 2400 px screen.
			layoutParams.height = DeviceTool.getScreenHeight() - titleBar.getTitleBarHeight() - titleBar.getStatusBarHeight();
		} else if (mulSize == MULT_SIZE.WRAP_CONTENT) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			layoutParams.height = DeviceTool.getScreenHeight() / 2;

		}
		statusLayout.setLayoutParams(layoutParams);
		if (mulStatus == MULT_STATUS.SHOW_CONTENT) {
			statusLayout.showContentView();
		} else if (mulStatus == MULT_STATUS.NO_NET) {
			statusLayout.showNoNetworkView(retryListener);
		} else if (mulStatus == MULT_STATUS.SERVER_ERROR) {
			statusLayout.showErrorView();
		} else if ((mulStatus == MULT_STATUS.SHOW_EMPTY)) {
			statusLayout.showEmptyView();
		}
	}

	@Override
	public void changeCity(LocalCityDBHelper.CityInfo cityInfo) {
		updateCityInfo(cityInfo);
		if (type != 0 && !processPrefer.getIsVip()) {
			MJLogger.i("SunStrokeMainActivity","no vip no request");
			return;
		}
		if (DeviceTool.isConnected()) {
			loadMainData(cityInfo.cityId, type);
		} else {
			ToastTool.showToast(R.string.no_network);
		}
	}

	@Override
	@SuppressLint("SetTextI18n")
	public void onSuccess(SunstrokeMainBean bean) {
		// Code 0 means data, −1 means no data for the city, and anything else, including a null
		// bean, shows the server-error view.
		if (bean != null && bean.getCode() == 0) {
			// A response that arrives after a non-VIP user moves to a locked tab is dropped, so
			// that tab keeps its not-VIP state.
			if (type != 0 && !processPrefer.getIsVip()) {
				return;
			}
			showStatus(MULT_SIZE.WRAP_CONTENT, MULT_STATUS.SHOW_CONTENT);
			// Both actions are shown again because the empty and not-VIP paths may have hidden
			// them.
			if (titleBar != null && titleBar.getActionCount() > 0) {
				titleBar.showActionAt(0);
				titleBar.showActionAt(1);
			}
			if (bean.gradeRelation != null && bean.gradeRelation.size() > 0) {
				for (int i = 0; i < bean.gradeRelation.size(); i++) {
					SunstrokeMainBean.gradeRelation gradeRelation = bean.gradeRelation.get(i);
					sGradeRelationDesMap.put(gradeRelation.grade, gradeRelation);
				}
			}

			SunStrokeHelper.imageUrl = bean.imageUrl;
			SunStrokeMainActivity.draft = bean.draft;
			//头像背景
			updateTabBackgrounds(bean.adult, bean.seniorchild, bean.outdoor, bean.pet);

			//设置data
			final SunStrokeTabFragment fragment = (SunStrokeTabFragment) tabFragments.get(type);
			fragment.setDate(bean);
			trackExposure(fragment);
			loadBanner();
		} else if (bean != null && bean.getCode() == -1) {
			if (titleBar != null && titleBar.getActionCount() > 0) {
				titleBar.hideActionAt(0);
				titleBar.hideActionAt(1);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
			layoutParams.height = DeviceTool.getScreenHeight() / 2;
			statusLayout.setLayoutParams(layoutParams);
			statusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.city_no_date), "", 0);
		} else {
			//服务器异常
			showStatus(MULT_SIZE.HALF, MULT_STATUS.SERVER_ERROR);
		}

	}

	/**
	 * The banner is looked up for the current area's city, not mCityId; the fragment is captured
	 * now, so a late reply still goes to that page even after the tab changes.
	 */
	private void loadBanner() {
		final AreaInfo currentArea = MJAreaManager.getCurrentArea();
		final SunStrokeTabFragment fragment =
				((SunStrokeTabFragment) tabFragments.get(type));
		if (currentArea == null) {
			fragment.setBanner(null);
			return;
		}
		OperationEventManager.getInstance().requestEventUpdate(currentArea, OperationEventPage.P_SUNSTROKE_MAIN.getPageStr(), new OperationEventUpdateListener() {
			@Override
			public void onSuccess() {
				final OperationEvent event = OperationEventManager.getInstance().getEventByPosition(
						new OperationEventPosition(currentArea.cityId,
								OperationEventPage.P_SUNSTROKE_MAIN, OperationEventRegion.R_SUNSTROKE_BANNER));
				// A banner is shown only when the event has a picture path; every other outcome
				// clears it.
				if (event != null && !TextUtils.isEmpty(event.picture_path)) {
					fragment.setBanner(event);
				} else {
					fragment.setBanner(null);
				}
			}

			@Override
			public void onFailure() {
				fragment.setBanner(null);
				MJLogger.i("SunStrokeMainActivity","sunstroke main requestOPEvent fail");
			}
		});
	}

	@Override
	public void onFail() {
		showStatus(MULT_SIZE.HALF, MULT_STATUS.SERVER_ERROR);
	}

	@Override
	public void getArticleSuccess(SunstrokeArticleBean result) {
		if (result != null && result.getCode() == 0) {
			if (result.article_list != null && result.article_list.size() > 0) {
				// The page counter moves only on a non-empty page, so a failed or empty fetch is
				// retried with the same page number.
				articlePage++;
				if (feedNewsLayout.getVisibility() != View.VISIBLE) {
					feedNewsLayout.setVisibility(View.VISIBLE);
				}
				articles.addAll(result.article_list);
				// The adapter is created on the first non-empty page; later pages refresh it with
				// the growing list.
				if (articleAdapter == null) {
					articleAdapter = new SunstrokeArticleAdapter(articles, this);
					articleRecycler.setAdapter(articleAdapter);
				} else {
					articleAdapter.setDate(articles);
					articleAdapter.notifyDataSetChanged();
				}
			} else {
				// An empty page sets the footer to status 4, the same state as reaching the page
				// limit in onScroll.
				if (articleAdapter != null) {
					articleAdapter.refreshFooterStatus(4);
				}
			}
		}
	}

	@Override
	public void getArticleFail() {
		// Any feed failure hides the whole article section.
		feedNewsLayout.setVisibility(View.GONE);
	}

	@Override
	public void getCitysSuccess(LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> result) {
		if (result != null && !result.isEmpty()) {
			setCityButtonsEnabled(true);
			mLinkedCityMap = result;
		} else {
			setCityButtonsEnabled(false);
		}
	}

	@Override
	public void getCitysFail() {
		setCityButtonsEnabled(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result re-checks the VIP flag, whatever the request code; if it is now set,
		// the current tab reloads and the buy button is hidden.
		if (processPrefer.getIsVip()) {
			//购买成功
			loadContent(mCityId, type);
			if (openVipButton != null) {
				openVipButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_other_area) {
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_CITY_CLICK);
			// With no cached cities, a tap only refetches them; the dialog opens on a later tap
			// once the list has loaded.
			if (mLinkedCityMap == null || mLinkedCityMap.isEmpty()) {
				citysPresenter.getCitys();
			} else {
				citysPresenter.showChooseDialog(this, mLinkedCityMap);
			}
		} else if (id == R.id.btn_bottom_open_vip) {
			MemberUtils.startMemberOrderActivityForResult(this,
					6, 1);
			EventManager.getInstance()
					.notifEvent(EVENT_TAG2.MAIN_SERVICE_HOTDETAIL_VIPBUY_CK);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunstroke_main);
		stayStartTime = System.currentTimeMillis();
		// type is static, so it is reset here so each new instance starts on tab 0 unless the
		// intent says otherwise.
		type = 0;
		// Must come before initView, which uses the computed tab image size for the tab views and
		// the TabLayout height.
		computeTabSize();
		initView();
		initData();
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSyncClientID(AppIntoBackground backgroundEvent) {
		// When the app returns to the foreground, the current stay is credited and all four totals
		// are reported in whole seconds, for example 65400 ms as 65. The counters are not reset,
		// so each report is cumulative.
		if (null != backgroundEvent && !backgroundEvent.mIsBackground) {
			accumulateStayTime(type);
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "0", stayTime0 / 1000);
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "1", stayTime1 / 1000);
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "2", stayTime2 / 1000);
			EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "3", stayTime3 / 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the final totals the same way, then resets the static feed page and city map so
		// the next instance refetches them.
		accumulateStayTime(type);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "0", stayTime0 / 1000);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "1", stayTime1 / 1000);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "2", stayTime2 / 1000);
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_TIME_OF_STAY, "3", stayTime3 / 1000);
		articlePage = 1;
		if (mLinkedCityMap != null) {
			mLinkedCityMap.clear();
			mLinkedCityMap = null;
		}
	}

	@Override
	public void onSuccess(ShareChannelType type) {
		// A completed share is reported as HOT1_SHARE_CLICK with "1"; the click itself was
		// reported with "0" in doShare.
		EventManager.getInstance().notifEvent(EVENT_TAG.HOT1_SHARE_CLICK, "1");
	}

	@Override
	public void onCancel(ShareChannelType type) {

	}

	@Override
	public void onError(ShareChannelType type) {

	}

	/**
	 * Saves the current static city id together with the title in prefer, so callers must set
	 * mCityId before calling.
	 */
	public void setMainTitle(String title) {
		prefer.setCurrentCityId(mCityId);
		prefer.setCurrentCityName(title);
		mainTitleView.setText(title);
	}

	@Override
	public void onGetSubscribesFail() {

	}

	@Override
	public void onGetSubscribesSuccess(SunstrokeSubscribeBean result) {
		// An existing subscription list opens the list screen with the result; an empty or missing
		// list opens the subscribe screen.
		if (result.mSubInfoList != null && result.mSubInfoList.size() > 0) {
			Intent intent = new Intent(SunStrokeMainActivity.this, SubscribeListActivity.class);
			intent.putExtra("SunstrokeSubscribeBean", result);
			startActivity(intent);
		} else {
			Intent intent = new Intent(SunStrokeMainActivity.this, SunstrokeSubscribeActivity.class);
			startActivity(intent);
		}
	}
}
