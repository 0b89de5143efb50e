/*
 * Renders one city's weather page as a scrolling card list inside a multi-status layout. Loading,
 * refreshing and location state go through WeatherPagePresenter, and the cards are built by
 * WeatherListAdapter and its view controls. The list and the enclosing HomePageFrameLayout share
 * one ListScrollListener. On each scroll it recomputes totalScrollY and fades the title bar,
 * background and avatar through the hosting TabWeatherFragment; when scrolling stops it snaps the
 * page to a resting offset and reports exposure and stay-time events for the forecast, index,
 * zodiac and ad cards. Card heights are read lazily from the adapter's controls and kept while
 * nonzero, so some exposure windows stay inactive until layout has produced sizes. Lifecycle hooks
 * start and flush the timers, and location and notification prompts are held in dialog fields so
 * that a newer prompt can dismiss the one before it.
 */
package com.dradenix.mjweather.weather;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.common.MultipleStatusLayoutImpl;
import com.dradenix.mjweather.common.SingleStatusLoadingImpl;
import com.dradenix.mjweather.weather.adapter.WeatherListAdapter;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl;
import com.dradenix.mjweather.weather.control.IFeedsControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.PagerConstraintLayout;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.view.HomePageFrameLayout;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.mjweather.weather.view.WeatherAndShortView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.mvpframe.delegate.IStatusLoad;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.pulltorefresh.IFeedsTopChecker;
import com.dradenix.push.PushDeviceTool;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.webview.BrowserActivity;

import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * Besides the status-layout and MVP view roles, this view answers two callbacks: checkAbsorb from
 * HomePageFrameLayout, which replays idle-scroll handling, and isFeedsTop from IFeedsTopChecker,
 * which the list consults through setTopChecker.
 */
