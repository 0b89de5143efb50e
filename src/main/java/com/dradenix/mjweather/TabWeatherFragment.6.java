package com.dradenix.mjweather;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.lastscreen.XDrawerLayout;
import com.dradenix.card.mainpage.MainPageCardManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjpersonalmodule.title.UPDrawerLayout;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.share.CaptureActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.push.PushType;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.squareup.picasso.Picasso;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 天气主页Fragment
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
                                                               AndroidFragmentApplication.Callbacks,IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler,ScreenshotMonitorBack,
        IMainShareAPI, XDrawerLayout.IIsFirstCity, WeatherPageCircleIndicator.IIndicatorCount,INewBoneAnimationControl {

    private RelativeLayout mainTitleBar;
    private ImageView mTitleAdImageView;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    private RecyclerView mWeatherRecyclerView;
    private ArrayMap<Integer, CITY_STATE> mCityStates;
    private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    private WeatherPageCircleIndicator mIndicator;
    private boolean fromChangeCity = false;//是否是切换城市操作

    private boolean mIsVisible;
    private boolean mHasCityChangeByWidgetEvent = false;//是否已由widget切换城市
    private int currentAreaIndex;
    private AreaInfo mCurArea;
    private boolean mIsAddCity; //添加城市或者删除城市
    private WeatherPageView mLastPageView;
    private TimeZone mTimeZone;
    private AdBgPresenter adBgPresenter;
    private AdNewBgPresenter adNewBgPresenter;
    private UPDrawerLayout mUpDrawerLayout;
    private boolean isFeeds = false; // 配置FEEDS icon
    private TabAvatarView mTabAvatarView;
    private boolean titleIsUpdate;
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;

    Handler mHandler;
    /**
     * 用户天气页面可见性来控制的抽出统一的方法
     */
    private void weatherPageViewCallback() {
        // Enter runs on the new page before the previous page exits, and the exit is skipped when
        // the same page is shown again so it is not both entered and left.
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null) {
            pageView.onEnter();
            pageView.setIsCurrentFragment(true);
            if (mLastPageView != null && mLastPageView != pageView) {
                mLastPageView.onExit();
                mLastPageView.setIsCurrentFragment(false);
            }
            // The last page view is remembered so the next switch knows which page to exit.
            mLastPageView = pageView;
            pageView.eventFeedbackEntranceShow();
        }
    }

    private void weatherTabClickPermission(boolean needCheckSearchTab,
                                             WeatherPageView input,
                                             WeatherUpdater.UPDATE_TYPE update_type) {
        WeatherPageView pageView = input;
        if (pageView == null) {
            return;
        }
        pageView.scrollToTop(needCheckSearchTab);
        updateCurPageView(pageView, update_type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UpdateTopTabEvent updateTopTabEvent) {
        if (updateTopTabEvent == null || mTitleAdImageView == null) {
            return;
        }
        // The flag is set even when the image is cleared, so an empty URL still counts as a title
        // update.
        titleIsUpdate = true;
        if (TextUtils.isEmpty(updateTopTabEvent.mImageUrl)) {
            mTitleAdImageView.setImageBitmap(null);
            return;
        }
        // Picasso loading is skipped once the fragment is detached from its activity.
        if (getActivity() != null) {
            Picasso.get().load(updateTopTabEvent.mImageUrl).into(mTitleAdImageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adUpdateRecyclerViewEvent(AdUpdateRecyclerViewEvent adUpdateRecyclerViewEvent) {
        MJLogger.d("bugfix","adUpdateRecyclerViewEvent-");
        // mLastPageView is set only after a page has been entered, so this event must not arrive
        // before that happens.
        mLastPageView.requestLayout();
    }


    /**
     * The old background presenter gets its listeners before each load; the loop presenter is
     * created lazily and loads only when isNewBg is true.
     */
    public void changeAdBg(boolean isNewBg) {
        if (adBgPresenter != null) {
            adBgPresenter.setIListener(this,this);
            // When there is no current area, -1 is passed as the city id.
            MJLogger.d("zdxbgv22", " ----背景请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            adBgPresenter.loadAdData(mCurArea == null ? -1 : mCurArea.cityId);
        }
        //loop bg
        if (isNewBg) {
            if (adNewBgPresenter == null) {
                adNewBgPresenter = new AdNewBgPresenter(this);
            }
            adNewBgPresenter.loadAdData(mCurArea != null ? mCurArea.cityId : -1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBgAd(WeatherBgAdSwitchEvent event) {
        if (event != null) {
            if (adBgPresenter != null) {
                MJLogger.d("zdxnewbg", " ----背景请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
                adBgPresenter.loadAdData(mCurArea == null ? -1 : mCurArea.cityId);
            }
        }
        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        adNewBgPresenter.loadAdData(mCurArea != null ? mCurArea.cityId : -1);
        getEggAdInfo();
    }

    public void changeVideoState(boolean isAdBackClick) {
        if (getCurrentPageView() != null) {
            getCurrentPageView().crystalAdControl(isAdBackClick);
        }
    }

    /**
     * Returns true when there is a drawer to close, false when the drawer is not set.
     */
    public boolean closedFloor() {
        if(mUpDrawerLayout == null){
            return false;
        }
        mUpDrawerLayout.closeDrawers();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        WeatherPageView curPageView = getCurrentPageView();
        MJLogger.d("TabWeatherFragment", "connectivityChange");
        // Only a city whose last load failed is refreshed when connectivity changes; a city with
        // no stored state would make get() return null here.
        if (curPageView != null && mCityStates.get(curPageView.getCityArea().getCacheKey()).isFail()) {
            weatherTabClick(false, null);
        }
    }

    public void destroyShareBitmap() {
        if (mainTitleBar != null) {
            mainTitleBar.destroyDrawingCache();
        }
        //销毁page里在后台保存的分享长图
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null) {
            curPageView.destroyShareBitmap();
        }
    }

    /**
     * 通过位置分发，第一次viewPage的判断
     *
     * @param pageView
     * @param position
     */
    public void disPatchScroll(WeatherPageView pageView, int position, int count) {
        // Callers must wait until the adapter exists before calling this.
        mAreaWeatherAdapter.disPatchScroll(pageView, position, count);
    }

    /**
     * 添加城市选择事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AddCityEvent event) {
        MJLogger.i("TabWeatherFragment", "eventAddAreaWeather");
        // The flag is set before the pages are rebuilt so that the rebuild sees that a city was
        // added or removed.
        mIsAddCity = true;
        recreateWeatherFragments();
        checkVideo();
        setTitleAlpha(1.0F);
        setTitleAdAlpha(1.0F);
        AvatarSkin.getInstance().hideAvatar();
        WeatherPageView curPageView = getCurrentPageView();
        // The scene is switched for the index read after the rebuild, because adding a city can
        // change the positions.
        changeSceneByEvent(getCurrentIndex());
        if (curPageView != null) {
            curPageView.eventFeedbackEntranceShow(event.areaInfo);
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  33");
            curPageView.updateWeatherAd(false);
            curPageView.updateWeatherCard(event.areaInfo, false);
            curPageView.eventFeedCard();
            curPageView.eventMainPage();
        }
        FragmentActivity activity = getActivity();
        // The VIP request only goes out when the host is MainActivity.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).requestMainVipEvent(event.areaInfo);
        }
    }

    /**
     * 城市管理中选择上下城市回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(ChangeCityEvent event) {
        if (event == null) {
            return;
        }
        // The index and current area are set before scrolling and redrawing, since the indicator,
        // title bar and adapter all read them.
        fromChangeCity = true;
        currentAreaIndex = event.position;
        mCurArea = getCurrentArea(currentAreaIndex);
        mWeatherRecyclerView.scrollToPosition(event.position);
        mIndicator.setCurrentItem(event.position);
        mIndicator.requestLayout();
        updateTitleBar();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();

        changeSceneByEvent(event.position);
        if (mCurArea != null) {
            // Page callbacks are posted 200 ms later so the RecyclerView has time to scroll to the
            // new position before the page view is looked up; posting runs only when a current
            // area was found.
            mWeatherRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherPageViewCallback();
                    WeatherPageView curPageView = getCurrentPageView();
                    if (curPageView != null) {
                        MJLogger.d("zdxbgv22", "请求updateWeatherAd  22");
                        curPageView.updateWeatherAd(true);
                        curPageView.updateWeatherCard(mCurArea, true);
                        curPageView.eventFeedCard();
                        curPageView.eventPageChange();
                    }
                }
            }, 200);
        }
        // Message 55 is sent 1.5 s after the switch, after the delayed page callbacks above have
        // run.
        mHandler.sendEmptyMessageDelayed(55,1500);
    }

    /**
     * 删除单个城市选择事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(DeleteAreaEvent event) {
        MJLogger.i("TabWeatherFragment", "eventDeleteAreaWeather");
        recreateWeatherFragments();
        // After a city is deleted, widgets are asked to refresh their skin so they stop showing
        // the removed city.
        MainThreadSkinUpdate mainThreadSkinUpdate = new MainThreadSkinUpdate();
        mainThreadSkinUpdate.sendUpdateBroadcast(AppDelegate.getAppContext());
    }

    public void eventMainPage() {
        // Two visibility checks are made: the fragment's own visibility flag and the Fragment's
        // visible and added state; both must pass before the statistics event is sent.
        if (!mIsVisible) {
            return;
        }

        if (!isVisible() || !isAdded()) {
            return;
        }

        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventMainPage();
        }
    }

    public void eventPageChange() {
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null && curPageView.getCityArea() != null) {
            curPageView.eventPageChange();
        }
    }

    public void eventTopBanner() {
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView != null && curPageView.getCityArea() != null) {
            curPageView.eventTopBanner();
        }
    }

    /**
     * Widget切换城市事件回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventWidgetChangeCity(WidgetChangeCityEvent event) {
        if (event == null || event.mInfo == null) {
            return;
        }
        // The widget's city becomes the global current area first; the index is then read back
        // from the list so that it follows the area manager.
        MJAreaManager.setCurrentArea(event.mInfo);
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        mWeatherRecyclerView.scrollToPosition(currentAreaIndex);
        mIndicator.setCurrentItem(currentAreaIndex);
        mIndicator.requestLayout();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        updateTitleBar();
        changeSceneByEvent(getCurrentIndex());
        // This records that the city was already switched by a widget event.
        mHasCityChangeByWidgetEvent = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void everyDayEvent(EveryDayWeatherEvent event) {
        if (event == null) {
            return;
        }
        String title = event.title;
        String content = event.content;
        String msgType = event.msgType;
        // An open ad block dialog is closed first so that it does not stay on top of the daily
        // weather dialog.
        if (mAdBlockDialog != null && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
        showEveryWeatherDialog(title, content);
        EventManager.getInstance()
                .notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_SUBSCRIBE.getTag(), EventParams.getProperty(msgType));
    }

    public BaseAvatarView getAvatarView() {
        return mTabAvatarView;
    }

    @Override
    public ArrayList<ShareImageManager.BitmapCompose> getBitmapList() {
        return mBitmapList;
    }

    /**
     * 获取当前城市的状态
     * <p>
     * return
     *
     * @param area
     */
    public CITY_STATE getCityState(AreaInfo area) {
        // The state is looked up by the area's cache key, so it can be null for an area that was
        // never loaded.
        return mCityStates.get(area.getCacheKey());
    }

    @Nullable
    public View getCityView() {
        return mWeatherRecyclerView;
    }

    /**
     * Cities are matched on both cityId and isLocation, since a located city and a saved city can
     * share the same id; index 0 is returned when there is no current area or no match.
     */
    public int getCurrentIndex() {
        AreaInfo curArea = MJAreaManager.getCurrentArea();
        if (curArea == null) {
            return 0;
        }
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).cityId == curArea.cityId && mAreaInfoList.get(i).isLocation==curArea.isLocation) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取当前显示的WeatherPageView
     * <p>
     * return
     */
    public WeatherPageView getCurrentPageView() {

        // The page view bound to the current city is asked for first; only when the adapter has
        // none does the lookup fall back to the layout's visible positions.
        if (mCurArea != null) {
            WeatherPageView localView = getPageView(mCurArea);
            if (localView != null) {
                return localView;
            }
        }

        if (mWeatherLayoutManager == null) {
            return null;
        }

        // During a scroll no item may be fully visible, so the first partly visible item is tried
        // next, then the last fully visible one; null is returned when none of them is a
        // WeatherPageView.
        int visiblePosition = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        View firstView;

        if (visiblePosition == RecyclerView.NO_POSITION) {
            visiblePosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
        } else {
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
        }

        if (firstView == null || !(firstView instanceof WeatherPageView)) {
            visiblePosition = mWeatherLayoutManager.findLastCompletelyVisibleItemPosition();
            firstView = mWeatherLayoutManager.findViewByPosition(visiblePosition);
            if (firstView == null || !(firstView instanceof WeatherPageView)) {
                return null;
            } else {
                return (WeatherPageView) firstView;
            }
        }

        return (WeatherPageView) firstView;
    }

    public boolean getIsFeeds() {
        return isFeeds;
    }

    public MainFragment getMainFragment() {
        if (getActivity() != null) {
            // This assumes the host activity is MainActivity; the fragment is found by its tag.
            MainFragment fragment = (MainFragment) ((MainActivity) getActivity()).getSupportFragmentManager()
                    .findFragmentByTag("main_fragment");
            return fragment;
        }
        return null;
    }

    public WeatherPageView getPageView(AreaInfo area) {
        if (mAreaWeatherAdapter == null) {
            return null;
        }
        return mAreaWeatherAdapter.getViewByCityID(area);
    }

    public WeatherPageView getPageViewByPosition(int position) {
        // -1 is treated as no position and returns null without asking the layout manager.
        if (position == -1) {
            return null;
        }

        View pageView = mWeatherLayoutManager.findViewByPosition(position);
        if (pageView == null || !(pageView instanceof WeatherPageView)) {
            return null;
        } else {
            return (WeatherPageView) pageView;
        }
    }

    public String getShareTitle(Weather weather, long timeStamp) {
        // The weather's own time zone is preferred so that "today" is judged by the city's local
        // date, not the phone's; without weather detail it falls back to the device zone.
        if (weather != null && weather.mDetail != null) {
            mTimeZone = weather.mDetail.getTimeZone();
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        // The "MM/dd" pattern carries no year, so a timestamp exactly one year away also matches
        // "today" or "tomorrow"; any other day yields null, which callers must handle.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        format.setTimeZone(mTimeZone);
        Calendar currentTime = Calendar.getInstance();
        long timeInMillis = currentTime.getTimeInMillis();
        String today = format.format(new Date(timeInMillis));
        // Tomorrow is found by adding exactly 24 hours to now, e.g. 10/03 23:30 gives 10/04; on a
        // day with a daylight-saving shift this can land on the same or the day after next.
        String tomorrow = format.format(new Date(timeInMillis + 86400000L));
        currentTime.setTimeInMillis(timeStamp);
        String shareDay = format.format(currentTime.getTime());
        if (today.equals(shareDay)) {
            return getString(R.string.share_today);
        } else if (tomorrow.equals(shareDay)) {
            return getString(R.string.share_tomorrow);
        } else {
            return null;
        }
    }

    /**
     * 是否有定位城市
     */
    @Override
    public boolean hasLocationCity() {
        return MJAreaManager.hasLocationArea();
    }

    @Override
    public void hasScreenBitmap(String path, int previewW) {
        // A screenshot is handled only while this tab and the fragment are both visible.
        if (!mIsVisible) {
            return;
        }

        if (!isVisible()) {
            return;
        }
        int titleHeight = mainTitleBar.getHeight();
        int tabHeight = WeatherSizeHelper.getTabHeigh();
        int indexHeight = WeatherSizeHelper.getIndexListView();
        // The crop height is the title bar plus the part of the index list that lies below the
        // tab, e.g. title 150 + (index 900 − tab 120) = 930 px.
        int height = titleHeight + (indexHeight - tabHeight);
        CaptureActivity.start(getActivity(), path, "screenshot_weather", height);
    }

    public boolean isBlockAdFeedTop() {
        // The feed is blocked only for a current city whose feeds are on top.
        return null != mCurArea && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea.cityId);
    }

    @Override
    public boolean isCurrentFirstLocationCity() {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        //判断是否是第一个定位城市
        if (areaInfo != null && areaInfo.isLocation) {
            //判断是否是第一位
            int currentPos = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (currentPos == RecyclerView.NO_POSITION || currentPos < 0 || currentPos >= mAreaInfoList.size()) {
                return false;
            }
            AreaInfo areaInfo1 = mAreaInfoList.get(currentPos);
            if (areaInfo1 == null) {
                return false;
            }
            return areaInfo1.isLocation;
        }
        return false;
    }

    /**
     * 返回是否是打开状态
     */
    public boolean isFloorOpen() {
        if(mUpDrawerLayout == null){
            return false;
        }
        // The floor counts as open only when the top drawer is open.
        boolean isOpen = (mUpDrawerLayout.isDrawerOpen(Gravity.TOP));
        return isOpen;

    }

    @Override
    public boolean isNeedShowNewCard() {
        return MainPageCardManager.INSTANCE.needShowNewCard();
    }

}
