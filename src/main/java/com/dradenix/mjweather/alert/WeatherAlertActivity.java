/*
 * Shows one city's weather alerts in a swipeable pager, with defence guide icons, live scene
 * pictures and a share action below it. onCreate reads the intent. A push launch resolves the city
 * and asks the presenter to refresh the weather, and the presenter's callback later calls
 * onWeatherLoaded. Any other launch runs initData, which takes the presenter's current alerts at
 * once. Both paths run showAlertList, setupPagerLayoutListener and reportAlertOperate, and
 * operateList fills nativeInfos and operateInfos, which showAlertPictures, setGuideIconsData and
 * onClick read by alert type id. Any typhoon alert starts a typhoon request that can switch on
 * typhoon buttons in the pager fragments.
 */
package com.dradenix.mjweather.alert;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.typhoon.TyphoonConditionRequest;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.push.PushType;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewpagerindicator.CirclePageIndicator;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

import org.json.JSONObject;

/**
 * Registered with the router under the path weather/alert, so other screens open it by that path
 * rather than by class.
 */
@Router(path = "weather/alert")
public class WeatherAlertActivity extends MJActivity implements View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private RelativeLayout alertPagerLayout;
    private LinearLayout middleContent;
    private ArrayList<ThumbPictureItem> thumbPictures;
    private WeatherAlertListAdapter pagerAdapter;
    private ViewPager warnViewPager;
    private LinearLayout scenePicLayout;
    private GridView defenceGrid;
    private View warnDivide;
    private TextView alertImageText;
    private TextView defenceText;
    private CirclePageIndicator pageIndicator;
    /**
     * Keyed by alert type id and filled in operateList; showAlertPictures and onClick look entries
     * up with currentAlertTypeId.
     */
    private LongSparseArray<AlertOperateEntity.NativeInfo> nativeInfos;
    /**
     * Keyed by alert type id; setGuideIconsData appends the entry for the current type as an extra
     * grid cell.
     */
    private LongSparseArray<AlertOperateEntity.OperateInfo> operateInfos;
    /**
     * Set by showAlertPictures for the page shown; stays 0 until then, and setGuideIconsData skips
     * the operate cell while it is 0.
     */
    private int currentAlertTypeId;
    /**
     * Read by meaturePicLayout and refreshed in onConfigurationChanged before the layout is
     * measured again.
     */
    private int screenWidth;
    // scene picture
    private ImageView sceneImage1;
    private ImageView sceneImage2;
    private ImageView sceneImage3;
    /**
     * Container that takes the click for the third picture; that click opens the native entrance,
     * not the picture detail.
     */
    private RelativeLayout lastSceneImage;
    /**
     * Intent extra key whose value is read as a CALLER ordinal, not as its code.
     */
    public static final String sCaller = "caller";
    private FunctionStat functionStat;
    /**
     * Look up each notice id of an alert; the values found go into the defence grid under the keys
     * image and text.
     */
    private ArrayMap<Integer, Integer> noticeIconMap;
    private ArrayMap<Integer, Integer> noticeTextMap;

    private WeatherAlertPresenter presenter;

    /**
     * Alerts on screen; set by initData or replaced in onWeatherLoaded, and indexed by page
     * position in onPageSelected.
     */
    private List<AlertList.Alert> alerts;
    /**
     * Icon from a push intent; onWeatherLoaded moves to the first alert with the same icon.
     */
    private String alertIcon;
    /**
     * Comes from the current area, or from the push cityid extra, which overrides it; 0 means no
     * city was found.
     */
    private int cityId;
    /**
     * Updated on each page selection and passed to the share action so it shares the alert on
     * screen.
     */
    int currentPage;

    /**
     * onCreate keeps an ordinal and maps it back through values() to report getCode; for example,
     * the PUSH ordinal 1 gives code 2.
     */
    public enum CALLER {
        MAIN(1),
        PUSH(2);

        private int code;

        CALLER(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Read from the child extra on a non-push launch; an index past the list is not selected in
     * showAlertList, and operateList falls back to 0.
     */
    private int childPosition;// 默认查看第一个

    /**
     * Called from the typhoon request callback; does nothing if the adapter has not been built
     * yet.
     */
    private void refreshTyphoonButtons() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshTyphoonButtons();
        }
    }

    /**
     * Makes one AlertOneItemFragment per alert, remembers which fragment is primary and collects
     * the typhoon fragments.
     */
    public class WeatherAlertListAdapter extends FragmentStatePagerAdapter {
        AlertOneItemFragment currentFragment;
        private List<AlertList.Alert> mAlertList;
        /**
         * Every fragment getItem creates for a typhoon type id is added here, so
         * refreshTyphoonButtons can enable their buttons later.
         */
        List<AlertOneItemFragment> typhoonFragments = new ArrayList<>();

        WeatherAlertListAdapter(FragmentManager fm) {
            super(fm);
        }

        void refreshTyphoonButtons() {
            for (AlertOneItemFragment fragment : typhoonFragments) {
                fragment.setTyphoonButton(true);
            }
        }

        AlertOneItemFragment getCurrentFragment() {
            return currentFragment;
        }

        void setAlerts(List<AlertList.Alert> alerts) {
            mAlertList = alerts;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so getItem is only asked for positions inside
            // mAlertList.
            return mAlertList != null && !mAlertList.isEmpty() ? mAlertList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            AlertList.Alert alert = mAlertList.get(position);
            AlertOneItemFragment fragment = AlertOneItemFragment.newInstance(alert);
            // Typhoon fragments are recorded as they are created, so a button refresh reaches
            // every page made so far.
            if (isTyphoon(alert.mAlertTypeId)) {
                typhoonFragments.add(fragment);
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this for the page in front; the stored fragment is what the layout
            // listener measures, and its typhoon show event fires here.
            currentFragment = (AlertOneItemFragment) object;
            currentFragment.eventTyphoonShow();
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * True only for these five type ids; used both by the adapter and by checkTyphoonAlerts.
     */
    public static boolean isTyphoon(long alertTypeId) {
        return alertTypeId == 17 || alertTypeId == 49 || alertTypeId == 54 || alertTypeId == 79 || alertTypeId == 90;
    }

    // setup the pager layout listener, only used in one alert
    private void setupPagerLayoutListener() {
        // Goes on only for a list of zero or one alert; with several alerts the pager keeps its
        // background and page indicator.
        if (alerts == null || alerts.size() > 1) {
            return;
        }

        warnViewPager.setBackgroundResource(R.color.transparent);
        pageIndicator.setVisibility(View.GONE);

        // One-element array so the lambda below can write the measured height.
        int[] contentHeight = new int[1];

        // On each pager layout, sizes alertPagerLayout to the current fragment's content height,
        // or to 250dp when the fragment reports 0.
        warnViewPager.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            AlertOneItemFragment currentFragment = pagerAdapter.getCurrentFragment();
            // Before a primary fragment exists or while it is hidden there is nothing to measure,
            // so the height is left as it is.
            if (currentFragment == null || !currentFragment.isVisible()) {
                return;
            }

            contentHeight[0] = currentFragment.getContentHeight();
            RelativeLayout.LayoutParams warnImageParams = (RelativeLayout.LayoutParams) alertPagerLayout.getLayoutParams();
            warnImageParams.height = contentHeight[0] == 0 ? DeviceTool.dp2px(250) : contentHeight[0];
            alertPagerLayout.setLayoutParams(warnImageParams);
        });
    }

    /**
     * 根据城市ID加载预警
     *
     * @param cid 城市ID
     */
    private void loadAlertsForCity(int cid) {
        // A cityId of 0 means no city could be resolved, so the close-page outdated state is shown
        // instead of loading.
        if (cityId == 0) {
            showOutdatedStatus(allAlertOutdateType);
            return;
        }

        // Looks among saved non-location areas first, then takes the location area only if its
        // cityId equals cid.
        AreaInfo areaInfo = MJAreaManager.getNonLocArea(cid);
        if (areaInfo == null) {
            areaInfo = MJAreaManager.getLocationArea();
            // 根据定位的ID无法查找到当前正在定位城市 显示全部关闭按钮
            if (areaInfo == null || areaInfo.cityId != cid) {
                showOutdatedStatus(allAlertOutdateType);
                return;
            }
        }

        // The loading view stays until the presenter answers through onWeatherUpdateSuccess or
        // onWeatherUpdateFailure.
        statusLayout.showLoadingView();
        presenter.refreshWeather(areaInfo);
    }

    /**
     * 检查预警列表中是否包含台风预警
     *
     * @param alerts
     */
    private void checkTyphoonAlerts(List<AlertList.Alert> alerts) {
        // Sends at most one typhoon request however many typhoon alerts there are; null entries
        // are skipped.
        for (AlertList.Alert alert : alerts) {
            if (alert != null && isTyphoon(alert.mAlertTypeId)) {
                requestTyphoonData();
                break;
            }
        }
    }

    private void setDefenceGridVisible(boolean visible) {
        defenceText.setVisibility(visible ? View.VISIBLE : View.GONE);
        defenceGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSceneVisible(boolean visible) {
        warnDivide.setVisibility(visible ? View.VISIBLE : View.GONE);
        alertImageText.setVisibility(visible ? View.VISIBLE : View.GONE);
        scenePicLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openLivePicture(int position) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_LIVEPICTURE_CK);
        // The picture detail route gets the full thumbnail list and the index tapped, so it can
        // open on that picture.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictures);
        bundle.putInt("extra_data_target_position", position);

        MJRouter.getInstance().build("newlive/pictureDetail").withBundle(bundle).start();
    }


    /**
     * Type 1 shows a refresh button that only reveals the content; type 2 shows a close button
     * that finishes the activity.
     */
    private int oneAlertOutdateType = 1;
    private int allAlertOutdateType = 2;

    /**
     * Runs only on a non-push launch, using the alerts the presenter already holds instead of
     * loading weather.
     */
    private void initData() {
        // 初始化城市ID
        AreaInfo area = MJAreaManager.getCurrentArea();
        if (area != null) {
            cityId = area.cityId;
        }

        // 设置预警信息
        alerts = presenter.getAlerts();
        showAlertList(alerts);

        // 根据预警自适应Pager布局的高度
        setupPagerLayoutListener();

        // 初始化预警行为
        presenter.reportAlertOperate(alerts);
    }

    private void initView() {
        ImageView alertBg = findViewById(R.id.iv_weather_alert_bg);

        // load the background image
        ISceneAPI iSceneAPI = APIManager.getLocal(ISceneAPI.class);

        // Loads the blurred scene image as the background, and uses the bundled drawable if
        // loading fails.
        Picasso.get().load(iSceneAPI.getBlurPath()).error(R.drawable.fake_scene_preview_blur).into(alertBg);

        titleBar = findViewById(R.id.weather_alert_title_bar);
        alertPagerLayout = findViewById(R.id.alert_pager_layout);
        middleContent = findViewById(R.id.alert_middle_content);
        defenceText = findViewById(R.id.tv_alert_defense);
        warnDivide = findViewById(R.id.warn_divide);
        alertImageText = findViewById(R.id.tv_alert_image);
        scenePicLayout = findViewById(R.id.alert_scene_pic);
        screenWidth = DeviceTool.getScreenWidth();
        // Must run after scenePicLayout and screenWidth are set, since it reads both.
        meaturePicLayout();

        warnViewPager = findViewById(R.id.warn_viewpager);
        // Keeps up to two pages on each side of the shown page alive while swiping.
        warnViewPager.setOffscreenPageLimit(2);
        warnViewPager.addOnPageChangeListener(new mPageChangeListener());
        sceneImage1 = findViewById(R.id.warn_scene_image1);
        sceneImage2 = findViewById(R.id.warn_scene_image2);
        sceneImage3 = findViewById(R.id.warn_scene_image3);
        lastSceneImage = findViewById(R.id.warn_scene_last_image);
        pageIndicator = findViewById(R.id.warn_indicator);
        pageIndicator.setStrokeColor(0x80FFFFFF);
        pageIndicator.setStrokeFill();
        defenceGrid = findViewById(R.id.gv_alert_defense_guides);
        statusLayout = findViewById(R.id.status_layout);

        // Share does nothing while there are no alerts; otherwise it passes the views to capture
        // and the page on screen.
        MJTitleBar.ActionIcon actionIcon = new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                if (alerts != null && !alerts.isEmpty()) {
                    presenter.share(WeatherAlertActivity.this, titleBar, alertPagerLayout, middleContent, scenePicLayout,
                            cityId, alerts, currentPage);
                }
            }
        };
        titleBar.addAction(actionIcon);
    }

    private class mPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            currentPage = i;
            // The pager position indexes alerts directly, so the adapter and this list must hold
            // the same alerts.
            AlertList.Alert current = alerts.get(i);
            showAlertPictures(current);
            setGuideIconsData(current);

            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_MULTI_SW);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TOPCARD_ST);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    private void loadSceneImage(String url, ImageView targetView) {
        Picasso.get().load(url).fit().centerCrop().into(targetView);
    }

    private void showOutdatedStatus(int outdateType) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_SW);
        // Hides the share action, since there is no alert content to share in this state.
        titleBar.hideRightLayout();

        if (outdateType == oneAlertOutdateType) {
            statusLayout.showStatusView(R.drawable.weather_alert_outdate, getString(R.string.one_alert_outdate),
                    null, 0, getString(R.string.alert_refresh_activity), 0.4f, refreshListener);
        } else {
            statusLayout.showStatusView(R.drawable.weather_alert_outdate, getString(R.string.all_alert_outdate),
                    null, 0, getString(R.string.alert_close_activity), 0.4f, closeListener);
        }
    }

    /**
     * Only reveals the content already loaded, without fetching again.
     */
    public View.OnClickListener refreshListener = view -> {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_OVERDUETIPS_CK);
        statusLayout.showContentView();
    };

    public View.OnClickListener closeListener = view -> finish();

    private void showAlertList(List<AlertList.Alert> alerts) {
        if (alerts == null || alerts.isEmpty()) {
            showOutdatedStatus(allAlertOutdateType);
            return;
        }

        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TOPCARD_ST);

        // The list is set before notifyDataSetChanged so getCount sees the new size.
        pagerAdapter.setAlerts(alerts);
        pagerAdapter.notifyDataSetChanged();

        // Selects childPosition only when it is inside the list; the guide grid is filled for that
        // alert at the same time.
        if (childPosition < alerts.size()) {
            warnViewPager.setCurrentItem(childPosition);
            setGuideIconsData(alerts.get(childPosition));
            EventManager.getInstance().notifEvent(EVENT_TAG.ALARM_SUCCESS_SHOW);
        }

        checkTyphoonAlerts(alerts);
    }

    private void showNoNetwork() {
        // Retry loads the same city again through loadAlertsForCity.
        statusLayout.showNoNetworkView(view -> loadAlertsForCity(cityId));
    }

    private void showAlertPictures(AlertList.Alert alert) {
        // Stored before the checks so setGuideIconsData and onClick use the type on screen even
        // when the picture section is hidden.
        currentAlertTypeId = alert.mAlertTypeId;
        if (nativeInfos == null || nativeInfos.isEmpty()) {
            setSceneVisible(false);
            return;
        }

        AlertOperateEntity.NativeInfo currentNative = nativeInfos.get(currentAlertTypeId);
        if (currentNative == null || currentNative.pictureList == null || currentNative.pictureList.isEmpty()) {
            setSceneVisible(false);
            return;
        }

        setSceneVisible(true);
        alertImageText.setText(currentNative.title);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_LIVEENTRANCE_SW);

        // keep only the pictures of the alert shown now
        thumbPictures.clear();
        // Images 2 and 3 are cancelled and cleared because the new alert may have fewer pictures;
        // image 1 is always reloaded, since the list has at least one.
        Picasso.get().cancelRequest(sceneImage2);
        sceneImage2.setImageDrawable(null);
        Picasso.get().cancelRequest(sceneImage3);
        sceneImage3.setImageDrawable(null);
        // Every picture goes into thumbPictures for the detail page, but only the first three are
        // loaded into views; with 5 pictures the list holds 5 and three views load.
        for (int i = 0; i < currentNative.pictureList.size(); i++) {
            AlertOperateEntity.PictureInfo pictureInfo = currentNative.pictureList.get(i);
            ThumbPictureItem item = new ThumbPictureItem();
            item.id = pictureInfo.pictureId;
            item.url = pictureInfo.url;
            item.height = pictureInfo.height;
            item.width = pictureInfo.width;
            thumbPictures.add(item);
            switch (i) {
                case 0:
                    loadSceneImage(pictureInfo.url, sceneImage1);
                    sceneImage1.setOnClickListener(this);
                    break;
                case 1:
                    loadSceneImage(pictureInfo.url, sceneImage2);
                    sceneImage2.setOnClickListener(this);
                    break;
                case 2:
                    loadSceneImage(pictureInfo.url, sceneImage3);
                    // The third picture's click is set on its container, which onClick sends to
                    // the native jump.
                    lastSceneImage.setOnClickListener(this);
                    break;
            }
        }
    }

    private void onWeatherLoaded(Weather weather) {
        // Any missing link in the weather, detail, list and alerts chain counts as all alerts
        // outdated.
        if (weather == null || weather.mDetail == null || weather.mDetail.mAlertList == null || weather.mDetail.mAlertList.mAlert == null) {
            showOutdatedStatus(allAlertOutdateType);
            return;
        }

        alerts = weather.mDetail.mAlertList.mAlert;
        if (alerts == null || alerts.isEmpty()) {
            showOutdatedStatus(allAlertOutdateType);
            return;
        }

        boolean hasAlertIcon = false;
        // Looks for the first alert whose icon matches the pushed icon; the page switch is delayed
        // 500 ms so it runs after showAlertList below has set the adapter's data.
        for (int i = 0; i < alerts.size(); i++) {
            AlertList.Alert alert = alerts.get(i);
            if (!TextUtils.isEmpty(alert.mIcon) && alert.mIcon.equals(alertIcon)) {
                final int fi = i;
                warnViewPager.postDelayed(() -> warnViewPager.setCurrentItem(fi), 500);
                hasAlertIcon = true;
                break;
            }
        }

        showAlertList(alerts);
        setupPagerLayoutListener();
        presenter.reportAlertOperate(alerts);

        // 单个预警失效提示
        if (!hasAlertIcon) {
            showOutdatedStatus(oneAlertOutdateType);
        } else {
            statusLayout.showContentView();
        }
    }

    /**
     * Chooses coordinates in order: the saved location if it was read successfully, then the
     * current area's weather coordinates if valid, then fixed coordinates.
     */
    private void requestTyphoonData() {
        Calendar calendar = Calendar.getInstance();
        MJBaseRequest<String, TyphoonCondition> request = null;
        MJLocation gpsLocation = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION);
        if (gpsLocation != null && LocationUtil.isAmapSuccess(gpsLocation)) {
            request = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR),
                    gpsLocation.getLongitude(), gpsLocation.getLatitude());
        }
        if (request == null) {
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
            if (weather != null && weather.mDetail != null
                    && LocationUtil.isLatLanValid(weather.mDetail.lat, weather.mDetail.lon)) {
                request = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR),
                        weather.mDetail.lon, weather.mDetail.lat);
            }
        }
        if (request == null) {
            request = new TyphoonConditionRequest(3, calendar.get(Calendar.YEAR),
                    116.4, 39.9);
        }
        request.execute(new MJHttpCallback<TyphoonCondition>() {
            @Override
            protected void onSuccess(TyphoonCondition entity) {
                MJLogger.i("WeatherAlertActivity", "updateTyphoonList success");
                // Only a non-empty typhoon list enables the buttons; a failure is only logged.
                if (entity != null && entity.list != null && !entity.list.isEmpty()) {
                    refreshTyphoonButtons();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e("WeatherAlertActivity", "updateTyphoonList failed", e);
            }
        });
    }

    public void meaturePicLayout() {
        // One picture is (screenWidth − 58dp) / 3 wide and 1.4 times as tall; for a 1080 px screen
        // at 3 px per dp, (1080 − 174) / 3 = 302 and the height is 422 after truncation.
        double width = (screenWidth - DeviceTool.dp2px(58)) / 3;
        double height = width * 1.4;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scenePicLayout.getLayoutParams();
        layoutParams.height = (int) height;
        scenePicLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing unless the current alert type has native info with at least two
        // pictures.
        if (nativeInfos == null || nativeInfos.isEmpty()) {
            return;
        }

        AlertOperateEntity.NativeInfo nativeInfo = nativeInfos.get(currentAlertTypeId);
        if (nativeInfo == null || nativeInfo.pictureList == null || nativeInfo.pictureList.size() < 2) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.warn_scene_image1) {
            openLivePicture(0);
        } else if (viewId == R.id.warn_scene_image2) {
            openLivePicture(1);
        } else if (viewId == R.id.warn_scene_last_image) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_LIVEENTRANCE_CK);
            // The last picture leads to the native entrance through EventJumpTool with the entry's
            // nativeParam, not to the picture detail.
            EventJumpTool.processJump(2, 1, nativeInfo.nativeParam);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width changes on rotation, so the picture row height is measured again.
        screenWidth = DeviceTool.getScreenWidth();
        meaturePicLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_alert);
        // The presenter must exist before initView's share action, loadAlertsForCity or initData
        // can use it.
        presenter = new WeatherAlertPresenter(new WeatherAlertCallbackImpl());
        functionStat = FunctionStat.instance();
        functionStat.stayAlert(true);
        // Created here because showAlertPictures clears and fills this list in place.
        thumbPictures = new ArrayList<>();

        AlertHelper helper = new AlertHelper();
        noticeIconMap = helper.getAlertIconMap();
        noticeTextMap = helper.getAlertTextMap();
        operateInfos = new LongSparseArray<>();
        nativeInfos = new LongSparseArray<>();

        boolean fromPush = false;
        Intent intent = getIntent();
        // Stays the MAIN ordinal unless the intent gives another value or the launch comes from a
        // push.
        int caller = CALLER.MAIN.ordinal();
        // Views are bound before the intent is read, because the push path shows status views from
        // statusLayout right away.
        initView();
        if (intent != null) {
            caller = intent.getIntExtra(sCaller, CALLER.MAIN.ordinal());

            String where = intent.getStringExtra("where");
            // Only the where value push selects the push path; any other launch reads the child
            // index instead.
            if (!TextUtils.isEmpty(where) && "push".equals(where)) {
                fromPush = true;
                String msgId = intent.getStringExtra("msgtype");
                alertIcon = intent.getStringExtra("alert_icon");
                String cityIdStr = intent.getStringExtra("cityid");
                if (!TextUtils.isEmpty(cityIdStr)) {
                    cityId = Integer.valueOf(cityIdStr);
                }
                if (!TextUtils.isEmpty(msgId)) {
                    JSONObject properties = EventParams.getProperty(msgId);
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.getTag(), properties);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.getTag());
                }

                boolean isNetConnected = DeviceTool.isConnected();
                // Without a connection the no-network view is shown; its retry calls
                // loadAlertsForCity again.
                if (isNetConnected) {
                    loadAlertsForCity(cityId);
                } else {
                    showNoNetwork();
                }

                caller = CALLER.PUSH.ordinal();
            } else {
                childPosition = intent.getIntExtra("child", 0);
            }
        }

        // Built after the intent is read, so a push launch does not receive alerts here; initData
        // below uses this adapter.
        pagerAdapter = new WeatherAlertListAdapter(getSupportFragmentManager());
        warnViewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(warnViewPager);

        if (!fromPush) {
            initData();
        }

        // 设置城市信息
        presenter.showCity(cityId, fromPush);

        // caller holds an ordinal, so values() indexes it back to the enum before its code is
        // reported.
        CALLER caller1 = CALLER.values()[caller];
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_PAGE_SW,
                String.valueOf(caller1.getCode()));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the stay that onCreate started with stayAlert(true).
        functionStat.stayAlert(false);
    }

    /**
     * Builds one grid cell per notice id of the alert and then the operate entry for the current
     * type id last; an empty result hides the grid.
     */
    public void setGuideIconsData(AlertList.Alert alert) {
        List<Map<String, Object>> alertItems = new ArrayList<>();
        List<Integer> notices = alert.mNotices;
        for (int i = 0; i < notices.size(); i++) {
            int noticeId = notices.get(i);
            Map<String, Object> data = new HashMap<>();

            Integer iconId = noticeIconMap.get(noticeId);
            data.put("image", iconId);
            Integer nameId = noticeTextMap.get(noticeId);
            data.put("text", nameId);
            alertItems.add(data);
        }

        AlertOperateEntity.OperateInfo currentAlertOperate = null;
        // The operate cell depends on currentAlertTypeId, so showAlertPictures must run first for
        // the same alert, as both callers do.
        if (operateInfos != null && !operateInfos.isEmpty() && currentAlertTypeId != 0) {
            currentAlertOperate = operateInfos.get(currentAlertTypeId);
            if (currentAlertOperate != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("image", currentAlertOperate.url);
                data.put("text", currentAlertOperate.title);
                alertItems.add(data);
            }
        }

        DefenceAdapter adapter = new DefenceAdapter(alertItems);
        if (currentAlertOperate != null) {
            adapter.setOperateInfo(currentAlertOperate);
        }

        if (alertItems.isEmpty()) {
            setDefenceGridVisible(false);
        } else {
            setDefenceGridVisible(true);
            defenceGrid.setAdapter(adapter);
        }
    }

    /**
     * Receives the presenter's results and sends each one to the title bar, a status view or
     * onWeatherLoaded.
     */
    private class WeatherAlertCallbackImpl implements WeatherAlertPresenter.WeatherAlertCallback {
        @Override
        public void showLocationedCityInfo(AreaInfo areaInfo) {
            IUIHelper iuiHelper = APIManager.getLocal(IUIHelper.class);

            String address = iuiHelper.formatLocationAddressUseWeatherData();
            iuiHelper.setTitleBarWithAddressLocationIcon(titleBar, address);
        }

        @Override
        public void showCityInfo(AreaInfo areaInfo) {
            titleBar.setTitleText(areaInfo.cityName);
            titleBar.removeTitleLeftIcon();
        }

        @Override
        public void onWeatherUpdateFailure(AreaInfo areaInfo, Result result) {
            // Error code 15 shows a server error view with retry, 12 shows the no-network view,
            // and any other code shows the close-page outdated state.
            if (result.getErrorCode(areaInfo) == 15) {
                statusLayout.showServerErrorView(view -> loadAlertsForCity(cityId));
            } else if (result.getErrorCode(areaInfo) == 12) {
                showNoNetwork();
            } else {
                showOutdatedStatus(allAlertOutdateType);
            }
        }

        @Override
        public void onWeatherUpdateSuccess(Weather weather) {
            onWeatherLoaded(weather);
        }

        @Override
        public void operateList(AlertOperateEntity data) {
            // Both maps are keyed by alertId; a later entry with the same id replaces the earlier
            // one.
            for (AlertOperateEntity.OperateInfo info : data.operateList) {
                operateInfos.put(info.alertId, info);
            }

            for (AlertOperateEntity.NativeInfo info : data.nativeList) {
                nativeInfos.put(info.alertId, info);
            }

            if (alerts != null && !alerts.isEmpty()) {
                // Uses childPosition when it is inside the list and page 0 otherwise, then fills
                // pictures and guides for that alert.
                int position = childPosition >= alerts.size() ? 0 : childPosition;
                AlertList.Alert alert = alerts.get(position);
                showAlertPictures(alert);
                setGuideIconsData(alert);
            }
        }
    }

}
