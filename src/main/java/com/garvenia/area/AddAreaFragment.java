/*
 * Builds the add-city page: a list whose header collapses as it scrolls and which holds a hot-city
 * grid, a search mode with a result list, and an automatic location flow that can add the located
 * city and close the page. Text typed in the box is stripped of punctuation, lower-cased and
 * searched remotely; a timed message or a failure falls back to the local city database.
 * Auto-location asks the weather updater for a blank location area, and the listener posts the
 * outcome to AddCityHandler, which runs each step on its looper by message code. mCityResultList
 * and existedAreaList are shared with the adapters and are refilled in place. onCreateView must
 * read the arguments, open the database and load dimensions before views are built and listeners
 * attached.
 */
package com.garvenia.area;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.areamanagement.entity.CityItemRecord;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.SearchCityBgRequest;
import com.dradenix.http.ugc.SearchCityNewRequest;
import com.dradenix.http.ugc.bean.CitySearchBgData;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.pulltorefresh.FullBannerPullToFreshContainer;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.AfterPermissionGranted;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.view.EditTextCancelable;
import com.garvenia.area.view.SizeChangedListView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the add-city screen; it is its own TextWatcher for the search box and its own click
 * listener for the header, search, cancel and close views.
 */
public class AddAreaFragment extends MJFragment implements TextWatcher, View.OnClickListener {

    /**
     * Fine and coarse location together; onStart and checkLocationPermission test this group, and
     * the permission request and the denial handling pass it on.
     */
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private ImageView rightIcon, headerPicture, resultHeaderImage, headerTopImage;
    private RelativeLayout headerLayout, headerTopLayout, headerPicLayout;//headerLayout整个header部分
    private View listViewHeader, resultViewHeader, mEmptyView;//listview的头部view布局
    private SizeChangedListView listView;//热门城市列表
    private CityListAdapter mAdapter;
    /**
     * Scales the banner margin to give the pull container's header height, e.g. a margin of 100 px
     * gives 80 px.
     */
    public static final float HEADER_VIEW_PERCENT_IN_REFRESH = 0.8f;
    private FullBannerPullToFreshContainer pullToFreshContainer;//listview布局的下拉放大布局

    private EditTextCancelable mEditText;//文本框

    private InputMethodManager imm;//输入法
    private TextView cancleTxt, emptyHintTv, emptyTv, ownerName, headerContentView;
    private LinearLayout headerContentLayout;
    /**
     * Static location of the cached header picture; saveBackgroundBitmap writes it, and
     * setupHeaderViews and initHeadBg use it when the file exists, falling back to a drawable
     * otherwise.
     */
    private static final String innerBgPath = FilePathUtil.getInnerRootDir() + "city_search_bg.png";

    //默认城市的适配器
    private CustomGridView gridDefaultCity;
    private CityGridAdapter adapter;
    //搜索结果的界面
    private ListView resultView;
    private CityListResultAdapter resultAdapter;

    private ImageView closeIcon, emptyImage;
    private int headerPicMarginTop;
    /**
     * Prefix that requestSearchBackground joins to the relative picture path sent by the server.
     */
    public static final String ORIGINAL_PICTURE_URL = "https://cdn.weather-images.example/images/simgs/";

    //搜索框点击之后的view以及listview，可以滑动的view
    private View headerSearchBox;
    //界面正在加载
    private int mstateCode = 0;
    //是否是第一次运行
    private boolean mIsFirstRun = false;
    /**
     * Same instance given to CityListResultAdapter, so searches clear and refill it in place and
     * then notify the adapter.
     */
    private List<CitySearchResultData> mCityResultList = new ArrayList<>();
    /**
     * Areas already stored, reloaded from MJAreaManager; shared with both adapters, and its size
     * decides whether the page may close, whether the official page opens and whether more cities
     * fit.
     */
    public List<AreaInfo> existedAreaList = new ArrayList<>();//所有的地址列表
    private int mCityHeaderHeight;//头部底部区域的高度
    /**
     * Latest lower-cased search text; static, so it is shared by every instance. Remote and
     * delayed local results whose key differs from it are dropped as stale.
     */
    public static String mSearchKeys = "";//上次输入的值
    /**
     * Reused by updateHeaderTranslation on every scroll event instead of allocating new
     * rectangles.
     */
    private final RectF mViewFrom = new RectF();
    private final RectF mViewTo = new RectF();
    private Context mContext;
    /**
     * Every asynchronous callback in the fragment reaches the UI through this handler, and the
     * adapters receive it as well.
     */
    private Handler mHandler = new AddCityHandler(this);
    private SearchCityNewRequest search;
    /**
     * Base height and bottom margin of the header picture; the pull listener adds the pull offset
     * to them to stretch the picture.
     */
    private float mHeadPicHeight, mHeadPicMarginBottom;
    /**
     * The first flag blocks a second success dialog; the second stops resetAutoLocation from
     * deleting the location area once addLocationArea has stored it.
     */
    private AtomicBoolean mIsSucceedLocated, mIsLocationAddSucceed;//是否定位成功，定位城市是否已添加
    private FragmentActivity mHostActivity;
    private AreaManagePrefer mStateRecord;
    @Nullable
    private LocalCityDBHelper dbHelper;
    /**
     * Read from "request_from" with -1 as default; CITY_FRAGMENT_CURRENCY makes a picked city go
     * back as an activity result instead of being stored.
     */
    private int mRequestFrom;//页面来源

    private boolean mHasRequestLocationPermission = false;//是否请求过定位权限

    private Toast mToast;
    /**
     * False only while an auto-location run is active; onLocatingTimeout and onAutoLocateDismissed
     * act only in that state and set it back to true.
     */
    private boolean mLocateFinished = true;//自动定位流程是否已结束
    /**
     * These three failure flags are set by AreaWeatherUpdateListener.onFailure, cleared when
     * startAutoLocation begins, and read by onAutoLocateDismissed to choose between a toast and a
     * dialog.
     */
    private boolean mLocationFailedNoPerm = false;
    private boolean mLocationFailedClosed = false;
    private boolean mOtherFailed = false;
    private WeatherUpdater mWeatherUpdater;

    //listView滑动距离
    private int mScrollY;
    //listview高度
    private int mListViewHeight;
    private MJDialog mLocationServiceNeedOpenDialog;//定位相关提示dialog

    /**
     * Negative offset computed in loadDimensions; the header's translation never goes below it,
     * and dividing by it gives the collapse fraction.
     */
    private int mHeaderScrollRange;

    private RelativeLayout mCitySearchRlBtn;

    /**
     * True while the hot-city list is shown; startSearch sets it false and cancelSearch sets it
     * back.
     */
    private boolean mIsOpenSearchView = true;//是否未进入搜索模式
    /**
     * While true, list scrolling moves and fades the header; in search mode it turns false once
     * the header has fully collapsed or the search scroll has settled.
     */
    private boolean mHeaderFollowScroll = true;//头部是否跟随列表滚动
    private boolean mHasActionSearch = false;// 是否已经点击了searchButton去searching
    //判断界面是否正在滚动
    private boolean mIsScrollIdle;
    /**
     * City taken from a quick-add bundle; finishWithResult and finishWithAreaInfo read it to build
     * the returned AreaInfo.
     */
    private CityItemRecord mPendingAddCity;

    private AccelerateDecelerateInterpolator mInterpolator;
    /**
     * mTextStriped marks that the last edit lost characters, and mIsTextChanging marks the text
     * change caused by writing the stripped text back, so afterTextChanged searches only once per
     * edit.
     */
    private boolean mTextStriped = false;
    private boolean mIsTextChanging = false;
    /**
     * Read from "area_page"; Bundle.getInt gives 0 when absent, and onUpdateResult then sends 200.
     */
    private int mResultCode = -1; //页面跳转传过来的码
    /**
     * Lets CityListAdapter pad the grid row once; startSearch and cancelSearch set it again so the
     * next inflated row is padded.
     */
    private boolean mNeedListViewPadding = true;  //是否需要增加padding
    private static final float OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO = 5f;//头部内容渐隐速度比例
    /**
     * canClick ignores clicks within 500 ms of the last accepted one.
     */
    private long mLastClickTime; //防止多次点击事件

    /**
     * Ties the permission dialog to onPermissionsDenied and to the method annotated with this
     * code.
     */
    private static final int REQ_CODE_LOCATION = 128;
    private static final int REQ_CODE_OPEN_APP_SETTINGS = 111;
    private static final int CITY_FRAGMENT_CURRENCY = 17;
    private static final int CITY_FRAGMENT_CURREN_RESULT_SECOND = 100;
    /**
     * Delay before LOCATE_TIMEOUT ends a run that has produced no result.
     */
    private static final long DELAY_TIME_LOCATE_TIMEOUT = 35000L;
    /**
     * A denial reported within this many milliseconds of tapping confirm opens the app settings
     * screen instead.
     */
    private static final long DELAY_TIME_600MS = 600L;

    /**
     * 去掉文本框中的特殊字符
     */
    private String mSpecialCharRegex = "[\\\\`~!@#$%^&*()+=|{}':;'," +
            "\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？～]";

    @Override
    protected String getPageTag() {
        // Page tag reported to MJFragment.
        return "city_add";
    }

