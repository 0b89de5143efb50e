/*
 * Shows one app-store tab: a cycling banner above a paged, scrolling list of app rows, with
 * subclasses supplying the data through obtainAppLoader, obtainBigBanner, getBannerView and
 * initWaterFlow. Paging runs on mToken: requestAppList sets mIsRefreshing, asks the subclass for a
 * page, filters the items and appends rows to mWaterfallContainer, then keeps the last item's
 * token, and the scroll callbacks ask for further pages until an empty page sets mIsEnd. Each row
 * carries its AppInfo as its view tag, so package and download callbacks and onResume can walk the
 * container and recompute every row's button from AppUtil.stateMap or the server state.
 * refreshWaterfall clears the paging state before reloading list and banner, and the package
 * receiver registered in onCreate is released in onDestroy.
 */
package com.dradenix.mjappstore;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJFragment;
import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.appmoji001.data.AppInfoResult;
import com.dradenix.http.appmoji001.data.TopBannerResult;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.adapter.AppStoreCycleSlipPagerAdapter;
import com.dradenix.mjappstore.data.AppStoreHeaderData;
import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.mjappstore.engine.AsyncStasticUtil;
import com.dradenix.mjappstore.engine.Downloader;
import com.dradenix.mjappstore.listener.ObtainAppBannerListener;
import com.dradenix.mjappstore.listener.ObtainAppLoaderListener;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.scrollview.LazyScrollView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpager.CycleSlipViewPager;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener, set in initEvent, and as the package-event target of
 * AppStorePackageReceiver; onTouch and onClick do nothing and return false or nothing.
 */
public abstract class BaseTabFragment extends MJFragment implements View.OnTouchListener, View.OnClickListener, LazyScrollView.OnScrollListener, AppStorePackageReceiver.IPackageInfoAction {
    private static final String TAG = BaseTabFragment.class.getSimpleName();
    public static BaseTabFragment instance;
    /**
     * Request code passed to startActivityForResult when a list row opens the detail screen.
     */
    public final int GO_DETAIL = 2;
    /**
     * Cursor value meaning no page has loaded yet; the load, success and failure paths compare
     * mToken with it to tell the first page from later ones.
     */
    public final String FIRSTTOKEN = "0000-00-00";
    /**
     * True while a list request is outstanding; every loader entry point returns early while it is
     * set, so repeated scroll events cannot stack requests.
     */
    protected boolean mIsRefreshing;
    protected int mIsDownLoading;
    /**
     * Set when a page comes back empty; stops scroll-triggered loads until resetState clears it.
     */
    protected boolean mIsEnd;
    protected RelativeLayout mRlBanner;
    protected LinearLayout mBannerContainer;
    protected CityIndexControlView mControl;
    protected List<TopBannerResult.TopBannerInfo> mBigBanner;
    protected CycleSlipViewPager mViewPager;
    protected LinearLayout mSkin_items;
    protected LinearLayout mBtmRl;
    protected MJMultipleStatusLayout mStatusLayout;
    protected LazyScrollView mLazyScrollView;
    protected LinearLayout mWaterfallContainer;
    protected Animation rightInAnimation;
    protected Animation rightOutAnimation;
    protected Animation leftInAnimation;
    protected Animation leftOutAnimation;
    protected View mBannerView;
    protected int mLimit = 15;
    protected int mPageSize = 15;
    /**
     * Banner pages shared with the adapter built in initView; loadBannerData clears and refills
     * this same list in place, which is why the reference stays final.
     */
    protected final List<AppStoreHeaderData> mRemoteImgViewList = new ArrayList<AppStoreHeaderData>();
    private AppStoreCycleSlipPagerAdapter mBannerAdapter;
    /**
     * Paging cursor: FIRSTTOKEN until a page arrives, then the token of the last item of the most
     * recent non-empty page.
     */
    protected String mToken = FIRSTTOKEN;
    protected ListView mListView;
    /**
     * Running row number used in the "N.Name" labels when mLinkType is 2; reset to 0 by
     * resetState.
     */
    protected int mCountForListType;
    protected int mLinkType;
    protected int mCategory;
    /**
     * Estimated total list height in pixels, the sum of calculateRealHeight over every item passed
     * to addWaterfallItem; onScrollEnd compares it with the scroll position.
     */
    protected int mColumnHeight;
    public boolean mIsLoadApp = false;
    public boolean mIsloadGame = false;
    public boolean mIsloadChoice = false;
    public String INTENT_WEBVIEW_TITLE = "AdTitle";
    public String INTENT_WEBVIEW_URL = "AdUrl";
    /**
     * 按图标地址记录已添加的条目，避免重复添加
     */
    protected final Map<String, Boolean> mPictureCacheMap = new HashMap<String, Boolean>();
    protected boolean sIsChanged;
    protected DisplayMetrics mDisplay;
    protected LayoutInflater mInflater;
    protected float mDensity;
    public long start;

