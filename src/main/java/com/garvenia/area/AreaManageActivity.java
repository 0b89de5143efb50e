/*
 * Runs the city management screen: it loads the saved areas and their cached weather into two
 * parallel lists shown by a drag-sort list, and lets the user reorder, delete, add, switch the
 * current city and pick the push-notification city. Edits made in edit mode are only staged in
 * memory. They are written through MJAreaManager and WeatherProvider when edit mode is left or the
 * screen pauses, and a bus event then tells the home page to refresh. Locating goes through
 * WeatherUpdater callbacks, a popup whose dismissal funnels into onLocatingCancelled, and a
 * weak-referenced handler that delivers the timeout, cleanup and delayed-finish messages. onCreate
 * builds the handler, views, listeners and data in that order because each step uses objects made
 * by the one before.
 */
package com.garvenia.area;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dragsortlistview.DragSortController;
import com.dradenix.dragsortlistview.DragSortListView;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.view.CityMangerAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.AfterPermissionGranted;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.adapter.CityAdapter;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.garvenia.area.view.ListViewItemTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AreaManageActivity extends MJActivity implements View.OnClickListener {
    /**
     * Extra key set to true in the result intent when a child screen closes this one with result
     * code 100 and the screen was opened from LIVE_VIEW or MOON_PHASE.
     */
    public static final String KEY_IS_ADD_ATTENTION_CITY = "Key_is_add_attention_city";
    /**
     * Intent extra holding the CALLER ordinal (not its code); onCreate indexes CALLER.values()
     * with it.
     */
    public static final String sCaller = "caller";
    /**
     * True while the list is in edit mode; item clicks are ignored and drag, sort and remove are
     * enabled only in this state.
     */
    public boolean mIsDeletingMode;
    private final static String TAG = "AreaManageActivity";
    /**
     * Set by onAddArea so that a later onLocatingCancelled skips the plain "locating cancelled"
     * toast and resets the flag instead.
     */
    private boolean addingArea = false;
    public static final String[] LOCATION_GROUP = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * cityList and weatherList are parallel: the entry at index i in one belongs to index i in the
     * other, so every insert, remove and move must be done on both at the same position.
     */
    private List<AreaInfo> cityList = new ArrayList<>();
    /**
     * Entries removed in edit mode wait here until applyDeletions deletes them from storage.
     */
    private List<AreaInfo> deletedList = new ArrayList<>();
    private List<Weather> weatherList = new ArrayList<>();
    /**
     * Index of the current city in cityList; it is recomputed before removals and rewritten by
     * changeCity and notifyCurrentCity.
     */
    private int currentIndex = -1;
    private AreaInfo currentArea;
    private AreaManagerHandler managerHandler;
    /**
     * Marks unsaved reorder or delete edits; onPause, finish and saveAndExitDelete act on it and
     * then reset it to false.
     */
    private boolean modified;
    /**
     * City chosen for push notifications; it is synced to MJAreaManager when edit mode is left, on
     * finish while still editing, or when a new location city replaces a city that was not set by
     * hand.
     */
    private AreaInfo notificationInfo;
    private MJTitleBar titleBar;
    private DragSortListView listView;
    private CityAdapter adapter;
    private DragSortController dragController;
    /**
     * Set when a child screen returns result code 100; finish() then skips notifyCurrentCity.
     */
    private boolean closingFromChild = false;
    private CityMangerAdView adView;
    private WeatherUpdater weatherUpdater;
    /**
     * Inverted sense: false only while a locate request is running. Callbacks that find it true
     * return early, which stops a late success, failure or timeout from being handled twice.
     */
    private boolean locating = true;
    private Handler locationHandler;
    /**
     * Created in initData; once set it blocks a second success popup, and dismissLocationDialog
     * only closes the popup after it is set.
     */
    private AtomicBoolean locationFinished;
    private Dialog locatingDialog;
    private Dialog locationSuccessDialog;
    private MJDialog permissionDialog;
    private boolean noLocationPermission = false;
    /**
     * True when the list holds a location row, either a real location city or the -199
     * placeholder, so addLocationPlaceholder never adds a second one.
     */
    private boolean hasLocation;
    /**
     * Set by applyDeletions when one of the deleted entries matches currentArea by cityId and
     * isLocation.
     */
    private boolean currentAreaDeleted;
    private View addCityFooter;
    private View fixedAddCity;
    private View bottomArea;
    private Toast toast;
    private boolean locationDisabled = false;
    private boolean fromLiveView = false;
    private boolean finishing;
    private boolean vipChanged = false;
    /**
     * Guards dismissLocatingPopup so the popup is dismissed once even when several paths try to
     * close it.
     */
    private boolean locatingDialogShowing;
    /**
     * True while addCityFooter is attached to the list as a footer; when false, the fixed add-city
     * button outside the list is used instead.
     */
    private boolean footerShown = false;
    private boolean locationError;

    /**
     * Title bar action that switches edit mode on and off and records the click as type 1.
     */
    private MJTitleBar.ActionText editAction = new MJTitleBar.ActionText(R.string.title_bar_edit) {
        @Override
        public void performAction(View view) {
            toggleDeleteMode();
            recordEditClick(1);
        }
    };
    /**
     * Called by the adapter when the user picks a push city. With a connection it marks the choice
     * as manual, which stops addLocationCity from replacing it later, and redraws the list.
     * Without a connection it only shows a toast, and null input is ignored.
     */
    private CityAdapter.OnSetNotificationListener notificationListener = new CityAdapter.OnSetNotificationListener() {
        @Override
        public void onChange(AreaInfo info) {
            if (info != null) {
                if (DeviceTool.isConnected()) {
                    notificationInfo = info;
                    notificationInfo.isSetByManual = true;
                    adapter.setmNotificationInfo(notificationInfo);
                    adapter.notifyDataSetChanged();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PUSHSETTINGS_CLICK);
                } else {
                    showToast(R.string.network_unaviable);
                }
            }
        }
    };
    /**
     * Moves an entry from one position to another in both parallel lists. For example, from=2 and
     * to=0 removes the third entry from each list and inserts it at the front. Out-of-range or
     * same-position drops change nothing and leave modified untouched.
     */
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from < 0 || from >= weatherList.size() || to < 0 || to >= weatherList.size()) {
                return;
            }
            if (from == to) {
                return;
            }
            modified = true;
            Weather weather = weatherList.remove(from);
            AreaInfo info = cityList.remove(from);
            weatherList.add(to, weather);
            cityList.add(to, info);
            adapter.stopAnimation();
            adapter.notifyDataSetChanged();
            // Moving the location row is recorded in AreaManagePrefer.
            if (info.isLocation) {
                AreaManagePrefer.getInstance().setHasMovedLocation(true);
            }
            recordEditClick(3);
        }
    };
    /**
     * Removes a row from the working lists and stages it in deletedList; storage is changed only
     * later by applyDeletions.
     */
    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // When the adapter has no last item tag the remove request is dropped.
            if (adapter.mLastItemTag == null) {
                return;
            }
            if (which < 0 || which >= cityList.size()) {     //safety checks
                return;
            }
            // Computed before the removal, so it compares the removed position with where the
            // current city was.
            currentIndex = findCurrentIndex();

            modified = true;    //flag needing to be saved

            adapter.stopAnimation();
            //update the underlying structures if needed
            weatherList.remove(which);
            AreaInfo info = cityList.remove(which);
            if (info.isLocation) {
                // Removing the location row clears hasLocation and passes 0 to setFixItem.
                hasLocation = false;
                listView.setFixItem(0);
            }
            if (info.equals(notificationInfo) && !cityList.isEmpty()) {
                //删除的是推送城市时，将推送城市切换为列表第一个城市
                notificationInfo = cityList.get(0);
                adapter.setmNotificationInfo(notificationInfo);
            }
            deletedList.add(info);
            recordCityDelete(info.cityId);
            // When the removed row was the current city, index 0 of the shortened list becomes
            // current and is saved right away through changeCity, which also redraws the list.
            if (currentIndex == which) {
                currentIndex = 0;
                changeCity(currentIndex);
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Listener for the full weather refresh posted from onCreate.
     */
    private WeatherUpdateListener updateListener = new WeatherUpdateListener() {
        @Override
        public void onFailure(@Nullable List<AreaInfo> updateInList, @Nullable Result result) {
            MJLogger.i(TAG, "InScroll update onFailure");
        }

        @Override
        public void onSuccess(@Nullable List<Weather> weathers, @Nullable Result result) {
            // Rebuilds only when both the screen's list and the update result are non-empty.
            if (weatherList == null || weatherList.isEmpty() || weathers == null || weathers.isEmpty())
                return;
            MJLogger.d("zdxcityid", "**********更新所有城市天气数据**********onSuccess **** " + weathers.size());
            MJLogger.i(TAG, "InScroll update onSuccess");
            // Both lists are cleared and reloaded from storage, so the placeholder and the
            // location flags are rebuilt as well.
            cityList.clear();
            weatherList.clear();
            loadAreaWeather();
            adapter.notifyDataSetChanged();
            //更新完了需要更改通知
            adapter.initNotificationCity();
        }

        @Override
        public void onLocated(@Nullable AreaInfo info, @Nullable MJLocation mjLocation) {

        }
    };

    /**
     * Opens the screen for a result with a top-in animation. The where argument is read back as a
     * CALLER ordinal, so callers pass CALLER.X.ordinal(). A null activity is ignored, and any
     * exception during start is logged and dropped.
     */
    public static void startMe(Activity from, int where, int requestCode) {
        if (from == null) {
            return;
        }
        try {
            Intent intent = new Intent(from, AreaManageActivity.class);
            intent.putExtra(sCaller, where);
            from.startActivityForResult(intent, requestCode);
            from.overridePendingTransition(R.anim.activity_open_top_in, R.anim.empty_instead);
        } catch (Exception e) {
            MJLogger.e(TAG, "startMe: " + e.getMessage());
        }
    }

    /**
     * Removes the area from MJAreaManager storage.
     */
    private void deleteArea(AreaInfo info) {
        MJAreaManager.deleteArea(info);
    }

    /**
     * 删除城市对应的天气数据；
     */
    private void deleteWeather2(AreaInfo info) {
        WeatherProvider.getInstance().deleteWeather(info);
    }

    /**
     * 保存删除和排序的更改，并通知首页刷新；
     */
    private void saveAndRefresh() {
        // Deletions run before the order is saved, so the stored indices describe the list without
        // the deleted rows.
        applyDeletions();
        saveCityOrder();
        notifyHomepageUpdate();
        adapter.clearAllStatusLastTime();
        // Reloads the ad only while it is hidden, sized by getAdHeight for the current row count.
        if (adView != null && adView.getVisibility() == View.GONE)
            adView.loadPositionData(getAdHeight());
    }

    /**
     * 检查位置，去掉多余的位置；
     */
    private void updateLocationPlaceholder() {
        // Scans from the top and stops at the first placeholder or real location row. A
        // placeholder (-199) is taken out of both lists before editing so it cannot be dragged or
        // deleted. A real location row sets hasLocation and passes 1 to setFixItem.
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).cityId == -199) {//定位占位
                cityList.remove(i);
                weatherList.remove(i);
                hasLocation = false;
                listView.setFixItem(0);
                break;
            }
            if (cityList.get(i).isLocation) {//固定位置
                listView.setFixItem(1);
                hasLocation = true;
                break;
            }
        }
    }

    private void dismissLocatingPopup() {
        if (locatingDialog != null && locatingDialog.isShowing() && locatingDialogShowing) {
            locatingDialogShowing = false;
            try {
                locatingDialog.dismiss();
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * Deletes the stored location area by passing a fresh AreaInfo that only has isLocation set.
     * It first closes the locating popup, and that dismissal runs onLocatingCancelled.
     */
    private void removeLocationArea() {
        dismissLocatingPopup();
        AreaInfo info = new AreaInfo();
        info.isLocation = true;
        MJAreaManager.deleteArea(info);
    }

    /**
     * Handles the end of a locate request. A non-null weather shows a 200×200 dp success popup
     * once, guarded by locationFinished. A null weather removes the location area and shows a
     * failure toast. Nothing happens once the activity has begun finishing.
     */
    private void showLocationSuccess(Weather weather) {
        if (finishing) return;//如果Activity已经finish掉，那么就不弹框
        dismissLocatingPopup();
        if (weather != null) {
            if (locationFinished.get()) {
                return;
            }
            locationFinished.set(true);
            View view = View.inflate(AreaManageActivity.this, R.layout.pop_firstrun_succeed_location, null);
            locationSuccessDialog = new Dialog(AreaManageActivity.this, R.style.myDialogTheme);
            locationSuccessDialog.setContentView(view);
            locationSuccessDialog.setCanceledOnTouchOutside(false);
            locationSuccessDialog.getWindow().getAttributes().height = (int) (200 * DeviceTool.getDensity());
            locationSuccessDialog.getWindow().getAttributes().width = (int) (200 * DeviceTool.getDensity());
            if (!isFinishing()) {
                locationSuccessDialog.show();
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "5");
        } else {
            removeLocationArea();
            showToast(R.string.location_failure);
        }
    }

    /**
     * Runs when message 102 fires 35 seconds after startLocating. It does nothing if locating
     * already ended. It sets locating to true before removeLocationArea, so the dismiss callback
     * does not treat the timeout as a user cancel.
     */
    private void onLocatingTimeout() {
        if (!locating) {
            locating = true;
            locationFinished.set(true);
            removeLocationArea();
            showToast(R.string.locating_timeout);
        }
    }

    private void enterDeleteMode() {
        setDeletingMode(true);
    }

    /**
     * Writes staged deletions to storage. For each entry it deletes the area and, when a matching
     * weather is found, the stored weather. It notes a deleted location or footprint entry and
     * whether the current city was among them. It then drops the entries from the working lists
     * and clears the staging list. The footer is re-checked after the next layout because the list
     * height has changed.
     */
    private void applyDeletions() {
        if (deletedList.isEmpty()) {
            return;
        }
        List<Weather> list = new ArrayList<>();
        for (int i = 0; i < deletedList.size(); i++) {
            AreaInfo info = deletedList.get(i);
            if (info.isLocation) {
                AreaManagePrefer.getInstance().setHasDeletedLocation(true);
            }
            // The current city is matched by cityId together with isLocation, because a location
            // entry and a plain entry can share a city id.
            if (currentArea != null && (info.cityId == currentArea.cityId)
                    && (info.isLocation == currentArea.isLocation)) {
                currentAreaDeleted = true;
            }
            if (info.isFootStep) {
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE_FOOTPRINT);
            }
            deleteArea(info);
            Weather weather = findWeather(info);
            if (weather != null) {
                list.add(weather);
                deleteWeather2(info);
            }
        }
        weatherList.removeAll(list);
        cityList.removeAll(deletedList);
        deletedList.clear();
        if (currentAreaDeleted) {
            verifyCityCount();
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                updateFooter();
            }
        });
    }

    /**
     * 保存城市列表顺序；
     */
    private void saveCityOrder() {
        // Stores each row's position as city_index. The placeholder is skipped but still counts a
        // position: with the placeholder at 0, the first real city is saved with index 1.
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_MANAGE_MOVE);
        for (int i = 0; i < cityList.size(); i++) {
            AreaInfo info = cityList.get(i);
            if (info.cityId == -199) {
                continue;
            }
            info.city_index = i;
            MJAreaManager.updateAreaInfo(info, true);
        }
    }

    /**
     * 获取所有已添加的城市；
     */
    private List<AreaInfo> loadAreas() {
        return MJAreaManager.getAllAreas();
    }

    /**
     * Opens the add-city screen while below MAX_AREA_NUM. At exactly the limit it still opens when
     * row 0 is the -199 placeholder, because the placeholder fills a slot without being a saved
     * city. Otherwise it shows the over-max toast.
     */
    public void addCityClick() {
        if (cityList.size() < MJAreaManager.MAX_AREA_NUM) {
            openAddArea();
        } else if (cityList.size() == MJAreaManager.MAX_AREA_NUM && cityList.get(0).cityId == -199) {
            openAddArea();
        } else {
            showToast(getResources().getString(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
        }
    }

    /**
     * Height passed to the ad view: one item height per row plus one extra row, plus the title
     * bar, the status bar and 10dp. For 3 rows that is 4 item heights plus those fixed parts.
     */
    private int getAdHeight() {
        return (int) (DeviceTool.getDeminVal(R.dimen.city_item_height) * (cityList.size() + 1)
                + DeviceTool.getDeminVal(R.dimen.title_bar_height_48)
                + DeviceTool.getStatusHeight() + DeviceTool.getDeminVal(R.dimen._10dp));
    }


    /**
     * 根据当前城市在列表中找到当前城市索引；
     *
     * @return 当前城市所在的列表索引，找不到时为0；
     */
    private int findCurrentIndex() {
        // Matches on both cityId and isLocation; returns 0 when there is no current area or no
        // match.
        AreaInfo current = MJAreaManager.getCurrentArea();
        int index = 0;
        if (current == null) {
            return index;
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).cityId == current.cityId
                    && cityList.get(i).isLocation == current.isLocation) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Starts a location request that adds or refreshes the location city. On Android M and later
     * it stops at once if checkLocationPermission had to show a dialog. Without a connection it
     * shows a toast and removes the location area.
     */
    private void startLocating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission()) {
                return;
            }
        }
        // Clears a pending timeout on the old handler before a new one is made, so an earlier
        // request cannot time out the new one.
        if (locationHandler != null) {
            locationHandler.removeMessages(102);
        }
        locationHandler = new LocationHandler(this);
        if (DeviceTool.isConnected()) {
            showLocatingPopup();
            // Clears locating and the error flags so the callbacks and onLocatingCancelled judge
            // this request only.
            locating = false;
            noLocationPermission = false;
            locationDisabled = false;
            locationError = false;
            postLocateTimeout(35 * 1000L);
            // When no location area is stored yet, a blank area with isLocation set is updated
            // instead.
            AreaInfo locationArea = MJAreaManager.getLocationArea();
            if (locationArea == null) {
                locationArea = new AreaInfo();
                locationArea.isLocation = true;
            }
            final AreaInfo a = locationArea;
            updateLocation(locationArea, new WeatherUpdateListener() {
                @Override
                public void onFailure(List<AreaInfo> failedList, Result result) {
                    // Only the first failed area is used to read the error code.
                    AreaInfo failedInfo = null;
                    if (failedList != null && !failedList.isEmpty()) {
                        failedInfo = failedList.get(0);
                    }
                    //没有定位权限
                    if (result.getErrorCode(failedInfo) == 7) {
                        noLocationPermission = true;
                    } else if (result.getErrorCode(failedInfo) == 14) {//手机定位服务还没有打开
                        locationDisabled = true;
                    } else if (result.getErrorCode(failedInfo) == 3) {
                        if (locating) {
                            return;
                        }
                        Weather weather = WeatherProvider.getInstance().getWeather(failedInfo);
                        locating = true;
                        addLocationCity(weather);
                        return;
                    } else {
                        locationError = true;
                    }
                    // Shows the error toast, then message 103 removes the location area. That
                    // dismisses the popup while locating is still false, so onLocatingCancelled
                    // shows the permission or settings dialog chosen by the flags set above.
                    showLocationError(result.getErrorCode(failedInfo));
                    locationHandler.sendEmptyMessage(103); //removeloactionarea
                }

                @Override
                public void onSuccess(List<Weather> weatherList, Result result) {
                    // Ignores a success that arrives after a timeout or cancel. It reads the
                    // stored weather for the requested area, and a missing weather leaves the list
                    // unchanged.
                    if (locating) {
                        return;
                    }
                    locating = true;
                    Weather weather = WeatherProvider.getInstance().getWeather(a);
                    if (weather == null) {
                        return;
                    }
                    AreaManageActivity.this.addLocationCity(weather);
                }

                @Override
                public void onLocated(AreaInfo info, MJLocation mjLocation) {

                }
            });
        } else {
            showToast(R.string.network_unaviable);
            locating = true;
            removeLocationArea();
        }
    }

    @Nullable
    private Weather findWeather(AreaInfo info) {
        Weather result = null;
        for (Weather weather : weatherList) {
            if (weather.mDetail == null)
                continue;
            if (info.isLocation) {
                if (weather.isLocation()) {
                    result = weather;
                }
            } else if (!weather.isLocation() && info.cityId == weather.mDetail.mCityId) {
                result = weather;
            }
        }
        return result;
    }

    private void initListView() {
        listView = (DragSortListView) findViewById(R.id.city_mgr_list);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(addCityFooter);
        addCityFooter.setVisibility(View.VISIBLE);
        footerShown = true;
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        // The adapter works on the same list objects that this activity mutates, so each change
        // here must be followed by notifyDataSetChanged.
        adapter = new CityAdapter(this, weatherList, cityList, managerHandler, notificationListener);
        adapter.setCurArea(currentArea);
        listView.setAdapter(adapter);

        initDragSortController(listView);

        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(false); // 默认禁止拖动，编辑态下再打开；
        listView.setScrollContainer(false);
        //等布局完成后再更新添加城市按钮
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateFooter();
            }
        });
    }

    /**
     * 列表内容是否已经到达底部区域，到达时改用固定位置的添加城市按钮；
     */
    private boolean isListFull() {
        // listBottom is the bottom of the last visible child in the parent's coordinates, because
        // child positions are relative to the list top. limit is the sum of the tops of the bottom
        // area and the ad view.
        if (listView == null) {
            return false;
        }
        int listBottom;
        if (listView.getChildCount() <= 0) {
            listBottom = listView.getBottom();
        } else {
            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
            if (lastChild == null) {
                listBottom = listView.getBottom();
            } else {
                listBottom = lastChild.getBottom() + listView.getTop();
            }
        }
        int limit = (bottomArea == null ? 0 : bottomArea.getTop()) + (adView == null ? 0 : adView.getTop());
        int buttonHeight;
        if (footerShown) {
            buttonHeight = addCityFooter != null ? addCityFooter.getMeasuredHeight() : 0;
        } else {
            buttonHeight = fixedAddCity != null ? fixedAddCity.getMeasuredHeight() : 0;
        }
        // Before the buttons are measured, a height of 73dp is used.
        if (buttonHeight == 0) {
            buttonHeight = DeviceTool.dp2px(73f);
        }
        // With the footer attached, its height is taken off listBottom so only the city rows are
        // measured. With the fixed button shown, the limit is raised by the button height but
        // capped at the screen height. For example, footer shown, rows ending at 1000px, button
        // 200px and limit 900px: 1000-200+200 ≥ 900, so the list counts as full.
        if (footerShown) {
            listBottom -= buttonHeight;
        } else {
            limit += buttonHeight;
            if (limit > DeviceTool.getScreenHeight()) {
                limit = DeviceTool.getScreenHeight();
            }
        }
        if (limit != 0) {
            return listBottom + buttonHeight >= limit;
        }
        return listBottom + buttonHeight >= DeviceTool.getScreenHeight();
    }

    /**
     * 根据列表高度在列表底部和固定位置的添加城市按钮之间切换；
     */
    private void updateFooter() {
        // Swaps between the in-list footer and the fixed button, changing the footer only when its
        // attached state actually changes and redrawing the adapter after each swap.
        if (addCityFooter == null || fixedAddCity == null) {
            return;
        }
        if (isListFull()) {
            if (footerShown) {
                footerShown = false;
                listView.removeFooterView(addCityFooter);
                adapter.notifyDataSetChanged();
            }
            fixedAddCity.setVisibility(View.VISIBLE);
        } else {
            if (!footerShown) {
                footerShown = true;
                listView.addFooterView(addCityFooter);
                addCityFooter.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            addCityFooter.setVisibility(View.VISIBLE);
            fixedAddCity.setVisibility(View.GONE);
        }
    }

    private void recordEditClick(int type) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_EDIT_CLICK, "" + type);
    }

    /**
     * Sort and remove are turned on here but setDeletingMode switches them with edit mode. Drags
     * start from the item's drag handle view and removes from its delete button; toast requests
     * from the controller go to showToast.
     */
    public void initDragSortController(DragSortListView listView) {
        dragController = new DragSortController(listView);
        dragController.setSortEnabled(true);
        dragController.setRemoveEnabled(true);
        dragController.setDragHandleId(R.id.btn_drag_handle);
        dragController.setClickRemoveId(R.id.item_delete_button);
        dragController.setDragInitMode(0);
        dragController.setRemoveMode(0);
        dragController.setBackgroundColor(Color.TRANSPARENT);
        dragController.setToastListener(new DragSortController.DSLToastListener() {
            @Override
            public void onToast(int resId) {
                showToast(resId);
            }
        });
    }

    private void recordCityDelete(int cityId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE, "" + cityId);
    }

    protected void initEvent() {
        // Taps are ignored in edit mode and on the footer, whose position is past the end of the
        // lists. Tapping the placeholder starts locating. Any other row becomes current and the
        // screen closes with RESULT_OK.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsDeletingMode || position >= weatherList.size() || position >= cityList.size()) {
                    return;
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.CITY_MANAGE_CLICK, (position + 1) + "", cityList.get(position).cityId);
                if (cityList.get(position).cityId == -199) {
                    startLocating();
                    return;
                }
                changeCity(position);
                AreaManageActivity.this.setResult(Activity.RESULT_OK);
                AreaManageActivity.this.finish();
            }
        });

        // A long press enters edit mode (recorded as type 2) unless it is on the footer or edit
        // mode is already on. Returning true consumes the press so no item click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == addCityFooter) {
                    return false;
                }
                if (mIsDeletingMode) {
                    return false;
                }
                toggleDeleteMode();
                recordEditClick(2);
                return true;
            }
        });
    }

    protected int getLayout() {
        return R.layout.fragment_city_manage;
    }

    protected void initView() {
        bottomArea = findViewById(R.id.bottom_area);
        adView = (CityMangerAdView) findViewById(R.id.cmav_ad);
        fixedAddCity = findViewById(R.id.fixed_add_city);
        // Read before initListView because the adapter is given the current area when it is made.
        currentArea = MJAreaManager.getCurrentArea();
        addCityFooter = LayoutInflater.from(this).inflate(R.layout.add_city_btn, null, false);
        TextView btnFooter = addCityFooter.findViewById(R.id.add_city_textview);
        TextView btnFixed = fixedAddCity.findViewById(R.id.add_city_textview);
        btnFooter.setOnClickListener(this);
        btnFixed.setOnClickListener(this);

        // One drawable with bounds set is used for both add buttons.
        MJStateDrawable add = new MJStateDrawable(R.drawable.add_city_btn, 1);
        add.setBounds(0, 0, add.getIntrinsicWidth(), add.getIntrinsicHeight());
        btnFooter.setCompoundDrawables(add, null, null, null);
        btnFixed.setCompoundDrawables(add, null, null, null);

        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.addAction(editAction);
        titleBar.setBackIconResource(R.drawable.city_manage_close);
        titleBar.showBackView();
    }

    /**
     * Saves the choice through MJAreaManager.setCurrentArea at once, not only when the screen
     * closes. The index must be valid for cityList.
     */
    public void changeCity(int index) {
        currentIndex = index;
        currentArea = cityList.get(index);
        MJAreaManager.setCurrentArea(currentArea);
        if (adapter != null) {
            adapter.setCurArea(currentArea);
            adapter.notifyDataSetChanged();
        }
    }

    private void showEditActions() {
        titleBar.hideBackView();
        titleBar.setActionText(R.string.title_bar_ok, 0);
    }

    private void showDoneActions() {
        titleBar.showBackView();
        titleBar.setActionText(R.string.title_bar_edit, 0);
    }

    /**
     * Entering edit mode resets modified and removes the placeholder so it cannot be moved or
     * deleted. Leaving adds the placeholder back before saving, so saved indices are shifted by
     * one when it sits at row 0.
     */
    private void toggleDeleteMode() {
        if (!mIsDeletingMode) {
            modified = false;
            showEditActions();
            updateLocationPlaceholder();
            enterDeleteMode();
        } else {
            showDoneActions();
            addLocationPlaceholder();
            saveAndExitDelete();
        }
    }

    /**
     * 更新所有城市天气
     */
    private void updateAllWeather() {
        MJLogger.d("zdxcityid", "**********更新所有城市天气数据************** ");
        WeatherUpdater.updateAllWeather(true, false, updateListener);
    }

    /**
     * Appends stored areas to both lists. An area without stored weather gets an empty Weather
     * with a null mDetail, which keeps the lists aligned. hasLocation is recomputed, then the
     * placeholder is added when no location row exists and there is room.
     */
    private void loadAreaWeather() {
        List<AreaInfo> list = loadAreas();
        if (list == null) {
            return;
        }
        cityList.addAll(list);
        hasLocation = false;
        for (int i = 0; i < cityList.size(); i++) {
            Weather weather = WeatherProvider.getInstance().getWeather(cityList.get(i));
            if (weather == null) {
                weather = new Weather();
                weather.mDetail = null;
            }
            weatherList.add(weather);
            if (cityList.get(i).isLocation) {
                hasLocation = true;
            }
        }
        addLocationPlaceholder();
    }

    private void verifyCityCount() {
        cityList.size();
    }

    /**
     * 通知今日天气界面，城市删除需要更新列表；
     */
    private void notifyHomepageUpdate() {
        // Posts DeleteAreaEvent on the bus so the home page reloads its city list.
        MJLogger.i(TAG, "updateHomepageWeatherFragment");
        Bus.getInstance().post(new DeleteAreaEvent());
    }

    /**
     * Returns false and shows one of two dialogs when the location permissions are missing: the
     * rationale path re-requests them in-app, the other path sends the user to app settings.
     */
    private boolean checkLocationPermission() {
        if (!EasyPermissions.hasPermissions(this, LOCATION_GROUP)) {
            if (shouldShowRationale(LOCATION_GROUP)) {
                // 已经拒绝过一次了
                showOpenLocationDialog();
            } else {
                // 弹出提示框
                showPermissionDialog();
            }
            return false;
        }
        return true;
    }

    /**
     * Called by EasyPermissions after request 128 is granted, and directly from
     * onPermissionsDenied when a direct location succeeds.
     */
    @AfterPermissionGranted(128)
    private void onAddArea() {
        addingArea = true;
        startLocating();
    }

    /**
     * The updater is created on first use and reused for later requests.
     */
    private void updateLocation(AreaInfo info, WeatherUpdateListener listener) {
        if (weatherUpdater == null) {
            weatherUpdater = new WeatherUpdater();
        }
        weatherUpdater.updateWeather(info, listener);
    }

    public void dismissLocationDialog() {
        if (locationSuccessDialog != null && locationSuccessDialog.isShowing()) {
            if (locationFinished.get()) {
                try {
                    locationSuccessDialog.dismiss();
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        }
    }

    private void cancelToast() {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    @Override
    public void finish() {
        // Edits not yet saved trigger a home page refresh before closing. onFinish then stops all
        // locating work, and unless a child screen closed this one, the current city's index is
        // posted.
        if (modified) {
            notifyHomepageUpdate();
            modified = false;
        }
        super.finish();
        onFinish();
        if (!closingFromChild) {
            notifyCurrentCity();
        }
        overridePendingTransition(R.anim.empty_instead, R.anim.activity_close_top_out);
    }

    /**
     * Calls the parent finish directly, so the overridden finish's refresh, cleanup and
     * ChangeCityEvent are all skipped.
     */
    public void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 添加一个占位城市，其cityId为-199；
     */
    private void addLocationPlaceholder() {
        // The placeholder uses cityId -199, an empty Weather and sits at row 0 of both lists. It
        // is not added at MAX_AREA_NUM, so a full list has no placeholder.
        if (hasLocation == false && cityList.size() < MJAreaManager.MAX_AREA_NUM) {
            AreaInfo info = new AreaInfo();
            info.city_index = 0;
            info.cityId = -199;
            info.cityName = getResources().getString(R.string.location_at_once);
            cityList.add(0, info);

            Weather weather = new Weather();
            weather.mDetail = null;
            weatherList.add(0, weather);
            hasLocation = true;
        }
    }

    private void notifyCurrentCity() {
        if (cityList == null || cityList.isEmpty()) {
            return;
        }
        // Re-reads the current area from MJAreaManager and finds its row. If no row matches,
        // currentIndex keeps its previous value.
        currentArea = MJAreaManager.getCurrentArea();
        if (currentArea == null) {
            return;
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).cityId == currentArea.cityId
                    && cityList.get(i).isLocation == currentArea.isLocation) {
                currentIndex = i;
                break;
            }
        }
        int index = currentIndex;
        // The posted index leaves out the placeholder: with the placeholder at 0 and the current
        // city at row 2, ChangeCityEvent gets 1. In edit mode no placeholder is present, so no
        // shift is made.
        if (!mIsDeletingMode && cityList.get(0).cityId == -199) {
            index--;
        }
        Bus.getInstance().post(new ChangeCityEvent(index));
    }

    /**
     * Cancels the previous toast first so only one message is on screen.
     */
    private void showToast(@StringRes int stringResId) {
        cancelToast();
        toast = PatchedToast.makeText(this, stringResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showToast(String text) {
        cancelToast();
        toast = PatchedToast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shown when the system suggests a rationale or AppOps blocks fine location. The open button
     * requests the location group again under request code 128. Cancel and close log their clicks
     * and then call onPermissionsDenied(128) directly, so the denied path runs as if the request
     * had been refused.
     */
    private void showOpenLocationDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView open = (TextView) view.findViewById(R.id.open_location_positive);
        final TextView cancel = (TextView) view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        permissionDialog = new MJDialogCustomControl.Builder(AreaManageActivity.this)
                .customView(view).needBg(false).build();
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                EasyPermissions.requestPermissions(AreaManageActivity.this, null, null, android.R.string.ok,
                        android.R.string.cancel, 128, true, LOCATION_GROUP);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                if (view == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (view == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                //延迟一会儿在执行
                SystemClock.sleep(200);
                AreaManageActivity.this.onPermissionsDenied(128, Arrays.asList(LOCATION_GROUP));
            }
        };
        cancel.getPaint().setUnderlineText(true);//设置是下划线
        cancel.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        permissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    /**
     * Switches the adapter, sorting, removing and dragging together so they stay in step with
     * mIsDeletingMode.
     */
    private void setDeletingMode(boolean isDeletingMode) {
        mIsDeletingMode = isDeletingMode;
        adapter.updateDeletingMode(isDeletingMode);
        dragController.setSortEnabled(isDeletingMode);
        dragController.setRemoveEnabled(isDeletingMode);
        listView.setDragEnabled(isDeletingMode);
        adapter.notifyDataSetChanged();
    }

    private void exitDeleteMode() {
        setDeletingMode(false);
    }

    /**
     * Plays the locating popup's looping animations: the pin moves between 10px and 0.1px on the y
     * axis every 600ms and reverses; the large icon pulses between 40% and 100% opacity every
     * 550ms; the small icon fades from 80% to 10% every 1200ms and restarts.
     */
    private void startIconAnimation(ImageView locatingIcon, ImageView bigIcon, ImageView smallIcon) {
        Animation a1 = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 10f,
                Animation.ABSOLUTE, 0.1f);
        a1.setDuration(600);
        locatingIcon.setAnimation(a1);
        locatingIcon.startAnimation(a1);
        a1.setRepeatCount(Integer.MAX_VALUE);
        a1.setRepeatMode(Animation.REVERSE);

        Animation a2 = new AlphaAnimation(0.4f, 1.0f);
        a2.setDuration(550);
        a2.setRepeatCount(Integer.MAX_VALUE);
        a2.setRepeatMode(Animation.REVERSE);
        bigIcon.setAnimation(a2);
        bigIcon.startAnimation(a2);

        Animation a3 = new AlphaAnimation(0.8f, 0.1f);
        a3.setDuration(1200);
        a3.setRepeatCount(Integer.MAX_VALUE);
        a3.setRepeatMode(Animation.RESTART);
        smallIcon.setAnimation(a3);
        smallIcon.startAnimation(a3);

        a2.startNow();
        a3.startNow();
        a1.startNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 closes this screen as well, with RESULT_OK, and adds
        // KEY_IS_ADD_ATTENTION_CITY when opened from a live or moon view. Result 1001 is passed up
        // unchanged. Both close without animation.
        if (resultCode == 100) {
            closingFromChild = true;
            if (fromLiveView) {
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_ADD_ATTENTION_CITY, true);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finishWithoutAnimation();
        } else if (resultCode == 1001) {
            setResult(1001);
            finishWithoutAnimation();
        }
    }


    @Override
    public void onClick(View view) {
        // Both add buttons share this id. Utils.canClick gates the tap, and the limit rule is the
        // same as in addCityClick.
        if (view.getId() == R.id.add_city_textview) {
            if (!Utils.canClick()) {
                return;
            }
            //添加城市
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_CLICK);
            if (cityList.size() < MJAreaManager.MAX_AREA_NUM) {
                openAddArea();
            } else if (cityList.size() == MJAreaManager.MAX_AREA_NUM && cityList.get(0).cityId == -199) {
                openAddArea();
            } else {
                showToast(getResources().getString(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_city_manage);
        // The handler must exist before initView, because initListView hands it to the adapter.
        managerHandler = new AreaManagerHandler(this);
        initView();
        initEvent();
        initData();
        Intent intent = getIntent();
        // A missing intent or extra falls back to AREA_MANAGE. The value is an ordinal, while the
        // statistics event reports getCode, so LIVE_VIEW arrives as 3 and is logged as 4.
        int caller = intent == null ? CALLER.AREA_MANAGE.ordinal() : intent.getIntExtra("caller", CALLER.AREA_MANAGE.ordinal());
        CALLER callerEnum = CALLER.values()[caller];
        fromLiveView = (callerEnum == CALLER.LIVE_VIEW) || (callerEnum == CALLER.MOON_PHASE);
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CLICK_CITY, String.valueOf(callerEnum.getCode()));
        // The full weather refresh is posted so it starts after the first layout pass.
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateAllWeather();
            }
        });
    }

    private void initData() {
        // The push city is read before the adapter's notification city is set up from the loaded
        // lists.
        notificationInfo = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        loadAreaWeather();
        adapter.initNotificationCity();
        adapter.notifyDataSetChanged();
        adView.loadPositionData(getAdHeight());
        AdStatistics.getInstance().sendCommonStatistics(1001);
        CityManager.instance().request();
        // Created after the list is loaded; locating code and onFinish read it, so it must exist
        // before the user can start locating.
        locationFinished = new AtomicBoolean(false);
    }

    /**
     * Marks the screen as finishing and sets locating to true, so late callbacks and popups do
     * nothing. Both popups are closed, the push city is synced if the user leaves while still
     * editing, and pending handler messages are dropped so the timeout or the delayed finish
     * cannot fire afterwards.
     */
    public void onFinish() {
        finishing = true;
        locating = true;
        dismissLocatingPopup();
        dismissLocationDialog();
        if (mIsDeletingMode) {
            MJAreaManager.syncPushInfo(notificationInfo);
        }
        locationFinished.set(true);
        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onOpenMemberSuccessEvent city " + new ProcessPrefer().getIsVip());
        if (event != null) {
            if (adView != null) {
                adView.loadPositionData(getAdHeight());
            }
        }
        vipChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onFreeAdStateChangedEvent city " + new ProcessPrefer().getIsVip());
        if (event != null) {
            if (adView != null) {
                adView.loadPositionData(getAdHeight());
            }
        }
        vipChanged = true;
    }

    /**
     * 保存城市列表的更改；
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Saves staged deletions and order whenever the screen leaves the foreground with unsaved
        // edits.
        if (modified) {
            saveAndRefresh();
            modified = false;
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // For request 128, when AppOps reports code 4 for fine location, a direct AMAP location is
        // tried. A result with error code 0 is treated as a grant and starts onAddArea. Other
        // outcomes clear locating first, so onLocatingCancelled, which only acts while locating is
        // false, runs its cancel path.
        if (128 == requestCode) {
            if (EasyPermissions.needCheckAppOps() && EasyPermissions.getAppOpsCode(AreaManageActivity.this, EasyPermissions.getAppOpsPermission("android.permission.ACCESS_FINE_LOCATION")) == 4) {
                MJLocationManager locationManager = new MJLocationManager();
                locationManager.startLocation(this, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                    @Override
                    public void onLocateError(MJLocation mjLocation) {
                        locating = false;
                        onLocatingCancelled();
                    }

                    @Override
                    public void onLocateSuccess(MJLocation mjLocation) {
                        if (mjLocation != null && mjLocation.getErrorCode() == 0) {
                            AreaManageActivity.this.onPermissionsGranted(128, Arrays.asList(LOCATION_GROUP));
                            AreaManageActivity.this.onAddArea();
                        } else {
                            locating = false;
                            onLocatingCancelled();
                        }
                    }

                    @Override
                    public void onOtherDataReady(MJLocation mjLocation) {

                    }
                });
            } else {
                locating = false;
                onLocatingCancelled();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies setFixItem(1) whenever a location row is present.
        if (hasLocation) {
            listView.setFixItem(1);
        }
        if (vipChanged && adView != null) {
            MJLogger.v("zdxvip", " -----   会员请求1");
            adView.loadPositionData(getAdHeight());
        }
        vipChanged = false;
    }

    /**
     * Message 102 reaches onLocatingTimeout through LocationHandler.
     */
    private void postLocateTimeout(long timeout) {
        locationHandler.sendEmptyMessageDelayed(102, timeout);
    }

    //是否需要先弹出说明框：定位权限被AppOps禁止，或系统建议显示权限说明时返回true；
    @TargetApi(Build.VERSION_CODES.M)
    private boolean shouldShowRationale(String[] perms) {
        // All permissions are checked; a true rationale for any one of them is kept.
        boolean showDialog = false;
        for (String perm : perms) {
            if (perm.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")) {
                if (EasyPermissions.needCheckAppOps() && EasyPermissions.getAppOpsCode(AreaManageActivity.this, EasyPermissions.getAppOpsPermission(perm)) == 4) {
                    return true;
                }
            }
            showDialog = showDialog || shouldShowRequestPermissionRationale(perm);
        }
        return showDialog;
    }

    /**
     * Shows the locating popup with its animations. Its dismiss listener calls
     * onLocatingCancelled, so the cancel button, success, failure and timeout all end there, and
     * the locating flag decides what is done. Any exception while building it is logged and no
     * popup is shown.
     */
    private void showLocatingPopup() {
        try {
            View view = View.inflate(AreaManageActivity.this, R.layout.pop_firstrun_auto_location, null);
            locatingDialog = new Dialog(AreaManageActivity.this, R.style.myDialogTheme);
            locatingDialog.setContentView(view);
            locatingDialog.getWindow().getAttributes().width = (int) (DeviceTool.getDensity() * 210);
            TextView mBtnCancel = (TextView) view.findViewById(R.id.pop_cancle);
            final ImageView mLocatingIcon = (ImageView) view.findViewById(R.id.locating_icon);
            mLocatingIcon.bringToFront();

            final ImageView ivBigIcon = (ImageView) view.findViewById(R.id.iv_location_big);
            final ImageView ivSmallIcon = (ImageView) view.findViewById(R.id.iv_location_small);
            startIconAnimation(mLocatingIcon, ivBigIcon, ivSmallIcon);

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLocatingPopup();
                }
            });
            locatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onLocatingCancelled();
                }
            });
            locatingDialog.setCanceledOnTouchOutside(false);
            locatingDialog.show();
            // Set only after show(), so dismissLocatingPopup ignores a popup that never appeared.
            locatingDialogShowing = true;
        } catch (Exception e) {
            MJLogger.e("ERROR", e);
        }
    }

    /**
     * Shown when location permission is missing without a rationale. Open goes to the app details
     * settings page; cancel and close show a toast asking for the permission. Each choice is
     * recorded with recordPromptSetting.
     */
    private void showPermissionDialog() {
        MJLogger.d("processPermission", "未授予定位权限，弹出定位授权框");
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView open = (TextView) view.findViewById(R.id.open_location_positive);
        final TextView cancel = (TextView) view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        permissionDialog = new MJDialogCustomControl.Builder(AreaManageActivity.this)
                .customView(view).needBg(false).build();
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                SystemClock.sleep(100);
                openAppSettings();
                recordPromptSetting(2);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                if (view == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (view == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                SystemClock.sleep(100);
                showToast(R.string.request_location_permission);
                recordPromptSetting(1);
            }
        };
        cancel.getPaint().setUnderlineText(true); //下滑线
        cancel.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        SystemClock.sleep(100);
        permissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);
    }

    private void recordPromptSetting(int type) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + type);
    }

    /**
     * Opens AddAreaActivity with request code 200; its result arrives in onActivityResult.
     */
    private void openAddArea() {
        Intent data = new Intent(AreaManageActivity.this, AddAreaActivity.class);
        Bundle bundle = new Bundle();
        data.putExtras(bundle);
        startActivityForResult(data, 200);
        overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    private void openAppSettings() {
        try {
            Intent appIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            appIntent.setData(Uri.parse("package:" + AppDelegate.getAppContext().getPackageName()));
            startActivityForResult(appIntent, 111);
        } catch (ActivityNotFoundException e) {
            // 没有可打开的设置页时不做处理
        }
    }

    /**
     * Adds the located city. The success popup is shown first, and it also handles a null weather.
     * Every placeholder row is removed, the city is inserted at row 0, and weatherList slot 0,
     * which held the placeholder's weather, is replaced so the lists stay aligned. The city is
     * then saved and made current.
     */
    private void addLocationCity(Weather weather) {
        showLocationSuccess(weather);
        if (weather == null || cityList == null || cityList.isEmpty()) {
            return;
        }
        for (int i = cityList.size() - 1; i >= 0; i--) {
            if (cityList.get(i).cityId == -199) {
                cityList.remove(i);
            }
        }
        AreaInfo info = new AreaInfo();
        info.cityName = weather.mDetail.mCityName;
        info.streetName = weather.mDetail.mStreetName;
        info.cityId = (int) weather.mDetail.mCityId;
        info.isLocation = true;
        // The timestamp is stored as a string of epoch milliseconds.
        info.timestamp = System.currentTimeMillis() + "";
        cityList.add(0, info);
        weatherList.set(0, weather);
        MJAreaManager.addArea(info);
        changeCity(0);
        //添加城市的时候更新Notification
        if (notificationInfo != null && !notificationInfo.isSetByManual) {
            notificationInfo = info;
            adapter.setmNotificationInfo(notificationInfo);
            MJAreaManager.syncPushInfo(notificationInfo);
        }
        Bus.getInstance().post(new AddCityEvent(0, info, info.cityName));
        //添加城市成功后finishActivity
        locationHandler.sendEmptyMessageDelayed(104, 1000); //finish
    }

    /**
     * Maps a locate error code to a toast. Code 14 shows nothing here, because onLocatingCancelled
     * opens the location-settings dialog for it. Unlisted codes fall back to the network message.
     */
    private void showLocationError(int errorCode) {
        switch (errorCode) {
            case 7:
                showToast(R.string.location_failure_no_permission);
                break;
            case 14:
                break;
            case 2:
                showToast(R.string.location_failure);
                break;
            case 16:
                showToast(R.string.network_exception);
                break;
            case 15:
            case 17:
                showToast(R.string.server_exception);
                break;
            default:
                showToast(R.string.network_exception);
                break;
        }
    }


    //检测当前menu的状态，并取消状态；
    private void quitDeleteStatus(ListViewItemTag newTopTag) {
        // For each visible row it reads the first child's tag and returns to normal state every
        // row whose ListViewItemTag isEqualTo the given tag. Rows without a child or tag are
        // skipped.
        for (int i = 0; i < listView.getCount(); i++) {
            ViewGroup view = (ViewGroup) listView.getChildAt(i);
            if (view == null || view.getChildCount() == 0) {
                continue;
            }
            View rvFront = view.getChildAt(0);
            if (rvFront == null || rvFront.getTag() == null) {
                continue;
            }
            if (rvFront.getTag() instanceof ListViewItemTag) {
                ListViewItemTag tag = (ListViewItemTag) rvFront.getTag();
                if (newTopTag.isEqualTo(tag)) {
                    adapter.quitDeleteStatus(rvFront);
                }
            }
        }
    }

    /**
     * Acts only while a request is running. It removes the location area, then shows the cancel
     * toast when nothing went wrong and the request did not come from onAddArea. Otherwise it
     * opens the dialog for missing permission or a disabled location service. The
     * missing-permission flag only counts on Android M and later. locating is set to true at the
     * end, so a second call does nothing.
     */
    private void onLocatingCancelled() {
        if (locating == false) {
            removeLocationArea();
            if (!locationError && !addingArea && (!noLocationPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && !locationDisabled) {
                showToast(R.string.cancle_locating);
                EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "1", EventParams.getProperty(Build.MODEL));
            } else {
                addingArea = false;
                if (noLocationPermission) {//  没定位权限
                    noLocationPermDialog();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                } else if (locationDisabled) {   //定位开关没开
                    locationClosedDialog();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "3", EventParams.getProperty(Build.MODEL));
                }
            }
        }
        locating = true;
    }

    /**
     * Leaves edit mode after syncing the push city, applying deletions and saving the order. The
     * home page is told only when something changed, and the ad is reloaded if it is hidden.
     */
    private void saveAndExitDelete() {
        MJAreaManager.syncPushInfo(notificationInfo);
        applyDeletions();
        saveCityOrder();
        if (modified) {
            notifyHomepageUpdate();
            modified = false;
        }
        exitDeleteMode();
        adapter.clearAllStatusLastTime();
        if (adView != null && adView.getVisibility() == View.GONE)
            adView.loadPositionData(getAdHeight());
    }

    @Override
    protected String getPageTag() {
        return "city_manage";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Explains missing location permission. The positive button opens a help page in
     * BrowserActivity; the dialog cannot be cancelled by back or by touching outside.
     */
    public void noLocationPermDialog() {
        if (permissionDialog != null && permissionDialog .isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new MJDialogDefaultControl.Builder(this)
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);//弹框关闭按钮点击
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent data = new Intent(AreaManageActivity.this, BrowserActivity.class);
                        data.putExtra("title", AreaManageActivity.this.getResources().getString(R.string.how_open_location_permission));
                        data.putExtra("target_url", "http://cdn.example/webpush/h5/app/position/position04.html");
                        AreaManageActivity.this.startActivity(data);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);//弹框好的点击
                    }
                }).cancelable(false).canceledOnTouchOutside(false).build();
        permissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);
    }


    /**
     * Opens the system location-source settings when an activity resolves for that action, and
     * shows a toast when none does.
     */
    public void locationClosedDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView open = (TextView) view.findViewById(R.id.open_location_positive);
        final TextView cancel = (TextView) view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        permissionDialog = new MJDialogCustomControl.Builder(AreaManageActivity.this)
                .customView(view).needBg(false).build();
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                ComponentName componentName = locationIntent.resolveActivity(getPackageManager());
                if (componentName != null) {
                    locationIntent.setComponent(componentName);
                    startActivity(locationIntent);
                } else {
                    showToast(R.string.open_location_setting_failed);
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                if (view == cancel) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (view == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
            }
        };
        cancel.getPaint().setUnderlineText(true); //下滑线
        cancel.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        SystemClock.sleep(100);
        permissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
    }

    /**
     * The ordinal travels in the intent extra; getCode is the number sent to statistics.
     */
    public enum CALLER {
        AREA_MANAGE(1),
        MAIN_TITLE(2),
        SLIDE(3),
        LIVE_VIEW(4),
        MOON_PHASE(5),
        SUNGLOW_VIEW(6);

        private int code = 1;

        CALLER(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back saves the edits and leaves edit mode instead of closing the screen.
        if (mIsDeletingMode) {
            toggleDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive. It drops messages once
     * the activity is gone: 102 is the locate timeout, 103 removes the location area and 104
     * finishes the screen.
     */
    static class LocationHandler extends Handler {
        private WeakReference<AreaManageActivity> activityRef;

        LocationHandler(AreaManageActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 102:
                    activityRef.get().onLocatingTimeout();
                    break;
                case 103:
                    activityRef.get().removeLocationArea();
                    break;
                case 104:
                    activityRef.get().finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives messages from the adapter; what 1 carries a ListViewItemTag and returns matching
     * rows to their normal state.
     */
    public static class AreaManagerHandler extends Handler {
        WeakReference<AreaManageActivity> activityRef = null;

        AreaManagerHandler(AreaManageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:   //remove other menu status
                    activityRef.get().quitDeleteStatus((ListViewItemTag) msg.obj);
                    break;
            }
        }
    }
}