    /**
     * Treats the literal text "null" as absent as well as null or empty, e.g. isNull("null") is
     * true; used for server and preference strings.
     */
    public boolean isNull(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    public boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * 自动定位成功回调，在这里判断是否需要弹出dialog提示，或者直接进入对应城市天气
     *
     * @param area
     */
    private void onLocationSucceed(final LocationArea area) {
        dismissLocatingDialog();
        if (area != null) {
            MJLogger.i("AddAreaFragment", "doLocationSucceed  area =" + area.toString());
        }
        // The check on mHostActivity also covers a fragment that was detached while location was
        // running, since onDetach clears it.
        if (area == null || !area.isValid() || mHostActivity == null) {
            MJLogger.i("AddAreaFragment", "doLocationSucceed failure area=" + area);
            if (!mIsSucceedLocated.get()) {
                resetAutoLocation();
                if (mContext != null) {
                    showToast(R.string.location_failure);
                }

            }
            return;
        }
        if (mIsSucceedLocated.get()) {//定位完成
            return;
        }
        // Set before any UI work so a second result message returns at the check above.
        mIsSucceedLocated.set(true);
        View view = View.inflate(mHostActivity, R.layout.pop_firstrun_succeed_location, null);
        mLocationSucceedDialog = new Dialog(mHostActivity, R.style.myDialogTheme);
        mLocationSucceedDialog.setContentView(view);
        mLocationSucceedDialog.setCanceledOnTouchOutside(false);
        // Converts 200 dp into pixels, e.g. density 3 gives 600 px.
        mLocationSucceedDialog.getWindow().getAttributes().height = (int) (DeviceTool.getDensity() * 200);
        mLocationSucceedDialog.getWindow().getAttributes().width = (int) (DeviceTool.getDensity() * 200);
        TextView cityNameTxt = (TextView) view.findViewById(R.id.tv_locating_city_name_success);
        cityNameTxt.setText(area.cityName);
        cityNameTxt.setVisibility(View.VISIBLE);
        Message msg = new Message();
        msg.what = UPDATE_WEATHER_SUCCEED;
        msg.obj = area.cityName;
        mLocationSucceedDialog.show();
        // After one second, message UPDATE_WEATHER_SUCCEED closes the dialog and finishes the
        // page with the located city name. The delay keeps the dialog visible briefly.
        mHandler.sendMessageDelayed(msg, 1000);
        // Refreshes the hot-city grid, whose adapter shares existedAreaList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "5");
        // Stores the area and sets mIsLocationAddSucceed, which keeps a later resetAutoLocation
        // from deleting it.
        addLocationArea(area);
    }

    // 标记主页面不再显示自动定位动画
    private void markLocationAnimationHidden() {
        // Written by every path that closes the page after adding a city.
        mStateRecord.saveIsHideAutoLocationAnimation(1);
    }

    // 自动定位超时
    private void onLocatingTimeout() {
        // The flag makes a timeout that arrives after success or cancellation do nothing; onStop
        // also removes the pending message.
        if (!mLocateFinished) {
            mLocateFinished = true;
            resetAutoLocation();
            showToast(R.string.locating_timeout);
        }
    }

    /**
     * 更新结果回调处理
     *
     * @param cityName
     */
    private void onUpdateResult(String cityName) {
        MJLogger.i("AddAreaFragment", "doUpdateResult cityName =  " + cityName);
        if (TextUtils.isEmpty(cityName) || mHostActivity == null) {
            resetAutoLocation();
            if (!mIsSucceedLocated.get()) {
                showToast(R.string.location_failure);
            }
            mLocateFinished = true;
            // Only onLocationSucceed posts UPDATE_WEATHER_SUCCEED, and only after creating this
            // dialog, so it is set here.
            mLocationSucceedDialog.dismiss();
            return;
        }

        mLocationSucceedDialog.dismiss();
        if (mHostActivity instanceof AddAreaActivity) {
            finishWithResult();
        } else {
            // Uses the caller's code when positive, otherwise 200; with no "area_page" argument
            // the code is 0, so 200 is sent.
            mHostActivity.setResult(mResultCode > 0 ? mResultCode : 200);
            markLocationAnimationHidden();
            finish();
        }
    }

    /**
     * 自动定位被取消后，清除自动添加城市的数据
     */
    private void resetAutoLocation() {
        dismissLocatingDialog();
        mSkipLocationResult = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!mIsLocationAddSucceed.get()) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.isLocation = true;
            MJAreaManager.deleteArea(areaInfo);
        }
    }

    /**
     * Clamps into [min, max], e.g. clamp(1.4, 0, 1) is 1 and clamp(-0.2, 0, 1) is 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Attaches the pull, size and scroll listeners; it needs the views found by initView, and
     * setupHeaderViews has already given the list its adapter.
     */
    private void initEvent() {
        ownerName.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        pullToFreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // Completes at once, so a pull only stretches the header picture through onScroll
                // below and starts no load.
                pullToFreshContainer.onComplete();
            }

            @Override
            public void onRefreshComplete() {

            }
        });

        pullToFreshContainer.setOnScrollListener(new FullBannerPullToFreshContainer.OnScrollListener() {
            @Override
            public void onScroll(int scrolled) {
                if (headerPicture != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerPicture.getLayoutParams();
                    // The bottom margin grows by the pull but is capped at 0, e.g. -60 with a 40
                    // px pull gives -20 and with 100 px gives 0; the height grows by the full
                    // pull.
                    params.bottomMargin = Math.min((int) (mHeadPicMarginBottom + scrolled), 0);
                    params.height = (int) (mHeadPicHeight + scrolled);
                    headerPicture.setLayoutParams(params);
                    if (headerPicture.getParent() != null) {
                        headerPicture.getParent().requestLayout();
                    }
                }
            }
        });

        listView.setOnSizeChangedListener(new SizeChangedListView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // Keeps the new height for setListPadding and pads the grid row again, since the
                // padding depends on it.
                mListViewHeight = h;
                if ((mAdapter != null) && (mAdapter.contentView != null)) {
                    setListPadding(mAdapter.contentView);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only idle versus moving matters here; onScroll reads mIsScrollIdle to decide
                // when the header stops following in search mode.
                switch (scrollState) {
                    case SCROLL_STATE_FLING: {
                        mIsScrollIdle = false;
                    }
                    break;
                    case SCROLL_STATE_IDLE: {
                        mIsScrollIdle = true;
                    }
                    break;
                    case SCROLL_STATE_TOUCH_SCROLL: {
                        mIsScrollIdle = false;
                    }
                    break;
                }
            }

            /**
             * 判断headerView,是否跟随mEdtSearch移动
             *
             * @param view
             * @param firstVisibleItem
             * @param visibleItemCount
             * @param totalItemCount
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the estimated offset for the scroll-header methods and uses it for the
                // header below.
                int scrollY = mScrollY = getScrollY();
                if (mHeaderFollowScroll) {
                    // Moves the header up with the list but not past the negative range, e.g.
                    // range -300 with scroll 120 gives -120, and scroll 500 gives -300.
                    headerLayout.setTranslationY(Math.max(-scrollY, mHeaderScrollRange));
                    MJLogger.d("AddAreaFragment", headerLayout.getTranslationY() + "ggggggg" + mHeaderScrollRange + "hhhhhh" + view.getScrollX());
                    // Fraction of the collapse from 0 to 1, e.g. -120 / -300 = 0.4.
                    float headerScrollY = clamp(headerLayout.getTranslationY() / mHeaderScrollRange, 0, 1);
                    // The interpolated fraction eases the search box toward the right icon.
                    updateHeaderTranslation(headerSearchBox, rightIcon, mInterpolator.getInterpolation(headerScrollY));
                    // With a ratio of 5 the formula reduces to 1 - 5f, so the texts fade out over
                    // the first fifth of the collapse: f = 0.1 gives 0.5 and f = 0.2 or more gives
                    // 0.
                    headerContentLayout.setAlpha(clamp(OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO * (1 - headerScrollY) - OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO + 1, 0, 1));
                    headerContentView.setAlpha(clamp(OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO * (1 - headerScrollY) - OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO + 1, 0, 1));
                    // The same alpha decides clickability; testing isClickable first means
                    // visibility only changes on the transition and not on every scroll event.
                    if(clamp(OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO * (1 - headerScrollY) - OWNER_MESSAGE_RIGHT_ICON_ALPHA_RATIO + 1, 0, 1) > 0){
                        if(!headerContentLayout.isClickable()) {
                            headerContentLayout.setVisibility(View.VISIBLE);
                            headerContentLayout.setClickable(true);
                        }
                    } else {
                        if(headerContentLayout.isClickable()) {
                            headerContentLayout.setClickable(false);
                            headerContentLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    // In search mode the header stops following once it is fully collapsed, or
                    // once a search has begun and the list is idle, so later scrolls leave it in
                    // place.
                    if (!mIsOpenSearchView) {
                        if (headerScrollY == 1 || (mHasActionSearch && mIsScrollIdle)) {
                            mHeaderFollowScroll = false;
                        }

                    }
                }

            }
        });
    }

    /**
     * Finds the page views and inflates the two list headers against their lists without attaching
     * them; setupHeaderViews later resizes those headers and adds them.
     */
    private void initView(View view) {
        headerPicLayout = (RelativeLayout) view.findViewById(R.id.rl_header_picture);
        closeIcon = (ImageView) view.findViewById(R.id.iv_city_search_close);
        ownerName = (TextView) view.findViewById(R.id.tv_city_search_pic_own_name);
        headerContentView = (TextView) view.findViewById(R.id.tv_city_search_pic_content);
        headerContentLayout = (LinearLayout) view.findViewById(R.id.ll_city_search_pic_title);
        rightIcon = (ImageView) view.findViewById(R.id.iv_owner_message_right);
        headerSearchBox = view.findViewById(R.id.ll_search_city);
        headerLayout = (RelativeLayout) view.findViewById(R.id.fl_owner_header);
        resultView = (ListView) view.findViewById(R.id.lv_add_city_list_result);
        listView = (SizeChangedListView) view.findViewById(R.id.lv_add_city_list);
        emptyImage = (ImageView) view.findViewById(R.id.iv_search_start_bg);
        emptyTv = (TextView) view.findViewById(R.id.tv_search_start);
        emptyHintTv = (TextView) view.findViewById(R.id.tv_point_title);
        listViewHeader = getActivity().getLayoutInflater().inflate(R.layout.city_search_view_header, listView, false);
        resultViewHeader = getActivity().getLayoutInflater().inflate(R.layout.city_search_result_view_header, resultView, false);
        headerTopImage = (ImageView) listViewHeader.findViewById(R.id.iv_imageView_top);
        resultHeaderImage = (ImageView) resultViewHeader.findViewById(R.id.iv_imageView_top);
        headerPicture = (ImageView) view.findViewById(R.id.iv_header_picture);
        headerTopLayout = (RelativeLayout) view.findViewById(R.id.rl_header_top);
        pullToFreshContainer = (FullBannerPullToFreshContainer) view.findViewById(R.id.add_city_pulltofresh);
        cancleTxt = (TextView) view.findViewById(R.id.tv_search_cancel);
        cancleTxt.setOnClickListener(this);
        mCitySearchRlBtn = (RelativeLayout) view.findViewById(R.id.rl_city_search_btn);
        mCitySearchRlBtn.setOnClickListener(this);

        mEditText = (EditTextCancelable) view.findViewById(R.id.EditText01);
        // Focusing the box enters search mode, the same as tapping the search button.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startSearch();
                }
            }
        });
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText.addTextChangedListener(this);
        mEditText.setDrawableRightListener(new EditTextCancelable.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                // Clearing the text runs afterTextChanged with empty input, which resets the
                // result list.
                mEditText.setText("");
            }
        });

        mEmptyView = view.findViewById(R.id.empty_view);
        // ListView shows this view whenever the result adapter is empty.
        resultView.setEmptyView(mEmptyView);

    }


    /**
     * Created in showLocatingDialog; its dismiss listener runs onAutoLocateDismissed.
     */
    private Dialog mLocatingDialog;//定位的dialog
    /**
     * Created in onLocationSucceed, closed by onUpdateResult or dismissLocationDialog.
     */
    private Dialog mLocationSucceedDialog;//首次添加定位成功dialog,

    /**
     * On the first run with no stored areas, it starts auto-location when permission is held. If
     * permission was already asked for and is still missing, it shows a toast; if it was never
     * asked for, it shows the permission dialog and records the request so the next start does not
     * ask again.
     */
    @Override
    public void onStart() {
        super.onStart();
        logLocation("onStart =======");
        if (mstateCode == 1) {
            mstateCode = 0;
            logLocation("mstateCode = " + mstateCode);
            if (!hasExistedAreas() && mIsFirstRun) {
                if (mHasRequestLocationPermission) {
                    logLocation("onResume() hasRequestLocationPermission");
                    if (!EasyPermissions.hasPermissions(getActivity(), LOCATION_GROUP)) {
                        logLocation("has cancel location permission");
                        showToast(R.string.close_location_permission);
                    } else {
                        logLocation("onResume() doLocationAutoAdding 111111111111");
                        startLocationAdding();
                    }
                } else {
                    logLocation("onResume() !!!!!!!!!!hasRequestLocationPermission");
                    if (!EasyPermissions.hasPermissions(getActivity(), LOCATION_GROUP)) {
                        requestLocationPermission();
                        mHasRequestLocationPermission = true;
                    } else {
                        logLocation("onResume() doLocationAutoAdding 22222222222");
                        startLocationAdding();
                    }
                }
            }
        }
    }

    /**
     * True when at least one area is stored.
     */
    private boolean hasExistedAreas() {
        return existedAreaList.size() > 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the timeout first stops it firing while stopped; dismissing the dialog then
        // runs onAutoLocateDismissed, which ends an active run.
        mHandler.removeMessages(LOCATE_TIMEOUT);
        dismissLocatingDialog();
    }

    /**
     * 搜索状态下取消按钮
     */
    private void cancelSearch() {
        hideSoftInput();//隐藏键盘
        mEditText.clearFocus();
        mHasActionSearch = false;
        if (mEditText != null) {
            mEditText.setText("");
        }
        mCityResultList.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // scrollHeaderDown scrolls back by mScrollY and swaps the cancel text for the search
        // button.
        mHandler.sendEmptyMessage(SCROLL_HEADER_DOWN);
        mIsOpenSearchView = true;
        mHeaderFollowScroll = true;

        listView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        mNeedListViewPadding = true;
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.view_icon_empty_no_city);

    }

    /**
     * Hides the keyboard, then closes only when at least one area exists; with none it shows a
     * toast and the page stays open.
     */
    private void closeAddArea() {
        if (mHostActivity != null) {
            if (imm == null) {
                ((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mHostActivity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(mHostActivity.getWindow().getDecorView()
                        .getWindowToken(), 0);
            }

        }
        // The hot-city list cannot be left empty-handed; on the first run the close icon is also
        // hidden.
        if (existedAreaList.size() == 0) {
            showToast(R.string.toast_add_one_city);
        } else {
            finish();
        }
    }

    /**
     * Posting the message lets scrollHeaderToTop switch to the result list on a later loop pass.
     */
    private void startSearch() {//搜索模式
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_SEARCH, "1");
        mNeedListViewPadding = true;
        Message msg2 = new Message();
        msg2.what = SCROLL_HEADER_TO_TOP;
        mHandler.sendMessage(msg2);
        mIsOpenSearchView = false;
    }

    /**
     * Needs ownerSnsId from the background request and either stored areas or a run that is not
     * the first; without a connection it shows a toast instead.
     */
    private void openOfficialPage() {
        if (isNotNull(ownerSnsId) && (existedAreaList.size() != 0 || !mIsFirstRun)) {
            if (DeviceTool.isConnected()) {
                openUserCenter(ownerSnsId);
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_XIAOMO_CLICK, "晴空官方个人主页");
            } else {
                if (getActivity() != null) {
                    showToast(R.string.network_unaviable);
                }
            }
        }

    }

    private void openUserCenter(String snsId) {
        AccountProvider.getInstance().openUserCenterActivity(getActivity(), snsId);
    }

    /**
     * 去掉文本框中的特殊字符
     */
    private String stripSpecialChar(String line) {
        try {
            Pattern pattern = Pattern.compile(mSpecialCharRegex);
            Matcher matcher = pattern.matcher(line);
            return matcher.replaceAll("");
        } catch (Exception e) {
            MJLogger.e("AddAreaFragment", e.getMessage());
        }
        return line;
    }

    // 加载定位图片与动画
    private void startLocatingAnimation(ImageView imgLocating, ImageView imgCircleBig, ImageView imgCircleSmall) {
        Animation upToDown = new TranslateAnimation(0, 0, 10, 0.1f);
        upToDown.setDuration(600);
        imgLocating.setAnimation(upToDown);
        imgLocating.startAnimation(upToDown);
        upToDown.setRepeatCount(Integer.MAX_VALUE);
        upToDown.setRepeatMode(Animation.REVERSE);

        Animation bigAlpha = new AlphaAnimation(0.4f, 1);
        bigAlpha.setDuration(550);
        bigAlpha.setRepeatCount(Integer.MAX_VALUE);
        bigAlpha.setRepeatMode(Animation.REVERSE);

        imgCircleBig.setAnimation(bigAlpha);
        imgCircleBig.startAnimation(bigAlpha);

        Animation smallAlpha = new AlphaAnimation(0.8f, 0.1f);
        smallAlpha.setDuration(1200);
        smallAlpha.setRepeatCount(Integer.MAX_VALUE);
        smallAlpha.setRepeatMode(Animation.RESTART);
        imgCircleSmall.setAnimation(smallAlpha);
        imgCircleSmall.startAnimation(smallAlpha);

        bigAlpha.startNow();
        smallAlpha.startNow();
        upToDown.startNow();
    }

    /**
     * LOCATE_TIMEOUT reaches onLocatingTimeout through the handler; onStop and onDestroy remove
     * it.
     */
    private void scheduleLocatingTimeout(final long delayTime) {
        mHandler.sendEmptyMessageDelayed(LOCATE_TIMEOUT, delayTime);
    }

    /**
     * The dismiss listener is attached before show, so every way of closing the dialog, cancel or
     * a programmatic dismiss, runs onAutoLocateDismissed. The dialog is not shown when the
     * activity is finishing or the fragment is leaving, and exceptions are only logged.
     */
    private void showLocatingDialog() {
        try {
            View contentView = View.inflate(getActivity(), R.layout.pop_firstrun_auto_location, null);
            mLocatingDialog = new Dialog(getActivity(), R.style.myDialogTheme);
            mLocatingDialog.setContentView(contentView);
            // 210 dp converted to pixels.
            mLocatingDialog.getWindow().getAttributes().width = (int) (DeviceTool.getDensity() * 210);
            TextView tvCancel = (TextView) contentView.findViewById(R.id.pop_cancle);
            final ImageView imgLocating = (ImageView) contentView.findViewById(R.id.locating_icon);
            imgLocating.bringToFront();
            ImageView imgCircleBig = (ImageView) contentView.findViewById(R.id.iv_location_big);
            ImageView imgCircleSmall = (ImageView) contentView.findViewById(R.id.iv_location_small);
            //加载定位动画
            startLocatingAnimation(imgLocating, imgCircleBig, imgCircleSmall);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLocatingDialog();
                }
            });

            mLocatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onAutoLocateDismissed();
                }
            });
            mLocatingDialog.setCanceledOnTouchOutside(false);
            if (getActivity().isFinishing() || isDetached() || isRemoving()) {
                return;
            }
            mLocatingDialog.show();
            logLocation("弹自动定位 --》 mLocatingDialog.show();");
        } catch (Exception e) {
            MJLogger.e("AddAreaFragment", e);
        }
    }

    /**
     * Also called when no dialog was created yet; the null check covers that.
     */
    private void dismissLocatingDialog() {
        if (mLocatingDialog != null) {
            mLocatingDialog.dismiss();
        }
    }

    /**
     * Public hook to close the success dialog from outside the location flow.
     */
    public void dismissLocationDialog() {
        if (mLocationSucceedDialog != null) {
            mLocationSucceedDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it; many paths test it to skip UI work once the fragment has
        // left its activity.
        mHostActivity = getActivity();
        logLocation("onAttach =======");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHostActivity = null;
        // Closes a permission or location-service prompt so it does not outlive the fragment.
        if (mLocationServiceNeedOpenDialog != null && mLocationServiceNeedOpenDialog.isShowing()) {
            mLocationServiceNeedOpenDialog.dismiss();
        }
    }

    /**
     * 热门城市列表的适配器
     */
    class CityListAdapter extends BaseAdapter {
        private View contentView;
        Context context;

        public CityListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            // Always one row: the grid of hot cities.
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.add_city_list_item, parent, false);
                // The flag is cleared before setListPadding runs, so the getView calls made while
                // measuring the list do not pad again; the row is kept for the size listener.
                if (mNeedListViewPadding) {
                    mNeedListViewPadding = false;
                    contentView = convertView;
                    setListPadding(contentView);
                }
            }
            gridDefaultCity = (CustomGridView) convertView.findViewById(R.id.GridDefaultCity);//热门城市
            //热门城市添加
            adapter = new CityGridAdapter(getActivity(), mHandler, mHotCityData, existedAreaList, "hot", mRequestFrom);
            adapter.isHotCity(true);
            gridDefaultCity.setAdapter(adapter);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //处理编辑城市的请求的问题
    private static class AddCityHandler extends Handler {
        private final WeakReference<AddAreaFragment> fragmentRef;
        private AddAreaFragment fragment;

        public AddCityHandler(AddAreaFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            this.fragment = fragmentRef.get();
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (fragment != null) {
                MJLogger.i("AddAreaFragment", "handleMessage msg =  " + msg.what);
                switch (msg.what) {
                    case SCROLL_HEADER_DOWN:
                        fragment.scrollHeaderDown();
                        break;
                    case SCROLL_HEADER_TO_TOP:
                        fragment.scrollHeaderToTop();
                        break;
                    case AUTO_LOCATION_FOUND_NEW_ADDRESS:
                        // Dropped when resetAutoLocation has set mSkipLocationResult; otherwise
                        // the run is marked finished before the success handling.
                        if (!fragmentRef.get().mSkipLocationResult) {
                            fragmentRef.get().mLocateFinished = true;
                            fragment.onLocationSucceed(((LocationArea) msg.obj));
                        }
                        break;
                    case AUTO_LOCATION_RESET:
                        fragment.resetAutoLocation();
                        break;
                    case UPDATE_WEATHER_SUCCEED:
                        fragment.onUpdateResult(((String) msg.obj));
                        break;
                    case SEARCH_CITY:
                        // Fires 1500 ms after a remote search starts; if no result has arrived,
                        // the request is cancelled and the local database is searched with the
                        // current key.
                        if ((fragment.mCityResultList == null || fragment.mCityResultList.isEmpty()) && fragment.search != null) {
                            fragment.search.cancelRequest();
                            fragment.searchLocalCities(mSearchKeys);
                        }
                        break;
                    case LOCATE_TIMEOUT:
                        fragment.onLocatingTimeout();
                        break;
                    case AREA_SAME_CITY_AUTO_LOCATE:
                        fragment.showToast(R.string.msg_city_same_city_auto_locate);
                        break;
                    case AREA_SAME_CITY:
                        fragment.showToast(R.string.msg_city_same_city);
                        break;
                    case AREA_SEARCH_RESULT_CHANGED:
                        fragment.notifyResultChanged();
                        break;
                    case AREA_QUERY_LIST_RESULT_EMPTY:
                        fragment.showEmptyResult();
                        break;
                    case AREA_QUERY_LOCAL_CITY_LIST:
                        fragment.updateEmptyState();
                        break;
                    case CITY_QUICK_ADD_CITY:
                        fragment.handleCityBundle((Bundle) msg.obj);
                        break;
                    case CITY_SEARCH_INPUT:
                        // arg1 carries the index reported with the search-input event.
                        int index = msg.arg1;
                        fragment.notifyCitySearchInput(index);
                        break;
                }

            }
        }
    }

    /**
     * The switch in AddCityHandler keys on these codes, so each must stay distinct from the
     * others.
     */
    private static final int SCROLL_HEADER_DOWN = 1;//头部滚回原位
    private static final int SCROLL_HEADER_TO_TOP = 2;
    private static final int SEARCH_CITY = 3;
    private static final int AREA_QUERY_LOCAL_CITY_LIST = 210;//搜索结果返回后更新emptyView状态
    private static final int AREA_QUERY_LIST_RESULT_EMPTY = 211;
    private static final int AREA_SEARCH_RESULT_CHANGED = 88;//结果改变
    private static final int AREA_SAME_CITY = 112;//重复城市被添加
    private static final int AREA_SAME_CITY_AUTO_LOCATE = 113;//是否为自动定位的时候重复
    private static final int AUTO_LOCATION_RESET = 119;//重置自动定位
    private static final int AUTO_LOCATION_FOUND_NEW_ADDRESS = 110;//定位成功
    private static final int LOCATE_TIMEOUT = 111;//定位超时
    private static final int UPDATE_WEATHER_SUCCEED = 0;  //定位成功弹窗后处理更新结果
    private static final int CITY_QUICK_ADD_CITY = 1002;  //快速添加城市
    private static final int CITY_SEARCH_INPUT = 1122; //城市搜索输入统计
    /**
     * Filled in onCreate from CityManager and handed to each new grid adapter.
     */
    private List<CityItemRecord> mHotCityData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLocation("onCreate =======");
        mIsSucceedLocated = new AtomicBoolean(false);
        mIsLocationAddSucceed = new AtomicBoolean(false);
        mStateRecord = AreaManagePrefer.getInstance();
        CityManager instance = CityManager.instance();
        mHotCityData.addAll(instance.getCitys());
        instance.getScenes();
    }

    /**
     * 滚动listview所有的item（滚动的Y）
     */
    @TargetApi(11)
    public int getScrollY() {
        View c = this.listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = this.listView.getFirstVisiblePosition();// 第一个可见item的位置
        int top = c.getTop();//第一个alistitem距离父view顶部的距离---》负数

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = this.listViewHeader.getHeight();// 以便于加上headerView的高度
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private void scrollHeaderDown() {
        // Scrolls back by the stored offset over 400 ms, returning the list to its top.
        this.listView.smoothScrollBy(-mScrollY, 400);//布局向上移动距离
        mCitySearchRlBtn.setVisibility(View.VISIBLE);
        cancleTxt.setVisibility(View.GONE);
    }

    private void scrollHeaderToTop() {
        // Scrolls just far enough for the header to reach its collapsed offset, e.g. range -300
        // with mScrollY 100 scrolls 200 more.
        this.listView.smoothScrollBy(-mHeaderScrollRange - mScrollY, 400);
        mEmptyView.setVisibility(View.VISIBLE);

        listView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        MJLogger.d("AddAreaFragment", "headerScrollToTop: ");
        mCitySearchRlBtn.setVisibility(View.GONE);
        cancleTxt.setVisibility(View.VISIBLE);
        // Uses the same clamp as the scroll listener so the header jumps to the collapsed state at
        // once.
        headerLayout.setTranslationY(Math.max(-mScrollY, mHeaderScrollRange));
        mHasActionSearch = true;
    }

    /**
     * @param ss 搜索关键字
     */
    public void setGridAdapter(String ss) {

        emptyHintTv.setVisibility(View.GONE);

        if (TextUtils.isEmpty(ss)) {
            if (mCityResultList != null && !mCityResultList.isEmpty()) {
                mCityResultList.clear();
                // Invalidates rather than notifies, since the list has been emptied.
                resultAdapter.notifyDataSetInvalidated();
            }
            emptyImage.setVisibility(View.VISIBLE);
            //显示热门城市
            emptyImage.setImageResource(R.drawable.view_icon_empty_no_city);
            emptyTv.setText(DeviceTool.getStringById(R.string.city_search_start_text));
        } else if (!DeviceTool.isConnected()) {
            searchLocalCities(ss);
            showToast(R.string.network_unaviable);
        } else {
            searchCityRemote(ss);
        }
    }

    /**
     * 从本地数据库查询城市
     *
     * @param keys
     */
    private void searchLocalCities(String keys) {

        if (TextUtils.isEmpty(mSearchKeys)) {//返回为空
            return;
        }
        if (!mSearchKeys.equals(keys)) { //本次的结果和以前不再相同
            return;
        }
        //按关键字查询本地城市
        getCityList(keys);

        // The empty image is hidden only when the database returned rows; updateEmptyState then
        // sets the rest.
        if (resultAdapter.getCount() != 0) {
            emptyImage.setVisibility(View.GONE);
        }

        updateEmptyState();
    }

    /**
     * Needs a connection: it shows the locating dialog, clears the failure flags, schedules the
     * timeout and asks the weather updater to refresh a blank location area. Without a connection
     * it shows a toast, marks the run finished and resets.
     */
    private void startAutoLocation() {
        if (mWeatherUpdater == null) {
            mWeatherUpdater = new WeatherUpdater();
        }

        if (DeviceTool.isConnected()) {
            logLocation("弹自动定位");
            showLocatingDialog();
            mLocateFinished = false;
            mLocationFailedNoPerm = false;
            mLocationFailedClosed = false;
            mOtherFailed = false;
            // 定位超时时间35秒
            scheduleLocatingTimeout(DELAY_TIME_LOCATE_TIMEOUT);
            AreaInfo autoLocationAreaInfo = new AreaInfo();
            autoLocationAreaInfo.isLocation = true;
            updateAreaWeather(autoLocationAreaInfo, new AreaWeatherUpdateListener(autoLocationAreaInfo));
        } else {
            if (getActivity() != null) {
                showToast(R.string.network_unaviable);
            }
            mLocateFinished = true;
            resetAutoLocation();
        }
    }

    /**
     * 从网络上搜索结果
     *
     * @param keys
     */
    private void searchCityRemote(final String keys) {
        mCityResultList.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        try {
            search = new SearchCityNewRequest(keys);
            // Connect and read timeouts of 1 in RequestBuilder's units.
            RequestBuilder build = new RequestBuilder.Builder().connectTimeout(1).readTimeout(1).build();
            search.setRequestBuilder(build);
            mHandler.sendEmptyMessageDelayed(SEARCH_CITY, 1500);
            search.execute(new MJHttpCallback<SearchCityResp>() {
                @Override
                public void onSuccess(SearchCityResp s) {
                    // A response, even an empty one, cancels the pending local fallback.
                    mHandler.removeMessages(SEARCH_CITY);
                    if (getActivity() == null) {//界面没有显示的时候不做任何事
                        return;
                    }
                    // An empty or missing list searches the local database instead.
                    if (s == null || s.city_list == null || s.city_list.isEmpty()) {
                        searchLocalCities(keys);
                        return;
                    }

                    // Results for text the user has since changed are ignored.
                    if (keys.equals(mSearchKeys)) {
                        mHandler.sendEmptyMessage(AREA_QUERY_LOCAL_CITY_LIST);
                        if (mCityResultList == null) {
                            mCityResultList = new ArrayList<>();
                        }

                        // Entries without a name are dropped. An entry whose id is already shown
                        // updates that entry in place and is removed from the incoming list, so
                        // addAll appends only new ids, e.g. shown {5} and incoming {5, 9} update 5
                        // and append 9.
                        Iterator<CitySearchResultData> v = s.city_list.iterator();
                        while (v.hasNext()) {
                            CitySearchResultData newData = v.next();
                            if (TextUtils.isEmpty(newData.name)) {
                                v.remove();//异常情况
                                continue;
                            }
                            Iterator<CitySearchResultData> iter = mCityResultList.iterator();
                            while (iter.hasNext()) {
                                CitySearchResultData cityResultData = iter.next();
                                if (newData.id == cityResultData.id) {//不能比较对象，只能比较id
                                    cityResultData.counname = newData.counname;
                                    cityResultData.name = newData.name;
                                    cityResultData.newId = newData.newId;
                                    cityResultData.pname = newData.pname;
                                    v.remove();
                                    break;
                                }

                            }

                        }
                        mCityResultList.addAll(s.city_list);

                        if (resultAdapter != null) {
                            resultAdapter.notifyDataSetChanged();
                        }

                        mHandler.sendEmptyMessage(AREA_SEARCH_RESULT_CHANGED);
                    }

                }

                @Override
                protected void onFailed(MJException arg0) {
                    mHandler.removeMessages(SEARCH_CITY);
                    // Local results are used only when nothing is shown yet; handleSearchFailure
                    // then shows the empty state or a toast.
                    if (mCityResultList == null || mCityResultList.isEmpty()) {
                        searchLocalCities(keys);
                    }
                    handleSearchFailure(arg0.getCode());
                }
            });
        } catch (Exception e) {
            MJLogger.e("AddAreaFragment", e);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context outlives the fragment, so the database helper and adapter keep
        // no reference to the activity.
        mContext = AppDelegate.getAppContext();
        logLocation("创建城市添加页面");
        mstateCode = 1;
        View view = inflater.inflate(R.layout.add_city_pic_layout, container, false);
        Bundle args = getArguments();
        if (args != null) {
            mIsFirstRun = args.getBoolean("is_first_run");
            mRequestFrom = args.getInt("request_from", -1);
            // getInt gives 0 when "area_page" is absent.
            mResultCode = args.getInt("area_page");
        }
        dbHelper = new LocalCityDBHelper(mContext);
        loadDimensions();
        reloadExistedAreas();
        initView(view);
        setupHeaderViews();
        initEvent();
        requestSearchBackground();
        return view;
    }

    /**
     * 获取头部背景以及文案
     */
    private void requestSearchBackground() {
        SearchCityBgRequest request = new SearchCityBgRequest();
        request.execute(new MJHttpCallback<CitySearchBgData>() {

            @Override
            protected void onFailed(MJException exception) {

            }

            @Override
            protected void onSuccess(final CitySearchBgData info) {
                ownerSnsId = info.sns_id;
                final String path = info.path;
                if (!TextUtils.isEmpty(path) && !path.equals(mStateRecord.getCitySearchBgUrl())) {
                    MJLogger.d("AddAreaFragment", "onSuccess: download image");
                    ImageTool.loadImage(ORIGINAL_PICTURE_URL + path, new ImageTool.EmptyTarget() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            saveBackgroundBitmap(bitmap, path);
                        }
                    });
                }
                if (isNotNull(info.content)) {
                    headerContentView.setVisibility(View.VISIBLE);
                    mStateRecord.saveCitySearchHeaderContent(info.content);
                    headerContentView.setText(info.content);
                    if (isNotNull(info.color)) {
                        // White is the default. A value with "#" goes through Color.parseColor;
                        // otherwise it is read as hex and made opaque, e.g. "ff0000" gives
                        // 0xFFFF0000. A parse error keeps white.
                        int currentColor = 0xFFFFFFFF;
                        if (info.color.contains("#")) {
                            try {
                                currentColor = Color.parseColor(info.color);
                            } catch (Exception e) {
                                MJLogger.e("AddAreaFragment", e);
                            }
                        } else {
                            try {
                                currentColor = Integer.parseInt(info.color, 16);
                            } catch (Exception e) {
                                MJLogger.e("AddAreaFragment", e);
                            }
                            currentColor |= 0xFF000000;
                        }
                        headerContentView.setTextColor(currentColor);
                    }
                } else {
                    headerContentView.setVisibility(View.INVISIBLE);
                    mStateRecord.saveCitySearchHeaderContent("");
                }
                if (isNotNull(info.nick)) {
                    headerContentLayout.setVisibility(View.VISIBLE);
                    mStateRecord.saveCitySearchHeaderName(info.nick);
                    ownerName.setText(info.nick);
                } else {
                    headerContentLayout.setVisibility(View.INVISIBLE);
                    mStateRecord.saveCitySearchHeaderName("");
                }
            }
        });
    }

    /**
     * Works on a background thread. A picture larger than the header in both dimensions is shrunk
     * by a whole factor, e.g. 2160x1200 for a 1080x500 header gives min(2, 2) = 2 and 1080x600.
     * The URL is saved only when the write succeeds, so a failed write is retried next time.
     */
    private void saveBackgroundBitmap(final Bitmap newBitmap, final String path) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                //缩放到合适的大小
                Bitmap writeInnerCacheBitmap = newBitmap;
                int oldHeight = newBitmap.getHeight();
                int oldWidth = newBitmap.getWidth();
                int targetWidth = headerPicture.getWidth();
                int targetHeight = headerPicture.getHeight();
                if (oldHeight > targetHeight && oldWidth > targetWidth && targetHeight > 0 && targetWidth > 0) {
                    int compression = Math.min(oldHeight / targetHeight, oldWidth / targetWidth);
                    writeInnerCacheBitmap = Bitmap.createScaledBitmap(newBitmap, oldWidth / compression, oldHeight / compression, false);
                }
                if (FileTool.writeBitmap(innerBgPath, writeInnerCacheBitmap, 100)) {
                    mStateRecord.saveCitySearchBgUrl(path);
                    initHeadBg();
                }
            }
        }, ThreadType.NORMAL_THREAD);
    }

    private void setupHeaderViews() {
        // Restores the text cached by the last background response before the new one arrives.
        final String cityHeaderContent = mStateRecord.getCitySearchHeaderContent();
        final String cityHeaderName = mStateRecord.getCitySearchHeaderName();

        if (isNotNull(cityHeaderContent)) {
            headerContentView.setVisibility(View.VISIBLE);
            headerContentView.setText(cityHeaderContent);
        } else {
            headerContentView.setVisibility(View.INVISIBLE);
        }
        if (isNotNull(cityHeaderName)) {
            headerContentLayout.setVisibility(View.VISIBLE);
            ownerName.setText(cityHeaderName);
        } else {
            headerContentLayout.setVisibility(View.INVISIBLE);
        }
        // This label replaces any cached content text set above, while the visibility chosen above
        // stays.
        headerContentView.setText(R.string.area_add_label);
        File file = new File(innerBgPath);
        if (!file.exists()) {
            ImageTool.loadImage(headerPicture, R.drawable.personal_back);
        } else {
            ImageTool.loadFile(headerPicture, file, R.drawable.personal_back);
        }


        // From API 19 on, each header height and the close icon's top margin grow by the status
        // bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = DeviceTool.getStatusHeight();
            float listHeaderHeight = DeviceTool.getDeminVal(R.dimen.city_search_height_top_big) + statusBarHeight;
            // Overwrites the value from loadDimensions so the pull stretch starts from the larger
            // height.
            mHeadPicHeight = statusBarHeight + DeviceTool.getDeminVal(R.dimen.city_search_pic_height_top_big);

            RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) closeIcon.getLayoutParams();
            pm.setMargins(pm.leftMargin, statusBarHeight, pm.rightMargin, pm.bottomMargin);
            if (closeIcon.getParent() != null) {
                closeIcon.getParent().requestLayout();
            }

            LinearLayout.LayoutParams topImageParams = (LinearLayout.LayoutParams) headerTopImage.getLayoutParams();
            topImageParams.height = (int) listHeaderHeight;
            if (headerTopImage.getParent() != null) {
                headerTopImage.getParent().requestLayout();
            }

            LinearLayout.LayoutParams resultImageParams = (LinearLayout.LayoutParams) resultHeaderImage.getLayoutParams();
            resultImageParams.height = (int) DeviceTool.getDeminVal(R.dimen.city_search_result_height_top) + statusBarHeight;
            if (resultHeaderImage.getParent() != null) {
                resultHeaderImage.getParent().requestLayout();
            }

            pm = (RelativeLayout.LayoutParams) headerTopLayout.getLayoutParams();
            pm.height = (int) DeviceTool.getDeminVal(R.dimen.city_search_height_top) + statusBarHeight;
            pm.setMargins(pm.leftMargin, (int) DeviceTool.getDeminVal(R.dimen.city_search_margin_top) + statusBarHeight, pm.rightMargin, pm.bottomMargin);
            if (headerTopLayout.getParent() != null) {
                headerTopLayout.getParent().requestLayout();
            }

            pm = (RelativeLayout.LayoutParams) headerPicture.getLayoutParams();
            pm.height = (int) mHeadPicHeight;
            if (headerPicture.getParent() != null) {
                headerPicture.getParent().requestLayout();
            }

            pm = (RelativeLayout.LayoutParams) headerPicLayout.getLayoutParams();
            pm.height = (int) listHeaderHeight;
            if (headerPicLayout.getParent() != null) {
                headerPicLayout.getParent().requestLayout();
            }
        }


        // Headers are added before setAdapter, which ListView required on older platform versions.
        resultView.addHeaderView(resultViewHeader);//搜索模式
        listView.addHeaderView(listViewHeader);
        // The last argument is true when the page was opened with CITY_FRAGMENT_CURRENCY.
        resultAdapter = new CityListResultAdapter(mContext, mCityResultList, existedAreaList, mHandler, mRequestFrom == CITY_FRAGMENT_CURRENCY);
        resultView.setAdapter(resultAdapter);

        mAdapter = new CityListAdapter(getActivity());
        listView.setAdapter(mAdapter);

        // Dragging or flinging the results hides the keyboard.
        resultView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case 1: // SCROLL_STATE_TOUCH_SCROLL
                    case 2: //SCROLL_STATE_FLING
                        hideSoftInput();//隐藏键盘

                        break;
                    case 0: // SCROLL_STATE_IDLE
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // The header height is 80% of the banner margin and the refresh view sits at the full
        // margin, both as positive pixels.
        pullToFreshContainer.setHeadViewHeight(Math.abs((int) (DeviceTool.getDeminVal(R.dimen.city_full_banner_margintop) * HEADER_VIEW_PERCENT_IN_REFRESH)));
        pullToFreshContainer.setRefreshViewTop((int) Math.abs(DeviceTool.getDeminVal(R.dimen.city_full_banner_margintop)));
        pullToFreshContainer.setShowHeaderText(false);

        // On the first run there is no close button, matching closeAddArea's refusal to leave with
        // no areas.
        if (mIsFirstRun) {
            closeIcon.setVisibility(View.GONE);
        }
    }

    private void hideSoftInput() {
        if (imm != null && mEditText != null) {
            imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Computes mHeaderScrollRange = -default + small + bottom, e.g. 300, 80 and 60 give -160. From
     * API 19 on the status bar height is added to both header heights and cancels out; below it is
     * added to the banner margin instead.
     */
    private void loadDimensions() {
        mHeadPicMarginBottom = DeviceTool.getDeminVal(R.dimen.city_search_pic_margin_bottom);
        mHeadPicHeight = DeviceTool.getDeminVal(R.dimen.city_search_pic_height_top_big);
        mInterpolator = new AccelerateDecelerateInterpolator();
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.owner_header_height);
        int minHeight = getResources().getDimensionPixelSize(R.dimen.owner_small_header_height);
        mCityHeaderHeight = getResources().getDimensionPixelSize(R.dimen.owner_header_height_bottom);
        headerPicMarginTop = (int) DeviceTool.getDeminVal(R.dimen.city_full_banner_margintop);
        int statusBarHeight = DeviceTool.getStatusHeight();
        if (Build.VERSION.SDK_INT >= 19) {
            defaultHeight += statusBarHeight;
            minHeight += statusBarHeight;
        } else {
            headerPicMarginTop += statusBarHeight;
        }
        mHeaderScrollRange = -defaultHeight + minHeight + mCityHeaderHeight;
    }

    /**
     * Moves headerView toward targetView by scrollFactor. X is the gap between the two centres
     * times the factor, e.g. 200 px at 0.5 gives 100 px; Y uses 0.8 of the vertical gap, minus the
     * header's own translation, times 2/3. A view not yet laid out has zero size and is skipped.
     */
    private void updateHeaderTranslation(final View headerView, final View targetView, final float scrollFactor) {
        copyViewBounds(headerView, mViewFrom);
        copyViewBounds(targetView, mViewTo);
        if (mViewFrom.width() == 0 || mViewFrom.height() == 0) {
            return;
        }

        float translationX = (mViewTo.left + mViewTo.right - mViewFrom.left - mViewFrom.right) * scrollFactor * .5f;
        float translationY = (mViewTo.top + mViewTo.bottom - mViewFrom.top - mViewFrom.bottom) * scrollFactor * .4f;
        headerView.setTranslationX(translationX);
        headerView.setTranslationY((translationY - headerLayout.getTranslationY()) * 2 / 3);
    }

    /**
     * Fills the reused rectangle with the view's bounds in its parent.
     */
    private RectF copyViewBounds(final View view, final RectF outRect) {
        outRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return outRect;
    }

    /**
     * 获得listview高度
     *
     * @param listView
     * @return
     */
    private int measureListHeight(ListView listView) {
        if (listView == null) {
            return 0;
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        try {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
                MJLogger.d("HEIGHT" + i, String.valueOf(totalHeight));
            }

            totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        } catch (Exception e) {
            MJLogger.e("AddAreaFragment", e);
            return 0;
        }

        return totalHeight;
    }

    /**
     * Ensures the list can scroll far enough to collapse the header. If rows plus the negative
     * range fit inside the list, the shortfall is added to the bottom padding, e.g. rows 900, list
     * 1200 and range -160 give an overflow of -460 and 460 px extra.
     */
    void setListPadding(View convertView) {
        int contentViewBottom = (int) DeviceTool.getDeminVal(R.dimen.city_search_padding_bottom);
        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
                contentViewBottom);

        int height = measureListHeight(listView);
        int overflow = height - mListViewHeight + mHeaderScrollRange;
        if (overflow < 0 && height != 0) {
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
                    contentViewBottom - overflow);
        } else {
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(),
                    contentViewBottom);
        }
        MJLogger.d("AddAreaFragment", "setListViewPadding " + convertView.getPaddingBottom());
    }

    /**
     * Closes the database, removes every pending message so none reaches the fragment after
     * destroy, and cancels any running search.
     */
    @Override
    public void onDestroy() {
        mstateCode = 0;
        if (dbHelper != null) {
            dbHelper.close();
        }

        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_WEATHER_SUCCEED);
        }

        // 释放所有的Handler中的数据,避免内存泄露
        mHandler.removeCallbacksAndMessages(null);

        if (search != null) {
            search.cancelRequest();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        logLocation("onPause ====");
        // Lets onStart re-run the first-run location check after the user returns from settings or
        // a permission prompt.
        mstateCode = 1;
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
        }
        super.onPause();
    }

    /**
     * Reloads areas on every resume to pick up changes made while the page was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadExistedAreas();
    }

    /**
     * 重新加载已添加的城市列表
     */
    private void reloadExistedAreas() {
        List<AreaInfo> allArea = MJAreaManager.getAllAreas();
        if (allArea != null) {
            existedAreaList.clear();
            existedAreaList.addAll(allArea);
        }
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the deleted and moved marks for a location area, stores the area as current, posts
     * AddCityEvent on the bus and marks the location animation as hidden.
     */
    protected void postAddAreaEvent(AreaInfo areaInfo, String nameInChinese) {
        if (areaInfo.isLocation) {
            mStateRecord.setHasDeletedLocation(false);
            mStateRecord.setHasMovedLocation(false);
        }
        resolveAreaName(areaInfo, nameInChinese);
        Bus.getInstance().post(new AddCityEvent(0, areaInfo, nameInChinese));
        markLocationAnimationHidden();
    }

    /**
     * Stamps the area with the current time, puts a location area at index 0 and takes its name
     * from cached weather when present, falling back to the given name, before storing it as
     * current.
     */
    private void resolveAreaName(AreaInfo areaInfo, String nameInChinese) {
        areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
        if (areaInfo.isLocation) {
            areaInfo.city_index = 0;
        }
        // 检查该地址是否缓存过天气数据。既然缓存过天气，就可以通过天气从本地获取城市名称
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather == null || weather.mDetail == null || TextUtils.isEmpty(weather.mDetail.cityBriefName)) {
            areaInfo.cityName = nameInChinese;
        } else {
            areaInfo.cityName = weather.mDetail.cityBriefName;
            if (areaInfo.isLocation) {
                areaInfo.streetName = weather.mDetail.mStreetName;
            }
        }

        addAreaAsCurrent(areaInfo);
    }

    private void addAreaAsCurrent(AreaInfo areaInfo) {
        MJAreaManager.addAreaSetCurrent(areaInfo);  //将城市添加到本地数据库
    }

    /**
     * Runs from AREA_QUERY_LIST_RESULT_EMPTY; it does nothing once the fragment has no activity.
     */
    private void showEmptyResult() {
        if (getActivity() == null) {// 界面没有显示的时候不做任何事
            return;
        }

        boolean emptyResult = mCityResultList == null || mCityResultList.size() == 0;
        if (emptyResult) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.view_icon_empty_no_city);
            if (emptyTv != null) {
                emptyTv.setText(DeviceTool.getStringById(R.string.city_search_no_result_text));
            }
            emptyHintTv.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
            emptyHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from AREA_QUERY_LOCAL_CITY_LIST and after a local search; isAdded guards the resource
     * lookups. An empty list shows a no-network or no-result state depending on the connection.
     */
    private void updateEmptyState() {
        if (!isAdded()) {//是否加载成功，防止崩溃
            return;
        }
        if (mCityResultList == null || (mCityResultList.size() == 0)) {
            if (!DeviceTool.isConnected()) {
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.view_icon_no_network);
                emptyTv.setText(DeviceTool.getStringById(R.string.network_unaviable));
                emptyHintTv.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.view_icon_empty_no_city);
                emptyTv.setText(DeviceTool.getStringById(R.string.city_search_no_result_text));
                emptyHintTv.setVisibility(View.VISIBLE);
            }

        } else {
            emptyImage.setVisibility(View.GONE);
            emptyHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from AREA_SEARCH_RESULT_CHANGED.
     */
    private void notifyResultChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by startAddArea when the user picks the location entry; onAutoLocateDismissed uses it to
     * skip the cancel toast and then clears it.
     */
    private boolean mIsUserSelectedLocation = false;  //用户手动选择定位
    /**
     * Set by resetAutoLocation so a late success message is ignored; cleared when a new location
     * run starts.
     */
    private boolean mSkipLocationResult;//是否忽略自动定位的结果
    /**
     * Time the user confirmed the permission dialog, compared in onPermissionsDenied.
     */
    private long mLastPermissionRequestTime = 0;  //最后请求定位权限时间

    /**
     * 当内容发生改变时调用该函数
     */
    @Override
    public void afterTextChanged(Editable s) {
        String searchTxt = s.toString().toLowerCase();
        boolean fromStrip = mIsTextChanging;
        mIsTextChanging = false;
        if (mTextStriped && !fromStrip) {
            return;
        }
        if (TextUtils.isEmpty(searchTxt)) {
            mSearchKeys = "";
            setGridAdapter(searchTxt);
        } else {
            mSearchKeys = searchTxt;
            setGridAdapter(mSearchKeys);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!mIsTextChanging) {
            String informationNeedFilter = mEditText.getText().toString();
            String afterTextChanged = stripSpecialChar(informationNeedFilter);
            mTextStriped = informationNeedFilter.length() != afterTextChanged.length();
            if (!informationNeedFilter.equals(afterTextChanged)) {
                mIsTextChanging = true;
                mEditText.setText(afterTextChanged);
            }
            mEditText.setSelection(mEditText.length());
        }
    }

    /**
     * 定位弹窗关闭后，根据定位失败的原因给出提示
     */
    private void onAutoLocateDismissed() {
        MJLogger.i("AddAreaFragment", "checkLocationState mIsSucceedLocated = " + mLocateFinished
                + " , isUserSelectedLocation = " + mIsUserSelectedLocation + " , locationFailedNoPerm = " + mLocationFailedNoPerm
                + " , locationFailedClosed = " + mLocationFailedClosed + " , mOtherFailed = " + mOtherFailed);
        if (!mLocateFinished) {
            resetAutoLocation();
            if (getContext() != null && !mIsSucceedLocated.get()) {
                logLocation("has cancel auto location");

                boolean showCancelToast = !mOtherFailed && !mIsUserSelectedLocation
                        && (!mLocationFailedNoPerm || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && !mLocationFailedClosed;
                if (showCancelToast) {
                    showToast(R.string.cancle_locating);
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "1", EventParams.getProperty(Build.MODEL));
                } else {
                    mIsUserSelectedLocation = false;
                    if (mLocationFailedNoPerm) {
                        noLocationPermDialog();
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                    } else if (mLocationFailedClosed) {
                        locationClosedDialog();
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                    } else {
                        showToast(R.string.location_failure);
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "3", EventParams.getProperty(Build.MODEL));
                    }
                }
            }

        }
        // Ends the run in every case, so the timeout and a later dismissal do nothing.
        mLocateFinished = true;

    }

    /**
     * Shows the prompt to turn on location services, closing any open prompt first. Each button
     * closes it and logs an event; confirm opens the location settings screen when an activity
     * handles it, otherwise a toast appears.
     */
    public void locationClosedDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mLocationServiceNeedOpenDialog != null && mLocationServiceNeedOpenDialog.isShowing()) {
            mLocationServiceNeedOpenDialog.dismiss();
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView confirm = (TextView) contentView.findViewById(R.id.open_location_positive);
        TextView cancel = (TextView) contentView.findViewById(R.id.open_location_negative);
        View close = contentView.findViewById(R.id.open_location_close);
        final MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(contentView).needBg(false).build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View.OnClickListener closeDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (view == confirm) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    ComponentName cn = intent.resolveActivity(getActivity().getPackageManager());
                    if (cn != null) {
                        intent.setComponent(cn);
                        startActivity(intent);
                    } else {
                        showToast(R.string.open_location_setting_failed);
                    }
                } else if (view == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (view == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
            }
        };
        cancel.getPaint().setUnderlineText(true);//添加下划线

        cancel.setOnClickListener(closeDialogListener);
        confirm.setOnClickListener(closeDialogListener);
        close.setOnClickListener(closeDialogListener);

        mLocationServiceNeedOpenDialog = dialog;
        dialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
    }

    /**
     * Shows the missing-permission dialog, closing any open prompt first; the positive button
     * opens an in-app page explaining how to grant the permission.
     */
    public void noLocationPermDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mLocationServiceNeedOpenDialog != null && mLocationServiceNeedOpenDialog.isShowing()) {
            mLocationServiceNeedOpenDialog.dismiss();
        }
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity())
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("title", DeviceTool.getStringById(R.string.how_open_location_permission));
                        intent.putExtra("target_url", "http://cdn2.weather-static.example/webpush/h5/app/position/position04.html");
                        getActivity().startActivity(intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false);
        MJDialog dialog = builder.build();
        mLocationServiceNeedOpenDialog = dialog;
        dialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);

    }

    /**
     * 用户手动添加地址，这里判断权限有没有开启,如果没有，那么弹出权限dialog
     *
     * @return
     */
    private boolean checkLocationPermission() {
        if (!EasyPermissions.hasPermissions(getActivity(), LOCATION_GROUP)) {
            requestLocationPermission();
            return false;
        }

        return true;
    }

    /**
     * The confirm button records the time and starts the system request with REQ_CODE_LOCATION.
     * Cancel and close count as a denial, so onPermissionsDenied runs directly and ends the
     * location run with a message.
     */
    private void requestLocationPermission() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mLocationServiceNeedOpenDialog != null) {
            mLocationServiceNeedOpenDialog.dismiss();
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView confirm = (TextView) contentView.findViewById(R.id.open_location_positive); //开启
        TextView cancel = (TextView) contentView.findViewById(R.id.open_location_negative);  //取消
        View close = contentView.findViewById(R.id.open_location_close);
        final MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(contentView).needBg(false).build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mLastPermissionRequestTime = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                EasyPermissions.requestPermissions(AddAreaFragment.this, null, null,
                        android.R.string.ok, android.R.string.cancel, REQ_CODE_LOCATION, true, LOCATION_GROUP);
            }
        });

        View.OnClickListener closeDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (view == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (view == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                onPermissionsDenied(REQ_CODE_LOCATION, Arrays.asList(LOCATION_GROUP));
            }
        };
        cancel.getPaint().setUnderlineText(true); //下划线
        cancel.setOnClickListener(closeDialogListener);
        close.setOnClickListener(closeDialogListener);

        dialog.show();
        mLocationServiceNeedOpenDialog = dialog;
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case REQ_CODE_LOCATION:
                // 检查是否在设置里面手动把权限关掉了
                if (mHostActivity != null && EasyPermissions.needCheckAppOps()) {
                    String permission = EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    int code = EasyPermissions.getAppOpsCode(mHostActivity, permission);
                    if (code == 4 && DeviceTool.getMIUIVersion() > 0) {
                        new MJLocationManager().startLocation(mHostActivity, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                            @Override
                            public void onLocateSuccess(MJLocation locationInfo) {
                                if (locationInfo != null && locationInfo.getErrorCode() == 0) {
                                    onPermissionsGranted(REQ_CODE_LOCATION, Arrays.asList(LOCATION_GROUP));
                                    onAddArea();
                                } else {
                                    mLocateFinished = false;
                                    onAutoLocateDismissed();
                                }
                            }

                            @Override
                            public void onLocateError(MJLocation locationInfo) {
                                mLocateFinished = false;
                                onAutoLocateDismissed();
                            }

                            @Override
                            public void onOtherDataReady(MJLocation locationInfo) {
                            }
                        });
                        return;
                    }
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - mLastPermissionRequestTime < DELAY_TIME_600MS) {
                        openAppSettings(); // 跳转到应用设置界面
                        notifyPromptSetting(2);
                    }
                }
                mLocateFinished = false;
                onAutoLocateDismissed();
                break;
        }
    }

    /**
     * Carries the location request code and is also called after a successful probe; it clears
     * mSkipLocationResult before adding.
     */
    @AfterPermissionGranted(REQ_CODE_LOCATION)
    private void onAddArea() {
        mSkipLocationResult = false;
        startAddArea();
    }

    /**
     * 判断并开始添加地址
     */
    private void startAddArea() {
        if (mRequestFrom == CITY_FRAGMENT_CURRENCY) {
            finishWithAreaInfo();
        } else {
            mIsUserSelectedLocation = true;
            startLocationAdding();
        }
    }

    private void startLocationAdding() {
        mSkipLocationResult = false;
        startAutoLocation();
    }

    /**
     * Opens this app's details page in system settings; REQ_CODE_OPEN_APP_SETTINGS has no result
     * handling in this class.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.parse("package:" + DeviceTool.getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, REQ_CODE_OPEN_APP_SETTINGS);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("AddAreaFragment", e);
        }
    }

    private void notifyPromptSetting(int type) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + type);
    }

    /**
     * 添加定位得到的地址
     *
     * @param autoLocation
     */
    private void addLocationArea(LocationArea autoLocation) {
        if (autoLocation == null || !autoLocation.isValid() || existedAreaList.size() >= MJAreaManager.MAX_AREA_NUM) {
            return;
        }

        //通过地址id，name,streetName来添加地址
        AreaInfo newAutoAreaInfo = new AreaInfo();
        newAutoAreaInfo.cityId = autoLocation.cityId;
        newAutoAreaInfo.cityName = autoLocation.cityName;
        newAutoAreaInfo.streetName = autoLocation.streetName;
        newAutoAreaInfo.timestamp = String.valueOf(System.currentTimeMillis());
        newAutoAreaInfo.isLocation = true;
        newAutoAreaInfo.isFootStep = false;

        MJAreaManager.addAreaSetCurrent(newAutoAreaInfo);
        mIsLocationAddSucceed.set(true);
    }

    /**
     * 快速添加城市
     *
     * @param bundle
     */
    private void handleCityBundle(Bundle bundle) {
        if (existedAreaList.size() == MJAreaManager.MAX_AREA_NUM && mRequestFrom != CITY_FRAGMENT_CURRENCY) {
            showToastMessage(getResources().getString(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
            return;
        }

        if (bundle == null) {
            showToast(R.string.no_data);
            return;
        }

        mPendingAddCity = (CityItemRecord) bundle.get("city");
        if (mPendingAddCity == null) {
            showToast(R.string.no_data);
            return;

        }
        boolean hasLocationArea = MJAreaManager.hasLocationArea();//是否已有定位城市
        if (!hasLocationArea && existedAreaList.size() >= MJAreaManager.MAX_AREA_NUM - 1 && !mPendingAddCity.isLocation) { //手动添加城市，判断城市个数
            showToastMessage(getResources().getString(R.string.add_non_loc_city_over_max, MJAreaManager.MAX_AREA_NUM - 1));
            return;
        }

        if (mPendingAddCity.isLocation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkLocationPermission()) {
                    startAddArea();
                }
            } else {
                startAddArea();
            }
        } else {
            completeAddArea();
        }

    }

    /**
     * 自动定位得到的地址信息
     */
    private class LocationArea {
        public String cityName;
        public String streetName;
        public int cityId;

        /**
         * Needs a name and a positive id, so the -1 placeholder is invalid.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(cityName) && cityId > 0;
        }

        @Override
        public String toString() {
            return " cityName = " + cityName + " , streetName = " + streetName + " , cityId = " + cityId;
        }

    }

    /**
     * Accepts a click only if more than 500 ms passed since the last accepted one; the absolute
     * value also accepts clicks after the clock moves back.
     */
    public boolean canClick() {
        if (Math.abs(System.currentTimeMillis() - mLastClickTime) > 500) {
            mLastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_city_search_pic_own_name:  //进入官方个人主页
                openOfficialPage();
                break;
            case R.id.rl_city_search_btn:  //搜索城市按钮
                startSearch();
                if (imm != null) {
                    // Shows the keyboard and focuses the box, whose focus listener calls
                    // startSearch again.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEditText.requestFocus();
                }
                break;
            case R.id.tv_search_cancel: //取消搜索
                cancelSearch();
                break;
            case R.id.iv_city_search_close: //页面左上角关闭按钮
                closeAddArea();
                break;
        }
    }

    /**
     * 收起输入法并关闭页面
     */
    public void finish() {

        if (mHostActivity == null) {
            return;
        }
        if (imm == null) {
            imm = (InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        //收起输入法
        if (imm != null && imm.isActive()) {
            if (mEditText != null) {
                imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
            }
        }

        if (mHostActivity instanceof AddAreaFirstRunActivity) {
            mHostActivity.setResult(mResultCode);
            mHostActivity.finish();

            mHostActivity.overridePendingTransition(0, R.anim.alpha_out);
        } else {
            mHostActivity.finish();
            mHostActivity.overridePendingTransition(R.anim.anim_empty_instead, R.anim.close_activity_bottom_out);
        }
    }

    /**
     * 从本地数据库查询城市
     *
     * @param keys
     * @return
     */
    public List<CitySearchResultData> getCityList(String keys) {
        if (mCityResultList != null) {
            mCityResultList.clear();
            mCityResultList.addAll(dbHelper.findSomeLocalCityByKey(keys));
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }

        }
        return mCityResultList;
    }

    /**
     * Static so the background save can call it; it hands ImageTool the saved file or, when none
     * exists, the default drawable.
     */
    public static void initHeadBg() {
        File file = new File(innerBgPath);
        if (!file.exists()) {
            ImageTool.fetch(R.drawable.personal_back);
        } else {
            ImageTool.fetch(file);
        }
    }

    /**
     * 日志打印
     *
     * @param log
     */
    private void logLocation(String log) {
        MJLogger.i("LocationTest", log);
    }

    /**
     * 上报城市搜索输入
     *
     * @param index
     */
    public void notifyCitySearchInput(int index) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("property1", mEditText.getText().toString().trim());
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_SEARCH_INPUT, "" + index, obj);
        } catch (JSONException e) {
            MJLogger.e("AddAreaFragment", e);
        }
    }

    /**
     * Carries the result of one location weather update back to the UI through mHandler, since the
     * updater may call it off the main thread.
     */
    private class AreaWeatherUpdateListener implements WeatherUpdateListener {
        private AreaInfo mAreaInfo;

        AreaWeatherUpdateListener(AreaInfo areaInfo) {
            this.mAreaInfo = areaInfo;
        }

        @Override
        public void onSuccess(List<Weather> list, Result result) {
            MJLogger.i("AddAreaFragment", "更新天气成功");
            Message msg = new Message();
            msg.what = AUTO_LOCATION_FOUND_NEW_ADDRESS;
            LocationArea autoLocation = new LocationArea();
            autoLocation.streetName = null;
            autoLocation.cityName = null;
            autoLocation.cityId = -1;
            // The located city is read from cached weather for the same blank location area passed
            // to the updater.
            Weather weather = WeatherProvider.getInstance().getWeather(mAreaInfo);
            if (weather != null && weather.mDetail != null) {
                autoLocation.cityName = weather.mDetail.mCityName;
                autoLocation.streetName = weather.mDetail.mStreetName;
                autoLocation.cityId = (int) weather.mDetail.mCityId;
            }
            msg.obj = autoLocation;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(List<AreaInfo> list, Result result) {
            AreaInfo areaInfo = null;
            if (list != null && !list.isEmpty()) {
                areaInfo = list.get(0);
            }
            // getErrorCode is given the first failed area, or null when the list is empty.
            MJLogger.i("AddAreaFragment", "AreaWeatherUpdateListener 更新天气错误 result.errCode = " + result.getErrorCode(areaInfo));
            if (result.getErrorCode(areaInfo) == 7) {//没有定位权限
                mLocationFailedNoPerm = true;
            } else if (result.getErrorCode(areaInfo) == 14) {//定位服务关闭
                mLocationFailedClosed = true;
            } else if (result.getErrorCode(areaInfo) == 3) {
                // 仍然尝试使用已有的天气数据
                Message msg = mHandler.obtainMessage();
                msg.what = AUTO_LOCATION_FOUND_NEW_ADDRESS;
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                LocationArea autoLocation = new LocationArea();
                autoLocation.streetName = null;
                autoLocation.cityName = null;
                autoLocation.cityId = -1;
                if (weather != null && weather.mDetail != null) {
                    autoLocation.cityName = weather.mDetail.mCityName;
                    autoLocation.streetName = weather.mDetail.mStreetName;
                    autoLocation.cityId = (int) weather.mDetail.mCityId;
                }
                msg.obj = autoLocation;
                mHandler.sendMessage(msg);
                return;
            } else {
                mOtherFailed = true;
            }
            // Other failures post a reset; resetAutoLocation dismisses the locating dialog, whose
            // listener reads the flags set just above, so they must be set before this message.
            mHandler.sendEmptyMessage(AUTO_LOCATION_RESET);
        }

        @Override
        public void onLocated(AreaInfo areaInfo, MJLocation locationInfo) {

        }
    }


    /**
     * 更新区域的天气信息
     *
     * @param areaInfo
     * @param updateListener
     */
    private void updateAreaWeather(final AreaInfo areaInfo, WeatherUpdateListener updateListener) {
        if (mWeatherUpdater == null) {
            mWeatherUpdater = new WeatherUpdater();
        }
        mWeatherUpdater.updateWeather(areaInfo, updateListener);
    }

    /**
     * Builds an AreaInfo from the pending city, adds it to the shared list and stores it through
     * postAddAreaEvent, then returns result 100 with position 0. With no pending city only the
     * result is set.
     */
    private void finishWithResult() {
        AreaInfo info = new AreaInfo();
        if (mPendingAddCity != null) {
            info.isLocation = mPendingAddCity.isLocation;
            info.cityId = mPendingAddCity.cityID;
            info.cityName = mPendingAddCity.cityName;
            existedAreaList.add(info);
            resultAdapter.notifyDataSetChanged();
            postAddAreaEvent(info, info.cityName);
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        intent.putExtras(bundle);
        getActivity().setResult(CITY_FRAGMENT_CURREN_RESULT_SECOND, intent);
        if (getActivity() instanceof AddAreaActivity) {
            ((AddAreaActivity) getActivity()).finishWithAnimation(false);
        } else {
            finish();
        }
    }

    /**
     * Cancels the previous toast so messages replace each other instead of queuing; nothing is
     * shown once the fragment has no activity.
     */
    private void showToast(@StringRes int resId) {
        cancelToast();
        if (getActivity() == null) {
            return;
        }
        mToast = PatchedToast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showToastMessage(String message) {
        cancelToast();
        if (getActivity() == null) {
            return;
        }
        mToast = PatchedToast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Cancel failures are only logged.
     */
    private void cancelToast() {
        if (mToast != null) {
            try {
                mToast.cancel();
            } catch (Exception e) {
                MJLogger.e("AddAreaFragment", e);
            }
        }
    }

    /**
     * A plain city is returned as an AreaInfo result when the page was opened with
     * CITY_FRAGMENT_CURRENCY, and stored otherwise.
     */
    private void completeAddArea() {
        if (mRequestFrom == CITY_FRAGMENT_CURRENCY) {
            finishWithAreaInfo();
        } else {
            finishWithResult();
        }
    }

    /**
     * Sets RESULT_OK with "area_info" only when a city is pending; otherwise the page closes
     * without setting a result.
     */
    private void finishWithAreaInfo() {
        Intent in = new Intent();
        AreaInfo areaInfo = new AreaInfo();
        if (mPendingAddCity != null) {
            areaInfo.isLocation = mPendingAddCity.isLocation;
            areaInfo.cityId = mPendingAddCity.cityID;
            areaInfo.cityName = mPendingAddCity.cityName;
            in.putExtra("area_info", areaInfo);
            getActivity().setResult(Activity.RESULT_OK, in);
        }
        finish();
    }


    /**
     * With no results shown, it fills the empty state: 1001 and 1002 show no network, 600 to 602 a
     * server error with its own image, and others a network error. With results shown, the same
     * codes plus 2, 7 and 14 give toasts instead.
     */
    private void handleSearchFailure(int errorCode) {
        MJLogger.i("AddAreaFragment", "dealFailure errCode = " + errorCode + " ，mCityResultList = " + mCityResultList);
        if (mCityResultList == null || mCityResultList.size() == 0) {
            int imageResId = R.drawable.view_icon_no_network;
            int messageId;
            switch (errorCode) {
                case 1001:
                case 1002:
                    messageId = R.string.network_unaviable;
                    break;
                case 600:
                case 601:
                case 602:
                    imageResId = R.drawable.view_icon_error;
                    messageId = R.string.server_exception;
                    break;
                default:
                    messageId = R.string.network_exception;
                    break;
            }
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(imageResId);
            emptyTv.setText(DeviceTool.getStringById(messageId));
            emptyHintTv.setVisibility(View.GONE);
        } else {

            switch (errorCode) {
                case 2:
                    showToast(R.string.location_failure);
                    break;
                case 7://定位失败，请打开定位权限
                    showToast(R.string.location_failure_no_permission);
                    break;
                case 14:
                    showToast(R.string.location_failure_no_service);
                    break;
                case 1001:
                case 1002:
                    showToast(R.string.network_unaviable);
                    break;
                case 600:
                case 601:
                case 602:
                    showToast(R.string.server_exception);
                    break;
                default:
                    showToast(R.string.network_exception);
            }
        }
    }

    /**
     * Set by the background response; while null, openOfficialPage does nothing.
     */
    private String ownerSnsId;
}
