/*
 * Drives one weather page for the area given to onInitData. doRefresh checks location permission
 * for located areas, then executeRefresh asks WeatherUpdater for fresh data and turns each failure
 * code into a city state on the weather tab fragment and an error or prompt on the view.
 * loadWeatherData reads the cached Weather from WeatherProvider, builds the ordered card list for
 * the view, and updates the area record, scene and avatar through changeWeatherScene. The weather
 * tab fragment is found once through MainActivity's fragment tags and cached in a field these
 * paths share. Flags carry state between calls: a pending permission request waits for a
 * ShowLocationDialogInNeedEvent, a weather card refresh can wait for the next update to finish,
 * and the banner ad is shown on the first successful load only.
 */
package com.dradenix.mjweather.weather;

import android.Manifest;
import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.account.data.fillpitplan.SnsUserInfoSqliteManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.card.card.WeatherServiceCard;
import com.dradenix.card.data.WeatherCardPreference;
import com.dradenix.card.manager.WeatherCardViewModule;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.index.jump.IndexJumpHelper;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.TAB_TYPE;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.aqi.event.EventAqiValueIsDifferent;
import com.dradenix.mjweather.me.AccountApi;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.entity.IndexCard;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.zodiac.entrance.ZodiacDataManager;
import com.garvenia.area.FootStepManager;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherPagePresenter extends BasePresenter<DefaultApi, IWeatherPageView> implements WeatherServiceCard.EventWeatherCardListener {

    /**
     * The area this page shows, set by onInitData; doRefresh dereferences it directly, so
     * onInitData has to run before any refresh.
     */
    private AreaInfo currentArea;
    /**
     * Set when a user-initiated refresh finds location permission missing; eventAddAreaWeather
     * clears it and asks the view to handle the permission, so each missed refresh raises the
     * request at most once.
     */
    private boolean pendingLocationPermission;
    public static final String[] LOCATION_GROUP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Starts true and is cleared by showBannerAd, so the banner ad data is shown only after this
     * presenter's first successful loadWeatherData.
     */
    private boolean needShowBannerAd = true;
    /**
     * Cached weather tab fragment, filled lazily by getTabWeatherFragment or by the refresh
     * callbacks; once set it is reused and never cleared here.
     */
    private TabWeatherFragment tabWeatherFragment;
    /**
     * Set by updateWeatherCardWait4WeatherUpdate and cleared in updateWeatherCardIfNeeded, so a
     * weather card refresh can wait for the end of the next weather update of any type.
     */
    private boolean waitingWeatherUpdate = false;

    public WeatherPagePresenter(IWeatherPageView iMJMvpView) {
        super(iMJMvpView);
    }

    /**
     * 更新皮肤
     */
    private void changeWeatherScene(final Weather weatherData) {
        // The area update runs on a pool thread at real-time priority, and the scene and avatar
        // switch is posted to the main thread. The null checks sit
        // inside the task, so a null weather or detail is dropped there and is not reported to the
        // caller.
        MJPools.executeWithMJThreadPool(() -> {
            if (null == weatherData || null == weatherData.mDetail) {
                return;
            }
            AreaInfo areaInfo = null;
            // Located weather gets a new AreaInfo built from the detail, stamped with the current
            // time in milliseconds, and written back through the area manager.
            if (weatherData.isLocation()) {
                areaInfo = new AreaInfo();
                Detail detail = weatherData.mDetail;
                areaInfo.cityId = (int) detail.mCityId;
                areaInfo.cityName = detail.mCityName;
                areaInfo.streetName = detail.mStreetName;
                areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
                areaInfo.isLocation = true;
                MJAreaManager.updateAreaInfo(areaInfo);
            } else {
                // For a saved city the stored record is looked up by city id and rewritten only
                // when the detail's city name differs from the stored name.
                areaInfo = MJAreaManager.getNonLocArea((int)weatherData.mDetail.mCityId);
                if (null != areaInfo && !areaInfo.cityName.equals(weatherData.mDetail.mCityName)) {
                    areaInfo.cityName = weatherData.mDetail.mCityName;
                    MJAreaManager.updateAreaInfo(areaInfo);
                }
            }
            // The scene and avatar follow only the area the area manager reports as current, so
            // loading a page that is not on screen updates its area record but leaves the scene
            // unchanged.
            if (areaInfo != null && areaInfo.equals(MJAreaManager.getCurrentArea())) {
                Detail detail = weatherData.mDetail;
                int iconID = detail.mCondition.mIcon;
                boolean day = detail.isDay();
                MJLogger.i("SwitchScreen", "changeWeatherScene: " + areaInfo.toString() + "; iconID = " + iconID + "; day = " + day);
                // areaInfo is reassigned above, so it is copied into a final local before the
                // posted lambda captures it.
                final AreaInfo sceneArea = areaInfo;
                new Handler(Looper.getMainLooper()).post(() -> {
                    MJSceneManager.getInstance().switchScreen(iconID, day);
                    AvatarSkin.getInstance().showAvatar();
                    AvatarSkin.getInstance().changeAvatarSkin(false);

                    // This cast assumes the view context is an Activity; the avatar is skipped if
                    // the weather tab fragment cannot be found.
                    TabWeatherFragment fragment = getTabWeatherFragment((Activity) getContext());
                    if (fragment != null) {
                        TabAvatarView avatarView = (TabAvatarView) fragment.getAvatarView();
                        avatarView.onTabChanged(sceneArea);
                    }
                });
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.REAL_TIME);
    }

    /**
     * Runs only while the upgrade flag is unset and only for an SNS login. It fetches the account
     * info with the process access token, deletes the stored row for that sns_id in a background
     * task, and after a delete that returns true saves the new record and sets the flag. A
     * SQLiteException or a false delete result leaves the flag unset, so the next onCreate tries
     * again.
     */
    private void upgradeUserDb() {
        final DefaultPrefer defaultPrefer = new DefaultPrefer();
        if (!defaultPrefer.isUpgradeUserDbSuccess() && SnsUserInfoSqliteManager.isSnsLogin(getContext())) {
            AccountApi api = new AccountApi();
            api.getInfo(1, "", new ProcessPrefer().getAccessToken(), new MJHttpCallback<UserInfoEntity>() {

                @Override
                protected void onSuccess(UserInfoEntity value) {
                    final UserInfo userInfo = AccountUtils.warpUserInfoForDB(value);
                    final UserInfoSQLiteManager instance = UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext());
                    new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            boolean isSuccess = false;
                            try {
                                isSuccess = instance.deleteUserInfoBySnsId(userInfo.sns_id);
                            } catch (SQLiteException e) {
                                isSuccess = false;
                            }
                            return isSuccess;
                        }

                        @Override
                        protected void onPostExecute(Boolean isSuccess) {
                            super.onPostExecute(isSuccess);
                            if (isSuccess) {
                                instance.saveUserInfo(userInfo);
                                defaultPrefer.setIsUpgradeUserDbSuccess(true);
                                MJLogger.e("WeatherPagePresenter", "升级用户信息成功 " + userInfo.toString());
                            }
                        }
                    }.execute(ThreadType.NORMAL_THREAD);
                }

                // A failed request is ignored; because the flag stays unset, the next onCreate
                // sends the request again.
                @Override
                protected void onFailed(MJException ex) {
                }
            });
        }
    }

    /**
     * Called after each refresh success or failure. It refreshes the tab fragment's weather
     * service card without forcing it, when a card refresh is waiting or the update came from app
     * start or a city change.
     */
    private void updateWeatherCardIfNeeded(WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("WeatherPagePresenter", "checkUpdateWeatherCard type:" + type + ", updateWeatherCardWait4WeatherUpdate:" + waitingWeatherUpdate);
        // && binds tighter than ||, so this reads as waitingWeatherUpdate OR (type is START_APP or
        // CHANGE_CITY). A null type with the flag set still refreshes the card; a null type
        // without the flag does nothing. The flag is cleared whenever the branch runs, even if no
        // fragment is found.
        if(waitingWeatherUpdate || type != null && (type == WeatherUpdater.UPDATE_TYPE.START_APP || type == WeatherUpdater.UPDATE_TYPE.CHANGE_CITY)) {
            if(tabWeatherFragment == null){
                // This path reaches the activity through the view's context, where the other
                // lookups use getActivity.
                tabWeatherFragment = getTabWeatherFragment((Activity) ((WeatherPageView) mView).getContext());
            }
            if(tabWeatherFragment != null){
                tabWeatherFragment.updateWeatherCard(false);
            }
            waitingWeatherUpdate = false;
        }
    }

    /**
     * With a network connection it starts a WeatherUpdater request for currentArea and reports
     * through the listener below. Without one it marks the city NET_UNAVIABLE and, if the page is
     * empty, shows error 1001 once the loading dialog is dismissed.
     */
    private void executeRefresh(final WeatherUpdater.UPDATE_TYPE type) {
        MJLogger.i("++++", "executeRefresh");
        if (DeviceTool.isConnected()) {
            if (mView == null) {
                MJLogger.e("WeatherPagePresenter", "mView is null ");
                return;
            }
            // The loading indicator appears only for an empty page, so a refresh over existing
            // data keeps the old cards visible.
            if (!mView.weatherUIHasData()) {
                mView.showLoading(DeviceTool.getStringById(R.string.loading));
            }
            WeatherUpdater weatherUpdater = new WeatherUpdater();
            MJLogger.i("doRefreshWeatherData", " mCurrentArea = " + currentArea + ", type:" + type);
            weatherUpdater.updateWeather(currentArea, new WeatherUpdateListener() {
                @Override
                public void onSuccess(List<Weather> results, Result errCode) {
                    MJLogger.i("doRefreshWeatherData", " on Success:" + currentArea);
                    // Every success shows the content, checks the weather card and asks for the
                    // notification dialog. Failures with error code 3 are rerouted here too, with
                    // null results.
                    mView.showContentView();
                    updateWeatherCardIfNeeded(type);
                    // 显示推送对话框
                    showNotifyDialog();
                }

                @Override
                public void onFailure(List<AreaInfo> areaInfos, Result errCode) {
                    // areaInfos may be null; it is logged as is and checked on the next line.
                    MJLogger.i("doRefreshWeatherData", " onFailure = " + areaInfos + ", errCode:" + errCode);
                    // This local shadows the currentArea field. Error codes are read for the first
                    // area in the failure list, or for null when the list is null or empty, while
                    // setCityState below still receives the field through getCurrentCityArea.
                    AreaInfo currentArea = areaInfos != null && !areaInfos.isEmpty() ? areaInfos.get(0) : null;
                    // Error code 3 is handled as a success. It runs onSuccess with null results
                    // and returns before any failure handling.
                    if (errCode.getErrorCode(currentArea) == 3) {
                        onSuccess(null, errCode);
                        return;
                    }
                    if (tabWeatherFragment == null) {
                        tabWeatherFragment = getTabWeatherFragment(((WeatherPageView) mView).getActivity());
                    }

                    // 定位失败且wifi未开启时，提示用户开启wifi
                    if ((errCode.getErrorCode(currentArea) == 14 ||
                            errCode.getErrorCode(currentArea) == 2) && !DeviceTool.isWifiEnable()) {
                        if (tabWeatherFragment != null) {
                            tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                            mView.dealLocationError(2);
                        }
                        notifyLocationWifiClosed(true);
                    } else {
                        // Each case sets the city state only if the fragment was found, but the
                        // permission and location-closed notifications reach the view either way.
                        // Codes not listed skip the switch and go on to the loading and card
                        // handling below.
                        switch (errCode.getErrorCode(currentArea)) {
                            case 2: // 定位失败
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_FAIL);
                                    mView.dealLocationError(2);
                                }
                                break;
                            case 7: // 无定位权限
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                                    mView.dealLocationError(7);
                                }
                                notifyNoLocationPermission();
                                break;
                            // Code 9 returns at once, skipping the loading cleanup and the weather
                            // card check that follow.
                            case 9:
                                return;
                            case 14: // 定位服务关闭
                                if (tabWeatherFragment != null) {
                                    tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.LOCATION_CLOSE);
                                    mView.dealLocationError(14);
                                }
                                notifyLocationClosed();
                                break;
                        }
                    }
                    // A page with cached data keeps its cards. Otherwise the error view is chosen
                    // only after the loading dialog closes, and is skipped if data arrived in the
                    // meantime.
                    if (mView.weatherUIHasData()) {
                        mView.showContentView();
                    } else {
                        mView.hideLoading(new ILoadingCallback() {
                            @Override
                            public void onDialogDismiss() {
                                if (mView.weatherUIHasData()) {
                                    return;
                                }
                                MJLogger.i("doRefreshWeatherData", "onDialogDismiss errorCode:" + errCode.getErrorCode(currentArea));
                                // Code 15 maps to MJException 602, code 17 to 603, and every other
                                // code to 198.
                                if (errCode.getErrorCode(currentArea) == 15) {
                                    mView.dealRequestError(new MJException(602));
                                } else
                                if (errCode.getErrorCode(currentArea) == 17) {
                                    mView.dealRequestError(new MJException(603));
                                } else {
                                    mView.dealRequestError(new MJException(198));
                                }
                            }
                        });
                    }
                    // Runs for every failure that gets past the early returns, so a waiting card
                    // refresh, or a START_APP or CHANGE_CITY refresh, still updates the card after
                    // a failed weather update.
                    updateWeatherCardIfNeeded(type);
                }

                @Override
                public void onLocated(AreaInfo areaInfo, MJLocation MJLocation) {
                    if (MJLocation != null && MJLocation.isLocAccuracyLow() && !DeviceTool.isWifiEnable()) {
                        if (mView != null && !mView.hasAccuracyLowShowed()) {
                            // The fragment found here stays in this local and is not stored back
                            // in the field.
                            TabWeatherFragment tabWeatherFragment = WeatherPagePresenter.this.tabWeatherFragment;
                            if (tabWeatherFragment == null) {
                                tabWeatherFragment = getTabWeatherFragment(((WeatherPageView) mView).getActivity());
                            }
                            if (tabWeatherFragment != null) {
                                tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.ACCURACY_LOW);
                            }
                            notifyLocationWifiClosed(false);
                        }
                    }
                }

            }, type);
            // Footstep location starts right after the update request is issued, without waiting
            // for its result.
            FootStepManager.getInstance().startLocationForFootStep();

        } else {
            if (tabWeatherFragment == null) {
                tabWeatherFragment = getTabWeatherFragment(((WeatherPageView)mView).getActivity());
            }
            if (tabWeatherFragment != null) {
                tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.NET_UNAVIABLE);
            }
            // Error 1001 is raised only for an empty page; with cached data the city state change
            // is the only feedback.
            if (!mView.weatherUIHasData()) {
                mView.hideLoading(new ILoadingCallback() {
                    @Override
                    public void onDialogDismiss() {
                        if (!mView.weatherUIHasData()) {
                            mView.dealRequestError(new MJException(1001));
                        }
                    }
                });
            }
        }
    }

    /**
     * Each notify helper forwards to the view only while one is attached, so callbacks that arrive
     * after detach are dropped.
     */
    private void notifyLocationClosed() {
        if (mView != null) {
            mView.locationClosed();
        }
    }

    private void notifyLocationWifiClosed(boolean isError) {
        if (mView != null) {
            mView.locationWifiClosed(isError);
        }
    }

    private void notifyNoLocationPermission() {
        if (mView != null) {
            mView.noLocationPerm();
        }
    }

    // 通知栏
    private void showNotifyDialog() {
        if (mView != null) {
            mView.notifyDialog();
        }
    }

    /**
     * Rewrites each index's icon URL and link URL in place on the weather's own IndexList through
     * IndexJumpHelper, leaving null and empty strings as they are.
     */
    private void formatIndexUrls(Weather weather) {
        IndexList indexList = weather.mDetail.mIndexList;
        if (indexList != null) {
            for (IndexList.Index index : indexList.mIndex) {
                if (index.mIconUrl != null && !index.mIconUrl.equals("")) {
                    index.mIconUrl = IndexJumpHelper.formatIndexUrl(weather, index.mIconUrl);
                }
                if (index.mUrl != null && !index.mUrl.equals("")) {
                    index.mUrl = IndexJumpHelper.formatIndexUrl(weather, index.mUrl);
                }
            }
        }
    }

    private void showBannerAd() {
        if (needShowBannerAd) {
            needShowBannerAd = false;
            if (mView != null) {
                mView.showBannerAdData();
            }
        }
    }

    /**
     * For a located area without location permission, an automatic refresh asks the view to handle
     * permission now. A user refresh instead marks the city PERMISSION_FAIL, reports error 7 and
     * holds the request until a ShowLocationDialogInNeedEvent arrives. Every other case goes
     * straight to executeRefresh.
     */
    public void doRefresh(boolean fromUser, WeatherUpdater.UPDATE_TYPE type) {

        if (currentArea.isLocation) {
            MJLogger.d("TmpTest2", "doRefresh:mCurrentArea isLocation    areaInfo =  " + currentArea);
            if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), LOCATION_GROUP)) {
                if (!fromUser) {
                    mView.handleLocationPermission();
                } else {
                    pendingLocationPermission = true;
                    if (tabWeatherFragment != null) {
                        tabWeatherFragment.setCityState(getCurrentCityArea(), CITY_STATE.PERMISSION_FAIL);
                    }
                    mView.dealLocationError(7);
                }
            } else {
                executeRefresh(type);
            }

        } else {
            executeRefresh(type);
        }
    }

    /**
     * Requires mView to be a WeatherPageView. The refresh is posted on that view's queue and runs
     * after timeDelay milliseconds with the same arguments.
     */
    public void doRefreshDelay(final boolean fromUser, final WeatherUpdater.UPDATE_TYPE type, long timeDelay) {
        WeatherPageView weatherPageView = (WeatherPageView) mView;
        weatherPageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                doRefresh(fromUser, type);
            }
        }, timeDelay);
    }

    /**
     * Consumes the permission request held by doRefresh; without the pending flag the event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(ShowLocationDialogInNeedEvent event) {
        if (pendingLocationPermission) {
            pendingLocationPermission = false;
            mView.handleLocationPermission();
        }
    }

    /**
     * Refreshes with a null type, so the weather card is updated afterwards only if a card refresh
     * is already waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogoutSuccess(EventAqiValueIsDifferent event) {
        executeRefresh(null);
    }

    public AreaInfo getCurrentCityArea() {
        return currentArea;
    }

    /**
     * Returns null while no view is attached.
     */
    public ListView getListView() {
        if (mView == null) {
            return null;
        }
        return mView.getListView();
    }

    /**
     * Casts the activity to MainActivity and caches the fragment tagged main_fragment. A null
     * activity or a missing tag leaves the cache empty, so a later call looks again.
     */
    public MainFragment getMainFragment(Activity activity) {
        if (mainFragment == null && activity != null) {
            FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
            mainFragment = (MainFragment) fm.findFragmentByTag("main_fragment");
        }
        return mainFragment;
    }
    private MainFragment mainFragment;
    /**
     * Looks among the main fragment's child fragments for the weather tab tag. Once found, the
     * fragment is cached and later calls ignore the activity argument.
     */
    public TabWeatherFragment getTabWeatherFragment(Activity activity) {
        if (tabWeatherFragment == null) {
            Fragment mainFragment = getMainFragment(activity);
            if (mainFragment != null) {
                FragmentManager fm = mainFragment.getChildFragmentManager();
                tabWeatherFragment = (TabWeatherFragment) fm.findFragmentByTag(TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return tabWeatherFragment;
    }

    /**
     * Returns the provider's cached weather for the current area, which can be null before the
     * first successful update.
     */
    public Weather getWeatherData() {
        return WeatherProvider.getInstance().getWeather(currentArea);
    }


    /**
     * Builds the page from cached weather only, with no network call, and returns false when the
     * provider has nothing for the area or no view is attached. Cards go in a fixed order:
     * condition, 24-hour ad, hourly forecast, 15-day ad, daily forecast, middle ad, weather
     * service card, index card, bottom ad. The forecast, service and index cards are left out when
     * their checks fail; the ad slots are always added.
     */
    public boolean loadWeatherData() {
        List<BaseCard> cardList = new ArrayList<>();
        // load condition area
        final Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
        MJLogger.i("WeatherPagePresenter", currentArea + " has data " + (weather != null));
        if(null == weather){
            return false;
        }
        final int cityId = (int) weather.mDetail.mCityId;
        if (mView == null) {
            MJLogger.e("WeatherPagePresenter", "mView is null");
            return false;
        }
        AreaInfo areaInfo;
        if (weather.isLocation()) { // 定位数据读取
            areaInfo = MJAreaManager.getLocationArea();
            // A located area with a negative city id that is also the current area takes its city
            // id from the weather detail and is set as current again, so later lookups use that
            // id.
            if(areaInfo != null && areaInfo.cityId < 0 && areaInfo.equals(MJAreaManager.getCurrentArea())) {
                areaInfo.cityId = (int) weather.mDetail.mCityId;
                MJAreaManager.setCurrentArea(areaInfo);
            }
        } else {    // 非定位数据读取
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }
        BaseCard mainWeatherCard = new MainWeatherCard(weather.mDetail, areaInfo);
        mainWeatherCard.card_type = CardType.CONDITION.ordinal();
        cardList.add(mainWeatherCard);

        int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);

        // todaydata
        long sunRise, sunSet;
        // Sunrise and sunset come from today's daily forecast when todayIndex falls inside the
        // list, for example index 1 of a 15-entry list. Otherwise, for example index 15 of that
        // list, they come from the current condition. Both forecast cards receive these same
        // values.
        if (todayIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
            sunRise = weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mSunRise;
            sunSet = weather.mDetail.mForecastDayList.mForecastDay.get(todayIndex).mSunSet;
        } else {
            sunRise = weather.mDetail.mCondition.mSunRise;
            sunSet = weather.mDetail.mCondition.mSunSet;
        }

        // ADcard
        WeatherAdCard adCard = new WeatherAdCard();
        adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
        cardList.add(adCard);

        // hours
        if (!weather.mDetail.mForecastHourList.isEmpty() && weather.mDetail.mForecastHourList.mForecastHour != null
                && !weather.mDetail.mForecastHourList.mForecastHour.isEmpty()) {
            ForecastDaysCard forecastDays = new ForecastDaysCard();
            forecastDays.card_type = CardType.FORECAST_24_HOURS.ordinal();
            forecastDays.forecastHourList = new ForecastHourList();
            forecastDays.forecastHourList.mUpdatetime = weather.mDetail.mForecastHourList.mUpdatetime;
            forecastDays.forecastHourList.setEmpty(weather.mDetail.mForecastHourList.isEmpty());
            forecastDays.forecastHourList.mForecastHour.addAll(weather.mDetail.mForecastHourList.mForecastHour);
            forecastDays.forecastHourList.mHasAqi = weather.mDetail.mForecastHourList.mHasAqi;
            forecastDays.sunRise = sunRise;
            forecastDays.sunSet = sunSet;
            forecastDays.timeZone = weather.mDetail.getTimeZone();
            cardList.add(forecastDays);
        }
        //Topad
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
        cardList.add(adCard);
        // forecast
        if (!weather.mDetail.mForecastDayList.isEmpty() && weather.mDetail.mForecastDayList.mForecastDay != null
                && !weather.mDetail.mForecastDayList.mForecastDay.isEmpty()) {
            ForecastDaysCard forecastDays = new ForecastDaysCard();
            forecastDays.card_type = CardType.FORECAST_15_DAYS.ordinal();
            forecastDays.cityId = cityId;
            forecastDays.forecastDayList = new ForecastDayList();
            forecastDays.forecastDayList.mUpdatetime = weather.mDetail.mForecastDayList.mUpdatetime;
            forecastDays.forecastDayList.setEmpty(weather.mDetail.mForecastDayList.isEmpty());
            forecastDays.forecastDayList.mForecastDay.addAll(weather.mDetail.mForecastDayList.mForecastDay);
            forecastDays.sunRise = sunRise;
            forecastDays.sunSet = sunSet;
            forecastDays.timeZone = weather.mDetail.getTimeZone();
            cardList.add(forecastDays);
        }
        // middle ad
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.MIDDLE_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        cardList.add(adCard);

        // 天气服务卡片
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        // The service card needs all four checks to pass: needShowNewCard false, language CN, the
        // card not dismissed, and either no AB test or user AB type 1. It also needs the tab
        // fragment attached to an activity, because its view model is taken from that fragment.
        if (!new WeatherCardPreference().needShowNewCard()
                && SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN
                && !defaultPrefer.dismissWeatherServiceCard()
                && (!defaultPrefer.isABTest() || defaultPrefer.getUserABType() == 1)) {
            final Fragment fragment = getTabWeatherFragment(((WeatherPageView)mView).getActivity());
            if(fragment != null && fragment.getActivity() != null) {
                MJLogger.i("WeatherPagePresenter", "adding weather card list item for area:" + currentArea);
                WeatherServiceCard weatherServiceCard = new WeatherServiceCard();
                weatherServiceCard.card_type = CardType.WEATHER_CARD.ordinal();
                weatherServiceCard.cityInfo = currentArea;
                weatherServiceCard.module = ViewModelProviders.of(fragment).get(WeatherCardViewModule.class);
                weatherServiceCard.fragment = fragment;
                // This presenter is the card's listener, so needEvent below is the card's
                // callback. The card data request starts right after the card joins the list.
                weatherServiceCard.listener = this;
                cardList.add(weatherServiceCard);
                weatherServiceCard.module.tryRequestCard(currentArea, false);
            } else {
                MJLogger.e("WeatherPagePresenter", "loadWeatherData fragment not attach to activity");
            }
        }

        // index
        if (!weather.mDetail.mIndexList.isEmpty() && weather.mDetail.mIndexList.mIndex != null &&
                !weather.mDetail.mIndexList.mIndex.isEmpty()) {
            // formatIndexUrls changes the weather's index URLs in place before that same IndexList
            // is handed to the card.
            formatIndexUrls(weather);
            IndexCard indexCard = new IndexCard();
            indexCard.areaInfo = areaInfo;
            indexCard.card_type = CardType.INDEX.ordinal();
            indexCard.indexList = weather.mDetail.mIndexList;
            cardList.add(indexCard);
        }
        // bottom ad
        adCard = new WeatherAdCard();
        adCard.card_type = CardType.BOTTOM_AD.ordinal();
        adCard.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
        cardList.add(adCard);

        // The list reaches the view before the zodiac check, title bar event, scene change and
        // banner ad, which all work from the same weather.
        mView.showWeatherData(cardList);
        // 只有语言为国内环境时才会请求 操作运营 星座卡片
        if ("CN".equals(SettingCenter.getInstance().getCurrentLanguage().name())) {
            OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId,
                    OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_ZODIAC));
            // The zodiac card is updated only when the operation event for this city's main zodiac
            // region has entrance_name "1" and the list passed to the callback is non-empty.
            if (operationEvent != null && "1".equals(operationEvent.entrance_name)) {
                ZodiacDataManager.instance().getList(objects -> {
                    if (objects != null && !objects.isEmpty()) {
                        mView.updateZodiacCard(cityId);
                    }
                });
            }
        }

        // 只有满足当前城市是要展示的城市的才能更新
        if (currentArea != null && currentArea.equals(MJAreaManager.getCurrentArea())) {
            EventBus.getDefault().post(new UpdateTitleBarEvent(currentArea));
        }

        changeWeatherScene(weather);
        showBannerAd();
        return true;
    }

    @Override
    public void needEvent() {
        if(mView == null) {
            return;
        }
        final WeatherPageView pageView = (WeatherPageView)mView;
        if (ViewCompat.isAttachedToWindow(pageView)) {
            pageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageView.eventWeatherCard(true);
                }
            }, 300);
        }
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }


    @Override
    public void onAttachView() {
        super.onAttachView();
        // EventBus throws when a subscriber registers twice, so registration is checked first;
        // onDetachView checks the same way before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MJLogger.d(WeatherPagePresenter.class.getSimpleName(), "onCreate");
        upgradeUserDb();
    }

    @Override
    public void onDetachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only stores the area; nothing is loaded or refreshed until loadWeatherData or doRefresh is
     * called.
     */
    public void onInitData(AreaInfo areaInfo) {
        this.currentArea = areaInfo;
        MJLogger.d("TestCityIdAdded", " areaInfo = " + areaInfo);
    }

    /**
     * 同步PushToken
     */
    public void syncPushToken() {
        // Syncs the push token only when the recorded start count is higher than the stop count
        // and this page's cached weather is located weather; otherwise nothing is sent.
        ActivityLifePrefer lifePrefer = ActivityLifePrefer.getInstance();
        if (lifePrefer.getStartCount() > lifePrefer.getStopCount()) {
            Weather weather = WeatherProvider.getInstance().getWeather(currentArea);
            if (weather != null && weather.isLocation()) {
                MJLogger.i("PushToken", "WeatherPagePresenter");
                new PushInfoSynchronous().updatePushToken(weather);
            }
        }
    }

    /**
     * The flag is consumed by the next updateWeatherCardIfNeeded, which runs after a refresh
     * succeeds or fails, except for failures with error code 9.
     */
    public void updateWeatherCardWait4WeatherUpdate() {
        waitingWeatherUpdate = true;
    }
}