    /**
     * 计算整个item的高度
     */
    protected float calculateRealHeight(AppInfoResult.AppInfo appInfor) {
        return 82.0F * DeviceTool.getDensity();
    }

    /**
     * Builds one list row for an item and bumps the row counter, so the counter must be reset
     * together with the container or numbering continues from the old list.
     */
    public View getMyView(final AppInfoResult.AppInfo appInfor) {
        mCountForListType++;
        // Inflated with no parent; addWaterfallItem supplies the layout params when it adds the
        // row.
        View linearLayout = mInflater.inflate(R.layout.item_appstroe_list, null);
        final RemoteImageView icon = (RemoteImageView) linearLayout.findViewById(R.id.riv_appstore_remote_image);
        // The button text and colour are set at build time from the current state; later changes
        // come through refreshViewState.
        setButtonViewState(linearLayout, appInfor);
        // refreshViewState finds rows by this tag, so each row added must carry its AppInfo here.
        linearLayout.setTag(appInfor);
        Button button_download = (Button) linearLayout.findViewById(R.id.btn_appstore_button);
        button_download.setOnClickListener(new ButtonOnClickListener(appInfor, button_download));
        TextView app_name = (TextView) linearLayout.findViewById(R.id.tv_app_name);
        app_name.setMaxEms(6);
        // Ranked lists get a number prefix: the third row built after a reset reads "3.Name".
        if (mLinkType == 2) {
            app_name.setText(mCountForListType + "." + appInfor.getName());
        } else {
            app_name.setText(appInfor.getName());
        }
        TextView down_load_num = (TextView) linearLayout.findViewById(R.id.tv_appstore_down_num);
        setDownLoadNum(appInfor.getDownload(), down_load_num);
        TextView description = (TextView) linearLayout.findViewById(R.id.tv_appstore_description);
        TextView size_of_app = (TextView) linearLayout.findViewById(R.id.tv_appstore_app_size);
        description.setMaxEms(11);
        description.setText(appInfor.getDesc());
        // The size text stays hidden unless the item has a size; "12" is shown as "12M".
        if (!Utils.isEmptyWithCheckNull(appInfor.getSize())) {
            size_of_app.setVisibility(View.VISIBLE);
            size_of_app.setText(appInfor.getSize() + "M");
        }
        String urlHttp = appInfor.getIcon();
        // The icon URL is stored on the image view before Picasso loads into it.
        icon.setTag(urlHttp);
        Picasso.get().load(urlHttp).into(icon);
        icon.setBorder(true);
        icon.setBkgFrameResID(R.drawable.skin_icon_bg);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.canClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AppStoreDetailActivity.class);
                intent.putExtra("appid", appInfor.getAppid());
                intent.putExtra("appName", appInfor.getName());
                intent.putExtra("downLoadCategory", mCategory);
                intent.putExtra("formRelativeApp", false);
                // Opens the detail screen with the tab category so a download started there is
                // recorded under it.
                startActivityForResult(intent, GO_DETAIL);
            }
        });
        return linearLayout;
    }

    @Override
    public void onScroll(MotionEvent motionEvent) {

    }

    @Override
    public void onScrollEnd() {
        // Loads the next page once less than two screen heights remain below the visible top: with
        // mColumnHeight 3000, scrollY 1000 and a 1920 px screen, 2000 < 3840 so a load starts.
        if (mColumnHeight - mLazyScrollView.getScrollY() < 2 * mDisplay.heightPixels && !mIsEnd && !mIsRefreshing) {
            loadAppListToWaterFall();
        }
    }

    @Override
    public void onTop() {
    }

    @Override
    public void onBottom() {
        // Only mIsEnd is checked here; the refresh guard inside loadAppListToWaterFall blocks a
        // second request.
        if (!mIsEnd) {
            loadAppListToWaterFall();
        }
    }

    @Override
    public void onSizeChanged() {
        mWaterfallContainer.requestLayout();
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onScrollEndDelay() {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onAutoScroll(int l, int t, int oldl, int oldt) {
    }

    /**
     * Next-page loader for scrolling: unlike loadSkinToWaterFall it does no connectivity check and
     * does not reload the banner.
     */
    protected void loadAppListToWaterFall() {
        if (mIsRefreshing) {
            return;
        }
        // The bottom progress row is shown only for later pages; the first page uses the status
        // layout's loading view instead.
        if (!FIRSTTOKEN.equals(mToken)) {
            loading();
        }
        requestAppList();
    }

    public void loading() {
        mBtmRl.setVisibility(View.VISIBLE);
    }

    private void requestAppList() {
        // Set before the request so that a listener called back at once still finds the flag and
        // clears it.
        mIsRefreshing = true;
        obtainAppLoader(new ObtainAppLoaderListener() {
            @Override
            public void onSuccess(List<AppInfoResult.AppInfo> data) {
                mIsRefreshing = false;
                // Hides the bottom progress row on every result, including empty pages.
                loadEnd();
                if (mStatusLayout != null) {
                    mStatusLayout.hideStatusView();
                }
                if (data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        MJLogger.e("chao", "appin3FOL:" + data.get(i).getPkgName());
                        // Items without an appid or package name, with version code 0, or arriving
                        // after the fragment has left its activity are skipped.
                        if (Utils.isEmptyWithCheckNull(data.get(i).getAppid()) || null == getActivity() || data.get(i).getVersioncode() == 0 || Utils.isEmptyWithCheckNull(data.get(i).getPkgName())) {
                            continue;
                        }
                        // The local install or download state is merged into the item before its
                        // row is built, so the first button state matches the device.
                        AppUtil.refreshState(getActivity(), data.get(i));
                        addWaterfallItem(data, i);
                    }
                    // The cursor comes from the last item of the raw list, skipped items included.
                    mToken = data.get(data.size() - 1).getToken();
                }
                // A null result on the first page keeps the loading view up and restarts the row
                // numbering.
                if (data == null && FIRSTTOKEN.equals(mToken)) {
                    mCountForListType = 0;
                    mStatusLayout.showLoadingView();
                } else if (data != null && data.isEmpty()) {
                    mIsEnd = true;
                }
            }

            @Override
            public void onFaild(Exception e) {
                mIsRefreshing = false;
                loadEnd();
                // Failures after the first page only hide the progress row and leave the loaded
                // rows visible.
                if (mStatusLayout != null && FIRSTTOKEN.equals(mToken)) {
                    mStatusLayout.showNoNetworkView();
                }
            }
        });

    }

    /**
     * Adds the item at index as a row unless a row with the same icon URL already exists; the
     * height estimate grows either way.
     */
    private void addWaterfallItem(List<AppInfoResult.AppInfo> appinfor, int index) {
        mColumnHeight += calculateRealHeight(appinfor.get(index));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row gets the same fixed 82dp height used by calculateRealHeight.
        lp.height = (int) (DeviceTool.getDensity() * 82.0F);
        MJLogger.e("chao", "appi2nFOL:" + appinfor.size());
        // The map is emptied by resetState, so duplicates are skipped only within one fill of the
        // list.
        if (!mPictureCacheMap.containsKey(appinfor.get(index).getIcon())) {
            mPictureCacheMap.put(appinfor.get(index).getIcon(), true);
            View entry = getMyView(appinfor.get(index));
            mWaterfallContainer.addView(entry, lp);
            MJLogger.e("chao", "appinFOL:" + appinfor.size());
        }
    }

    /**
     * Implementations must end each request in onSuccess or onFaild; only those callbacks clear
     * mIsRefreshing, and without one the list never loads again.
     */
    protected abstract void obtainAppLoader(ObtainAppLoaderListener listener);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen metrics are read once here; onScrollEnd uses the screen height.
        mDisplay = getResources().getDisplayMetrics();
        mDensity = getResources().getDisplayMetrics().density;
        mColumnHeight = 0;
        // Paired with the unregister call in onDestroy.
        AppStorePackageReceiver.registerReceiver(getActivity(), null);
        // The static instance points to the most recently created tab fragment until it is destroyed.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Not attached here; the framework adds the returned view to the container.
        final View v = inflater.inflate(R.layout.layout_appstore_base_fragment, container, false);
        // initView must run first, because it assigns mBannerContainer, mStatusLayout and the
        // scroll view used by the following steps.
        initView(v);
        mBannerView = getBannerView();
        if (mBannerView != null) {
            mBannerContainer.addView(mBannerView);
        }
        // initEvent fixes mCategory and shows the loading view before initWaterFlow lets the
        // subclass start loading.
        initEvent();
        initWaterFlow();
        return v;
    }

    protected abstract void initWaterFlow();

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStorePackageReceiver.unregisterReceiver(getActivity(), null);
        if (instance == this) {
            instance = null;
        }
        // Stops the automatic page cycling started by start(5000) in loadBannerData.
        if (mBannerAdapter != null) {
            mBannerAdapter.stop();
        }
    }

    @Override
    public void onDownloadFinish() {
        refreshViewState();
    }

    @Override
    public void onDownloading() {
        refreshViewState();
    }

    @Override
    public void onInstalled() {
        refreshViewState();
    }

    @Override
    public void onReplaced() {
        refreshViewState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the buttons for any install or download change made while the fragment was not
        // in front.
        refreshViewState();
    }

    @Override
    public void onUninstalled() {
        refreshViewState();
    }

    /**
     * Walks every row in the container, recomputes the item's state through AppUtil.refreshState
     * and redraws its button; it does nothing before onCreateView has built the container.
     */
    public void refreshViewState() {
        if (mWaterfallContainer == null) {
            return;
        }
        for (int i = 0; i < mWaterfallContainer.getChildCount(); i++) {
            View view = mWaterfallContainer.getChildAt(i);
            Object object = view.getTag();
            // Children without an AppInfo tag are skipped.
            if (object != null && object instanceof AppInfoResult.AppInfo) {
                AppInfoResult.AppInfo appInfor = (AppInfoResult.AppInfo) object;
                AppUtil.refreshState(getActivity(), appInfor);
                setButtonViewState(view, appInfor);
            }
        }
    }

    /**
     * INVISIBLE keeps the progress row's space in the layout while hiding it.
     */
    protected void loadEnd() {
        if (mBtmRl != null) {
            mBtmRl.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(View v) {
        mLazyScrollView = ((LazyScrollView) v.findViewById(R.id.lsv_appsotre_scroll));
        mWaterfallContainer = (LinearLayout) v.findViewById(R.id.appstore_waterfall_container);
        mBtmRl = (LinearLayout) v.findViewById(R.id.appstore_bottom_progress);
        mBannerContainer = (LinearLayout) v.findViewById(R.id.layout_banner_container);
        mBannerContainer.setVisibility(View.VISIBLE);
        mStatusLayout = (MJMultipleStatusLayout) v.findViewById(R.id.status_layout);
        mControl = (CityIndexControlView) v.findViewById(R.id.appstore_index_control);
        mControl.setInterval((int) (DeviceTool.getDensity() * 8.0F));
        mControl.setVisibility(View.VISIBLE);
        mRlBanner = (RelativeLayout) v.findViewById(R.id.realview_enter_wrapper);
        mRlBanner.setVisibility(View.VISIBLE);
        mViewPager = (CycleSlipViewPager) v.findViewById(R.id.banner_viewpager);
        // The adapter keeps the shared banner list, so refilling that list and calling
        // notifyDataSetChanged updates the pager.
        mBannerAdapter = new AppStoreCycleSlipPagerAdapter(mRemoteImgViewList, mViewPager, mControl);
        mViewPager.setAdapter(mBannerAdapter);
    }

    private void initEvent() {
        // Read once per view creation; rows and download requests use this value.
        mCategory = getCurrentCategoryId();
        mStatusLayout.showLoadingView();
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!AppUtil.canClick()) {
                    return;
                }
                // Retry reloads both list and banner; refreshBanner does nothing here unless a
                // subclass overrides it.
                mStatusLayout.showLoadingView();
                refreshWaterfall();
                refreshBanner();
            }
        });
        mLazyScrollView.getView();
        mLazyScrollView.setOnScrollListener(this);
        initAnimations();
    }

    /**
     * Returns the category of the tab currently selected in AppStoreSelectorActivity, or 1 when
     * that activity or its tab list is missing or reading it throws.
     */
    private int getCurrentCategoryId() {
        int type = 1;
        try {
            if (AppStoreSelectorActivity.instance != null && AppStoreSelectorActivity.instance.mTabHost != null
                    && AppStoreSelectorActivity.instance.mAppTabInfoList != null && !AppStoreSelectorActivity.instance.mAppTabInfoList.isEmpty()) {
                int index = AppStoreSelectorActivity.instance.mTabHost.getCurrentTab();
                type = AppStoreSelectorActivity.instance.mAppTabInfoList.get(index).getCategoryid();
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return type;
    }

    protected void refreshBanner() {
    }

    /**
     * Clears the list and paging state, then reloads from the first page.
     */
    public void refreshWaterfall() {
        resetState();
        loadSkinToWaterFall();
    }

    protected void loadSkinToWaterFall() {
        // resetState leaves this flag alone, so a reset while a request is outstanding reloads
        // nothing here.
        if (mIsRefreshing) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            // When offline the no-network view is shown and neither list nor banner is requested.
            mStatusLayout.showNoNetworkView();
            return;
        }
        if (!FIRSTTOKEN.equals(mToken)) {
            loading();
        }
        requestAppList();
        // Records the time at which the list and banner requests start.
        start = System.currentTimeMillis();
        loadBannerData();
    }

    protected abstract void obtainBigBanner(ObtainAppBannerListener listener);

    protected abstract View getBannerView();

    /**
     * Asks the subclass for banners and rebuilds the pager pages, index dots and height; an empty
     * or null list hides the banner area.
     */
    private void loadBannerData() {
        obtainBigBanner(new ObtainAppBannerListener() {
            @Override
            public void onSuccess(final List<TopBannerResult.TopBannerInfo> banners) {
                if (banners != null && !banners.isEmpty()) {
                    mBigBanner = banners;
                    mRemoteImgViewList.clear();
                    if (mControl != null) {
                        // The dots are hidden while the pages are rebuilt and shown again once the
                        // pager has its data.
                        mControl.setVisibility(View.INVISIBLE);
                    }
                    if (mRlBanner != null) {
                        mRlBanner.setVisibility(View.VISIBLE);
                    }
                    int bannerSize = mBigBanner.size();
                    // Banner width is the screen width minus 10dp: a 1080 px screen at density 3.0
                    // gives 1050 px.
                    float targetWidth = DeviceTool.getScreenWidth() - ((DeviceTool.getDensity()) * 10);
                    // Zero means the pages have not been doubled yet; the check at the end of the
                    // loop relies on this.
                    mBannerAdapter.setIndexCount(0);
                    try {
                        for (int i = 0; i < bannerSize; i++) {
                            RemoteImageView pic = new RemoteImageView(getActivity());
                            pic.setBorder(true);
                            pic.setBkgFrameResID(R.drawable.skin_banner_mask);
                            pic.setIsTouchClickable(false);
                            final int index = i;
                            pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppUtil.canClick()) {
                                        return;
                                    }
                                    // Type "1" opens linkurl in the browser through
                                    // SecurityDialogActivity, type "2" treats linkurl as an appid
                                    // and opens the detail screen; other types open nothing.
                                    String type = banners.get(index).type;
                                    if ("1".equals(type)) {
                                        Intent intentGoWebView = new Intent(getActivity(), BrowserActivity.class);
                                        intentGoWebView.putExtra("title", banners.get(index).adname);
                                        intentGoWebView.putExtra("target_url", banners.get(index).linkurl);
                                        SecurityDialogActivity.open(getActivity(), intentGoWebView);
                                    } else if ("2".equals(type)) {
                                        Intent intentGoDetail = new Intent(getActivity(), AppStoreDetailActivity.class);
                                        intentGoDetail.putExtra("appid", banners.get(index).linkurl);
                                        intentGoDetail.putExtra("appName", banners.get(index).adname);
                                        intentGoDetail.putExtra("downLoadCategory", banners.get(index).categoryid);
                                        intentGoDetail.putExtra("formRelativeApp", false);
                                        getActivity().startActivity(intentGoDetail);
                                    }
                                    // The click statistic is sent for every banner tap that passes
                                    // canClick, whatever its type.
                                    AsyncStasticUtil
                                            .stasticBannerClick(banners.get(index).id, banners.get(index).adname, mCategory, banners.get(index).categoryid);
                                }
                            });
                            // Only images whose URL starts with "http" get a page, so the page
                            // list can be shorter than bannerSize. The height keeps the image's
                            // aspect ratio: 750x300 at a 1050 px target gives 420 px.
                            if (banners.get(i).imgurl.startsWith("http")) {
                                Picasso.get().load(banners.get(i).imgurl).resize((int) targetWidth, (int) (targetWidth / banners.get(i).width * banners.get(i).height))
                                        .into(pic);
                                mRemoteImgViewList.add(new AppStoreHeaderData(pic));
                            }
                            // With exactly two pages the banners are built a second time, giving
                            // four pages: the cycling pager keeps a page on each side of the
                            // current one, and a view stands in one place only. setIndexCount(2)
                            // keeps the index control at two dots.
                            if (i == bannerSize - 1 && mRemoteImgViewList.size() == 2 && mBannerAdapter.getIndexCount() == 0) {
                                mBannerAdapter.setIndexCount(2);
                                i = -1;
                            }
                        }
                        // The pager height follows the first banner's aspect ratio, even when that
                        // banner got no page.
                        mViewPager.setHeight((int) (targetWidth / banners.get(0).width * banners.get(0).height));
                        mBannerAdapter.notifyDataSetChanged();
                        if (mRemoteImgViewList.size() > 1) {
                            // Starting at a multiple of the page count places position modulo
                            // count at 0, with many positions to either side.
                            mViewPager.setCurrentItem(mRemoteImgViewList.size() * 1000, false);
                        }
                        if (mControl != null) {
                            mControl.setVisibility(View.VISIBLE);
                            // The dots count the banners from the server, not the pages built, so
                            // two banners that were doubled still show two dots.
                            mControl.bindScrollIndexView(bannerSize, 0);
                        }
                        // Auto cycling is started with 5000 as its interval.
                        mBannerAdapter.start(5000);
                    } catch (Exception e) {
                        MJLogger.e(TAG, e.getMessage());
                        MJLogger.e(TAG, "error");
                    }
                } else {
                    // With no banners the whole banner area, pager adapter and dots are removed
                    // from view.
                    if (mRlBanner != null) {
                        mRlBanner.setVisibility(View.GONE);
                    }
                    if (mViewPager != null) {
                        mViewPager.setAdapter(null);
                    }
                    if (mControl != null) {
                        mControl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFaild(Exception e) {
            }
        });
    }

    private void initAnimations() {
        leftInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_left_in);
        leftOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_left_out);
        rightInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_right_in);
        rightOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.appstore_ad_right_out);
    }

    /**
     * Empties the list and restores the first-page cursor, height estimate, numbering, end flag
     * and icon map; mIsRefreshing is not touched.
     */
    public void resetState() {
        if (mWaterfallContainer != null) {
            mWaterfallContainer.removeAllViews();
        }
        mPageSize = 10;
        mToken = FIRSTTOKEN;
        mColumnHeight = 0;
        mCountForListType = 0;
        mIsEnd = false;
        mPictureCacheMap.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Shows the download count with a suffix from R.string.appstore_down_num; counts of 10000 or
     * more are shown in whole ten-thousands with "万", so 25000 becomes "2万" plus the suffix and
     * 9999 stays "9999".
     */
    protected void setDownLoadNum(String numLength, TextView view) {
        int num;
        if (!Utils.isEmptyWithCheckNull(numLength)) {
            try {
                num = Integer.parseInt(numLength);
                if (num >= 10000) {
                    numLength = num / 10000 + "万" + getResources().getString(R.string.appstore_down_num);
                    if (view != null) {
                        view.setText(numLength);
                    }
                } else {
                    if (view != null) {
                        view.setText(numLength + getResources().getString(R.string.appstore_down_num));
                    }
                }
            } catch (Exception e) {
                MJLogger.d(TAG, e.getMessage());
            }
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Maps the state from getAppState to the button: 5 install (blue), 4 downloading (grey,
     * disabled), 3 update (red), 1 open (blue), 2 download (green); any other value leaves the
     * button as it was.
     */
    protected void setButtonViewState(View layout, AppInfoResult.AppInfo data) {
        Button button = (Button) layout.findViewById(R.id.btn_appstore_button);
        int textState = getAppState(data);
        if (textState == 5) {
            button.setText(AppUtil.getStringById(R.string.install));
            button.setClickable(true);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (textState == 4) {
            button.setText(AppUtil.getStringById(R.string.app_downloading));
            button.setClickable(false);
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.common_btn_gray);
        } else if (textState == 3) {
            button.setText(AppUtil.getStringById(R.string.update));
            button.setClickable(true);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.common_btn_red_selector);
        } else if (textState == 1) {
            button.setText(AppUtil.getStringById(R.string.open));
            button.setClickable(true);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (textState == 2) {
            button.setText(AppUtil.getStringById(R.string.download));
            button.setClickable(true);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.common_btn_green_selector);
        }
    }

    /**
     * A state tracked locally in AppUtil.stateMap under the appid takes precedence over the
     * server's softstate.
     */
    private int getAppState(AppInfoResult.AppInfo appinfor) {
        int state;
        if (AppUtil.stateMap.containsKey(appinfor.getAppid())) {
            state = AppUtil.stateMap.get(appinfor.getAppid());
        } else {
            state = appinfor.getSoftstate();
        }
        return state;
    }

    /**
     * Handles the row button; the button passed in is not stored, only the item is kept.
     */
    private class ButtonOnClickListener implements View.OnClickListener {

        private final AppInfoResult.AppInfo appInfor;

        public ButtonOnClickListener(AppInfoResult.AppInfo appInfor, Button downloadButton) {
            this.appInfor = appInfor;
        }

        @Override
        public void onClick(View v) {
            if (!AppUtil.canClick()) {
                return;
            }
            // The action is chosen from the item's own softstate, not from AppUtil.stateMap.
            int downLoadState = appInfor.getSoftstate();
            if (downLoadState == 2) {
                // A download starts only when the appid is not yet tracked in stateMap, so
                // repeated taps do not queue the same app twice.
                if (!AppUtil.stateMap.containsKey(appInfor.getAppid())) {
                    Downloader.getInstance(AppDelegate.getAppContext()).download(true, 0, 1, appInfor.getLinkurl(), appInfor.getPkgName(), appInfor.getAppid(),
                            appInfor.getName(), mCategory, appInfor.getVersioncode(), null, 1);
                }
            }
            if (downLoadState == 1) {
                String pkg = appInfor.getPkgName();
                if (!Utils.isEmptyWithCheckNull(pkg)) {
                    AppUtil.lanchApp(getActivity(), pkg);
                }
            } else if (downLoadState == 3) {
                if (!AppUtil.stateMap.containsKey(appInfor.getAppid())) {
                    Downloader.getInstance(AppDelegate.getAppContext()).download(true, 0, 1, appInfor.getLinkurl(), appInfor.getPkgName(), appInfor.getAppid(),
                            appInfor.getName(), mCategory, appInfor.getVersioncode(), null, 1);
                }
            } else if (downLoadState == 4) {
                ToastTool.showToast(R.string.rc_downloading);
            } else if (downLoadState == 5) {
                // The package file name is package name plus appid plus ".apk": package
                // "com.example.app" with appid "12" gives "com.example.app12.apk"; installation
                // starts only if that file exists.
                String path = appInfor.getPkgName() + appInfor.getAppid() + ".apk";
                if (path != null && AppUtil.judgeFileExist(getActivity(), path)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FileTool.processIntentToInstall(intent, path);
                    getActivity().startActivity(intent);
                }
            }

        }
    }

    /**
     * Reads "listtype" from the JSON; optInt gives 0 when the key is absent, and text that does
     * not parse gives -1.
     */
    protected int getListType(String json) {
        int listType;
        try {
            JSONObject object = new JSONObject(json);
            listType = object.optInt("listtype");
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
            listType = -1;
        }
        return listType;
    }
}