public class WeatherPageView extends MJMultipleStatusLayout implements IMJMvpView, IWeatherPageView, HomePageFrameLayout.CheckAbsorbListener,
        IFeedsTopChecker {

    /**
     * Both location permissions, passed as one group to shouldShowLocationRationale when
     * handleLocationPermission finds that neither is granted.
     */
    public static final String[] LOCATION_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Most recent first-visible item seen during a scroll; onScrollIdle compares it with
     * scrollStartPosition to choose between the slide-up and slide-down events.
     */
    private int lastScrollPosition = 0;
    /**
     * Set the first time locationClosed runs for this instance, and nothing in this class resets
     * it, so that dialog is offered at most once per view instance.
     */
    private boolean locationClosedShown = false;
    /**
     * Returned by hasAccuracyLowShowed; while true, a locationWifiClosed call with accuracyLow
     * false returns without showing a dialog.
     */
    private boolean accuracyLowShown = false;
    /**
     * Edge state for checkFeeds: page-start and page-end events and the WeatherFeedsTopManager
     * status are only sent when this flag flips, not on every scroll frame.
     */
    private boolean feedsTopShowing;
    /**
     * Last in-range vertical-scroll alpha accepted by setAvatarAlpha, kept so that a horizontal
     * swipe fade can be multiplied by it; for example 0.5 from vertical scroll and 0.8 from a
     * swipe gives 0.4.
     */
    private float avatarAlpha = 1.0f;

    public WeatherPageView(Context context) {
        // Each of the three constructors runs onCreateView right after super, so the list, adapter
        // and presenter exist before any caller can bind a city.
        super(context);
        onCreateView(context);
    }

    /**
     * Created in onCreateView before the adapter is built; checkPresenter throws if it is somehow
     * missing.
     */
    protected WeatherPagePresenter mPresenter;

    public void onCreateView(Context context) {
        // Inflates with attachToRoot true, so the layout's children become children of this status
        // layout itself and findViewById on the returned view finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_weather_list_layout, this, true);
        setLightMode(true);
        // The retry button of the built-in status views re-runs the same refresh as the retry
        // clicks in dealRequestError.
        setOnRetryClickListener(view1 -> {
            refreshWeather();
        });
        // Every showLoading, hideLoading, showEmptyView and showErrorView overload forwards to
        // this delegate; the loading indicator comes from SingleStatusLoadingImpl and the other
        // statuses from MultipleStatusLayoutImpl bound to this layout.
        statusViewDelegate = new AbsStatusViewDelegate(getContext()) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new SingleStatusLoadingImpl(WeatherPageView.this.getContext());
            }
        };
        statusViewDelegate.attachStatusImpl(new MultipleStatusLayoutImpl(this));
        // The presenter must exist and receive onCreate before setUpOnCreateView, because
        // initAdapter there asks the presenter for the TabWeatherFragment and the current city
        // area.
        mPresenter = new WeatherPagePresenter(this);
        checkPresenter();
        getPresenter().onCreate();
        setUpOnCreateView(view);

        super.onFinishInflate();
    }

    protected void setUpOnCreateView(View view) {
        // Fetches the views, converts the fixed thresholds to pixels and then builds the adapter
        // and listeners; bindListeners comes last because it needs both listView and
        // homeFrameLayout.
        homeFrameLayout = view.findViewById(R.id.fl_container);
        homeFrameLayout.setCheckAbsorbListener(this);
        listView = (IndexListView) view.findViewById(android.R.id.list);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        // Makes the list ask isFeedsTop, so its own scrolling can tell when the feeds card has
        // reached the top.
        listView.setTopChecker(this);
        // smallScrollThreshold is subtracted from the first item's height in calcTitleAlpha;
        // largeScrollThreshold plus the status bar gives indexTopLimit, the highest top at which
        // the index card counts as exposed.
        smallScrollThreshold = DeviceTool.dp2px(65f);
        largeScrollThreshold = DeviceTool.dp2px(90f);
        // Screen y of the title bar's bottom edge; checkConditionMainPage treats the condition
        // card as fully shown only when its visible rect starts exactly here.
        titleBarBottom = DeviceTool.getStatusBarHeight() + DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
        indexTopLimit = largeScrollThreshold + DeviceTool.getStatusBarHeight();
        tabBarHeight = getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);

        initAdapter();
        // Height of the band between indexTopLimit and the tab bar; getFeedsAlpha uses one quarter
        // of it as the fade window. For example screen 2000 px, indexTopLimit 300 and tab bar 150
        // give 1550, so the window is 387.5 px.
        feedsAlphaRange = DeviceTool.getScreenHeight() - indexTopLimit - tabBarHeight;
        bindListeners();
    }

    private void refreshWeather() {
        // Loading is requested with a 1000 ms delay, and the refresh itself only starts when this
        // page's city is the area MJAreaManager currently reports; for any other city only the
        // loading view is requested.
        showLoading(getContext().getString(R.string.loading), 1000L);
        if (null != getPresenter().getCurrentCityArea() && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
            getPresenter().doRefresh(false, null);
        }
    }

    private void refreshCurrentCity() {
        // Only the page of the current area refreshes. If cached weather already exists the
        // refresh is postponed by 3000 ms so the cached data shows first; otherwise it starts at
        // once. Both pass needSelect true.
        if (null != getPresenter().getCurrentCityArea() && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea())) {
            if (WeatherProvider.getInstance().getWeather(getPresenter().getCurrentCityArea()) != null) {
                getPresenter().doRefreshDelay(true, null, 3000L);
                return;
            }
            getPresenter().doRefresh(true, null);
        }
    }

    private void reportFeedsStay() {
        // feedsStartTime of 0 means no feed timer is running. A stay shorter than 200 ms returns
        // without resetting the start time, so that timer keeps running and is reported on a later
        // call. A reported stay goes out under both the feed-duration tag and LENGTH_OF_STAY with
        // code "4".
        if (feedsStartTime == 0) {
            return;
        }
        long duration = System.currentTimeMillis() - feedsStartTime;
        if (duration < 200) {
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_DURATION, "1", duration);
        EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "4", duration);
        feedsStartTime = 0;
    }

    private void reportCityPromptSetting(int status) {
        // Sends the dialog outcome as text: showLocationServiceDialog uses 2 for the settings
        // button and 1 for cancel or close.
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, status + "");
    }

    private void updateAlphaByScroll(int position, boolean needCallAll) {
        // Works only when the hosting fragment exists, this page shows the current area and the
        // list has a first child. With needCallAll the raw position and child top are also sent
        // through fragment.disPatchScroll, which is how sibling pages are kept in step.
        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
        if (null == processPrefer) {
            processPrefer = new ProcessPrefer();
        }
        // listView is used without a null check, so this must not run before setUpOnCreateView.
        if (fragment != null && null != getPresenter().getCurrentCityArea() && getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea()) && listView.getChildAt(0) != null) {
            int top = listView.getChildAt(0).getTop();
            if (needCallAll) {
                fragment.disPatchScroll(this, position, top);
            }
            // calcTitleAlpha returns -1 when the first child sits below the list top, 0 to 1 while
            // the first card is scrolling, and 2 or more when the feeds card is near the top; each
            // range takes a different branch below.
            float alpha = calcTitleAlpha(position, top);
            // Example: first card 1000 px tall, smallScrollThreshold 200 and top -400 give 1 -
            // 400/800 = 0.5, so avatar, backgrounds, title ad and title bar are all set to 0.5.
            if (position == 0 && 0.0F <= alpha && alpha <= 1.0F) {
                setAvatarAlpha(alpha);
                setFragmentAlpha(fragment, alpha);
                setTitleAdAlpha(alpha);
                fragment.setTitleBarAlpha(alpha);
            } else {
                // Values of 2 or more go to the title bar unchanged and clear the backgrounds;
                // anything else, including -1, is passed only to the title bar.
                if (alpha >= 2.0F) {
                    fragment.setTitleBarAlpha(alpha);
                    setFragmentAlpha(fragment, 0);
                } else {
                    fragment.setTitleBarAlpha(alpha);
                }
            }

            // Once any later item is first, the backgrounds and avatar are forced fully
            // transparent whatever alpha was computed.
            if (position != 0) {
                setFragmentAlpha(fragment, 0);
                setAvatarAlpha(0);
            }
        }
    }

    /**
     * Whether this page is the selected one; it gates notifyFeeds, showBannerAdData and
     * isShowContentView.
     */
    private boolean isCurrentFragment;
    /**
     * Last state reported to the scroll listener; notifyDragging forces it back to idle.
     */
    private int scrollState;
    /**
     * Visible range cached when scrolling goes idle and on enter or select; ad recording,
     * crystalAdControl and the feedback-entrance check read these cached values, not the live
     * list.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Passed to recordAdShow on onEnter; scrollToTop sets it, and any scroll-state change, attach
     * or exit clears it.
     */
    private boolean adRecordPending = false;
    /**
     * Set by every scroll-state change and by sibling-driven onScroll, and cleared by
     * notifyDragging, which uses it to decide whether an update is due.
     */
    private boolean hasScrolled = false;

    private void checkAdVisibility() {
        // VIP accounts skip ad visibility tracking entirely.
        if (AccountProvider.getInstance().getIsVip()) {
            return;
        }
        // Refreshes the forecast offsets, which in turn fill weatherViewHeight and the hour-24
        // values when they are still 0.
        getDay15Max();
        WeatherAboveForecastDayAdViewControl hourControl = (WeatherAboveForecastDayAdViewControl) weatherAdapter
                .getViewControl(CardType.ABOVE_15_DAYS_AD);
        // Middle-ad window in totalScrollY terms. Example: hour24ScrollHeight 400 and
        // hour24AboveAdHeight 100 start it at 500; weatherViewHeight 1500 and day15AboveAdHeight
        // 200 end it at 2200.
        int mid1AreaStart = hour24ScrollHeight + hour24AboveAdHeight;
        int mid1AreaEnd = mid1AreaStart + weatherViewHeight + day15AboveAdHeight;
        if (hourControl != null && hourControl.getView() != null && hour24ScrollHeight > 0 && weatherViewHeight > 0) {
            // midAdShowChecked works as an arming flag: the "1" show event is sent only on the
            // first check inside the window, then cleared so staying inside adds nothing; any
            // check outside re-arms both flags.
            if (totalScrollY >= mid1AreaStart && totalScrollY <= mid1AreaEnd) {
                hourControl.setWeatherPageView(this);
                notifAdEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, midAdShowChecked, "1");
                midAdShowChecked = false;
                // recordTop5MidAdShow runs right after the flag is cleared, so when the ad has
                // height it also sends the "0" event once, if midAdRecordPending is still set.
                if (day15AboveAdHeight > 0) {
                    recordTop5MidAdShow();
                }
            } else {
                midAdRecordPending = true;
                midAdShowChecked = true;
            }
        }

        WeatherBottomAdViewControl viewControl = (WeatherBottomAdViewControl) weatherAdapter.getViewControl(CardType.BOTTOM_AD);
        // Bottom-ad window start is the sum of every tracked scroll span and card height above the
        // bottom ad; the window extends by one weather-view height plus the ad's height, with the
        // same arming flags as the middle ad.
        int bottomAreaStart = hour24ScrollHeight + day15ScrollHeight + hour24AboveAdHeight + day15AboveAdHeight
                + middleAdHeight + serviceCardHeight + indexHeight;
        int bottomAreaEnd = bottomAreaStart + weatherViewHeight + bottomAdHeight;
        if (viewControl != null && viewControl.getView() != null && bottomAreaStart > 0 && weatherViewHeight > 0) {
            if (totalScrollY >= bottomAreaStart && totalScrollY <= bottomAreaEnd) {
                viewControl.setWeatherPageView(this);
                notifAdEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdShowChecked, "1");
                bottomAdShowChecked = false;
                if (bottomAdHeight > 0) {
                    recordTop5BottomAdShow();
                }
            } else {
                bottomAdRecordPending = true;
                bottomAdShowChecked = true;
            }
        }

    }

    private void notifAdEvent(IEVENT_TAG tag, boolean record, String content) {
        // Nothing is sent when record is false or the account is VIP.
        if (record) {
            if (AccountProvider.getInstance().getIsVip()) {
                return;
            }
            EventManager.getInstance().notifEvent(tag, content);
        }
    }

    private void requestLocationPermission(TabWeatherFragment fragment) {
        fragment.requestLocationPermission();
    }

    private float getFeedsAlpha() {
        // Returns 1.0 (no feeds fade) unless this page is visible, shows the current area, has
        // children, holds more than three items with the last one visible, and the feeds view is
        // attached.
        if (getVisibility() == View.VISIBLE) {
            if (null == getPresenter().getCurrentCityArea() || !getPresenter().getCurrentCityArea().equals(MJAreaManager.getCurrentArea()) || listView.getChildCount
                    () <= 0) {
                return 1.0F;
            }
            if (weatherAdapter != null && weatherAdapter.getCount() > 3 && listView
                    .getLastVisiblePosition() == weatherAdapter.getCount() - 1) {
                MJViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
                if (control != null && control.getView() != null && ViewCompat.isAttachedToWindow(control.getView()) &&
                        control.getView().getParent() != null) {
                    View feedsView = control.getView();
                    // Inside the window the result is 2 plus top over the quarter range. Example
                    // with a 387.5 px quarter: top 193.75 gives 2.5, top 0 gives 2.0 and top -100
                    // gives about 1.74. Callers treat values strictly between 2 and 3 as feeds
                    // close enough to snap to the top.
                    if (feedsView.getTop() > feedsAlphaRange / 4.0f) {
                        return 1.0f;
                    } else {
                        return 2.0F + feedsView
                                .getTop() / (feedsAlphaRange / 4.0f);
                    }
                }
            }
        }
        return 1.0F;
    }

    private void resetAdFlags() {
        // Re-arms both ad show events so the next check inside a window records again; used on
        // page change and resume.
        bottomAdRecordPending = true;
        bottomAdShowChecked = true;
        midAdRecordPending = true;
        midAdShowChecked = true;
    }

    private void setTitleAdAlpha(float alpha) {
        // Fetches the fragment without a null check, so callers need a live fragment, as
        // updateAlphaByScroll ensures.
        getPresenter().getTabWeatherFragment(getActivity()).setTitleAdAlpha(alpha);
    }

    private void setFragmentAlpha(TabWeatherFragment fragment, float alpha) {
        // The blurred and plain backgrounds always fade together.
        fragment.setBlurBGAlpha(alpha);
        fragment.setBgAlpha(alpha);
    }

    private boolean shouldShowLocationRationale(@NonNull String[] permissions, @NonNull TabWeatherFragment fragment) {
        // Returns early with true when the fine-location app-ops check reports code 4. Otherwise
        // it returns true if the fragment reports a rationale for any permission in the group;
        // once set, show stays true.
        boolean show = false;

        try {
            int length = permissions.length;

            for (int i = 0; i < length; ++i) {
                String permission = permissions[i];
                if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && EasyPermissions.needCheckAppOps()) {
                    int checkResult = EasyPermissions.getAppOpsCode(getActivity(), EasyPermissions.getAppOpsPermission(permission));
                    if (checkResult == 4) {
                        return true;
                    }
                }
                if (show || fragment.shouldShowRequestPermissionRationale(permission)) {
                    show = true;
                }
            }
        } catch (Exception e) {
            // An exception is logged and whatever show held at that point is returned.
            MJLogger.e(TAG, e);
        }

        return show;
    }

    private void showLocationServiceDialog() {
        // Shown from handleLocationPermission when no rationale applies. Any dialog still held in
        // locationDialog is dismissed first, because the field is overwritten below.
        if (getActivity() != null) {
            if (null != locationDialog && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_location_service, null);
            TextView open_location_positive = dialog_view.findViewById(R.id.open_location_positive);
            TextView open_location_negative = dialog_view.findViewById(R.id.open_location_negative);
            View location_close = dialog_view.findViewById(R.id.open_location_close);
            MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(getActivity());
            locationDialog = builder.customView(dialog_view).needBg(false).build();
            locationDialog.setCancelable(false);
            locationDialog.setCanceledOnTouchOutside(false);
            // The open button goes to the app's permission settings and reports outcome 2.
            open_location_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    locationDialog.dismiss();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                    jumpToSystemPermissionSetting();
                    reportCityPromptSetting(2);
                }
            });
            // The cancel link and close icon share one listener that only differs in the event it
            // sends. After that both show a toast, mark the city PERMISSION_FAIL, flag the page as
            // in error through dealLocationError and report outcome 1.
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                    if (v == open_location_negative) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                    } else if (v == location_close) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                    }
                    if (getActivity() != null) {
                        MJLogger.i(TAG, "location no perm dialog quit click");
                        ToastTool.showToast(R.string.permission_location_city_no_location);
                        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
                        if (null != fragment) {
                            fragment.setCityState(WeatherPageView.this.getCityArea(), CITY_STATE.PERMISSION_FAIL);
                            dealLocationError(7);
                        }
                    }
                    reportCityPromptSetting(1);
                }
            };
            open_location_negative.getPaint().setUnderlineText(true);
            open_location_negative.setOnClickListener(onClickListener);
            location_close.setOnClickListener(onClickListener);
            // The ad request manager is told a permission dialog is up after show is attempted,
            // and this dismiss listener clears that flag again.
            locationDialog.setOnDismissListener(dialog -> {
                //说明弹窗不在展示，需要回调，设置为false
                TabAdRequestManager.INSTANCE.setShowPermissionSettingDialog(false);
            });
            // An exception thrown by show is logged, and the steps after it still run.
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    locationDialog.show();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
                } catch (Throwable e) {
                    MJLogger.e(TAG, e);
                }
                TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
                if (fragment != null) {
                    fragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
                }
                TabAdRequestManager.INSTANCE.setShowPermissionSettingDialog(true);
            }
        }
        // This event is sent even when there is no host Activity and no dialog was built.
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
    }

    public void bindingCityID(AreaInfo cityInfo, boolean isCheckedCity) {
        // Binds this page to a city. Order: presenter data, adapter city and adapter attachment
        // first, then a list reset when needed, then a cache load, loading view and refresh.
        MJLogger.i(TAG, "WeatherPageView bindingCityID :" + cityInfo);
        getPresenter().onInitData(cityInfo);
        weatherAdapter.updateCityInfo(cityInfo);
        if (listView.getAdapter() != weatherAdapter) {
            listView.setAdapter(weatherAdapter);
        }

        Weather weather = getPresenter().getWeatherData();
        // With cached weather the scene assets for its icon and day/night flag are preloaded, and
        // an earlier error view is replaced by content.
        if (weather != null) {
            MJSceneManager.getInstance().loadAssetsAsync(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay());
            if (isInErrorState()) {
                showContentView();
            }
        } else if (!isCheckedCity) {
            // With no cached weather and an unchecked city the list is reset; a checked city is
            // reset below in every case, so this branch avoids a second reset.
            resetListData();
        }
        if (isCheckedCity) {
            resetListData();
        }
        // weatherLoaded also feeds weatherUIHasData. Loading shows when the UI has no data at all,
        // or when the city is a checked one and the cache load failed.
        weatherLoaded = getPresenter().loadWeatherData();
        if (!weatherUIHasData() || (!weatherLoaded && isCheckedCity)) {
            showLoading(getContext().getString(R.string.loading), 1000L);
        }
        refreshCurrentCity();
    }

    public void changeAdVisibilityWhenFeedisTop(boolean isTop) {
        // Uses the same guard as getFeedRootView (more than three items, list past position 1,
        // feeds view attached), and also requires the control to implement IFeedsControl.
        if (weatherAdapter != null && weatherAdapter.getCount() > 3 && listView.getFirstVisiblePosition() > 1) {
            MJViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
            if (control != null && control.getView() != null && control.getView().getParent() != null && control
                    instanceof IFeedsControl) {
                ((IFeedsControl) control).changeAdVisibilityWhenFeedisTop(isTop);
            }
        }
    }

    /**
     * 以静止状态重新执行一次滚动结束的处理
     */
    @Override
    public void checkAbsorb() {
        // Replaying IDLE also sets the listener's lastScrollState to idle, so a real idle that
        // follows takes the short branch and skips onScrollIdle.
        if (null != scrollListener && null != listView) {
            scrollListener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    public void checkFeeds() {
        // Does nothing while hidden or without a hosting fragment; exceptions are logged.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        try {
            WeatherPagePresenter p = getPresenter();
            TabWeatherFragment fragment = null;
            if (p != null) {
                fragment = p.getTabWeatherFragment(getActivity());
            }
            if (null == fragment) {
                return;
            }

            // Leaving feeds top: the manager and page-end event are updated only on the
            // transition, but the title, ad visibility and pager state are reapplied on every
            // call.
            if (!isFeedsTop()) {
                if (feedsTopShowing) {
                    MJLogger.i("WeatherFeedsTopManager", "checkFeeds update false");
                    //need update,only feeds top shown last time update the value
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea
                            (), false);
                    EventManager.onPageEnd("news_feed");
                }
                feedsTopShowing = false;
                fragment.showTitle(false);
                changeAdVisibilityWhenFeedisTop(false);
                setFeedsTopState(false);
            } else {
                // Entering feeds top: WEATHER_FEED_SHOW, the manager update and page-start fire
                // only on the transition. The bottom video is stopped unless the fragment itself
                // reports feeds mode.
                if (!feedsTopShowing) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_SHOW);
                    MJLogger.i("WeatherFeedsTopManager", "checkFeeds update true");
                    //need update,only feeds top shown last time update the value
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea
                            (), true);
                    EventManager.onPageStart("news_feed");
                }
                feedsTopShowing = true;
                if (!fragment.getIsFeeds()) {
                    weatherAdapter.stopBottomVideo();
                }
                fragment.showTitle(true);
                changeAdVisibilityWhenFeedisTop(true);
                setFeedsTopState(true);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    public void checkFeedsWhenAdClose() {
        // Alpha strictly between 2 and 3 means the feeds view top is between 0 and a quarter of
        // feedsAlphaRange. The frame layout then scrolls by the last child's top, which is the
        // feeds view because the last item is visible, and the manager is told feeds are at the
        // top.
        float alpha = getFeedsAlpha();
        if (alpha > 2.0F && alpha < 3.0F) {
            homeFrameLayout.setFinalY(getFeedsLast(), 2.0F);
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea
                    (), true);
        }
    }

    public void clearCurrDataSetLoading(AreaInfo cityInfo) {
        // Unlike bindingCityID, this always clears the list and shows loading whenever the cache
        // load fails, whatever data the UI held before.
        MJLogger.i(TAG, "WeatherPageView clearCurrDataSetLoading :" + cityInfo);

        getPresenter().onInitData(cityInfo);

        resetListData();
        weatherLoaded = getPresenter().loadWeatherData();
        if (!weatherLoaded) {
            showLoading(getContext().getString(R.string.loading), 1000L);
        }
        refreshCurrentCity();
    }

    public void crystalAdControl(boolean closed) {
        // Passes the cached visible range, not the live one; attach passes true and detach false.
        if (weatherAdapter != null) {
            weatherAdapter.crystalAdControl(closed, firstVisiblePosition, lastVisiblePosition);
        }
    }

    @Override
    public void dealLocationError(int type) {
        // Only flags the error state while visible with a host Activity, so bindingCityID will
        // swap back to content once weather exists.
        if (getVisibility() == View.VISIBLE && null != getActivity()) {
            inErrorState = true;
        }
    }

    @Override
    public void dealRequestError(MJException exception) {
        // Each error shows a status view whose retry runs refreshWeather. Codes 1001 and 1002 use
        // the network-unavailable text, 600 to 602 the server error view, 603 the no-data text,
        // and any other code the no-network text with the non-light icon.
        if (getVisibility() == View.VISIBLE && null != getActivity()) {
            inErrorState = true;
            OnClickListener retry_click = v -> refreshWeather();
            switch (exception.getCode()) {
                case 1001:
                case 1002:
                    showStatusView(R.drawable.view_icon_no_network_light, getResources().getString(R.string.network_unaviable),
                            "", 0, getResources().getString(R.string.click_retry),
                            0.35F, retry_click);
                    break;
                case 600:
                case 601:
                case 602:
                    showServerErrorView(retry_click);
                    break;
                case 603:
                    showStatusView(R.drawable.view_icon_no_network_light, getResources().getString(R.string.server_no_data),
                            "", 0, getResources().getString(R.string.click_retry),
                            0.35F, retry_click);
                    break;
                default:
                    showStatusView(R.drawable.view_icon_no_network, getResources().getString(R.string.no_network),
                            "", 0, getResources().getString(R.string.click_retry),
                            0.35F, retry_click);
                    break;
            }
        }
    }

    @Override
    public void dealResponseResult(IResult result, boolean showCause) {
        if (showCause) {
            ToastTool.showToast(result.getDesc());
        }
    }

    public void destroyShareBitmap() {
        if (weatherAdapter != null) {
            weatherAdapter.destroyShareBitmap();
        }
    }

    public void doRefresh(boolean needSelect, WeatherUpdater.UPDATE_TYPE updateType) {
        // Passes straight to the presenter; updateType may be null, as the internal refresh calls
        // pass.
        getPresenter().doRefresh(needSelect, updateType);
    }

    public void event15DaysTitleAd() {
        // A page with no city passes -1 as the city id.
        if (null == weatherAdapter) {
            return;
        }
        WeatherDay15ViewControl view_15days = (WeatherDay15ViewControl) weatherAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        AreaInfo cityInfo = getCityArea();
        if (view_15days != null) {
            MJLogger.d("15days_title_icon", "from tab切换 WeatherPageView请求");
            view_15days.loadTitleAdData(cityInfo == null ? -1 : cityInfo.cityId);
        }
    }

    public void eventFeedCard() {
        // Only the two known feed controls are refreshed; any other control type found for
        // FEEDS_LIST is left alone.
        MJWhetherViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
        if (control == null) {
            return;
        }
        if (control instanceof FeedsListViewControl) {
            ((FeedsListViewControl) control).refresh();
        } else if (control instanceof FeedsSingleChannelControl) {
            ((FeedsSingleChannelControl) control).refresh();
        }
    }

    public void eventFeedbackEntranceShow() {
        // Uses the presenter's current city; the overload needs that city to be non-null.
        eventFeedbackEntranceShow(getPresenter().getCurrentCityArea());
    }

    public void eventLiveIndexTitleAd() {
        // Same -1 city-id convention as event15DaysTitleAd.
        if (null == weatherAdapter) {
            return;
        }
        WeatherIndexViewControl viewLiveIndex = (WeatherIndexViewControl) weatherAdapter.getViewControl(CardType.INDEX);
        AreaInfo cityInfo = getCityArea();
        if (viewLiveIndex != null) {
            MJLogger.d("live_index_title", "from tab切换 WeatherPageView请求");
            viewLiveIndex.loadLiveIndexTitleAdData(cityInfo == null ? -1 : cityInfo.cityId);
        }
    }

    public void eventMainPage() {
        // weatherAdapter is dereferenced without a null check here and in the other CONDITION
        // forwarders, so these need initAdapter to have run.
        WeatherShorterAndInfoViewControl view = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (view != null) {
            view.eventMainPage();
        }
    }

    public void eventPageChange() {
        // Re-arms the ad flags and forces an exposure pass with timing. checkAdAreaExposure does
        // nothing while day15EndY is 0, so in that case checkAdVisibility runs directly; that call
        // also computes day15EndY.
        resetAdFlags();
        checkAdAreaExposure(true);
        checkAdOnFeedsShow();
        if (day15EndY == 0) {
            checkAdVisibility();
        }
    }

    public void eventTopBanner() {
        WeatherShorterAndInfoViewControl view = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (view != null) {
            view.eventTopBanner();
        }
    }

    public void eventTopBannerScroll() {
        WeatherShorterAndInfoViewControl view = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (view != null) {
            // Passes the totalScrollY cached by the last getTotalScroll, not a fresh measurement.
            view.eventTopBannerScroll(totalScrollY);
        }
    }

    public void eventWeatherCard(boolean forceRecord) {
        WeatherServiceCardViewControl view = (WeatherServiceCardViewControl) weatherAdapter
                .getViewControl(CardType.WEATHER_CARD);
        // forceRecord first refreshes the scroll offset and card sizes so the report uses current
        // layout. The control is only called once day15EndY is known, with day15EndY plus the
        // middle-ad height as the weather card's start offset.
        if (forceRecord) {
            getTotalScroll();
            if (weatherViewHeight == 0) {
                getWeatherViewHeight();
            }
            getDay15Max();
            getMiddleADHeight();
        }
        if (null != view && day15EndY != 0) {
            view.eventWeatherCard(day15EndY + middleAdHeight, weatherViewHeight, totalScrollY, forceRecord);
        }
    }

    public void feedsToTop() {
        // Same guard as getFeedRootView; the feed control scrolls its own content back to the top.
        if (weatherAdapter != null && weatherAdapter.getCount() > 3 && listView.getFirstVisiblePosition() > 1) {
            MJViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
            if (control != null && control.getView() != null && control.getView().getParent() != null && control
                    instanceof IFeedsControl) {
                ((IFeedsControl) control).scrollToTop();
            }
        }
    }

    /**
     * 控制list中广点通信息流或开屏的视频播放状态
     */
    public void gdtVideoControl(GDTVideoControlType type) {
        // A no-op until the adapter exists.
        if (null != weatherAdapter) {
            weatherAdapter.gdtVideoControl(type);
        }
    }

    public Activity getActivity() {
        // Null when the view was inflated with a non-Activity context; every dialog method and the
        // permission jump check for this.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public AreaInfo getCityArea() {
        return getPresenter().getCurrentCityArea();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public Context getMJContext() {
        // Prefers the fragment's Activity, falling back to this view's own context Activity.
        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
        if (fragment != null) {
            return fragment.getActivity();
        } else {
            return getActivity();
        }
    }

    public WeatherPagePresenter getPresenter() {
        return mPresenter;
    }

    public void getShareBitmap(WeatherListAdapter.WeatherShareImgListener listener) {
        // Needs the adapter to exist; the listener receives the bitmap from the adapter.
        weatherAdapter.getShareBitmap(listener);
    }

    @Override
    public void handleLocationPermission() {
        // Acts only when neither location permission is granted. With a rationale the fragment
        // requests the permissions again; otherwise the settings-guide dialog is shown.
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) && !EasyPermissions.hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
            if (null == fragment) {
                return;
            }
            if (shouldShowLocationRationale(LOCATION_GROUP, fragment)) {
                requestLocationPermission(fragment);
            } else {
                showLocationServiceDialog();
            }
        }
    }

    @Override
    public boolean hasAccuracyLowShowed() {
        return accuracyLowShown;
    }

    @Override
    public void hideLoading() {
        if (null != statusViewDelegate) {
            statusViewDelegate.hideLoading();
        }
    }

    @Override
    public boolean isFeedsTop() {
        // Feeds count as at the top when the feeds view's top has reached or passed the list's
        // top; null from getFeedRootView means false.
        View feedsView = getFeedRootView();
        return feedsView != null && feedsView.getTop() <= 0;
    }

    public boolean isFeedsTouched() {
        View feedsView = getFeedRootView();
        // False when the feeds view or its pager layout is absent; otherwise the pager's own touch
        // flag.
        if (feedsView != null) {
            PagerConstraintLayout layout = feedsView.findViewById(R.id.feed_pager_layout);
            if (null == layout) {
                return false;
            }
            return layout.isTouched();
        } else {
            return false;
        }
    }

    public boolean isInErrorState() {
        return inErrorState;
    }

    @Override
    public boolean isShowContentView() {
        return isCurrentFragment;
    }

    public boolean isWeatherScrollToTop() {
        // Reads the cached offset, so it reflects the last getTotalScroll call, not the live list.
        return totalScrollY == 0;
    }

    public boolean isWeatherUpdating() {
        if (getPresenter() == null) {
            return false;
        }
        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
        // True only while the fragment reports CITY_STATE.UPDATE for this city; a missing
        // presenter or fragment gives false.
        CITY_STATE cityState = fragment != null ? fragment.getCityState(getCityArea()) : null;
        //如果城市状态为刷新
        if (cityState != null && cityState == CITY_STATE.UPDATE) {
            return true;
        }
        return false;
    }

    public void jumpToSystemPermissionSetting() {
        if (getActivity() != null) {
            // Request code 111 is what the Activity result will carry when the settings screen
            // returns.
            NavigationManager.gotoPermissionSetting(getActivity(), 111);
        }
    }

    @Override
    public void locationClosed() {
        // Needs a host Activity and returns if this prompt was already shown once; an earlier
        // dialog in locationDialog is dismissed before the field is replaced.
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (locationClosedShown) {
            return;
        }
        if (null != locationDialog && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView open_location_positive = (TextView) dialog_view.findViewById(R.id.open_location_positive);
        TextView open_location_negative = (TextView) dialog_view.findViewById(R.id.open_location_negative);
        View location_close = dialog_view.findViewById(R.id.open_location_close);
        MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(activity);
        final MJDialog dialog = builder.customView(dialog_view).needBg(false).build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Opens the system location-source settings when some Activity resolves the intent. The
        // return inside try skips the failure toast, so the toast appears only when nothing
        // resolves or startActivity throws.
        open_location_positive.setOnClickListener(v -> {
            dialog.dismiss();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
            if (componentName != null) {
                try {
                    intent.setComponent(componentName);
                    getActivity().startActivity(intent);
                    return;
                } catch (Throwable e) {
                    MJLogger.e(TAG, e);
                }
            }
            PatchedToast.makeText(getActivity(), com.garvenia.area.R.string.open_location_setting_failed, Toast.LENGTH_LONG).show();
        });
        // Cancel and close only dismiss and send their own click event, with no state change.
        OnClickListener onClickListener = v -> {
            dialog.dismiss();
            if (v == open_location_negative) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
            } else if (v == location_close) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
            }
        };
        open_location_negative.getPaint().setUnderlineText(true);
        open_location_negative.setOnClickListener(onClickListener);
        location_close.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(dialog1 -> {
            //说明弹窗不在展示，需要回调，设置为false
            TabAdRequestManager.INSTANCE.setShowLocationClosed(false);
        });
        // Stored in locationDialog so that later prompts and onDetachedFromWindow can dismiss it.
        locationDialog = dialog;
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
            TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
            if (fragment != null) {
                fragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
            }
            TabAdRequestManager.INSTANCE.setShowLocationClosed(true);
        }
        // Set even when the Activity was finishing and nothing was shown, so the prompt is not
        // tried again.
        locationClosedShown = true;
    }

    @Override
    public void locationWifiClosed(boolean accuracyLow) {
        if (getActivity() == null) {
            return;
        }
        // When accuracyLow is false and accuracyLowShown is true, the call returns before any
        // dialog is built.
        if (!accuracyLow && accuracyLowShown) {
            return;
        }

        if (null != locationDialog && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }

        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity());
        // accuracyLow true picks the Wi-Fi-closed title and text, false picks the low-accuracy
        // pair; both open Wi-Fi settings with the same resolve, start and toast fallback as
        // locationClosed.
        if (accuracyLow) {
            builder.title(com.garvenia.area.R.string.location_failed_wifi_closed)
                    .content(com.garvenia.area.R.string.location_failed_wifi_closed_notice);
        } else {
            builder.title(com.garvenia.area.R.string.location_accuracy_low)
                    .content(com.garvenia.area.R.string.location_accuracy_low_notice);
        }
        builder.negativeText(android.R.string.cancel)
                .positiveText(com.garvenia.area.R.string.location_accuracy_open_setting)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                        if (componentName != null) {
                            try {
                                intent.setComponent(componentName);
                                getActivity().startActivity(intent);
                                return;
                            } catch (Throwable e) {
                                MJLogger.e(TAG, e);
                            }
                        }
                        PatchedToast.makeText(getActivity(), com.garvenia.area.R.string
                                .location_accuracy_open_failed, Toast.LENGTH_LONG).show();
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false);
        // Replaces locationDialog; the dismiss listener clears this dialog's own flag in
        // TabAdRequestManager.
        locationDialog = builder.build();
        locationDialog.setOnDismissListener(dialog -> {
            //说明弹窗不在展示，需要回调，设置为false
            TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(false);
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            locationDialog.show();
            TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
            if (fragment != null) {
                fragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
            }
            TabAdRequestManager.INSTANCE.setShowLocationWifiClosed(true);
        }
    }

    @Override
    public void noLocationPerm() {
        // Explains the missing permission. The positive button opens an in-app browser page on how
        // to grant it, launched through SecurityDialogActivity; the negative button only dismisses
        // and records the click.
        if (getActivity() == null) {
            return;
        }
        if (null != locationDialog && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }

        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(getActivity());

        builder.title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("title", getActivity().getResources().getString(R.string.how_open_location_permission));
                        intent.putExtra("target_url", "http://cdn.weatherapp.example/webpush/h5/app/position/position04.html");
                        SecurityDialogActivity.open(getActivity(), intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false);
        locationDialog = builder.build();
        locationDialog.setOnDismissListener(dialog -> {
            //说明弹窗不在展示，需要回调，设置为false
            TabAdRequestManager.INSTANCE.setShowNoLocationPerm(false);
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            locationDialog.show();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);
            TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
            if (fragment != null) {
                fragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
            }
            TabAdRequestManager.INSTANCE.setShowNoLocationPerm(true);
        }
    }

    /**
     * 检测通知栏权限并弹窗提醒
     */
    @Override
    public void notifyDialog() {
        // Shows the prompt only when the main screen is on the weather tab, the notify switch is
        // off, the clock has not moved behind the stored show time, and at least
        // PushDeviceTool.showDialogInterval() milliseconds have passed since it.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        MainFragment mainFragment = getPresenter().getMainFragment(activity);
        if (mainFragment == null) {
            return;
        }
        if (mainFragment.getCurrentTab() == TAB_TYPE.WEATHER_TAB) {
            //如果主界面停留在天气tab才弹窗
            final NotifyPreference notifyPreference = NotifyPreference.getInstance(activity);
            if (notifyPreference == null) {
                return;
            }
            if (notifyPreference.getNotifySwitch()) {
                //如果之前就开了通知就不弹窗
                return;
            }
            long timeCurrMills = System.currentTimeMillis();
            long timeLastShow = notifyPreference.getNotifyDialogShowTime();
            // A stored show time later than now returns without showing anything.
            if (timeCurrMills < timeLastShow) {
                return;
            }
            if ((timeCurrMills - timeLastShow) < PushDeviceTool.showDialogInterval()) {
                //如果距离上次弹窗的时间间隔太小，就不弹窗
                return;
            }
            // A prompt still on screen is dismissed before the field is replaced.
            if (notifyPromptDialog != null && notifyPromptDialog.isShowing()) {
                notifyPromptDialog.dismiss();
            }
            MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(activity);
            View dialog_view = LayoutInflater.from(activity).inflate(R.layout.dialog_oppo_notify, null);
            builder.customView(dialog_view)
                    .setTheme(R.style.MJ_Dialog_Transparent);
            View noOpen = dialog_view.findViewById(R.id.oppo_notify_positive);
            TextView openNow = (TextView) dialog_view.findViewById(R.id.oppo_notify_negative);
            openNow.getPaint().setUnderlineText(true);
            TextView notifyText = (TextView) dialog_view.findViewById(R.id.notify_text);
            if (notifyPreference.getNotifySwitch()) {
                notifyText.setText(R.string.notify_dialog_content);
            } else {
                notifyText.setText(R.string.notify_dialog_content_closed);
            }
            builder.cancelable(false)
                    .canceledOnTouchOutside(false);
            builder.needBg(false);
            notifyPromptDialog = builder.build();
            // The underlined button turns the switch off, stamps the show time, clears the
            // notification and turns auto-update notify off. The other button turns the switch on,
            // starts the notification and turns auto-update notify on; neither stamps the time.
            openNow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyPromptDialog.dismiss();
                    if (notifyPreference.getNotifySwitch()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_FIRSTOPEN, "1");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_SECONDOPEN, "1");
                    }
                    notifyPreference.setNotifySwitch(false);
                    notifyPreference.setNotifyDialogShowTime(System.currentTimeMillis());
                    NotifyService.clearNotification(getActivity());
                    AutoUpdateManager.updateNotifySetting(false);
                }
            });

            noOpen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyPromptDialog.dismiss();
                    if (notifyPreference.getNotifySwitch()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_FIRSTOPEN, "0");
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_SECONDOPEN, "0");
                    }
                    notifyPreference.setNotifySwitch(true);
                    NotifyService.startNotify(getActivity());
                    AutoUpdateManager.updateNotifySetting(true);
                }
            });
            if (notifyPromptDialog != null) {
                notifyPromptDialog.setOnDismissListener(dialog -> {
                    //说明弹窗不在展示，需要回调，设置为false
                    TabAdRequestManager.INSTANCE.setShowNotifyDialog(false);
                });
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                notifyPromptDialog.show();
                TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
                if (fragment != null) {
                    fragment.onSplashDismissEvent(new OtherWeatherDialogEvent());
                }
                TabAdRequestManager.INSTANCE.setShowNotifyDialog(true);
                // The first display only sets the showed-closed flag without stamping a time, so
                // the interval check still measures from the earlier stamp; later displays stamp
                // the current time.
                if (notifyPreference.hasShowedCloseNotifyDialog()) {
                    notifyPreference.setNotifyDialogShowTime(System.currentTimeMillis());
                } else {
                    notifyPreference.setShowedClosedNotifyDialog(true);
                }
            }
        }
    }

    public void notifyDragging() {
        // Runs only if the list was not idle or a scroll happened since the last call. It forces
        // the state to idle, recomputes the offset and propagates the alpha to sibling pages.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || hasScrolled) {
            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            hasScrolled = false;
            getTotalScroll();
            firstVisiblePosition = listView.getFirstVisiblePosition();
            updateAlphaByScroll(firstVisiblePosition, true);
        }
    }

    public void notifyFeeds() {
        // Requires this page to be selected, attached, visible and holding an attached feeds view
        // with an indicator.
        if (!isCurrentFragment) {
            return;
        }
        if (!isAttached) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        View feedsView = getFeedRootView();
        if (feedsView == null) {
            return;
        }

        View indicator = feedsView.findViewById(R.id.indicator);
        if (null == indicator) {
            return;
        }
        int location[] = new int[2];
        indicator.getLocationOnScreen(location);

        // Indicator visibility line: screen height minus tab bar minus 40 sp. Example: 2000 - 150
        // - 120 = 1730, so an indicator at screen y 1700 starts the stay timer, while one at 1800
        // reports and ends it.
        float limitation = DeviceTool.getScreenHeight() -
                DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) - DeviceTool.sp2px(40.0F);
        if (location[1] < limitation) {
            // The new-tab event is sent once per instance, because feedsNewTabShown is never
            // cleared here.
            if (!feedsNewTabShown) {
                feedsNewTabShown = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_TAB);
            }
            if (feedsStartTime == 0) {
                feedsStartTime = System.currentTimeMillis();
            }
        } else {
            reportFeedsStay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Clears the pending-ad flag and feed timer so a stay measured before detach cannot be
        // reported.
        super.onAttachedToWindow();
        isAttached = true;
        getPresenter().onAttachView();
        adRecordPending = false;
        MJLogger.d(TAG, " onResumesss" + isCurrentFragment);
        crystalAdControl(true);
        feedsStartTime = 0;
    }

    public void onCardPreferenceChanged() {
        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (control != null) {
            control.onCardPreferenceChanged();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the selected page resets the feeds-top status after a configuration change.
        if (weatherAdapter != null && isCurrentFragment) {
            WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea
                    (), false);
        }
    }

    public void onDestroy() {
        // The adapter is released before the presenter.
        if (weatherAdapter != null) {
            weatherAdapter.onDestroy();
        }
        getPresenter().onDestroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Presenter detach comes first; both dialogs are dismissed so neither stays on screen for
        // a detached page.
        super.onDetachedFromWindow();
        isAttached = false;
        getPresenter().onDetachView();
        if (null != locationDialog && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
        if (null != notifyPromptDialog && notifyPromptDialog.isShowing()) {
            notifyPromptDialog.dismiss();
        }
        crystalAdControl(false);
    }

    public void onEnter() {
        // Re-reads the visible range when the list exists, records ad shows with the pending flag,
        // re-evaluates feeds state, clears the feed timer and restarts the card and service-card
        // stay timers.
        isAttached = true;
        if (weatherAdapter != null) {
            if (null != listView) {
                firstVisiblePosition = listView.getFirstVisiblePosition();
                lastVisiblePosition = listView.getLastVisiblePosition();
            }
            weatherAdapter.recordAdShow(firstVisiblePosition, lastVisiblePosition, adRecordPending);
        }
        checkFeeds();
        feedsStartTime = 0;
        reportStayDurations(true);
        checkServiceCardStayTime(true);
    }

    public void onExit() {
        // Passes first 1 and last 0, a range whose first position is above its last, to the ad
        // recorder. It then flushes the feed, card and service-card stay timers before notifying
        // MainPageCardManager.
        isAttached = false;
        adRecordPending = false;
        if (weatherAdapter != null) {
            weatherAdapter.recordAdShow(1, 0);
        }
        reportFeedsStay();
        reportStayDurations(false);
        checkServiceCardStayTime(false);
        MainPageCardManager.INSTANCE.onExit(getCityArea());
    }

    public void onPause() {
        // Flushes open stay timers and sends a non-forced weather-card event, which uses the
        // cached offsets.
        isAttached = false;
        reportFeedsStay();
        reportStayDurations(false);
        eventWeatherCard(false);
    }

    public void onResume(boolean isCut) {
        // When the tab was not just switched, the main-page event fires on the weather tab if
        // feeds are not at the top, the ad flags are re-armed and a timed ad exposure pass runs;
        // the stay timers restart in either case.
        isAttached = true;
        feedsStartTime = 0;
        if (!isCut) {
            if (isWeatherTab && !feedsTopShowing) {
                eventMainPage();
                resetAdFlags();
                checkAdAreaExposure(true);
            }
        }
        reportStayDurations(true);
        if (!isCut) {
            eventWeatherCard(true);
        }
    }

    public void onScroll(WeatherPageView weatherView, int firstVisiblePosition, int visibleItemCount) {
        // Called for sibling pages. The second int is used as the first item's pixel offset, not
        // as a count, so this page jumps to the same position and offset and sets only its avatar
        // alpha.
        if (this != weatherView) {
            if (null != listView) {
                hasScrolled = true;
                listView.setSelectionFromTop(firstVisiblePosition, visibleItemCount);
                getTotalScroll();
                float alpha = calcTitleAlpha(firstVisiblePosition, visibleItemCount);
                setAvatarAlpha(alpha);
            }
        }
    }

    public void onSelected() {
        // Reads the live position and refreshes alpha without propagating to siblings, then forces
        // a weather-card report and refreshes the feed card.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        updateAlphaByScroll(firstVisiblePosition, false);
        eventWeatherCard(true);
        eventFeedCard();
    }

    public void recordTop5BottomAdShow() {
        // Sends "0" only after checkAdVisibility has cleared bottomAdShowChecked inside the
        // window, and only once per pending flag.
        if (bottomAdShowChecked) {
            return;
        }
        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_BOTTOM_AD_SW, bottomAdRecordPending, "0");
        bottomAdRecordPending = false;
    }

    public void recordTop5MidAdShow() {
        // Same arming rule as recordTop5BottomAdShow, for the middle ad.
        if (midAdShowChecked) {
            return;
        }
        notifAdEvent(EVENT_TAG2.MAIN_WEATHER_MID_AD_SW, midAdRecordPending, "0");
        midAdRecordPending = false;
    }

    public void scrollToBottom() {
        // Scrolls the frame layout by the last child's top, bringing that child to the top edge.
        if (null != homeFrameLayout && null != listView && listView.getChildCount() > 0) {
            homeFrameLayout.setFinalY(listView.getChildAt(listView.getChildCount() - 1).getTop());
        }
    }

    public void scrollToTop(boolean immediately) {
        // Does nothing unless immediately is true. The work is posted so it runs after any pending
        // layout; eight screen heights upward is far enough to reach the top. It resets the cached
        // range to 0..1, marks ad recording pending and applies any cards held back while feeds
        // were at the top.
        if (listView != null && immediately) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    homeFrameLayout.setFinalY(-DeviceTool.getScreenHeight() * 8,
                            2.0F);
                    firstVisiblePosition = 0;
                    lastVisiblePosition = 1;
                    if (weatherAdapter != null) {
                        adRecordPending = true;
                        weatherAdapter.recordAdShow(firstVisiblePosition, lastVisiblePosition);
                    }
                    if (pendingCards != null && !pendingCards.isEmpty()) {
                        if (weatherAdapter != null) {
                            weatherAdapter.update(pendingCards);
                        }
                        pendingCards = null;
                    }
                }
            });
        }
    }

    public void setAvatarAlphaHorizontalScroll(float horizontalScrollAlpha) {
        // Scales the swipe fade by the last vertical alpha so the two fades combine instead of
        // overriding each other.
        if (null != weatherAdapter && null != weatherAdapter.getShorterAndInfoViewControl()) {
            horizontalScrollAlpha = horizontalScrollAlpha * avatarAlpha;
            weatherAdapter.getShorterAndInfoViewControl().setWindowAlpha(horizontalScrollAlpha);
        }
    }

    public void setHomePageCanScroll(boolean canScroll) {
        if (null != homeFrameLayout) {
            homeFrameLayout.setCanScrroll(canScroll);
        }
    }

    public void setIsCurrentFragment(boolean b) {
        isCurrentFragment = b;
    }

    public void setIsWeatherTab(boolean weatherTab) {
        isWeatherTab = weatherTab;
    }


    @Override
    public void showBannerAdData() {
        // Only the selected page loads banner ads.
        if (weatherAdapter != null && isCurrentFragment) {
            weatherAdapter.loadBannerAdView();
        }
    }

    @Override
    public void showContentView() {
        // Clears the error flag before the layout swaps back to content.
        inErrorState = false;
        super.showContentView();
    }

    @Override
    public void showEmptyView(String showtext) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showEmptyView(showtext);
        }
    }

    @Override
    public void showErrorView(String showtext) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showErrorView(showtext);
        }
    }

    @Override
    public void showLoading(String showtext) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showLoading(showtext);
        }
    }

    @Override
    public void showWeatherData(List<BaseCard> cards) {
        // An update arriving while feeds are at the top is held instead of applied; a newer one
        // replaces any earlier pending list, and scrollToTop applies it. Updating directly clears
        // any pending list.
        if (isFeedsTop()) {//在feeds状态下
            pendingCards = cards;
            if (weatherAdapter != null) {
                weatherAdapter.checkFeedsTop();
            }
        } else {
            pendingCards = null;
            if (weatherAdapter != null) {
                weatherAdapter.update(cards);
            }
        }
    }

    public void updateFeedTopBannerAdByForce() {
        // Same guard as feedsToTop before forwarding the forced banner update.
        if (weatherAdapter != null && weatherAdapter.getCount() > 3 && listView.getFirstVisiblePosition() > 1) {
            MJViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
            if (control != null && control.getView() != null && control.getView().getParent() != null && control
                    instanceof IFeedsControl) {
                ((IFeedsControl) control).updateFeedTopBannerAdByForce();
            }
        }
    }

    public void updateFrontTopView() {
        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter.getViewControl(CardType.CONDITION);
        if (control != null) {
            control.updateFrontTopView();
        }
    }

    public void updateHour24Day15() {
        // Marks the 15-day control's configuration changed before updating it, then updates the
        // 24-hour control; weatherAdapter must exist.
        MJWhetherViewControl control = weatherAdapter.getViewControl(CardType.FORECAST_15_DAYS);
        if (control != null) {
            WeatherDay15ViewControl day15 = (WeatherDay15ViewControl) control;
            day15.mConfigChanged = true;
            day15.updateConfig();
        }
        control = weatherAdapter.getViewControl(CardType.FORECAST_24_HOURS);
        if (control != null) {
            WeatherHour24ViewControl hour24 = (WeatherHour24ViewControl) control;
            hour24.updateConfigure();
        }
    }

    public void updateTitleAndBg(boolean switchCity) {
        // Returns quietly without a presenter or fragment.
        if (getPresenter() == null) {
            return;
        }
        TabWeatherFragment fragment = getPresenter().getTabWeatherFragment(getActivity());
        if (fragment != null) {
            MJLogger.d("zdxbgv22", "请求222");
            fragment.updateTitleAndBg(switchCity);
        }
    }

    public void updateWeatherAd(boolean canRequest) {
        // Refreshes the ad card, then passes canRequest through as the switchCity argument of
        // updateTitleAndBg.
        if (weatherAdapter != null) {
            weatherAdapter.updateAdCard();
        }
        MJLogger.d("zdxbgv22", "请求44444");
        updateTitleAndBg(canRequest);
    }

    @Override
    public void updateParentTitle(Weather weather) {
    }

    public void updateWeatherCard(AreaInfo cityInfo, boolean waitForWeatherUpdateWeatherDone) {
        // When waiting, the presenter is only told for this page's own city; otherwise the
        // condition view updates its card directly if it is a WeatherAndShortView.
        if (waitForWeatherUpdateWeatherDone) {
            if (cityInfo != null && cityInfo.equals(getPresenter().getCurrentCityArea())) {
                MJLogger.i(TAG, "updateWeatherCard wait for weather update done info:" + cityInfo);
                getPresenter().updateWeatherCardWait4WeatherUpdate();
            }
        } else {
            WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter.getViewControl(CardType.CONDITION);
            if (control != null && control.getView() != null && control.getView() instanceof WeatherAndShortView) {
                ((WeatherAndShortView) control.getView()).updateWeatherCard(cityInfo);
            }
        }
    }

    @Override
    public void updateZodiacCard(int index) {
        // Forwards the index to the adapter's zodiac card.
        if (weatherAdapter != null) {
            MJLogger.d("zodiacc", "updateZodiacCard: ");
            weatherAdapter.updateZodiacCard(index);
        }
    }

    @Override
    public boolean weatherUIHasData() {
        // True when the adapter has cards or the last cache load succeeded.
        return (weatherAdapter != null && !weatherAdapter.isEmpty()) || (weatherLoaded);
    }

    public void eventFeedbackEntranceShow(AreaInfo cityInfo) {
        // Reports only with the page at rest at the very top and a location city; cityInfo must
        // not be null.
        if (firstVisiblePosition == 0 && lastVisiblePosition <= 1 && totalScrollY == 0 && cityInfo.isLocation) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "4");
        }
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        if (null != statusViewDelegate) {
            // Same delegate forwarding as the other status methods; calls before the delegate
            // exists are ignored.
            statusViewDelegate.hideLoading(callback);
        }
    }

    @Override
    public void showEmptyView(@StringRes int showtext) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showEmptyView(showtext);
        }
    }

    @Override
    public void showErrorView(@StringRes int showtext) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showErrorView(showtext);
        }
    }

    @Override
    public void showLoading(String showtext, long delay) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showLoading(showtext, delay);
        }
    }

    @Override
    public void showLoading() {
        if (null != statusViewDelegate) {
            statusViewDelegate.showLoading();
        }
    }

    @Override
    public void showLoading(@StringRes int showtext, long delay) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showLoading(showtext, delay);
        }
    }

    @Override
    public void showLoading(long delay) {
        if (null != statusViewDelegate) {
            statusViewDelegate.showLoading(delay);
        }
    }

    public WeatherPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public WeatherPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void getBottomADHeight() {
        // A visible ad contributes its measured height and a hidden one 0; a missing control or
        // view leaves the previous value in place.
        WeatherBottomAdViewControl bottomAdViewControl = (WeatherBottomAdViewControl) weatherAdapter.getViewControl(CardType.BOTTOM_AD);
        if (null != bottomAdViewControl) {
            View view = bottomAdViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    bottomAdHeight = view.getHeight();
                } else {
                    bottomAdHeight = 0;
                }
            }
        }
    }

    private void getCardHeight() {
        // Same rule for the service card: visible gives its height, hidden gives 0, missing keeps
        // the old value.
        WeatherServiceCardViewControl serviceCardViewControl = (WeatherServiceCardViewControl) weatherAdapter.getViewControl(CardType.WEATHER_CARD);
        if (null != serviceCardViewControl) {
            View view = serviceCardViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    serviceCardHeight = view.getHeight();
                } else {
                    serviceCardHeight = 0;
                }
            }
        }

    }

    /**
     * Tag used by every MJLogger call in this class.
     */
    private static final String TAG = "WeatherPageFragment";
    private AbsStatusViewDelegate statusViewDelegate;
    /**
     * Pixels scrolled from the list's top, set by getTotalScroll; the exposure windows and
     * snapping all compare against it.
     */
    private int totalScrollY;
    /**
     * totalScrollY at the previous idle, used for snap direction and to skip ad exposure passes
     * when nothing moved.
     */
    private int previousTotalScrollY;
    /**
     * Snap range from the condition control, filled lazily; 0 means not yet known, which disables
     * snapping.
     */
    private int scrollRangeStart;
    private int scrollRangeEnd;
    /**
     * Computed once as scrollRangeEnd minus twoDaysHeight; it divides the middle snap zone from
     * the zone that always snaps to the end.
     */
    private int midScrollLimitInt;
    /**
     * Set after the first new-tab event and not cleared here.
     */
    private boolean feedsNewTabShown;
    private boolean weatherLoaded;
    private float feedsAlphaRange;
    private int smallScrollThreshold;
    private float largeScrollThreshold;
    private float tabBarHeight;
    private IndexListView listView;
    private float indexTopLimit;
    private float titleBarBottom;
    // 信息流置顶时暂存的卡片数据，回到顶部后再更新
    private List<BaseCard> pendingCards = null;
    private WeatherListAdapter weatherAdapter;
    private boolean isAttached;
    private boolean isWeatherTab = true;
    private HomePageFrameLayout homeFrameLayout;
    private ProcessPrefer processPrefer;
    private MJDialog locationDialog;
    private MJDialog notifyPromptDialog;
    private long feedsStartTime;
    /**
     * Set by dealRequestError and dealLocationError and cleared only by showContentView.
     */
    private boolean inErrorState = false;//在天气界面添加了对于错误状态的展示模式，如未刷新出数据，展示为错误状态

    private void bindListeners() {
        // One listener instance serves both the list and the frame layout, so both sources go
        // through the same idle logic and the same lastScrollState.
        listView.setOnScrollListener(scrollListener);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    if (view.hasFocus()) {
                        view.clearFocus();
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        });
        homeFrameLayout.setOnScrollListener(scrollListener);
        homeFrameLayout.setScrollerFinalListener(new HomePageFrameLayout.ScrollerFinalListener() {
            @Override
            public void notifyScrollerFinal(int finalY, int maxFling) {
                // Loads the snap range lazily, as the idle handler does.
                if (0 == scrollRangeStart || 0 == scrollRangeEnd) {
                    WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                            .getViewControl(CardType.CONDITION);
                    if (null != control) {
                        int[] scrollRange = control.getScrollRange();
                        if (null != scrollRange) {
                            scrollRangeStart = scrollRange[0];// 最小滚动距离
                            scrollRangeEnd = scrollRange[1];// 最大滚动距离
                        }
                    }
                }
                if (0 != scrollRangeStart && 0 != scrollRangeEnd) {
                    // Redirects a fling that would stop inside the header range to one of its
                    // edges. Example: at 300 a fling of -100 would end at 200, so the target
                    // becomes -300 (the top). At 300 a fling of 500 ends at 800, inside an end of
                    // 1200, so the target becomes 900 (the end).
                    int finalTotalScrollY = totalScrollY + maxFling;
                    if (finalTotalScrollY > 0 && finalTotalScrollY < scrollRangeEnd) {
                        if (maxFling < 0) {
                            homeFrameLayout.setFinalY(-totalScrollY);
                        } else {
                            homeFrameLayout.setFinalY(scrollRangeEnd - totalScrollY);
                        }
                    }
                }
            }
        });
    }

    private void checkPresenter() {
        // Guards the construction order in onCreateView.
        if (mPresenter == null) {
            throw new IllegalStateException(
                    "mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    private void checkAdOnFeedsShow() {
        // Sends the feeds-ad show event while the feeds view top is above one weather-view height.
        if (isFeedsAdVisible()) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "2");
        }
    }

    private void checkServiceCardStayTime(boolean inTab) {
        // weatherAdapter must exist; forwards whether the page is being entered or left.
        WeatherServiceCardViewControl serviceCardViewControl = (WeatherServiceCardViewControl) weatherAdapter.getViewControl(CardType.WEATHER_CARD);
        if (null != serviceCardViewControl) {
            serviceCardViewControl.checkStayTime(inTab);
        }
    }

    /**
     * Arms the zodiac show event; cleared after a record and re-armed when the card leaves the
     * band.
     */
    private boolean needRecordZodiac = true;

    private void resetListData() {
        // scrollToTop(true) posts its work, so the data is cleared before the posted scroll and
        // pending-card update run.
        scrollToTop(true);
        weatherAdapter.clearData();
    }

    /**
     * Cached sizes and offsets in pixels; 0 means not measured yet, and the getters below retry
     * while a value is 0.
     */
    private int weatherViewHeight = 0;
    private int hour24AboveAdHeight = 0;
    private int day15AboveAdHeight = 0;
    private int middleAdHeight = 0;
    private int bottomAdHeight = 0;
    private int serviceCardHeight = 0;
    private int indexHeight = 0;
    private int twoDaysHeight = 0;
    private int hour24ScrollHeight = 0;
    private int day15ScrollHeight = 0;
    private int hour24StartY = 0;
    private int day15StartY = 0;
    private int day15EndY = 0;

    private void getDay15AboveHeight() {
        // Visible ad height, 0 when hidden; a missing view leaves the value unchanged.
        WeatherAboveForecastDayAdViewControl day15AboveAdViewControl = (WeatherAboveForecastDayAdViewControl) weatherAdapter.getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (null != day15AboveAdViewControl) {
            View view = day15AboveAdViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    day15AboveAdHeight = view.getHeight();
                } else {
                    day15AboveAdHeight = 0;
                }
            }
        }
    }

    private void getDay15Max() {
        // Example: hour24StartY 1800, hour24ScrollHeight 400, range [100, 700] and a 200 px ad
        // give day15StartY = 1800 + 400 + 100 + 200 = 2500, a height of 600 and day15EndY = 3100.
        WeatherDay15ViewControl weatherDay15 = (WeatherDay15ViewControl) weatherAdapter
                .getViewControl(CardType.FORECAST_15_DAYS);
        if (null != weatherDay15) {
            if (0 == weatherViewHeight) {
                getWeatherViewHeight();
            }
            if (0 == hour24ScrollHeight || 0 == hour24StartY) {
                getHour24Max();
            }
            if (0 == day15AboveAdHeight) {
                getDay15AboveHeight();
            }
            int[] day15ScrollRange = weatherDay15.getDay15ScrollRange();
            if (null != day15ScrollRange) {
                day15StartY = hour24StartY + hour24ScrollHeight + day15ScrollRange[0] + day15AboveAdHeight;
                day15ScrollHeight = day15ScrollRange[1] - day15ScrollRange[0];
                day15EndY = day15StartY + day15ScrollHeight;
            }
        }
    }

    /**
     * 信息流首条卡片所在的layout
     */
    private View getFeedRootView() {
        // Returns the feeds view only when the adapter holds more than three items, the list is
        // past position 1 and the view is still attached to a parent; otherwise null.
        if (weatherAdapter != null && weatherAdapter.getCount() > 3 && listView.getFirstVisiblePosition() > 1) {
            MJViewControl control = weatherAdapter.getViewControl(CardType.FEEDS_LIST);
            if (control != null && control.getView() != null && control.getView().getParent() != null) {
                return control.getView();
            }
        }
        return null;
    }

    private void getHour24AboveHeight() {
        // Visible ad height, 0 when hidden; a missing view leaves the value unchanged.
        WeatherAboveForecastHourAdViewControl control = (WeatherAboveForecastHourAdViewControl) weatherAdapter.getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (null != control) {
            View view = control.getView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    hour24AboveAdHeight = view.getHeight();
                } else {
                    hour24AboveAdHeight = 0;
                }
            }
        }
    }

    private void getHour24Max() {
        // hour24StartY is the weather view height plus the ad above the 24-hour card plus the
        // card's own range start. Example: 1500 + 100 + 200 = 1800, and a range of [200, 600]
        // gives a scroll height of 400.
        WeatherHour24ViewControl weatherHour24 = (WeatherHour24ViewControl) weatherAdapter
                .getViewControl(CardType.FORECAST_24_HOURS);
        if (null != weatherHour24) {
            if (0 == weatherViewHeight) {
                getWeatherViewHeight();
            }
            if (0 == hour24AboveAdHeight) {
                getHour24AboveHeight();
            }
            int[] hour24ScrollRange = weatherHour24.getHour24ScrollRange();
            if (null != hour24ScrollRange) {
                hour24StartY = weatherViewHeight + hour24AboveAdHeight + hour24ScrollRange[0];
                hour24ScrollHeight = hour24ScrollRange[1] - hour24ScrollRange[0];
            }
        }
    }

    private void getIndexHeight() {
        // Unlike the ad getters, this keeps the height even when the view is hidden.
        WeatherIndexViewControl indexViewControl = (WeatherIndexViewControl) weatherAdapter.getViewControl(CardType.INDEX);
        if (null != indexViewControl) {
            View view = indexViewControl.getView();
            if (view != null) {
                indexHeight = view.getHeight();
            }
        }
    }

    private void getLowJudge() {
        // Reads the height the condition control reports; it forms the first snap zone in the idle
        // handler.
        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (null != control) {
            twoDaysHeight = control.getTwoDaysHeight();

        }
    }

    private void getMiddleADHeight() {
        // Reads the MIDDLE_AD control with the same visible-or-zero rule as the other ad getters.
        WeatherMiddleAdViewControl bottomAdViewControl = (WeatherMiddleAdViewControl) weatherAdapter.getViewControl(CardType.MIDDLE_AD);
        if (null != bottomAdViewControl) {
            View view = bottomAdViewControl.getView();
            if (view != null) {
                if (view.getVisibility() == View.VISIBLE) {
                    middleAdHeight = view.getHeight();
                } else {
                    middleAdHeight = 0;
                }
            }
        }
    }

    /**
     * 获取totalScrollY
     * totalScrollY：listview已滚动的高度
     */
    private void getTotalScroll() {
        // totalScrollY is the adapter's total height of all items above the first visible one
        // minus that item's top. Example: 2000 px above and a top of -150 give 2150. Without a
        // first child the old value is kept.
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            if (listView.getChildAt(0) == null) {
                return;
            } else {
                int height = listView.getChildAt(0).getTop();
                int totalHeight = weatherAdapter.getTotalHeight(firstVisiblePosition);
                totalScrollY = totalHeight - height;
            }
        }
    }

    private void getWeatherViewHeight() {
        WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                .getViewControl(CardType.CONDITION);
        if (null != control) {
            View view = control.getView();
            if (view != null) {
                weatherViewHeight = view.getHeight();
            }
        }
    }

    private void setFeedsTopState(boolean isTop) {
        // Tells the feed pager whether it is at the top; quietly skipped when the feeds view or
        // pager is absent.
        View feedsView = getFeedRootView();
        if (feedsView == null) {
            return;
        }
        PagerConstraintLayout layout = feedsView.findViewById(R.id.feed_pager_layout);
        if (null == layout) {
            return;
        }
        layout.setFeedsTop(isTop);
    }

    private void checkHour24AndDay15Exposure() {
        boolean isDay15Record = false;
        boolean isHour24Record = false;
        // Missing offsets are recomputed first, so the first idle after layout can already match.
        if (0 == hour24StartY) {
            getHour24Max();
        }
        if (0 == day15StartY || 0 == day15EndY) {
            getDay15Max();
        }
        // A card counts as exposed while totalScrollY lies between its start minus the unused
        // viewport and its start. Example: start 1800, weather view 1500 and scroll height 400
        // give [700, 1800]. The event fires on every matching check, and the timer starts only
        // once.
        if (0 != hour24StartY && 0 != weatherViewHeight && totalScrollY <= hour24StartY
                && totalScrollY >= (hour24StartY - (weatherViewHeight - hour24ScrollHeight))) {
            isHour24Record = true;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_24HOUR_SHOW);
            if (0 == hour24ShowStartTime) {
                hour24ShowStartTime = System.currentTimeMillis();
            }
        }

        if (0 != day15StartY && 0 != weatherViewHeight && totalScrollY <= day15StartY
                && totalScrollY >= (day15StartY - (weatherViewHeight - day15ScrollHeight))) {
            isDay15Record = true;
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_15DAYS_SHOW);
            if (0 == day15ShowStartTime) {
                day15ShowStartTime = System.currentTimeMillis();
            }
        }

        // A card no longer exposed flushes its stay time: code "2" for 15-day, "1" for 24-hour.
        if (false == isDay15Record && day15ShowStartTime != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2",
                    System.currentTimeMillis() - day15ShowStartTime);
            day15ShowStartTime = 0;
        }

        if (false == isHour24Record && hour24ShowStartTime != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1",
                    System.currentTimeMillis() - hour24ShowStartTime);
            hour24ShowStartTime = 0;
        }
    }

    private void checkIndexExposure() {
        boolean isRecord = false;
        // weatherAdapter must exist; a missing control, view or zero height means no exposure.
        MJWhetherViewControl viewControl = weatherAdapter.getViewControl(CardType.INDEX);
        if (viewControl != null) {
            View view = viewControl.getView();
            if (view != null) {
                int height = view.getHeight();
                if (0 != height) {
                    int top = view.getTop();
                    int position = viewControl.getViewPosition();
                    // Counts only when the card's adapter position is in the visible range and its
                    // top lies between indexTopLimit and its height plus the tab bar height;
                    // leaving flushes code "3".
                    if (listView.getFirstVisiblePosition() <= position && listView.getLastVisiblePosition() >=
                            position) {
                        if (top >= indexTopLimit && top <= (height + tabBarHeight)) {
                            isRecord = true;
                            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_SHOW);
                            if (0 == indexShowStartTime) {
                                indexShowStartTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
            }
        }

        if (false == isRecord && indexShowStartTime != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "3",
                    System.currentTimeMillis() - indexShowStartTime);
            indexShowStartTime = 0;
        }
    }

    private void checkConditionMainPage() {
        if (null != weatherAdapter && null != listView) {
            WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                    .getViewControl(CardType.CONDITION);
            if (null == control) {
                return;
            }
            View conditionView = control.getView();
            if (null == conditionView) {
                return;
            }
            // The condition card counts as on screen only when its visible rect starts exactly at
            // titleBarBottom and is exactly weatherViewHeight tall, so any offset or a 0 cached
            // height fails the test.
            Rect rect = new Rect();
            conditionView.getGlobalVisibleRect(rect);
            boolean inScreen = (rect.top > 0 && rect.bottom > 0 && rect.top == titleBarBottom && rect.bottom ==
                    titleBarBottom + weatherViewHeight);
            // The main-page event fires only on the transition into view; scroll callbacks clear
            // mainPageVisible whenever the first item is not 0.
            if (inScreen) {
                if (!mainPageVisible) {
                    mainPageVisible = true;
                    control.eventMainPage();
                }
            } else {
                if (mainPageVisible) {
                    mainPageVisible = false;
                }
            }

        }
    }

    private boolean isFeedsAdVisible() {
        View feedsView = getFeedRootView();
        // Visible when the feeds view top is above one weather-view height; null means not
        // visible.
        return feedsView != null && feedsView.getTop() < weatherViewHeight;
    }


    private void onScrollIdle(boolean needCheckFeeds, int delayTime) {
        // processPrefer is created on the first updateAlphaByScroll, which onScroll calls before
        // any idle, so it exists by the time this runs.
        processPrefer.setIsScrollWeather(-1);
        checkHour24AndDay15Exposure();
        eventFeedbackEntranceShow();
        eventWeatherCard(true);
        checkIndexExposure();
        checkZodiacExposure();
        checkAdAreaExposure(false);
        eventTopBannerScroll();
        checkConditionMainPage();
        checkAdOnFeedsShow();
        // needCheckFeeds means a snap was started and delayTime is what setFinalY returned. After
        // that delay the alpha is refreshed from the live position, once the snap has settled;
        // without a snap it is refreshed now from the cached position.
        if (needCheckFeeds && delayTime > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != listView) {
                        updateAlphaByScroll(listView.getFirstVisiblePosition(), true);
                    }
                }
            }, delayTime);
        } else {
            updateAlphaByScroll(firstVisiblePosition, true);
        }

        // Ad shows are recorded with the feeds-top state only when no snap is under way.
        if (!needCheckFeeds) {
            weatherAdapter.recordAdShowWithFeedTop(firstVisiblePosition, lastVisiblePosition, feedsTopShowing);
        }
        // A scroll that ended on a different first item than it began on is reported once. A
        // larger index sends slide-up with property1 "0", a smaller one slide-down; then the start
        // is cleared to -1 for the next gesture.
        if (scrollStartPosition >= 0 && lastScrollPosition != scrollStartPosition) {
            try {
                if (lastScrollPosition > scrollStartPosition) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("property1", "0");
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, String.valueOf(lastScrollPosition), jsonObject);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE_TO_DOWN, String.valueOf(lastScrollPosition));
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
            scrollStartPosition = -1;
        }
    }

    private void checkAdAreaExposure(boolean forceRecordTime) {
        // Runs only after day15EndY is known and when forced or when the page moved since the last
        // idle; the ad and card heights are re-read each time because they change as ads load or
        // hide.
        if (day15EndY != 0 && (forceRecordTime || totalScrollY != previousTotalScrollY)) {
            getMiddleADHeight();
            getBottomADHeight();
            getCardHeight();
            getIndexHeight();
            boolean isMiddleAdRecord = false;
            boolean isBottomRecord = false;
            // Middle-ad window. Example: day15EndY 3100, weather view 1500 and a 300 px ad give
            // [1900, 3400]. The "5" event fires even for a zero-height ad, but the timer starts
            // only when the ad has height.
            if (day15EndY > 0 && day15ScrollHeight > 0 && weatherViewHeight > 0 && totalScrollY <= (day15EndY +
                    middleAdHeight) && totalScrollY >= day15EndY -
                    (weatherViewHeight - middleAdHeight)) {
                if (middleAdHeight != 0) {
                    if (0 == midAdShowStartTime) {
                        midAdShowStartTime = System.currentTimeMillis();
                    }
                    isMiddleAdRecord = true;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "5");
            }
            // Bottom-ad window follows the same pattern, starting after the middle ad, service
            // card and index heights; event "4" with a timer only for a nonzero ad height.
            if (indexHeight > 0 && day15EndY > 0 && weatherViewHeight > 0 && totalScrollY <= (day15EndY + middleAdHeight + serviceCardHeight + indexHeight + bottomAdHeight) && totalScrollY >= (day15EndY + middleAdHeight + serviceCardHeight + indexHeight - (weatherViewHeight - bottomAdHeight))) {
                if (bottomAdHeight != 0) {
                    if (0 == bottomAdShowStartTime) {
                        bottomAdShowStartTime = System.currentTimeMillis();
                    }
                    isBottomRecord = true;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "4");
            }
            // An ad that left its window flushes its stay time: "5" for the middle ad, "6" for the
            // bottom ad.
            if (false == isMiddleAdRecord && midAdShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5",
                        System.currentTimeMillis() - midAdShowStartTime);
                midAdShowStartTime = 0;
            }
            if (false == isBottomRecord && bottomAdShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6",
                        System.currentTimeMillis() - bottomAdShowStartTime);
                bottomAdShowStartTime = 0;
            }
            checkAdVisibility();
        }
    }

    /**
     * Pixel limits computed on the first checkZodiacExposure call and reused afterwards; -1 means
     * not yet computed.
     */
    private int screenBottomLimit = -1;
    private int titleBarTopLimit = -1;

    private void checkZodiacExposure() {
        // The card counts only when it lies wholly between the title bar bottom and the tab bar
        // top; one record is made per entry into that band.
        if (screenBottomLimit == -1) {
            screenBottomLimit = (int) (DeviceTool.getScreenHeight() -
                    DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
            titleBarTopLimit = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) +
                    DeviceTool.getStatusBarHeight());
        }
        MJWhetherViewControl viewControl = weatherAdapter.getViewControl(CardType.ZODIAC);
        if (viewControl == null) {
            return;
        }
        WeatherZodiacViewControl zodiacViewControl = (WeatherZodiacViewControl) viewControl;
        View view = zodiacViewControl.getView();
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if ((location[1] + view.getHeight() <= screenBottomLimit)
                && (location[1] >= titleBarTopLimit)) {
            if (needRecordZodiac) {
                RecyclerView recyclerView = view.findViewById(R.id.mRecyclerView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                //布局没填充完成
                if (firstVisibleItemPosition == -1) {
                    int[] itemRect = new int[2];
                    int firstItemVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    View firstItemView = linearLayoutManager.findViewByPosition(firstItemVisible);
                    if (firstItemView == null) {
                        return;
                    }
                    firstItemView.getLocationOnScreen(itemRect);
                    if (itemRect[0] > 0) {
                        zodiacViewControl.setRecordedZodiac(firstItemVisible);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW, String.valueOf(firstItemVisible));
                    }
                } else if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < 12) {
                    zodiacViewControl.setRecordedZodiac(firstVisibleItemPosition);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_SHOW, String.valueOf(firstVisibleItemPosition));
                }
                needRecordZodiac = false;
            }
        } else {
            needRecordZodiac = true;
        }
    }


    /**
     * Starts true, so the first main-page event only fires after scrolling has first cleared it.
     */
    private boolean mainPageVisible = true;

    /**
     * Start times in milliseconds, 0 meaning not running; they are set by the exposure checks and
     * flushed there or by reportStayDurations.
     */
    private long day15ShowStartTime = 0;
    private long hour24ShowStartTime = 0;
    private long indexShowStartTime = 0;
    private long midAdShowStartTime = 0;
    private long bottomAdShowStartTime = 0;
    private boolean bottomAdRecordPending = true;
    private boolean midAdRecordPending = true;
    private boolean bottomAdShowChecked = true;
    private boolean midAdShowChecked = true;

    /**
     * inTab为true时重置各计时，为false时上报未结束的停留时长
     */
    private void reportStayDurations(boolean inTab) {
        // LENGTH_OF_STAY codes: "1" 24-hour, "2" 15-day, "3" index, "5" middle ad, "6" bottom ad,
        // matching the exposure checks; "4" is used by the feeds timer.
        if (!inTab) {
            if (day15ShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "2",
                        System.currentTimeMillis() - day15ShowStartTime);
                day15ShowStartTime = 0;
            }
            if (hour24ShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "1",
                        System.currentTimeMillis() - hour24ShowStartTime);
                hour24ShowStartTime = 0;
            }
            if (indexShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "3",
                        System.currentTimeMillis() - indexShowStartTime);
                indexShowStartTime = 0;
            }
            if (midAdShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "5",
                        System.currentTimeMillis() - midAdShowStartTime);
                midAdShowStartTime = 0;
            }
            if (bottomAdShowStartTime != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "6",
                        System.currentTimeMillis() - bottomAdShowStartTime);
                bottomAdShowStartTime = 0;
            }
        } else {
            day15ShowStartTime = 0;
            hour24ShowStartTime = 0;
            indexShowStartTime = 0;
            midAdShowStartTime = 0;
            bottomAdShowStartTime = 0;
        }
    }

    private float calcTitleAlpha(int firstVisiblePosition, int visiblePositionVerticalTopHeight) {
        // A first child below the list top gives -1, which setAvatarAlpha and the range test in
        // updateAlphaByScroll both ignore.
        if (visiblePositionVerticalTopHeight > 0) {
            return -1;
        }
        float alpha;
        if (firstVisiblePosition == 0) {
            if (listView == null || listView.getChildAt(0) == null || listView.getChildAt(0).getMeasuredHeight() == 0) {
                return 1.0f;
            }
            // Alpha falls from 1 to 0 as the first card scrolls through its height minus the small
            // threshold; for other positions only a feeds alpha of 2 or more survives, and
            // anything else becomes 0.
            alpha = 1 - Math.abs(visiblePositionVerticalTopHeight / ((float) (listView.getChildAt(0).getMeasuredHeight() - smallScrollThreshold)));
        } else {
            alpha = getFeedsAlpha();
            if (!(alpha >= 2.0F)) {
                alpha = 0;
            }
        }
        // Clamps scrolls past the fade distance to 0 instead of going negative.
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }

    /**
     * First item when a scroll began, -1 between gestures.
     */
    private int scrollStartPosition = -1;
    private void initAdapter() {
        // The fragment must already exist, because the adapter's child FragmentManager comes from
        // it.
        FragmentManager fm = getPresenter().getTabWeatherFragment(getActivity()).getChildFragmentManager();
        weatherAdapter = new WeatherListAdapter(getActivity(), fm, getPresenter(), getCityArea());
        listView.setAdapter(weatherAdapter);
    }


    /**
     * 滚动中更新透明度，静止时做吸附滚动和曝光统计
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Previous scroll state; a repeat of the same state skips onScrollIdle and only stops
         * videos.
         */
        private int lastScrollState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Leaving the first item clears mainPageVisible, so the next full view of the
            // condition card fires the event again.
            if (firstVisibleItem != 0) {
                mainPageVisible = false;
            }
            // Runs on every frame: offset, title alpha without sibling propagation, gesture start,
            // feeds state and feed timer.
            getTotalScroll();
            updateAlphaByScroll(firstVisibleItem, false);
            if (-1 == scrollStartPosition) {
                scrollStartPosition = firstVisibleItem;
            }
            if (firstVisibleItem >= 0 && lastScrollPosition != firstVisibleItem) {
                lastScrollPosition = firstVisibleItem;
            }
            checkFeeds();
            notifyFeeds();
            FunctionStat.instance().slideWeather(!feedsTopShowing);
        }

        private boolean canHandleIdle() {
            // An idle following a touch scroll is ignored while a finger is still on the frame
            // layout, so snapping waits for release.
            if (lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                return true;
            } else {
                // 只有滑动过程中被停止时才需要调用该方法，判断是否在touch中
                return !homeFrameLayout.inTouch();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            WeatherPageView.this.scrollState = scrollState;
            // Any state change clears pending ad recording and marks that a scroll happened.
            adRecordPending = false;
            hasScrolled = true;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canHandleIdle()) {
                getTotalScroll();

                firstVisiblePosition = view.getFirstVisiblePosition();
                lastVisiblePosition = view.getLastVisiblePosition();

                // The weather view height and snap range are read on the first idle where the
                // range is still unknown.
                if (0 == scrollRangeStart || 0 == scrollRangeEnd) {
                    WeatherShorterAndInfoViewControl control = (WeatherShorterAndInfoViewControl) weatherAdapter
                            .getViewControl(CardType.CONDITION);
                    if (null != control) {
                        View v = control.getView();
                        if (v != null) {
                            weatherViewHeight = v.getHeight();
                        }
                        int[] scrollRange = control.getScrollRange();
                        if (null != scrollRange) {
                            scrollRangeStart = scrollRange[0];
                            scrollRangeEnd = scrollRange[1];
                        }
                    }
                }

                if (0 == twoDaysHeight) {
                    getLowJudge();
                }
                if (0 == midScrollLimitInt) {
                    midScrollLimitInt = scrollRangeEnd - twoDaysHeight;
                }
                int midScrollY = 0;
                boolean isListViewTouch = false;
                // Snap zones. Example: scrollRangeEnd 1200 and twoDaysHeight 300 make
                // midScrollLimitInt 900. At 150 the page returns to 0; at 500 it goes to 1200 if
                // it moved down since the last idle, else to 0; at 1000 it goes to 1200. The
                // returned value becomes onScrollIdle's delay.
                if (0 != scrollRangeStart && 0 != scrollRangeEnd && 0 != twoDaysHeight && 0 != midScrollLimitInt) {
                    if (totalScrollY > (twoDaysHeight) && totalScrollY < midScrollLimitInt) {
                        if (totalScrollY - previousTotalScrollY > 0) {
                            midScrollY = homeFrameLayout.setFinalY(scrollRangeEnd - totalScrollY, 2.0F);
                        } else {
                            midScrollY = homeFrameLayout.setFinalY(-totalScrollY, 2.0F);
                        }
                        isListViewTouch = true;
                    } else if (totalScrollY > 0 && totalScrollY <= twoDaysHeight) {
                        midScrollY = homeFrameLayout.setFinalY(-totalScrollY, 2.0F);
                        isListViewTouch = true;
                    } else if (totalScrollY >= midScrollLimitInt && totalScrollY < scrollRangeEnd) {
                        midScrollY = homeFrameLayout.setFinalY(scrollRangeEnd - totalScrollY, 2.0F);
                        isListViewTouch = true;
                    }

                }

                // Feeds within the top quarter window snap fully to the top and are marked as at
                // the top.
                float alpha = getFeedsAlpha();
                if (alpha > 2.0F && alpha < 3.0F) {
                    MJLogger.i("WeatherFeedsTopManager", "SCROLL_STATE_IDLE update true");
                    //need update,only feeds top shown last time update the value
                    WeatherFeedsTopManager.INSTANCE.updateFeedsTopStatus(getPresenter().getCurrentCityArea
                            (), true);
                    homeFrameLayout.setFinalY(getFeedsLast(), 2.0F);
                }

                // With feeds at the top or the same state repeated, only bottom videos are
                // stopped, and only if the page moved; otherwise the full idle pass runs.
                if (isFeedsTop() || lastScrollState == scrollState) {
                    if (Math.abs(totalScrollY - previousTotalScrollY) > 0) {
                        weatherAdapter.stopBottomVideo(firstVisiblePosition, lastVisiblePosition);
                    }
                } else {
                    onScrollIdle(isListViewTouch, midScrollY);
                }

                // Updated after every handled idle, so the next idle sees the direction and
                // distance moved since this one.
                previousTotalScrollY = totalScrollY;
            }

            // 停止AvatarWindowManager动画
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AvatarWindowManager.getInstance().stop();
            }
            this.lastScrollState = scrollState;
        }
    }

    private int getFeedsLast() {
        // Needs at least one child; callers use it only after getFeedsAlpha confirmed children and
        // a visible last item.
        return listView.getChildAt(listView.getChildCount() - 1).getTop();
    }

    /**
     * Field initializers run before the constructor body that calls onCreateView, so this listener
     * exists when bindListeners registers it.
     */
    private ListScrollListener scrollListener = new ListScrollListener();


    private void setAvatarAlpha(float alpha) {
        // Only values from 0 to 1 are applied, so -1 and feeds values of 2 or more never reach the
        // avatar; the fragment is called without a null check.
        if (alpha >= 0 && alpha <= 1) {
            avatarAlpha = alpha;
            if (null != weatherAdapter.getShorterAndInfoViewControl()) {
                weatherAdapter.getShorterAndInfoViewControl().setAlpha(alpha);
            }
            getPresenter().getTabWeatherFragment(getActivity()).setAvatarAlpha(alpha);
        }
    }
}
