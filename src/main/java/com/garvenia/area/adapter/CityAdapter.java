/*
 * Renders the saved-city list for an area management screen as a ListView adapter, one row per
 * city, showing its name, alert badge, weather icon and temperature, plus edit-mode controls
 * (delete toggle, drag handle, notification button). The weathers and areaInfos lists are parallel
 * and indexed by the same position: getView reuses or inflates a row and hands it to bindView.
 * bindView then runs setDeleteBtn, bindAlert, the name logic, bindWeatherIcon/bindTemperature,
 * bindSelectedState and bindNotification in that order. Shared state (isDeleting, curArea,
 * selectedIndex, deleteStatusMap, mLastItemTag, notificationCity) is only read during binding, so
 * the setters take effect on rows bound afterwards. Delete toggling animates the row in place and
 * records the result in deleteStatusMap so recycled rows can restore it without animation.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.entity.ITEM_TYPE;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.R;
import com.garvenia.area.view.ListViewItemTag;

import java.util.Hashtable;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    /**
     * Compared with the location row's cityName in the non-Chinese branch of bindView; when equal,
     * a name from the WeatherProvider cache is tried instead.
     */
    public static final String LocationDefaultCityName = "定位";
    /**
     * Static, so the debounce window is shared by every adapter instance and every caller of
     * canClick, not kept per row.
     */
    private static long lastClickTime;
    /**
     * Parallel to areaInfos: getCount uses this list's size and bindView reads both at the same
     * position, so areaInfos must hold at least as many entries.
     */
    private List<Weather> weathers;
    private List<AreaInfo> areaInfos;
    private String TAG = "CityAdapter";
    private Context context;
    private AreaManageActivity.AreaManagerHandler handler;
    /**
     * Only bindSelectedState reassigns this, and only when a row matches curArea, so it keeps the
     * last matched position until another row matches.
     */
    private int selectedIndex = -1;
    /**
     * Each animation is a single instance shared by all rows; enter/quitDeleteStatus swap its
     * listener on every call.
     */
    private RotateAnimation expandAnim = null;
    private RotateAnimation collapseAnim = null;
    private RotateAnimation rotateBackAnim = null;
    private AlphaAnimation fadeInAnim = null;
    private AlphaAnimation fadeOutAnim = null;

    /**
     * Keys are built as tag id concatenated with tag name, values true while that row shows its
     * delete button; a missing key means not deleting.
     */
    private final Hashtable<String, Boolean> deleteStatusMap = new Hashtable<>();
    /**
     * 当前地区
     */
    private AreaInfo curArea;

    /**
     * 上一个点击图标的view的数据
     */
    public ListViewItemTag mLastItemTag;

    /**
     * Edit mode flag set through updateDeletingMode; it switches rows between weather display and
     * the delete/drag/notification controls.
     */
    private boolean isDeleting;


    /**
     * Read once in the constructor, so a language change made later affects only adapters created
     * afterwards.
     */
    private boolean isNonChinese;

    /**
     * Fixed at construction like isNonChinese; bindTemperature formats every value with this unit.
     */
    private final UNIT_TEMP unitTemp;

    /**
     * Matched with equals against each row's AreaInfo in bindNotification; filled by
     * initNotificationCity or setmNotificationInfo.
     */
    private AreaInfo notificationCity = null;

    private OnSetNotificationListener notificationListener;

    public interface OnSetNotificationListener {
        void onChange(AreaInfo cityInfo);
    }

    /**
     * Keeps the given lists by reference, so the caller's later edits to them are what the next
     * bind sees; animations are built here once for the adapter's lifetime.
     */
    public CityAdapter(Context context, List<Weather> weathers, List<AreaInfo> areaInfos, AreaManageActivity.AreaManagerHandler handler, OnSetNotificationListener listener) {
        this.context = context;
        this.weathers = weathers;
        this.areaInfos = areaInfos;
        this.handler = handler;
        this.notificationListener = listener;
        initAnimations();
        isNonChinese = SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN;
        unitTemp = SettingCenter.getInstance().getCurrentUnitTemperature();
    }

    /**
     * Case-insensitive match on resType "1"; a null weather or detail gives false instead of
     * throwing.
     */
    private boolean isResTypeOne(Weather weather) {
        return weather != null && weather.mDetail != null && "1".equalsIgnoreCase(weather.mDetail.resType);
    }

    /**
     * Uses a 500 ms window; see canClick(long).
     */
    public static boolean canClick() {
        return canClick(500);
    }

    /**
     * 与上次点击的间隔不大于{@code delay}ms时返回false,一般用于避免用户手动的快速点击事件
     *
     * @param delay 毫秒
     */
    public static boolean canClick(long delay) {
        // The absolute value also lets a click through if the clock jumps backwards. Example: last
        // = 1000, now = 1400 gives 400, not above 500, so false; now = 1600 gives 600, so true and
        // the stamp moves to 1600. A rejected click does not move the stamp.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > delay) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    @Override
    public int getCount() {
        // Row count comes from weathers alone.
        return weathers.size();
    }

    @Override
    public Object getItem(int position) {
        return weathers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow position and change when rows are
        // reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Always SECTION_CITY, matching the single view type reported by getViewTypeCount.
        return ITEM_TYPE.SECTION_CITY.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ITEM_TYPE type = ITEM_TYPE.SECTION_CITY;
        try {
            // Round-trips the ordinal back to the enum; any failure keeps the SECTION_CITY default
            // set above.
            type = ITEM_TYPE.values()[getItemViewType(position)];
        } catch (Exception e) {
        }
        return getItemView(position, convertView, type);
    }

    @NonNull
    private View getItemView(int position, View convertView, ITEM_TYPE type) {
        ViewHolder holder;
        // A recycled view already carries its holder, so inflation and view lookups happen only
        // for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            ConstraintLayout layout = (ConstraintLayout) View.inflate(context, R.layout.list_item_city, null);
            // The row is inflated without a parent, so list layout params with full width and the
            // dimension-based height are attached explicitly.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.city_item_height));
            layout.setLayoutParams(params);
            holder.itemLayout = layout;
            holder.cityNameArea = (ConstraintLayout) layout.findViewById(R.id.city_name_are);
            holder.weatherArea = (ConstraintLayout) layout.findViewById(R.id.weather_area);
            holder.editArea = (ConstraintLayout) layout.findViewById(R.id.edit_area);
            holder.alarmIcon = (ImageView) layout.findViewById(R.id.iv_alarm_icon);
            holder.locationIcon = (ImageView) layout.findViewById(R.id.iv_location);
            holder.deleteRotate = (ImageView) layout.findViewById(R.id.item_city_delete_rotate);
            holder.deleteButton = (TextView) layout.findViewById(R.id.item_delete_button);
            holder.cityName = (TextView) layout.findViewById(R.id.item_city_name);
            holder.footPrint = (ImageView) layout.findViewById(R.id.iv_foot_print);
            holder.tempRange = (TextView) layout.findViewById(R.id.item_temp_range);
            holder.weatherIcon = (ImageView) layout.findViewById(R.id.item_weather_icon_in);
            holder.dragHandle = (ImageView) layout.findViewById(R.id.btn_drag_handle);
            holder.subName = (TextView) layout.findViewById(R.id.item_sub_name);
            holder.notification = (TextView) layout.findViewById(R.id.item_notification);
            holder.weatherNotification = (TextView) layout.findViewById(R.id.item_city_weather_notification);
            holder.lastLine = layout.findViewById(R.id.last_line);
            // The holder is stored under a view-id key so the plain tag stays free for the
            // ListViewItemTag that bindView sets on every bind.
            layout.setTag(R.id.item_city_delete_rotate, holder);
            convertView = layout;
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.item_city_delete_rotate);
        }
        bindView(position, convertView, type, holder);
        return convertView;
    }


    /**
     * Caches the row's child views; the three ConstraintLayouts are the parents whose
     * ConstraintSets are edited by the visibility helpers.
     */
    private static class ViewHolder {
        public ConstraintLayout itemLayout;
        public ConstraintLayout cityNameArea;
        public ConstraintLayout weatherArea;
        public ConstraintLayout editArea;
        public ImageView deleteRotate;
        /**
         * 预警icon
         */
        public ImageView alarmIcon;
        public ImageView locationIcon;
        public TextView deleteButton;
        public TextView cityName;
        public TextView subName;
        public TextView tempRange;
        public ImageView weatherIcon;
        public ImageView dragHandle;
        public ImageView footPrint;
        public TextView notification;
        public TextView weatherNotification;
        public View lastLine;
    }

    private void bindView(int position, View view, ITEM_TYPE type, ViewHolder holder) {
        // May be null when the AreaInfo at this position is null; the delete-state helpers accept
        // a null tag.
        ListViewItemTag itemData = getItemTag(type, position);

        // enterDeleteStatus, quitDeleteStatus and the delete click listener read this plain tag to
        // find the row's ListViewItemTag.
        view.setTag(itemData);
        // Lets the delete icon's click listener reach its row view, whose tag holds the current
        // ListViewItemTag even after the row is recycled.
        holder.deleteRotate.setTag(R.id.item_delete_button, view);
        // 获取城市的天气信息
        Weather weather = weathers.get(position);
        // info is dereferenced directly below, so every AreaInfo entry must be non-null.
        AreaInfo info = areaInfos.get(position);
        //设置Item 上删除按钮
        setDeleteBtn(itemData, holder, info);
        // 是否是足迹城市
        setCityNameAreaVisibility(holder, R.id.iv_foot_print, info.isFootStep);
        // 是否是定位
        setCityNameAreaVisibility(holder, R.id.iv_location, info.isLocation);
        // Rows with no weather or no detail go to the no-data branch further down.
        if (weather != null && weather.mDetail != null) {
            bindAlert(weather, holder);
            String subName = "";
            String streetName = "";
            boolean isResTypeOne = isResTypeOne(weather);
            // The street-plus-district layout is only for the location row, and only when a street
            // name exists or resType is "1"; other rows show the plain city name.
            if (weather.isLocation() && (!TextUtils.isEmpty(info.streetName) || isResTypeOne)) {
                if (isNonChinese) {
                    // 非中文显示全部，英文没有四级地址
                    setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                    String cityName = info.cityName;
                    //如果拿默认值"定位" 则重新拿一下 
                    if (LocationDefaultCityName.equals(cityName)) {
                        Weather local = WeatherProvider.getInstance().getWeather(info);
                        if (local != null && local.mDetail != null && !TextUtils.isEmpty(local.mDetail.mCityName)) {
                            cityName = local.mDetail.mCityName;
                        }
                    }
                    //无缓存则直接显示 "定位" 避免显示空
                    holder.cityName.setText(cityName);
                } else {
                    // Chinese UI: the row shows the street in cityName and the district or city in
                    // subName. With resType "1", the stored location is read from
                    // HistoryLocationHelper. Example: district "D", street empty, AOI "P" gives
                    // subName "D" and streetName "P", so the row reads P over D.
                    boolean isOnlyCity = false;
                    if (isResTypeOne) {
                        //无点位数据显示具体地址库的MJLocation
                        MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
                        if (historyLocation != null) {
                            if (!TextUtils.isEmpty(historyLocation.getDistrict())) {
                                subName = historyLocation.getDistrict();
                            } else {
                                subName = historyLocation.getCity();
                            }
                            // When district and city are both empty, the full address becomes
                            // subName and isOnlyCity blocks the street fallback below, so the
                            // address is shown alone.
                            if (TextUtils.isEmpty(subName) && !TextUtils.isEmpty(historyLocation.getAddress())) {
                                subName = historyLocation.getAddress();
                                isOnlyCity = true;
                            } else {
                                if (!TextUtils.isEmpty(historyLocation.getStreet())) {
                                    streetName = historyLocation.getStreet();
                                } else {
                                    streetName = historyLocation.getAoiName();
                                }
                            }
                        }
                    }
                    // Falls back to the stored city name and street name for anything the history
                    // location did not supply.
                    if (TextUtils.isEmpty(subName)) {
                        subName = info.cityName;
                    }
                    if (!isOnlyCity && TextUtils.isEmpty(streetName)) {
                        streetName = info.streetName;
                    }
                    // 前边只显示街道名，后边显示区市
                    if (!TextUtils.isEmpty(subName) && !TextUtils.isEmpty(streetName)) {
                        holder.cityName.setText(streetName);
                        holder.subName.setText(subName);
                        setCityNameAreaVisibility(holder, R.id.item_sub_name, true);
                    } else if (TextUtils.isEmpty(streetName)) {
                        if (isResTypeOne && !isOnlyCity) {
                            holder.cityName.setText(DeviceTool.getStringById(R.string.location_somewhere_alone));
                            holder.subName.setText(subName);
                            setCityNameAreaVisibility(holder, R.id.item_sub_name, true);
                        } else {
                            holder.cityName.setText(subName);
                            setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                        }
                    }
                }
            } else { // 非定位城市
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                holder.cityName.setText(info.cityName);
            }
            // bindTemperature reads mCondition without a null check and indexes the forecast list,
            // so failures there land in this catch. The catch shows the placeholder icon, the
            // no-data text and the plain city name.
            try {
                //天气图标与温度数据渲染
                bindWeatherIcon(holder, weather);
                bindTemperature(holder, weather);
            } catch (Exception e) {
                MJLogger.e(TAG, e);
                // The same fixed icon code 999 is used for the placeholder in both no-data paths.
                WeatherDrawable weatherDrawable = new WeatherDrawable(999);
                int mWhiteDrawable = weatherDrawable.getWeatherDrawable(true);
                Drawable drawable = getDrawableCompat(mWhiteDrawable);
                holder.weatherIcon.setImageDrawable(drawable);
                holder.tempRange.setText(this.context.getResources().getString(R.string.no_data));
                holder.cityName.setText(info.cityName);
            }
        } else { // 暂无数据
            WeatherDrawable weatherDrawable = new WeatherDrawable(999);
            // A row with cityId -199 shows city_location_icon and empty temperature text instead
            // of the no-data placeholder; every other row without weather gets the placeholder and
            // "no data" text.
            if (info.cityId != -199) { // 非定位城市
                int mWhiteDrawable = weatherDrawable.getWeatherDrawable(true);
                Drawable drawable = getDrawableCompat(mWhiteDrawable);
                holder.weatherIcon.setImageDrawable(drawable);
                // Text color is set only on this path; other paths leave whatever color the
                // recycled row already has.
                holder.cityName.setTextColor(this.context.getResources().getColor(R.color.white));
                holder.tempRange.setText(this.context.getResources().getString(R.string.no_data));
                setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            } else {
                holder.weatherIcon.setImageResource(R.drawable.city_location_icon);
                holder.tempRange.setText("");
                setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            }
            holder.cityName.setText(info.cityName);
        }
        // Both run for every row whatever branch was taken above, so selection and notification
        // state always reflect the latest fields.
        bindSelectedState(position, holder, info);
        bindNotification(weather, position, holder, info);
    }

    /**
     * 绑定选中状态
     *
     * @param position
     * @param holder
     * @param info
     */
    private void bindSelectedState(int position, ViewHolder holder, AreaInfo info) {
        // A row is the current area only if both cityId and isLocation match, so a location entry
        // and a saved city sharing an id stay distinct.
        if (curArea != null && curArea.cityId == info.cityId && curArea.isLocation == info.isLocation) {
            selectedIndex = position;
        }
        if (selectedIndex == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.city_selected_bkg);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.city_normal_bkg);
        }
        // Outside edit mode the notification button and drag handle are hidden and the weather
        // area shown. The parent's ConstraintSet is updated too, because applying a set writes its
        // stored visibility back onto the children.
        if (!isDeleting) {
            setEditAreaVisibility(holder, R.id.item_notification, false);
            setEditAreaVisibility(holder, R.id.btn_drag_handle, false);
            holder.weatherArea.setVisibility(View.VISIBLE);
            setLayoutChildVisibility((ConstraintLayout) holder.weatherArea.getParent(), R.id.weather_area, true);
        } else {
            if (selectedIndex == position) {
                // In edit mode the selected row's notification button gets a state drawable, and
                // other rows get the plain normal background; bindNotification may override this
                // afterwards.
                ViewCompat.setBackground(holder.notification, new MJStateDrawable(R.drawable.notification_btn_selected));
            } else {
                holder.notification.setBackgroundResource(R.drawable.notification_btn_normal);
            }
            holder.weatherArea.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) holder.weatherArea.getParent(), R.id.weather_area, false);
            // While the delete button is showing, the drag handle is hidden. Non-location rows
            // show the handle; location rows keep it INVISIBLE so it still takes its space.
            if (holder.deleteButton.getVisibility() == View.VISIBLE && holder.deleteButton.getVisibility() == View.VISIBLE) {
                setEditAreaVisibility(holder, R.id.btn_drag_handle, false);
            } else if (!info.isLocation) {
                setEditAreaVisibility(holder, R.id.btn_drag_handle, true);
            } else {
                holder.dragHandle.setVisibility(View.INVISIBLE);
                if (holder.editArea != null) {
                    // Done inline because setLayoutChildVisibility only switches between VISIBLE
                    // and GONE.
                    ConstraintSet mSet = new ConstraintSet();
                    mSet.clone(holder.editArea);
                    mSet.setVisibility(R.id.btn_drag_handle, View.INVISIBLE);
                    mSet.applyTo(holder.editArea);
                    holder.editArea.requestLayout();
                }
            }
        }
    }

    /**
     * 天气图标
     *
     * @param holder
     * @param weather
     */
    private void bindWeatherIcon(ViewHolder holder, Weather weather) {
        // Leaves the icon untouched when there is no condition; otherwise picks the day or night
        // variant for the condition's icon code.
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            return;
        }
        boolean isDay = weather.mDetail.isDay();
        WeatherDrawable weatherDrawable = new WeatherDrawable(weather.mDetail.mCondition.mIcon);
        int mWhiteDrawable = weatherDrawable.getWeatherDrawable(isDay);
        Drawable drawable = getDrawableCompat(mWhiteDrawable);
        holder.weatherIcon.setImageDrawable(drawable);
    }

    private Drawable getDrawableCompat(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }


    /**
     * 天气温度
     *
     * @param holder
     * @param weather
     */
    private void bindTemperature(ViewHolder holder, Weather weather) {
        // -274 is treated as "no current reading" both here and in getTempLow, and the text then
        // falls back to today's forecast range.
        if (weather != null && weather.mDetail != null && weather.mDetail.mCityName != null) {
            String curTemp;
            int temp = weather.mDetail.mCondition.mTemperature;
            if (temp != -274) {
                curTemp = UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, true, unitTemp);
            } else {
                curTemp = "--";
            }
            if ("--".equals(curTemp)) {
                // todayIndex must be below the list size to be used; otherwise forecastDay stays
                // null and both ends remain "--".
                List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
                int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
                ForecastDayList.ForecastDay forecastDay = null;
                if (forecastDays.size() > todayIndex) {
                    forecastDay = forecastDays.get(todayIndex);
                }
                String low = "--";
                String high = "--";
                if (forecastDay != null) {
                    int min = getTempLow(forecastDay);
                    int max = getTempHigh(forecastDay);
                    if (min != -274) {
                        low = UNIT_TEMP.getValueStringByCurrentUnitTemp(min, true, unitTemp);
                    }

                    // 100 is the sentinel for a missing high, matching what getTempHigh returns
                    // when it catches an exception.
                    if (max != 100) {
                        high = UNIT_TEMP.getValueStringByCurrentUnitTemp(max, false, unitTemp);
                    }
                }
                // Either end missing gives the "no data" string; otherwise the text is high, a
                // slash, then low, each formatted with the adapter's unit.
                if (low.equals("--") || high.equals("--")) {
                    curTemp = this.context.getResources().getString(R.string.no_data);
                } else {
                    curTemp = high + "/" + low;
                }
            }
            holder.tempRange.setText(curTemp);
        }
    }

    /**
     * Returns the forecast high, or the sentinel 100 if reading it throws; bindTemperature checks
     * for that value.
     */
    private int getTempHigh(ForecastDayList.ForecastDay forecastDay) {
        try {
            return forecastDay.mTemperatureHigh;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return 100;
    }

    /**
     * Returns the forecast low, or the sentinel -274 if reading it throws, the same value
     * bindTemperature uses for a missing current temperature.
     */
    private int getTempLow(ForecastDayList.ForecastDay forecastDay) {
        try {
            return forecastDay.mTemperatureLow;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return -274;
    }


    /**
     * 清除所有的状态值
     */
    public void clearAllStatusLastTime() {
        // Forgets the last row put into delete state; deleteStatusMap keeps its entries.
        mLastItemTag = null;
    }

    /**
     * 取消删除状态并通知handler
     *
     * @param tag
     */
    protected void clearDeleteStatus(ListViewItemTag tag) {
        // Null-safe because mLastItemTag is null before any row enters delete state. The map is
        // updated first, then message what = 1 carrying the tag goes to the activity's handler.
        if (tag == null)
            return;
        setListItemDeleteStatus(tag, false);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = tag;
        handler.sendMessage(msg);
    }

    /**
     * 设置编辑区域内控件的显示状态
     *
     * @param holder
     */
    private void setEditAreaVisibility(ViewHolder holder, @IdRes int view, boolean isShow) {
        // Each of these three helpers skips silently when the holder or its section layout is
        // null, then edits one child of that section.
        if (holder != null && holder.editArea != null) {
            setLayoutChildVisibility(holder.editArea, view, isShow);
        }
    }

    private void setCityNameAreaVisibility(ViewHolder holder, @IdRes int id, boolean isShow) {
        if (holder != null && holder.cityNameArea != null) {
            setLayoutChildVisibility(holder.cityNameArea, id, isShow);
        }
    }

    private void setWeatherAreaVisibility(ViewHolder holder, @IdRes int id, boolean isShow) {
        if (holder != null && holder.weatherArea != null) {
            setLayoutChildVisibility(holder.weatherArea, id, isShow);
        }
    }

    /**
     * Cloning captures the layout's current child visibilities, so only the one child changes when
     * the set is applied; requestLayout makes the change take effect.
     */
    private void setLayoutChildVisibility(ConstraintLayout layout, @IdRes int view, boolean isShow) {
        if (layout == null) {
            return;
        }
        ConstraintSet mSet = new ConstraintSet();
        mSet.clone(layout);
        applyChildVisibility(mSet, layout, view, isShow);
    }

    private void applyChildVisibility(ConstraintSet mSet, ConstraintLayout layout, @IdRes int view, boolean isShow) {
        if (mSet == null || layout == null) {
            return;
        }
        mSet.setVisibility(view, isShow ? View.VISIBLE : View.GONE);
        mSet.applyTo(layout);
        layout.requestLayout();
    }

    /**
     * 绑定预警icon
     */
    private void bindAlert(Weather weather, ViewHolder holder) {
        // Only the first alert decides the badge background (by its name) and the icon; the list
        // itself must be non-null.
        List<AlertList.Alert> mAlertList = weather.mDetail.mAlertList.mAlert;
        if (mAlertList.size() != 0) {
            setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, true);
            AlertList.Alert alert1 = mAlertList.get(0);
            AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert1.mIcon), alert1.mAlertTypeId);
            holder.alarmIcon.setBackgroundResource(getAlertIconRes(alert1.mName));
            // A single alert shows its own icon, and several alerts show the generic dw00 icon.
            if (mAlertList.size() == 1) {
                holder.alarmIcon.setImageResource(alertInfo.mAlertResID);
            } else {
                holder.alarmIcon.setImageResource(R.drawable.dw00);
            }
            // Fires on every bind of a row with alerts, so scrolling or refreshing records it
            // again.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_SW);
        } else {
            setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
        }
    }

    /**
     * 根据预警等级返回相应的背景图片id
     *
     * @return 预警背景图片id
     */
    @DrawableRes
    private int getAlertIconRes(String alert) {
        // Checks the alert name for color words in a fixed order (blue, yellow, orange, red,
        // white, black, green, purple) and takes the first match; a name with none of them keeps
        // the blue default.
        int background = R.drawable.weather_alert_icon_blue_rect;
        if (alert.contains("蓝色")) {
            background = R.drawable.weather_alert_icon_blue_rect;
        } else if (alert.contains("黄色")) {
            background = R.drawable.weather_alert_icon_yellow_rect;
        } else if (alert.contains("橙色")) {
            background = R.drawable.weather_alert_icon_orange_rect;
        } else if (alert.contains("红色")) {
            background = R.drawable.weather_alert_icon_red_rect;
        } else if (alert.contains("白色")) {
            background = R.drawable.weather_alert_icon_white_rect;
        } else if (alert.contains("黑色")) {
            background = R.drawable.weather_alert_icon_black_rect;
        } else if (alert.contains("绿色")) {
            background = R.drawable.weather_alert_icon_green_rect;
        } else if (alert.contains("紫色")) {
            background = R.drawable.weather_alert_icon_purple_rect;
        }
        return background;
    }

    /**
     * 取消删除
     *
     * @param v
     */
    public void quitDeleteStatus(View v) {
        // v must be the row view whose plain tag is a ListViewItemTag. Nothing happens unless the
        // delete button is currently visible.
        ListViewItemTag tag = (ListViewItemTag) v.getTag();
        View mDragV = v.findViewById(R.id.btn_drag_handle);
        ImageView deleteRotate = (ImageView) v.findViewById(R.id.item_city_delete_rotate);
        View deleteLayout = v.findViewById(R.id.item_delete_button);

        final TextView notification = (TextView) v.findViewById(R.id.item_notification);
        if (deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
            // The drag handle comes back at once, while the delete button fades out and the
            // notification button appears only when the fade ends.
            mDragV.setVisibility(View.VISIBLE);
            setLayoutChildVisibility((ConstraintLayout) mDragV.getParent(), R.id.btn_drag_handle, true);
            final View deleteView = deleteLayout;
            // Setting a listener on the shared fade animation replaces the one from any earlier
            // call, so only the latest row gets this end callback.
            fadeOutAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteView.clearAnimation();
                    deleteView.setVisibility(View.GONE);
                    setLayoutChildVisibility((ConstraintLayout) deleteView.getParent(), R.id.item_delete_button, false);
                    notification.clearAnimation();
                    notification.setVisibility(View.VISIBLE);
                    setLayoutChildVisibility((ConstraintLayout) notification.getParent(), R.id.item_notification, true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Turns the icon back by 90 degrees from its expanded image, then swaps in the normal
            // state drawable and clears the filled-after transform.
            rotateBackAnim.setAnimationListener(new RotateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteRotate.clearAnimation();
                    deleteRotate.setImageDrawable(new MJStateDrawable(R.drawable.city_delete_normal));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            deleteRotate.startAnimation(rotateBackAnim);
            deleteLayout.startAnimation(fadeOutAnim);
            // The map is updated immediately rather than when the animations end, so a rebind
            // during the animation already shows the normal state.
            setListItemDeleteStatus(tag, false);
        }
    }

    /**
     * 进入删除
     *
     * @param v
     */
    protected void enterDeleteStatus(View v) {
        // Reverse of quitDeleteStatus: it acts only when the delete button is GONE, shows it, and
        // hides the drag handle and notification button at once before animating.
        ListViewItemTag tag = (ListViewItemTag) v.getTag();

        View mDragV = v.findViewById(R.id.btn_drag_handle);
        ImageView deleteRotate = (ImageView) v.findViewById(R.id.item_city_delete_rotate);
        View deleteLayout = v.findViewById(R.id.item_delete_button);
        final TextView notification = (TextView) v.findViewById(R.id.item_notification);

        if (deleteLayout != null && deleteLayout.getVisibility() == View.GONE) {
            deleteLayout.setVisibility(View.VISIBLE);

            setLayoutChildVisibility((ConstraintLayout) deleteLayout.getParent(), R.id.item_delete_button, true);

            mDragV.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) mDragV.getParent(), R.id.btn_drag_handle, false);

            notification.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) notification.getParent(), R.id.item_notification, false);
            final View deleteView = deleteLayout;
            fadeInAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The icon rotates 90 degrees; at the end the animation is cleared and the rotated
            // image is set so the state holds without the filled transform.
            expandAnim.setAnimationListener(new RotateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteRotate.clearAnimation();
                    deleteRotate.setImageResource(R.drawable.city_delete_rotate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            deleteRotate.startAnimation(expandAnim);
            deleteLayout.startAnimation(fadeInAnim);
            setListItemDeleteStatus(tag, true);
        }
    }

    /**
     * All animations last 300 ms; rotations pivot on the view's center. fillAfter keeps the final
     * frame until clearAnimation is called.
     */
    private void initAnimations() {
        expandAnim = new RotateAnimation(0, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnim.setFillEnabled(true);
        expandAnim.setFillAfter(true);
        expandAnim.setDuration(300);

        fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setFillEnabled(true);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setDuration(300);

        collapseAnim = new RotateAnimation(90f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnim.setFillEnabled(true);
        collapseAnim.setFillBefore(true);
        collapseAnim.setFillAfter(true);
        collapseAnim.setDuration(300);

        rotateBackAnim = new RotateAnimation(0, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnim.setFillEnabled(true);
        rotateBackAnim.setFillBefore(true);
        rotateBackAnim.setFillAfter(true);
        rotateBackAnim.setDuration(300);

        fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setDuration(300);
    }

    /**
     * 设置城市是否在删除状态
     *
     * @param tag
     * @param status
     */
    protected void setListItemDeleteStatus(ListViewItemTag tag, boolean status) {
        if (tag != null) {
            // The key is the id and name joined as a string, so two different rows whose id and
            // name concatenate to the same text share one entry.
            deleteStatusMap.put(tag.getId() + tag.getName(), status);
        }
    }

    /**
     * 获取城市是否在删除状态
     *
     * @param tag
     */
    protected Boolean getListItemDeleteStatus(ListViewItemTag tag) {
        if (tag == null) {
            return Boolean.FALSE;
        } else {
            // Returns null for a row never recorded; every caller treats null as not deleting.
            return deleteStatusMap.get(tag.getId() + tag.getName());
        }
    }

    /**
     * 设置Item 上删除按钮
     *
     * @param itemTag
     * @param holder
     * @param info
     */
    protected void setDeleteBtn(ListViewItemTag itemTag, ViewHolder holder, AreaInfo info) {
        //判断是否在删除状态
        Boolean inRollbackState = getListItemDeleteStatus(itemTag);
        // Restores a recorded delete state on rebind with no animation: delete button and icon
        // shown, notification hidden. Otherwise everything is collapsed and the notification
        // button shown.
        if (inRollbackState != null && inRollbackState) {
            RotateAnimation expandAnim = new RotateAnimation(0, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            expandAnim.setFillEnabled(true);
            expandAnim.setFillAfter(true);
            expandAnim.setDuration(0);
            holder.deleteButton.clearAnimation();
            holder.deleteButton.setVisibility(View.VISIBLE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteButton.getParent(), R.id.item_delete_button, true);
            //展开时隐藏通知按钮
            setEditAreaVisibility(holder, R.id.item_notification, false);
            holder.deleteRotate.clearAnimation();
            holder.deleteRotate.setVisibility(View.VISIBLE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteRotate.getParent(), R.id.item_city_delete_rotate, true);
            holder.deleteRotate.setImageResource(R.drawable.city_delete_rotate);
        } else {
            holder.deleteButton.clearAnimation();
            holder.deleteButton.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteButton.getParent(), R.id.item_delete_button, false);
            holder.deleteRotate.clearAnimation();
            holder.deleteRotate.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteRotate.getParent(), R.id.item_city_delete_rotate, false);
            holder.deleteRotate.setImageDrawable(new MJStateDrawable(R.drawable.city_delete_normal));
            setEditAreaVisibility(holder, R.id.item_notification, true);
        }
        //设置加号点击事件
        holder.deleteRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!canClick()) {
                    return;
                }
                View btnDele = (View) view.getTag(R.id.item_delete_button);
                if (btnDele == null) {
                    return;
                }
                ListViewItemTag tagSelected = (ListViewItemTag) btnDele.getTag();
                Boolean inRollbackState = getListItemDeleteStatus(tagSelected);
                // Tapping an open row closes it. Tapping a closed row first clears the previously
                // opened row's state (through the handler, not by animating it), then opens this
                // one and remembers it.
                if (inRollbackState != null && inRollbackState) {
                    //如果已经处于删除状态,点击时取消删除
                    quitDeleteStatus(btnDele);
                    mLastItemTag = null;
                } else {//如果不是删除状态,点击时取消最后一次的删除状态,进入当前删除状态
                    clearDeleteStatus(mLastItemTag);
                    enterDeleteStatus(btnDele);
                    mLastItemTag = tagSelected;
                }
            }
        });
        //去掉删除动画
        holder.deleteRotate.clearAnimation();
        holder.deleteButton.clearAnimation();
        // Runs after the state restore above. Outside edit mode it hides both delete views and
        // resets the map entry to false. In edit mode the icon is always shown, and the delete
        // button keeps the restored state.
        if (!isDeleting) {//不在编辑模式下，不显示加号与编辑模式的红号
            holder.deleteRotate.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteRotate.getParent(), R.id.item_city_delete_rotate, false);
            holder.deleteButton.setVisibility(View.GONE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteButton.getParent(), R.id.item_delete_button, false);
            setListItemDeleteStatus(itemTag, false);
        } else {
            holder.deleteRotate.setVisibility(View.VISIBLE);
            setLayoutChildVisibility((ConstraintLayout) holder.deleteRotate.getParent(), R.id.item_city_delete_rotate, true);
        }
    }

    /**
     * Only stores the flag; rows pick it up on their next bind.
     */
    public void updateDeletingMode(boolean isDeleting) {
        this.isDeleting = isDeleting;
    }

    /**
     * Only stores the area; bindSelectedState moves selectedIndex to a matching row when it next
     * binds.
     */
    public void setCurArea(AreaInfo curArea) {
        this.curArea = curArea;
    }

    /**
     * Cancels all five shared animations; listeners left on them by enter/quitDeleteStatus stay
     * attached.
     */
    public void stopAnimation() {
        expandAnim.cancel();
        fadeInAnim.cancel();
        collapseAnim.cancel();
        rotateBackAnim.cancel();
        fadeOutAnim.cancel();
    }

    /**
     * 获取itemTag
     *
     * @param itemType
     * @param position
     */
    public ListViewItemTag getItemTag(ITEM_TYPE itemType, int position) {
        // A null AreaInfo at the position falls through to the default case and yields null.
        if (itemType == null) return null;
        switch (itemType) {
            case SECTION_CITY:
                AreaInfo area = areaInfos.get(position);
                if (area != null)
                    return new ListViewItemTag(itemType, area.cityId, area.cityName);
            default:
                return null;
        }
    }

    /**
     * 绑定通知紫框
     *
     * @param weather
     * @param info
     */
    private void bindNotification(Weather weather, int position, ViewHolder holder, AreaInfo info) {
        // The click passes this row's AreaInfo to the listener; the listener is not null-checked,
        // so one must be supplied to the constructor.
        holder.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationListener.onChange(info);
            }
        });
        if (weather != null && weather.mDetail != null) {
            boolean isNotificationCity = info.equals(notificationCity);
            if (isDeleting) {
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
                // In edit mode, rows other than the notification city show the active "set" label
                // unless no valid notification city exists and the row is first. Example:
                // notificationCity null at position 0 gives the dimmed label, while position 1
                // gives the active one.
                if (!isNotificationCity && ((notificationCity != null && notificationCity.cityId != -1) || position != 0)) {
                    holder.notification.setText(R.string.set_city_notification);
                    holder.notification.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ViewCompat.setBackground(holder.notification, new MJStateDrawable(R.drawable.notification_btn_selected));
                } else {
                    holder.notification.setText(R.string.city_notification);
                    holder.notification.setTextColor(ContextCompat.getColor(context, R.color.white_50p));
                    holder.notification.setBackgroundResource(R.drawable.notification_btn_normal);
                }
            } else {
                // Outside edit mode only the notification city shows the weather-area notification
                // mark, and the edit-area button stays hidden.
                if (isNotificationCity) {
                    setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, true);
                } else {
                    setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
                }
                setEditAreaVisibility(holder, R.id.item_notification, false);
            }
        } else if (info.cityId == -199) {
            setEditAreaVisibility(holder, R.id.item_notification, false);
        }
    }

    /**
     * 未设置有效通知城市时，取第一个有效城市为通知城市
     */
    public void initNotificationCity() {
        // Loads the saved push city; when it is missing or has id -1 or -199, the first entry with
        // a positive id becomes the notification city and is synced through MJAreaManager. If none
        // qualifies, the loaded value stays.
        AreaInfo notificationCity = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        this.notificationCity = notificationCity;
        if (notificationCity == null || notificationCity.cityId == -1 || notificationCity.cityId == -199) {
            if (areaInfos != null && !areaInfos.isEmpty()) {
                for (AreaInfo info : areaInfos) {
                    if (info != null && info.cityId != -199 && info.cityId > 0) {
                        MJAreaManager.syncPushInfo(info);
                        this.notificationCity = info;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces the notification city directly, without the fallback search or sync that
     * initNotificationCity performs.
     */
    public void setmNotificationInfo(AreaInfo mNotificationInfo) {
        this.notificationCity = mNotificationInfo;
    }
}
