package com.dradenix.mjweather.typhoon.newversion;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogClosePromptControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.show.entity.TyphoonCondition;
import com.dradenix.http.show.entity.TyphoonDetail;
import com.dradenix.http.show.entity.TyphoonForecastInfo;
import com.dradenix.http.show.entity.TyphoonTrack;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.mjweather.typhoon.newversion.bean.TyphoonViewBean;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonDataPresenter;
import com.dradenix.mjweather.typhoon.newversion.presenter.TyphoonMapPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.popupwindow.BasePopupWindow;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Router(path = "typhoon/detail")
public class TyphoonActivity extends MJActivity implements View.OnClickListener, AMap.OnMapLoadedListener, TyphoonMapPresenter.TyphoonMapCallBack, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
    /**
     * Vertices of the 24-hour and 48-hour reference lines drawn by drawStaticLines: the six *_24
     * points form a solid polyline and the four *_48 points a dotted one.
     */
    public static final LatLng FIRST_24 = new LatLng(0, 105);
    public static final LatLng SECOND_24 = new LatLng(4.5, 113);
    public static final LatLng THIRD_24 = new LatLng(11, 119);
    public static final LatLng FOUR_24 = new LatLng(18, 119);
    public static final LatLng FIFTH_24 = new LatLng(22, 127);
    public static final LatLng SIXTH_24 = new LatLng(34, 127);
    public static final LatLng FIRST_48 = new LatLng(0, 105);
    public static final LatLng SECOND_48 = new LatLng(0, 120);
    public static final LatLng THIRD_48 = new LatLng(15, 132);
    public static final LatLng FOURTH_48 = new LatLng(34, 132);
    public static final String LAYER_ID = "layer-typhoonNameLabel";
    public static final String IMAGE_ID = "image-typhoonNameLabel";
    public static final String MARKER_SOURCE = "marker-typhoonNameLabel";
    public static final String TyphoonIcon_LAYER_ID = "layer-typhoonIconLabel";
    public static final String TyphoonIcon_IMAGE_ID = "image-typhoonIconLabel";
    public static final String TyphoonIcon_MARKER_SOURCE = "marker-typhoonIconLabel";
    /**
     * Animation progress for the wind-circle overlay, shared through this static field with
     * TyphoonDrawHandler. Loading a typhoon resets it to 1, and each -1 message lowers it by 0.1
     * until it drops below 0. The overlay's transparency is set to 1 - time, so it goes from 0 at
     * the start to about 1 at the end.
     */
    public static float time = 1f;
    /**
     * 当前模式：0-实时台风，1-历史台风，2-查询台风，3-台风直播
     */
    private int mode = 0;
    MJTitleBar titleBar;
    MJThirdShareManager shareManager;
    RelativeLayout contentLayout;
    private MapView mapView;
    private AMap map;
    private MJDialog refreshDialog;
    private MJDialog loadingDialog;
    /**
     * 台风状态布局
     */
    private MJMultipleStatusLayout statusLayout;
    /**
     * 直播入口布局
     */
    private RelativeLayout liveTyphoonLayout;
    private ImageView liveTyphoonIcon;
    private TextView liveTyphoonText;
    /**
     * 图例布局
     */
    private LinearLayout showLegendLayout;
    private LinearLayout closeLegendLayout;
    /**
     * 功能布局
     */
    private ImageView currentTyphoonIcon;
    private TextView currentTyphoonText;
    private ImageView historyTyphoonIcon;
    private TextView historyTyphoonText;
    private ImageView queryTyphoonIcon;
    private TextView queryTyphoonText;
    /**
     * 台风tab布局
     */
    private TyphoonTabView tabView;
    private LinearLayout tabLayout;
    private TextView hintText;
    private LinearLayout hintLayout;
    /**
     * 历史台风查询布局
     */
    private ViewStub historyStub;
    private TyphoonQueryView queryView;
    /**
     * 台风详情
     */
    private TyphoonDetail currentDetail;
    /**
     * 台风轨迹点
     */
    private List<TyphoonTrack> tracks;
    /**
     * 未来预测点
     */
    private List<TyphoonForecastInfo> forecasts;
    /**
     * Wind-circle entries of the last track point only; applyTrackData reads them from the final
     * element of tracks, and they feed both the overlay bitmap and its bounds.
     */
    private List<TyphoonTrack.WindCircles> windCircles;

    private TyphoonDataPresenter dataPresenter;
    private TyphoonMapPresenter mapPresenter;

    /**
     * Bound to the main looper because initEvent runs on the UI thread, so messages posted from
     * the track task's background thread are drawn on the main thread.
     */
    private TyphoonDrawHandler drawHandler;
    /**
     * Marker whose info window is open; onMapClick hides it and clears this field.
     */
    private Marker selectedMarker;
    /**
     * One icon marker for the whole activity: each drawn track point replaces it, so it ends up on
     * the newest point, and the rotation animator turns whichever marker this field holds.
     */
    private Marker typhoonIconMarker;
    private Marker typhoonNameMarker;
    /**
     * Bitmap built from windCircles by the map presenter; a null value makes drawWindCircles skip
     * the overlay and draw only the forecast lines.
     */
    private Bitmap windCircleBitmap;

    /**
     * Reassigned for every track or forecast marker; it is a field only as a holder for the most
     * recent options.
     */
    private MarkerOptions markerOptions;
    /**
     * Latitude and longitude stay 0 until a fix or the weather fallback fills them, and
     * startLocation only locates while both are still 0.
     */
    private double latitude;
    private double longitude;
    private String cityName;
    /**
     * Current typhoons from the tag-3 condition; tab positions in TyphoonTabView index into this
     * list.
     */
    private List<TyphoonCondition.CodeAndNames> typhoonList;
    /**
     * Non-null once the tag-3 request has succeeded, which stops requestConditionIfNeeded from
     * asking again.
     */
    private TyphoonCondition condition;
    /**
     * Typhoon shown in mode 0; loadCurrentTyphoon keys detailCache and the detail request by its
     * typhoon_code.
     */
    private TyphoonCondition.CodeAndNames currentTyphoon;

    /**
     * Text for the query popup, filled from the query operation event; a line break is added at
     * most once, when the popup is first built.
     */
    private String entranceName;
    private BasePopupWindow queryPopup;
    private View queryPopupView;
    private QueryPopupHandle queryPopupHandle;
    private NoTyphoonHandle noTyphoonHandle;
    /**
     * Live operation event; showContent shows the live entry only when its link_param is
     * non-empty, and a click passes its link fields to EventJumpTool.
     */
    private OperationEvent liveEvent;
    /**
     * 查询Popup显示位置
     */
    private int[] location;

    /**
     * Wind-circle ground overlay of the displayed typhoon: created on the first drawWindCircles
     * call, then only its transparency changes until clearData removes it.
     */
    private GroundOverlay windCircleOverlay;

    /**
     * 当前显示台风缓存
     */
    private TyphoonViewBean currentBean;
    /**
     * 当前查询的台风code，缓存对象
     */
    private Map<String, TyphoonViewBean> beanCache = new HashMap<String, TyphoonViewBean>();
    /**
     * Details of current typhoons keyed by code; resetToCurrent does not clear it, so returning to
     * a typhoon already loaded skips the network.
     */
    private Map<String, TyphoonDetail> detailCache = new HashMap<String, TyphoonDetail>();
    /**
     * Details of queried history typhoons keyed by code; resetToCurrent clears it and
     * onTyphoonTabDel removes single entries.
     */
    private Map<String, TyphoonDetail> historyDetailCache = new HashMap<String, TyphoonDetail>();
    /**
     * 轨迹绘制异步任务
     */
    private MJAsyncTask<Void, Void, String> trackTask;
    private MJLocationManager locationManager;

    /**
     * Set in onResume and read in onPause to report how long the page stayed visible.
     */
    private long resumeTime;
    /**
     * Both flags must be true before showContent does anything: conditionLoaded is set by the
     * tag-3 success, and liveLoaded by either outcome of the live event request or by the
     * missing-area path.
     */
    private boolean conditionLoaded;
    private boolean liveLoaded;

    /**
     * 台风渲染handler
     */
    public static class TyphoonDrawHandler extends Handler {
        /**
         * A SoftReference, so queued draw messages do not keep a finished activity strongly
         * reachable; handleMessage checks for null and isFinishing before drawing.
         */
        private SoftReference<TyphoonActivity> activityRef;

        TyphoonDrawHandler(TyphoonActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        /**
         * Message protocol: what = -1 is one wind-circle tick, and any other value is the index of
         * a track point to draw with animation. Each tick draws at the current time, lowers it by
         * 0.1 and posts the next tick 100 ms later, so starting from 1 there are about eleven
         * ticks over roughly a second.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TyphoonActivity activity = activityRef.get();
            int postPoint = msg.what;
            switch (postPoint) {
                case -1:
                    //绘制风力圈
                    if (time >= 0 && activity != null && !activity.isFinishing()) {
                        //显示风力圈和台风标记点
                        activity.drawWindCircles(time);
                        time -= 0.1;
                        // Without wind-circle data, drawWindCircles has already drawn the forecast
                        // lines on this first tick, so no further ticks are queued.
                        if (activity.windCircles == null || activity.windCircleBitmap == null || activity.windCircles.isEmpty()) {
                            break;
                        }
                        // Ticks stop once time falls below 0, because the check at the top of this
                        // case then fails and nothing is re-posted.
                        sendEmptyMessageDelayed(-1, 100);
                    }
                    break;
                default:
                    //绘制台风轨迹
                    if (activity != null && !activity.isFinishing()) {
                        // Indexes come from applyTrackData's background loop, which only posts
                        // points with valid coordinates.
                        int index = postPoint;
                        activity.drawTrackPoint(index, true);
                    }
                    break;
            }
        }
    }

    /**
     * 定时关闭查询Popup的handler
     */
    private static class QueryPopupHandle extends Handler {
        /**
         * Holds the popup softly; the delayed message dismisses it only if it still exists and is
         * showing.
         */
        private SoftReference<BasePopupWindow> popupRef;

        QueryPopupHandle(BasePopupWindow popup) {
            popupRef = new SoftReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePopupWindow popup = popupRef.get();
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Closes the "no typhoon" prompt after a delay; it keeps the dialog it was first created with,
     * because showContent creates this handler only once.
     */
    private static class NoTyphoonHandle extends Handler {
        private SoftReference<MJDialog> dialogRef;

        NoTyphoonHandle(MJDialog dialog) {
            dialogRef = new SoftReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MJDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 坐标保留一位小数
     */
    private String formatCoordinate(double latLon) {
        // Rounds to one decimal for info-window text, e.g. 121.47 becomes "121.5" and 5 becomes
        // "5.0".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(latLon);
    }

    /**
     * 分享图片保存
     */
    final void saveShareImage(String imagePath, Bitmap captureBitmap) {
        try {
            // Wraps the composed share bitmap in the mini-program layout and writes it at quality
            // 100 to imagePath; any failure is only logged, so the share still goes on with
            // whatever file exists.
            View content = View.inflate(this, R.layout.layout_share_typhoon_mini_program, null);
            ((ImageView) content.findViewById(R.id.imageView)).setImageBitmap(captureBitmap);
            Bitmap miniProBitmap = ShareImageManager.bitmapFromView(content);
            FileTool.writeBitmap(imagePath, miniProBitmap, 100);
        } catch (Exception e) {
            MJLogger.e("TyphoonActivity", e);
        }
    }

    /**
     * 加载历史台风
     */
    private void loadTyphoon(String typhoonCode) {
        // Clears the previous per-typhoon data and overlay, but not markers owned by earlier
        // beans; those stay on the map through beanCache until they are cleaned.
        clearData();
        currentBean = new TyphoonViewBean();
        currentBean.typhoonCode = typhoonCode;
        TyphoonDetail bean = historyDetailCache.get(typhoonCode);
        // Resets the wind-circle progress so the -1 ticks for this typhoon start again from full.
        time = 1.f;
        if (bean != null) {
            // A cached history detail is drawn at once; otherwise the presenter answers through
            // loadHistoryTyphoonSuccess or loadHistoryTyphoonFailed.
            applyHistoryDetail(bean);
        } else {
            showLoading();
            mapPresenter.getHistoryTyphoonDetailInfo(typhoonCode);
        }
    }

    /**
     * 添加分享的MenuItem
     */
    private MJTitleBar.ActionIcon buildShareAction(@DrawableRes int iconId) {
        // Title-bar share action: it logs a mode-specific event for modes 0 and 1 only, then calls
        // share() in every mode.
        return new MJTitleBar.ActionIcon(iconId) {

            @Override
            public void performAction(View view) {
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHARE_CK);
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHARE_CK);
                }
                share();
            }
        };
    }

    /**
     * 构造轨迹内容
     */
    @NotNull
    private String buildTrackSnippet(TyphoonTrack track) {
        // Builds the marker snippet as seven fields joined by "=", in the order render reads them:
        // name, time, position, wind, pressure, move speed, direction. A non-positive mslp or
        // move_speed, or an empty move_direction, becomes "--", which makes render hide that row;
        // e.g. mslp 0 gives "中心气压：--".
        return currentDetail.typhoon_code + " " +
                currentDetail.typhoon_name +
                "=时间：" + dataPresenter.getTyphoonTime(track.update_time) +
                "=中心位置：" + formatCoordinate(track.lat) + "°N " +
                formatCoordinate(track.lon) + "°E" +
                "=最大风力：" + dataPresenter.getTyphoonLevel(track.cent_speed) +
                " " + dataPresenter.getCenterWindDes(track.cent_speed) +
                "=中心气压：" +
                (track.mslp > 0 ? dataPresenter.getCenterPressureDes(track.mslp) : "--") +
                "=移动速度：" +
                (track.move_speed > 0 ? dataPresenter.gettWindSpeed(track.move_speed) : "--") +
                "=移动方向：" +
                (TextUtils.isEmpty(track.move_direction) ? "--" : track.move_direction);
    }

    /**
     * 判断是否需要请求台风列表信息
     */
    private void requestConditionIfNeeded() {
        // Only the first successful tag-3 load sets condition; while it is null, every call
        // (location result or retry button) shows the loading view and requests again with the
        // stored coordinates.
        if (condition == null) {
            conditionLoaded = false;
            statusLayout.showLoadingView();
            mapPresenter.getTyphoonCondition(3, 0, longitude, latitude);
        }
    }

    /**
     * 加载当前台风
     */
    private void loadCurrentTyphoon() {
        // The hint row is hidden while the detail loads and shown again once it is applied, either
        // from cache here or in applyDetail.
        hintLayout.setVisibility(View.GONE);
        clearData();
        if (currentTyphoon != null) {
            currentBean = new TyphoonViewBean();
            currentBean.typhoonCode = currentTyphoon.typhoon_code;
            currentBean.typhoonName = currentTyphoon.typhoon_name;
            TyphoonDetail bean = detailCache.get(currentBean.typhoonCode);
            time = 1.0f;
            if (bean != null) {
                applyDetail(bean);
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                showLoading();
                mapPresenter.getTyphoonDetailInfo(longitude, latitude, currentTyphoon.typhoon_code, cityName);
            }
        } else if (null == typhoonList) {
            hintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭加载框
     */
    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 实时加载台风
     */
    private void applyDetail(TyphoonDetail detail) {
        // Shows the current typhoon's draf text in the hint row before drawing its track.
        if (hintLayout.getVisibility() == View.GONE) {
            hintLayout.setVisibility(View.VISIBLE);
        }
        hintText.setText(detail.draf);
        applyTrackData(detail);
    }

    /**
     * 历史台风
     */
    private void applyHistoryDetail(TyphoonDetail detail) {
        currentBean.typhoonName = detail.typhoon_name;
        // Registers the bean under the typhoon code so the track stays on the map as one of
        // possibly several queried typhoons, and so share() can list its name.
        beanCache.put(detail.typhoon_code, currentBean);
        applyTrackData(detail);
    }

    /**
     * 填充台风轨迹数据
     */
    private void applyTrackData(TyphoonDetail detail) {
        currentDetail = detail;
        tracks = detail.tracks;
        forecasts = detail.forecasts;
        if (tracks != null && tracks.size() > 0) {
            // Only the newest track point's wind circles are drawn; with an empty or null track
            // list, the previous value kept from clearData (null) is used.
            windCircles = tracks.get(tracks.size() - 1).wind_circles;
        }
        // The camera is fitted before drawing starts, so the animated points appear inside the
        // final view.
        windCircleBitmap = mapPresenter.getCanvasBit(windCircles);
        fitMapToTrack();
        // Captured in a final local so the background loop keeps iterating this list even if
        // tracks is reassigned by a later load.
        final List<TyphoonTrack> trackList = tracks;
        trackTask = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {

            @Override
            protected String doInBackground(Void... params) {
                // Checks isCancelled each step so cancelTasks can stop the loop. Points with
                // invalid coordinates are skipped without a delay, so a valid point i is posted
                // about 100 ms after the previous valid one, e.g. three valid points are posted at
                // roughly 100, 200 and 300 ms.
                for (int i = 0; i < trackList.size(); i++) {
                    if (isCancelled()) {
                        break;
                    }
                    TyphoonTrack track = trackList.get(i);
                    if (track != null && LocationUtil.isLatLanValid(track.lat, track.lon)) {
                        try {
                            // The sleep sets the animation pace; only the message is sent from
                            // this thread, and the drawing happens in drawHandler on the main
                            // thread.
                            Thread.sleep(100);
                            drawHandler.sendEmptyMessage(i);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    private void startLocation() {
        // Creates the manager once and keeps it so onDestroy can stop it.
        if (locationManager == null) {
            locationManager = new MJLocationManager();
        }
        // Locates only while no coordinates are known, which keeps a repeated call from asking for
        // a second fix.
        if (latitude == 0 && longitude == 0) {
            locationManager.startLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                @Override
                public void onLocateError(MJLocation mjLocation) {
                    // On a failed fix, falls back to the coordinates and city name of the current
                    // area's cached weather when they are valid; the condition request is made
                    // either way, possibly with 0,0.
                    Weather weatherData = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
                    if (null != weatherData && LocationUtil.isLatLanValid(weatherData.mDetail.lat, weatherData.mDetail.lon)) {
                        Detail detail = weatherData.mDetail;
                        latitude = detail.lat;
                        longitude = detail.lon;
                        cityName = detail.mCityName;
                    }
                    requestConditionIfNeeded();
                }

                @Override
                public void onLocateSuccess(MJLocation mjLocation) {
                    // A successful fix updates only the coordinates; cityName keeps whatever it
                    // held before.
                    latitude = mjLocation.getLatitude();
                    longitude = mjLocation.getLongitude();
                    requestConditionIfNeeded();
                }

                @Override
                public void onOtherDataReady(MJLocation mjLocation) {

                }
            });
        }
    }

    /**
     * 移除地图上以前的台风图标
     */
    private void removeTyphoonIconMarker() {
        // Removes the shared icon marker before a new one is added, so at most one typhoon icon is
        // on the map.
        if (map != null && typhoonIconMarker != null) {
            typhoonIconMarker.remove();
        }
    }

    /**
     * 显示刷新提示框
     */
    private void showRefreshDialog() {
        // Built once and reused; its positive button reloads the current typhoon through
        // loadCurrentTyphoon.
        if (refreshDialog == null) {
            refreshDialog = new MJDialogDefaultControl.Builder(this).content("数据好像有点问题~\n要不刷新一下试试看~").contentGravity(Gravity.CENTER).positiveText("刷新").negativeText("取消").onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                    loadCurrentTyphoon();
                }
            }).build();
        }
        if (!refreshDialog.isShowing()) {
            refreshDialog.show();
        }
    }

    /**
     * 恢复到当前状态
     */
    private void resetToCurrent() {
        // Returns from history mode: restores the title, stops drawing, removes every queried
        // typhoon's map objects and history caches, then reloads the current typhoon from
        // detailCache or the network.
        titleBar.setTitleText(currentTyphoon == null ? "台风专区" : String.format("台风\"%1$s\"", currentTyphoon.typhoon_name));
        cancelTasks();
        //将所有已查询台风数据清空
        if (beanCache != null && beanCache.size() > 0) {
            // Each bean removes its own markers and polylines from the map, which is why beans are
            // kept in beanCache until cleanup.
            for (TyphoonViewBean value : beanCache.values()) {
                value.clean(map);
            }
        }
        currentDetail = null;
        currentBean = null;
        beanCache.clear();
        historyDetailCache.clear();
        loadCurrentTyphoon();
        // Tabs are shown only when there is more than one current typhoon, matching showContent.
        if (typhoonList != null && typhoonList.size() > 1) {
            tabView.setVisibility(View.VISIBLE);
        } else {
            tabView.setVisibility(View.GONE);
        }
        tabLayout.setVisibility(View.VISIBLE);
        historyStub.setVisibility(View.GONE);
    }

    /**
     * 显示历史台风查询页面
     */
    private void showHistoryQuery() {
        // Enters history mode: removes the current typhoon from the map and drops the bean cache
        // before the query view is shown.
        cancelAndClean();
        currentDetail = null;
        currentBean = null;
        beanCache.clear();
        titleBar.setTitleText("历史台风路径");
        try {
            // ViewStub.inflate throws IllegalStateException when called a second time, because the
            // stub has already left the layout. The catch below therefore resets and shows the
            // view that was inflated earlier, and the listener is attached only on the first
            // inflate.
            queryView = (TyphoonQueryView) historyStub.inflate();
            queryView.setOnTyphoonQueryView(new TyphoonQueryView.OnTyphoonQueryView() {
                @Override
                public void onQueryBtn(String typhoonCode) {
                    // With nothing drawn yet, the typhoon is simply loaded. Asking again for the
                    // typhoon already shown reloads only if its bean is missing from the cache.
                    // Any other code first settles the current drawing, removes an older drawing
                    // of the requested code, and then loads it.
                    if (null != beanCache && !beanCache.isEmpty()) {
                        //判断用户点击查询的台风是否当前台风
                        if (typhoonCode.equals(currentBean.typhoonCode)) {
                            //判断缓存总是否已经有该台风，没有则进行查询，有则不处理
                            TyphoonViewBean typhoonBean = beanCache.get(typhoonCode);
                            if (typhoonBean == null) {
                                loadTyphoon(typhoonCode);
                            }
                        } else {
                            //判断当前台风存不存在缓存中，如在缓存中则清空
                            if (beanCache.containsKey(currentBean.typhoonCode)) {
                                cancelAndClean();
                                // After cancelAndClean, the current track is drawn again in one
                                // pass with anim false, so it is complete at once instead of being
                                // left half animated.
                                for (int i = 0; i < tracks.size(); i++) {
                                    drawTrackPoint(i, false);
                                }
                            }
                            //判断查询台风是否已经绘制了，绘制了的话则先remove掉当前台风，再进行查询绘制
                            TyphoonViewBean typhoonBean = beanCache.get(typhoonCode);
                            if (typhoonBean != null) {
                                typhoonBean.clean(map);
                                beanCache.remove(typhoonCode);
                            }
                            loadTyphoon(typhoonCode);
                        }
                    } else {
                        loadTyphoon(typhoonCode);
                    }
                }

                @Override
                public void onClickTyphoonWheel(String year) {
                    showLoading();
                    // Tag 2 asks for the typhoon list of one year; the answer arrives in
                    // loadTyphoonConditionSuccess under tag 2.
                    mapPresenter.getTyphoonCondition(2, Integer.parseInt(year), 0, 0);
                }

                @Override
                public void onClickYearWheel() {
                    showLoading();
                    // Tag 1 asks for the list of years that fills the year wheel.
                    mapPresenter.getTyphoonCondition(1, 0, 0, 0);
                }

                @Override
                public void onTyphoonTabClick(String code) {
                    // Clicking the tab already shown loads it only if its detail has not arrived
                    // yet; clicking another tab settles the current drawing and then redraws the
                    // chosen typhoon from a fresh load.
                    if (currentBean == null || code.equals(currentBean.typhoonCode)) {
                        if (currentDetail == null) {
                            loadTyphoon(code);
                        }
                    } else {
                        cancelAndClean();
                        if (tracks != null) {
                            for (int i = 0; i < tracks.size(); i++) {
                                drawTrackPoint(i, false);
                            }
                        }
                        TyphoonViewBean typhoonBean = beanCache.get(code);
                        if (typhoonBean != null) {
                            typhoonBean.clean(map);
                            beanCache.remove(code);
                        }
                        loadTyphoon(code);
                    }
                }

                @Override
                public void onTyphoonTabDel(String code) {
                    // Removing the tab that is being drawn stops its animation first, so no queued
                    // point is drawn after its bean has been cleaned.
                    if (currentBean != null && code.equals(currentBean.typhoonCode)) {
                        cancelTasks();
                    }
                    TyphoonViewBean typhoonBean = beanCache.get(code);
                    if (typhoonBean != null) {
                        typhoonBean.clean(map);
                        beanCache.remove(code);
                    }
                    historyDetailCache.remove(code);
                }
            });
        } catch (Exception e) {
            //已经inflate过的操作
            queryView.resetView();
            queryView.setVisibility(View.VISIBLE);
        }
        hintLayout.setVisibility(View.GONE);
        tabView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        // The loading dialog is created lazily and reused; a dialog already showing is not shown
        // again.
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示实况台风查询Popup
     */
    private void showQueryPopup() {
        if (queryPopup == null) {
            queryPopupView = getLayoutInflater().inflate(R.layout.layout_query_typhoon_dialog, null, false);
            //处理字符串换行
            if (TextUtils.isEmpty(entranceName)) {
                entranceName = "功能开发中\n敬请期待哟";
            } else {
                // Breaks a long entrance name after its fifth character, e.g. "ABCDEFGH" becomes
                // "ABCDE\nFGH"; an empty name gets a default two-line text.
                if (entranceName.length() > 5) {
                    StringBuffer st = new StringBuffer(entranceName);
                    st.insert(5, "\n");
                    entranceName = st.toString();
                }
            }
            ((TextView) queryPopupView.findViewById(R.id.tv_dialog)).setText(entranceName);
            // The popup, its text and its position are built once; later clicks reuse them, so an
            // entranceName that arrives after the first popup is not shown.
            queryPopup = new BasePopupWindow(this, 0.88f);
            queryPopup.setContentView(queryPopupView);
            // The icon's screen position is read only once, when the popup is first built.
            location = new int[2];
            queryTyphoonIcon.getLocationOnScreen(location);
        }
        // Centers the popup horizontally over the query icon and places its bottom edge at the
        // icon's top: x = iconX - popupWidth / 2 + iconWidth / 2 and y = iconY - popupHeight.
        queryPopup.showAtLocation(queryTyphoonIcon, Gravity.NO_GRAVITY, location[0] - queryPopupView.getMeasuredWidth() / 2 + queryTyphoonIcon.getWidth() / 2, location[1] - queryPopupView.getMeasuredHeight());
        if (queryPopupHandle == null) {
            queryPopupHandle = new QueryPopupHandle(queryPopup);
        }
        // Each show schedules a dismiss 3000 ms later through QueryPopupHandle.
        queryPopupHandle.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 选中Position
     */
    private void selectTab(int postion) {
        // Moves the selected state from the old mode's icon and text to the new one; choosing the
        // current mode changes nothing. The value is also the new mode: 0 current, 1 history, 2
        // query, 3 live.
        if (postion == mode) return;
        if (mode == 0) {
            currentTyphoonIcon.setSelected(false);
            currentTyphoonText.setSelected(false);
        } else if (mode == 1) {
            historyTyphoonIcon.setSelected(false);
            historyTyphoonText.setSelected(false);
        } else if (mode == 2) {
            queryTyphoonIcon.setSelected(false);
            queryTyphoonText.setSelected(false);
        } else if (mode == 3) {
            liveTyphoonIcon.setSelected(false);
            liveTyphoonText.setSelected(false);
        }

        if (postion == 0) {
            currentTyphoonIcon.setSelected(true);
            currentTyphoonText.setSelected(true);
        } else if (postion == 1) {
            historyTyphoonIcon.setSelected(true);
            historyTyphoonText.setSelected(true);
        } else if (postion == 2) {
            queryTyphoonIcon.setSelected(true);
            queryTyphoonText.setSelected(true);
        } else if (postion == 3) {
            liveTyphoonIcon.setSelected(true);
            liveTyphoonText.setSelected(true);
        }
        mode = postion;
    }

    /**
     * 取消异步任务
     */
    private void cancelTasks() {
        // Drops every queued draw message, both track indexes and wind-circle ticks, and cancels
        // the background task with interruption, so its sleep ends and its loop stops.
        drawHandler.removeCallbacksAndMessages(null);
        if (trackTask != null) {
            trackTask.cancel(true);
        }
    }

    /**
     * 取消任务并清空地图
     */
    private void cancelAndClean() {
        // Stops the animation first, so no queued message draws onto a bean after it has been
        // cleaned.
        cancelTasks();
        if (currentBean != null) {
            currentBean.clean(map);
        }
    }

    /**
     * 启动台风图标旋转动画
     */
    private void startIconRotation(final TyphoonViewBean bean) {
        //设置旋转角度
        bean.typhoonIconRotationAnimator = ValueAnimator.ofFloat(0, 360);
        //无限执行
        bean.typhoonIconRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //设置旋转动画的时间
        bean.typhoonIconRotationAnimator.setDuration(2000);
        bean.typhoonIconRotationAnimator.addListener(new AnimatorListenerAdapter() {
        });
        //添加动画更新监听
        bean.typhoonIconRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (map == null) {
                    return;
                }
                // Turns the activity-wide typhoonIconMarker from 0 to 360 degrees every 2000 ms,
                // repeating without end; onDestroy cancels the animators it can still reach
                // through currentBean and beanCache.
                if (bean.typhoonIconRotationAnimator != null && bean.typhoonIconRotationAnimator.isRunning() && typhoonIconMarker != null) {
                    float latestAngle = (float) animation.getAnimatedValue();
                    typhoonIconMarker.setRotateAngle(latestAngle);
                }
            }
        });
        bean.typhoonIconRotationAnimator.start();
    }

    /**
     * 自动缩放地图
     */
    private void fitMapToTrack() {
        // Includes every non-null track and forecast point, so the camera covers both the past
        // path and the forecast.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (tracks != null && !tracks.isEmpty()) {
            for (TyphoonTrack track : tracks) {
                if (track != null) {
                    builder.include(new LatLng(track.lat, track.lon));
                }
            }
        }
        if (forecasts != null && !forecasts.isEmpty()) {
            for (TyphoonForecastInfo forecast : forecasts) {
                if (forecast != null) {
                    builder.include(new LatLng(forecast.lat, forecast.lon));
                }
            }
        }
        LatLngBounds bounds = builder.build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                bounds,
                DeviceTool.dp2px(20f)
        ));
        // Zooms out 1.5 levels from the fitted view but never below 1.7, the minimum zoom set in
        // onMapLoaded; e.g. zoom 6 becomes 4.5, while zoom 3 gives 1.5 and is raised to 1.7.
        map.moveCamera(CameraUpdateFactory.zoomTo((float) (map
                .getCameraPosition().zoom - 1.5 < 1.7 ? 1.7 : map
                .getCameraPosition().zoom - 1.5)));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reports the page view with the caller's get_from extra, or 3 when the extra is
            // missing.
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_SW, Integer.toString(intent.getIntExtra("get_from", 3)));

        }
    }

    private void initEvent() {
        // The draw handler is created here, on the UI thread, before any track task can post to
        // it.
        drawHandler = new TyphoonDrawHandler(this);
        // Gets the map and registers onMapLoaded only once; everything that needs a loaded map
        // starts from that callback.
        if (map == null) {
            time = 1f;
            map = mapView.getMap();
            map.addOnMapLoadedListener(this);
        }
        closeLegendLayout.setOnClickListener(this);
        findViewById(R.id.view_close_legend).setOnClickListener(this);
        findViewById(R.id.layout_current_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_history_typhoon).setOnClickListener(this);
        findViewById(R.id.layout_query_typhoon).setOnClickListener(this);
        liveTyphoonLayout.setOnClickListener(this);
        tabView.setOnTabClick(new TyphoonTabView.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                //埋点
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TOGGLEPAGES_CK);
                // Switches to the tapped current typhoon when it differs from the one drawn;
                // tapping the drawn one reloads only if its detail has not arrived.
                if (typhoonList != null) {
                    currentTyphoon = typhoonList.get(position);
                    //判断当前点击事件是否是当前台风
                    if (!currentTyphoon.typhoon_code.equals(currentBean.typhoonCode)) {
                        titleBar.setTitleText(String.format("台风\"%1$s\"", currentTyphoon.typhoon_name));
                        cancelAndClean();
                        loadCurrentTyphoon();
                    } else {
                        if (currentDetail == null) {
                            loadCurrentTyphoon();
                        }
                    }
                }
            }
        });
        //添加台风状态点击事件
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view and requests the condition again, which happens
                // only while condition is still null.
                statusLayout.showLoadingView(getString(R.string.loading));
                requestConditionIfNeeded();
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.typhoon_map_title);
        titleBar.setTitleText("台风专区");
        statusLayout = findViewById(R.id.mj_typhoon_map);
        mapView = findViewById(R.id.map_view);
        contentLayout = findViewById(R.id.layout);
        closeLegendLayout = findViewById(R.id.layout_close_legend);
        showLegendLayout = findViewById(R.id.layout_show_legend);
        currentTyphoonIcon = findViewById(R.id.iv_current_typhoon);
        currentTyphoonText = findViewById(R.id.tv_current_typhoon);
        historyTyphoonIcon = findViewById(R.id.iv_history_typhoon);
        historyTyphoonText = findViewById(R.id.tv_history_typhoon);
        queryTyphoonIcon = findViewById(R.id.iv_query_typhoon);
        queryTyphoonText = findViewById(R.id.tv_query_typhoon);
        liveTyphoonLayout = findViewById(R.id.layout_live_typhoon);
        liveTyphoonIcon = findViewById(R.id.iv_live_typhoon);
        liveTyphoonText = findViewById(R.id.tv_live_typhoon);
        // Mode starts at 0, so the current-typhoon entry starts selected to match it.
        currentTyphoonIcon.setSelected(true);
        currentTyphoonText.setSelected(true);
        hintLayout = findViewById(R.id.ll_typhoon_hint);
        // Hidden until a typhoon detail is applied or showContent finds no typhoon.
        hintLayout.setVisibility(View.GONE);
        hintText = findViewById(R.id.tv_typhoon_hint);
        tabView = findViewById(R.id.layout_typhoontab);
        tabLayout = findViewById(R.id.ll_tab);
        historyStub = findViewById(R.id.vs_history_typhoon);
    }

    /**
     * 添加预测数据
     */
    private void addForecastMarker(LatLng lan, TyphoonForecastInfo forecastInfo) {
        // Forecast markers use the same snippet format as track markers, but move speed and
        // direction are always "--", so render hides those two rows for forecasts.
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lan.latitude, lan.longitude));
        markerOptions.title("forecast").snippet(currentDetail.typhoon_code + " " + currentDetail.typhoon_name + "=时间：" + dataPresenter.getTyphoonTime(forecastInfo.update_time) + "=中心位置：" + formatCoordinate(forecastInfo.lat) + "°N " + formatCoordinate(forecastInfo.lon) + "°E" + "=最大风力：" + dataPresenter.getTyphoonLevel(forecastInfo.speed) + " " + dataPresenter.getCenterWindDes(forecastInfo.speed) + "=中心气压：" + (forecastInfo.mslp > 0 ? dataPresenter.getCenterPressureDes(forecastInfo.mslp) : "--") + "=移动速度：" + "--" + "=移动方向：" + "--");
        View markView = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView colorImageView = markView.findViewById(R.id.color);
        // The marker's color dot is the forecast point's own typhoon_type color; the dotted lines
        // between points use the previous point's color instead.
        colorImageView.setBackgroundColor(dataPresenter.getTyphoonColor(forecastInfo.typhoon_type));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(markView)));
        Marker marker = map.addMarker(markerOptions);
        currentBean.mAllMarker.add(marker);
    }

    /**
     * 添加台风点
     */
    private void addTrackMarker(LatLng lan, boolean last, TyphoonTrack track, int trackIndex) {
        // Track markers go into currentBean.mAllMarker, so cleaning the bean removes them.
        markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lan.latitude, lan.longitude));
        markerOptions.title("typhoonTrack").snippet(buildTrackSnippet(track));
        View markView = LayoutInflater.from(this).inflate(R.layout.layout_map_mark, null, false);
        RoundCornerImageView colorImageView = markView.findViewById(R.id.color);
        colorImageView.setBackgroundColor(dataPresenter.getTyphoonColor(track.typhoon_type));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(markView)));

        Marker marker = map.addMarker(markerOptions);
        currentBean.mAllMarker.add(marker);
        // In mode 0 the newest track point opens its info window and becomes selectedMarker;
        // history mode opens none.
        if (last && mode == 0) {
            //默认选中最后一个轨迹点
            marker.showInfoWindow();
            selectedMarker = marker;
        }
    }

    /**
     * 台风icon
     */
    private void addTyphoonIconMarker(AMap amap, LatLng lastLan, int fc, boolean anim, TyphoonTrack track) {
        //移除以前的图标
        removeTyphoonIconMarker();
        // Draws the typhoon icon at the track point, tinted with fc; it starts rotating only when
        // anim is true, which drawTrackPoint passes for the last point.
        View iconView = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_icon_mark, null, false);
        ((ImageView) iconView.findViewById(R.id.iv_typhoon_icon)).setColorFilter(fc);
        if (typhoonIconMarker != null) {
            typhoonIconMarker.remove();
        }
        typhoonIconMarker = map.addMarker(new MarkerOptions().position(new LatLng(track.lat, track.lon)).icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(iconView))));
        //判断需不需要添加台风运动的动画
        if (anim) {
            startIconRotation(currentBean);
        }
    }

    /**
     * 添加台风名
     */
    private void addTyphoonNameMarker(LatLng lan, TyphoonTrack track) {
        // Only one name marker exists at a time; an earlier one is removed before the new one is
        // added.
        if (typhoonNameMarker != null) {
            typhoonNameMarker.remove();
        }
        View nameView = LayoutInflater.from(this).inflate(R.layout.layout_typhoon_name_mark, null, false);
        TextView placeHolderTextView = nameView.findViewById(R.id.tv_placeholder);
        TextView typhoonNameTextView = nameView.findViewById(R.id.tv_typhoon_name);
        // The same name goes into both text views of the label layout.
        placeHolderTextView.setText(currentDetail.typhoon_name);
        typhoonNameTextView.setText(currentDetail.typhoon_name);
        typhoonNameMarker = map.addMarker(new MarkerOptions().position(new LatLng(track.lat, track.lon)).icon(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(nameView))));
    }

    /**
     * 添加风力圈
     */
    private void drawWindCircles(float time) {
        // Called once per wind-circle tick with the current progress, or once with 0 for a drawing
        // without animation.
        if (map == null) {
            return;
        }
        // Without wind-circle data or a bitmap, only the forecast lines are drawn, starting from
        // the newest track point.
        if (windCircleBitmap == null || windCircles == null || windCircles.isEmpty()) {
            drawForecastLines(new LatLng(tracks.get(tracks.size() - 1).lat, tracks.get(tracks.size() - 1).lon));
            return;
        }
        LatLng latLng = null;
        // The overlay is centered on the newest track point, the same point whose wind circles
        // were chosen in applyTrackData.
        if (null != tracks && tracks.get(tracks.size() - 1) != null) {
            TyphoonTrack detailInfo = tracks.get(tracks.size() - 1);
            latLng = new LatLng(detailInfo.lat, detailInfo.lon);
        }
        if (windCircles != null && !windCircles.isEmpty() && map != null) {
            // Later ticks only change the transparency of the existing overlay; e.g. time 0.6
            // gives transparency 0.4.
            if (null != windCircleOverlay) {
                //更新风力圈透明度
                windCircleOverlay.setTransparency(1 - time);
            } else {
                MJLogger.i("TyphoonActivity", "add new windCircle layer");
                // Uses the last wind-circle entry to work out the overlay bounds; if the presenter
                // returns no bounds, no overlay is added and the next tick tries again.
                TyphoonTrack.WindCircles w = windCircles.get(windCircles.size() - 1);
                LatLngBounds latLngBounds = mapPresenter.getBitmapBounds(w, latLng);
                if (latLngBounds != null) {
                    if (windCircleOverlay != null) {
                        windCircleOverlay.remove();
                    }
                    windCircleOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                            .positionFromBounds(latLngBounds)
                            .transparency(1 - time)
                            .image(BitmapDescriptorFactory.fromBitmap(windCircleBitmap)));
                }
            }
        }
        // Forecast lines are drawn once the progress reaches 0.1 or below, on the last tick or
        // ticks, or at once when called with 0. Every call then redraws the track polyline through
        // drawTyphoonTrack.
        if (time <= 0.1) {
            //虚线
            drawForecastLines(latLng);
        }
        // 台风轨迹
        drawTyphoonTrack(latLng);
    }

    /**
     * 清空当前台风数据
     */
    private void clearData() {
        // Resets only this typhoon's data and the wind overlay; its markers and polylines belong
        // to currentBean and are removed by its clean.
        currentDetail = null;
        tracks = null;
        forecasts = null;
        windCircles = null;
        windCircleBitmap = null;
        if (windCircleOverlay != null) {
            windCircleOverlay.remove();
            windCircleOverlay = null;
        }
    }

    /**
     * 绘制静态线条 - 24和48小时路径图
     */
    private void drawStaticLines() {
        // Adds the 24-hour and 48-hour label images as ground overlays over fixed bounds, one
        // between 125 and 126.5°E and one between 130 and 131.5°E, both spanning 22.73 to 32°N.
        View content = LayoutInflater.from(this).inflate(R.layout.layout_24_line, null, false);
        LatLngBounds latLngBounds = LatLngBounds.builder()
                .include(new LatLng(32, 125.0))
                .include(new LatLng(32, 126.5))
                .include(new LatLng(22.730, 126.5))
                .include(new LatLng(22.730, 125.0)).build();
        map.addGroundOverlay(new GroundOverlayOptions()
                .positionFromBounds(latLngBounds)
                .image(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(content))));
        View content2 = LayoutInflater.from(this).inflate(R.layout.layout_48_line, null, false);
        LatLngBounds latLngBounds2 = LatLngBounds.builder()
                .include(new LatLng(32, 130.0))
                .include(new LatLng(32, 131.5))
                .include(new LatLng(22.730, 131.5))
                .include(new LatLng(22.730, 130.0)).build();
        map.addGroundOverlay(new GroundOverlayOptions()
                .positionFromBounds(latLngBounds2)
                .image(BitmapDescriptorFactory.fromBitmap(ShareImageManager.bitmapFromView(content2))));
        // The 24-hour line is solid; the 48-hour line below is dotted; both are gray and 1 px
        // wide.
        map.addPolyline(new PolylineOptions()
                .add(FIRST_24, SECOND_24, THIRD_24, FOUR_24, FIFTH_24, SIXTH_24)
                .color(0xFF999999)
                .width(1));
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(FIRST_48);
        latLngList.add(SECOND_48);
        latLngList.add(THIRD_48);
        latLngList.add(FOURTH_48);
        map.addPolyline(new PolylineOptions()
                .addAll(latLngList)
                .setDottedLine(true)
                .color(0xFF999999)
                .width(1));
    }

    /**
     * 绘制未来预测路线
     */
    private void drawForecastLines(LatLng latLng) {
        //绘制预测路线
        if (forecasts != null && !forecasts.isEmpty()) {
            // Chains dotted segments from the given start point through every forecast point in
            // order. Each segment takes the color of the point it starts from: the first uses the
            // last track point's typhoon_type, the others the previous forecast's.
            int color = -1;
            TyphoonForecastInfo fronDetailInfo = null;
            for (int index = 0; index < forecasts.size(); index++) {
                TyphoonForecastInfo forecastInfo = forecasts.get(index);
                //添加台风预测点
                color = dataPresenter.getTyphoonColor("");
                if (fronDetailInfo == null) {
                    color = dataPresenter.getTyphoonColor(tracks.get(tracks.size() - 1).typhoon_type);
                } else {
                    color = dataPresenter.getTyphoonColor(fronDetailInfo.typhoon_type);
                }
                if (map != null) {
                    LatLng highLan = new LatLng(forecastInfo.lat, forecastInfo.lon);
                    //添加预测数据点
                    addForecastMarker(highLan, forecastInfo);
                    List<LatLng> latLngList = new ArrayList<>();
                    // After each segment the start point moves to this forecast point, so three
                    // forecasts give three segments: track→f0, f0→f1 and f1→f2.
                    latLngList.add(new LatLng(latLng.latitude, latLng.longitude));
                    latLngList.add(new LatLng(highLan.latitude, highLan.longitude));
                    map.addPolyline(new PolylineOptions().setDottedLine(true).color(color).width(2).addAll(latLngList));
                    latLng = highLan;
                    fronDetailInfo = forecastInfo;
                }
            }
        }
    }

    /**
     * 绘制台风轨迹
     */
    private void drawTrackPoint(int index, boolean anim) {
        // Returns quietly when the typhoon was cleared or replaced while messages were still
        // queued, or when the index is outside the current list.
        if (map == null || currentBean == null || tracks == null || tracks.size() <= index) {
            return;
        }
        TyphoonTrack track = tracks.get(index);
        if (track == null) {
            return;
        }
        LatLng lan = new LatLng(track.lat, track.lon);
        LatLng highLanLan;
        TyphoonTrack fronDetailInfo;
        int color = -1;

        if (LocationUtil.isLatLanValid(lan.latitude, lan.longitude)) {
            //添加台风点
            color = dataPresenter.getTyphoonColor("");
            // The segment color comes from the previous drawn point, kept in currentBean, so a
            // segment shows the type the typhoon had when it left that point; the first point has
            // no previous point and draws no segment.
            fronDetailInfo = currentBean.frontTyphoonDetail;
            if (fronDetailInfo != null) {
                color = dataPresenter.getTyphoonColor(fronDetailInfo.typhoon_type);
            }
            // The name label is anchored at the first track point.
            if (index == 0) {
                addTyphoonNameMarker(lan, track);
            }
            // Every point moves the icon marker forward; only the last point starts its rotation.
            addTyphoonIconMarker(map, lan, dataPresenter.getTyphoonColor(track.typhoon_type), index == tracks.size() - 1, track);
            addTrackMarker(lan, index == tracks.size() - 1, track, index);
            // At the last point, an animated drawing starts the wind-circle ticks 500 ms later,
            // while a drawing without animation draws the overlay and forecast lines at once.
            if (index == tracks.size() - 1) {
                if (anim) {
                    drawHandler.sendEmptyMessageDelayed(-1, 500);
                } else {
                    drawWindCircles(0f);
                }
            }
            //画轨迹线
            if (currentBean.lastLatLng != null && !currentBean.lastLatLng.equals(lan)) {
                // Skips zero-length segments when two consecutive points share a position.
                highLanLan = currentBean.lastLatLng;
                PolylineOptions polylineOptions = new PolylineOptions()
                        .add(highLanLan, lan)
                        .color(color)
                        .width(2);
                currentBean.trackPolylines.add(map.addPolyline(polylineOptions));
            }
            // Stored in the bean so the next point, which may come through a later message, can
            // connect to this one.
            currentBean.lastLatLng = lan;
            currentBean.frontTyphoonDetail = track;
        }
    }

    /**
     * 绘制台风轨迹
     */
    private void drawTyphoonTrack(LatLng lastLan) {
        // Adds one polyline per pair of consecutive non-null points with different positions,
        // colored by the earlier point's typhoon_type, and stores each in
        // currentBean.trackPolylines; each call adds a full new set.
        if (tracks != null && !tracks.isEmpty()) {
            int color;
            LatLng lan;
            TyphoonTrack fronDetailInfo = null;
            LatLng highLanLan = null;
            for (int i = 0; i < tracks.size(); i++) {
                if (map == null) {
                    break;
                }
                TyphoonTrack detailInfo = tracks.get(i);
                if (detailInfo == null) {
                    continue;
                }
                lan = new LatLng(detailInfo.lat, detailInfo.lon);
                color = dataPresenter.getTyphoonColor(null);
                if (fronDetailInfo != null) {
                    color = dataPresenter.getTyphoonColor(fronDetailInfo.typhoon_type);
                }
                if (highLanLan != null && !highLanLan.equals(lan)) {
                    //画轨迹线
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .add(highLanLan, lan)
                            .color(color)
                            .width(2);
                    currentBean.trackPolylines.add(map.addPolyline(polylineOptions));
                }
                fronDetailInfo = detailInfo;
                highLanLan = lan;
            }
        }
    }

    /**
     * Custom window for every marker; render fills it from the snippet and leaves the layout as
     * inflated when the snippet has no "=".
     */
    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        //获取自定义的弹窗布局
        View view = getLayoutInflater().inflate(R.layout.new_custom_info_window, null);
        render(marker, view);
        return view;
    }

    /**
     * Returning null leaves the whole window to getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * History detail failure only closes the loading dialog and shows a toast, so the query view
     * stays as it is.
     */
    @Override
    public void loadHistoryTyphoonFailed() {
        dismissLoading();
        ToastUtils.showToast(TyphoonActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT);
    }

    /**
     * A null detail or null track list shows a toast and is not cached, so the next query asks the
     * server again.
     */
    @Override
    public void loadHistoryTyphoonSuccess(TyphoonDetail bean) {
        dismissLoading();
        if (bean == null || bean.tracks == null) {
            ToastUtils.showToast(TyphoonActivity.this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
            return;
        }
        historyDetailCache.put(bean.typhoon_code, bean);
        applyHistoryDetail(bean);
    }

    /**
     * Tag 3 is the screen's first load and shows the error view of the status layout; tags 1 and 2
     * come from the query wheels and only show a toast.
     */
    @Override
    public void loadTyphoonConditionFailed(int tag) {
        if (tag == 3) {
            statusLayout.showErrorView();
        } else if (tag == 1 || tag == 2) {
            dismissLoading();
            ToastUtils.showToast(TyphoonActivity.this, "服务器异常", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void loadTyphoonConditionSuccess(int tag, TyphoonCondition conditionData) {
        // The first success stores the condition and calls showContent; a later success, e.g.
        // after a retry, only switches the status layout back to its content.
        if (tag == 3) {
            if (condition == null) {
                conditionLoaded = true;
                condition = conditionData;
                showContent();
            } else {
                statusLayout.showContentView();
            }
        } else if (tag == 1) {
            dismissLoading();
            // Years arrive as integers and are turned into strings for the wheel; a missing or
            // empty list clears the wheel with null.
            if (queryView != null && conditionData != null && conditionData.years != null && !conditionData.years.isEmpty()) {
                List<String> years = new ArrayList<>();
                for (Integer value : conditionData.years) {
                    years.add(Integer.toString(value));
                }
                queryView.setYearList(years);
            } else {
                queryView.setYearList(null);
            }

        } else if (tag == 2) {
            dismissLoading();
            // A null list clears the typhoon wheel, while an empty list is passed through as it
            // is.
            if (queryView != null && conditionData != null && conditionData.list != null) {
                queryView.setTyphoonList(conditionData.list);
            } else {
                queryView.setTyphoonList(null);
            }
        }
    }

    /**
     * Current-typhoon detail failure offers the refresh dialog, whose button calls
     * loadCurrentTyphoon again.
     */
    @Override
    public void loadTyphoonDetailFailed() {
        dismissLoading();
        showRefreshDialog();
    }

    /**
     * Caches by typhoon_code before drawing, so coming back to this typhoon later skips the
     * request.
     */
    @Override
    public void loadTyphoonDetailSuccess(TyphoonDetail detail) {
        dismissLoading();
        if (detail == null || detail.tracks == null) {
            ToastUtils.showToast(TyphoonActivity.this, "数据被台风刮走了～请重试", Toast.LENGTH_SHORT);
            return;
        }
        detailCache.put(detail.typhoon_code, detail);
        applyDetail(detail);
    }

    @Override
    public void netWorkError(int tag) {
        if (tag == 3) {
            statusLayout.showNoNetworkView();
        } else {
            dismissLoading();
            if (tag == 100) {
                showRefreshDialog();
            } else {
                ToastUtils.showToast(TyphoonActivity.this, "请检查网络后再重试", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back in history mode returns to the current typhoon instead of closing; in the other
        // modes it closes the screen.
        if (mode == 1) {
            resetToCurrent();
            selectTab(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_current_typhoon) {
            // Coming back from the query mode needs no reset, because that mode only shows a popup
            // and leaves the map as it was.
            int lastMode = mode;
            if (lastMode == 0) {
                return;
            }
            selectTab(0);
            //判断之前是否在查询台风页面，如不是在查询页面则恢复数据
            if (lastMode != 2) {
                resetToCurrent();
            }
        } else if (id == R.id.layout_history_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_HISTORYTRACK_CK);
            if (mode == 1) {
                return;
            }
            // The query popup is closed so it does not stay over the history view.
            if (queryPopup != null && queryPopup.isShowing()) {
                queryPopup.dismiss();
            }
            selectTab(1);
            showHistoryQuery();
        } else if (id == R.id.layout_query_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_LANDSEARCH_CK);
            if (mode == 2) {
                return;
            }
            selectTab(2);
            showQueryPopup();
        } else if (id == R.id.layout_live_typhoon) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_CK);
            // The live tab is selected only for the moment of the jump and then handed back to tab
            // 0; if the jump started from history mode, the map is reset to the current typhoon.
            int lastMode = mode;
            if (lastMode == 3) {
                return;
            }
            selectTab(3);
            if (liveEvent != null) {
                EventJumpTool.processJump(liveEvent.link_type, liveEvent.link_sub_type, liveEvent.link_param);
            }
            selectTab(0);
            //判断之前在什么页面，恢复原始数据
            if (lastMode == 1) {
                resetToCurrent();
            }
        } else if (id == R.id.view_close_legend) {
            // The two legend layouts toggle: the close control shows the small layout and hides
            // the full one, and tapping the small layout does the reverse.
            closeLegendLayout.setVisibility(View.VISIBLE);
            showLegendLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_close_legend) {
            closeLegendLayout.setVisibility(View.GONE);
            showLegendLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failed layout inflation, which includes creating the map view, shows a toast and
        // closes the screen before any field is used.
        super.onCreate(savedInstanceState);
        //设置透明效果
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            setContentView(R.layout.new_activity_typhoon);
        } catch (Throwable e) {
            ToastUtils.showToast(this, getString(R.string.mapbox_map_load_error), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        initData();
        initView();
        // The map lifecycle calls below need the map view, so the screen stays blank when the
        // layout has none.
        if (mapView == null) {
            return;
        }
        mapView.onCreate(savedInstanceState);
        // The presenters are created before initEvent, because the callbacks that initEvent sets
        // up use them.
        mapPresenter = new TyphoonMapPresenter(this);
        dataPresenter = new TyphoonDataPresenter(AppDelegate.getAppContext());
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Stops location, drops every pending handler message, cancels the icon animators still
        // reachable through currentBean and beanCache, then destroys the map view.
        super.onDestroy();
        if (locationManager != null) {
            locationManager.stopLocation();
        }
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        if (noTyphoonHandle != null) {
            noTyphoonHandle.removeCallbacksAndMessages(null);
        }
        if (queryPopupHandle != null) {
            queryPopupHandle.removeCallbacksAndMessages(null);
        }
        if (currentBean != null && currentBean.typhoonIconRotationAnimator != null) {
            currentBean.typhoonIconRotationAnimator.removeAllListeners();
            currentBean.typhoonIconRotationAnimator.cancel();
        }
        if (beanCache != null && !beanCache.isEmpty()) {
            for (TyphoonViewBean typhoonViewBean : beanCache.values()) {
                if (typhoonViewBean != null && typhoonViewBean.typhoonIconRotationAnimator != null) {
                    typhoonViewBean.typhoonIconRotationAnimator.removeAllListeners();
                    typhoonViewBean.typhoonIconRotationAnimator.cancel();
                }
            }
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapClick(@NonNull LatLng point) {
        // Tapping empty map closes the open info window.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
    }

    @Override
    public void onMapLoaded() {
        //地图加载完成，获取地图的最大最小缩放等级
        map.setMinZoomLevel(1.7f);
        // The minimum of 1.7 matches the lowest zoom fitMapToTrack will set.
        map.setMaxZoomLevel(16f);
        //开始定位
        startLocation();
        UiSettings uiSettings = map.getUiSettings();
        //不可以旋转
        uiSettings.setRotateGesturesEnabled(false);
        // 不可以倾斜
        uiSettings.setTiltGesturesEnabled(false);
        // 台风线
        drawStaticLines();
        //设置 infowindow 点击事件的监听
        map.setInfoWindowAdapter(this);
        //设置 map 点击事件的监听
        map.addOnMapClickListener(this);
        //设置 Marker 点击事件的监听
        map.setOnMarkerClickListener(this);
        // Requests two operation events for the current city: one for the query entrance text and
        // one for the live entry. Only the live request takes part in the showContent gate.
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        if (null != currentArea) {
            final OperationEventPosition position = new OperationEventPosition(currentArea.cityId, OperationEventPage.P_TYPHOON, OperationEventRegion.R_TYTHOON_QUERY);
            //请求运营推广
            OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
                @Override
                public void onSuccess() {
                    OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                    if (event != null) {
                        // The text is used only if it arrives before the query popup is first
                        // built.
                        entranceName = event.entrance_name;
                    }
                }

                @Override
                public void onFailure() {
                }
            });
            //请求运营推广
            final OperationEventPosition position2 = new OperationEventPosition(currentArea.cityId, OperationEventPage.P_TYPHOON, OperationEventRegion.R_TYTHOON_LIVE);
            OperationEventManager.getInstance().requestEventUpdate(position2, new OperationEventUpdateListener() {
                @Override
                public void onSuccess() {
                    // Success and failure both set liveLoaded, so a failed live request never
                    // blocks the content; only liveEvent stays null.
                    liveLoaded = true;
                    liveEvent = OperationEventManager.getInstance().getEventByPosition(position2);
                    showContent();
                }

                @Override
                public void onFailure() {
                    liveLoaded = true;
                    showContent();
                }
            });
        } else {
            // With no current area there is no live event to wait for, so only the condition still
            // gates the content.
            liveLoaded = true;
            showContent();
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Only mode 0 opens the info window on tap; history mode only logs the tap.
        if (mode == 0) {
            selectedMarker = marker;
            marker.showInfoWindow();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_DETAILEXPAND_SW);
        } else if (mode == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_DETAILEXPAND_SW);
        }
        // Returning true consumes the tap, so the map's own marker-click handling does not run.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Reports the milliseconds since the last onResume as the page-stay duration.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_PAGE_DU, Long.toString(System.currentTimeMillis() - resumeTime));
        resumeTime = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * 渲染info窗口
     */
    public void render(Marker marker, View view) {
        // Fills the info window from the "="-separated snippet built by buildTrackSnippet or
        // addForecastMarker. Snippets without "=", such as the icon and name markers', leave the
        // layout untouched.
        String typhoonInfo = marker.getSnippet();
        if (TextUtils.isEmpty(typhoonInfo) || !typhoonInfo.contains("=")) {
            return;
        }
        // The indexes below rely on exactly seven fields, in the order the snippet builders write
        // them.
        String[] infos = typhoonInfo.split("=");
        TextView typhoonNameTextView = view.findViewById(R.id.tv_name_code);
        TextView typhoonTimeTextView = view.findViewById(R.id.tv_time);
        TextView typhoonLatlngTextView = view.findViewById(R.id.tv_latlng);
        TextView typhoonCenterSpeedTextView = view.findViewById(R.id.tv_cent_speed);
        TextView typhoonCenterPressureTextView = view.findViewById(R.id.pressure);
        TextView typhoonMoveSpeedTextView = view.findViewById(R.id.tv_move_speed);
        TextView typhoonMoveDirectionTextView = view.findViewById(R.id.tv_move_direction);
        typhoonNameTextView.setText(infos[0]);
        typhoonTimeTextView.setText(infos[1]);
        typhoonLatlngTextView.setText(infos[2]);
        typhoonCenterSpeedTextView.setText(infos[3]);
        // A field containing "--" hides its row instead of showing a placeholder; forecast
        // snippets always hide move speed and direction this way.
        if (infos[4].contains("--")) {
            typhoonCenterPressureTextView.setVisibility(View.GONE);
        } else {
            typhoonCenterPressureTextView.setVisibility(View.VISIBLE);
            typhoonCenterPressureTextView.setText(infos[4]);
        }
        if (infos[5].contains("--")) {
            typhoonMoveSpeedTextView.setVisibility(View.GONE);
        } else {
            typhoonMoveSpeedTextView.setVisibility(View.VISIBLE);
            typhoonMoveSpeedTextView.setText(infos[5]);
        }
        if (infos[6].contains("--")) {
            typhoonMoveDirectionTextView.setVisibility(View.GONE);
        } else {
            typhoonMoveDirectionTextView.setVisibility(View.VISIBLE);
            typhoonMoveDirectionTextView.setText(infos[6]);
        }
    }

    /**
     * 台风分享
     */
    public void share() {
        // Picks the share text by mode: in mode 0 it names the current typhoon when a detail
        // exists; in mode 1 it lists the queried typhoons; modes 2 and 3 use an empty text.
        String shareContent = "";
        if (mode == 0) {
            if (currentDetail != null) {
                shareContent += " #台风" + currentDetail.typhoon_name + "#离你有多远？狂风暴雨会不会到你家？快来看看吧！";
            } else {
                shareContent = "涨知识！这样的天气竟是台风前兆…";
            }
        } else if (mode == 1) {
            StringBuffer contnetBuffer = new StringBuffer();
            if (beanCache != null && beanCache.values() != null && beanCache.values().size() > 0) {
                contnetBuffer.append("我在这里查到了历史");
                int index = 0;
                for (TyphoonViewBean typhoonViewBean : beanCache.values()) {
                    // Joins the names of queried typhoons in the cache's iteration order: the
                    // first gets the word for typhoon, middle ones a comma and the last one "和".
                    // E.g. A, B and C give "台风#A#，#B#和#C#".
                    if (index == 0) {
                        contnetBuffer.append("台风" + "#" + typhoonViewBean.typhoonName);
                        contnetBuffer.append("#");
                    } else {
                        if (index == beanCache.size() - 1) {
                            contnetBuffer.append("和" + "#" + typhoonViewBean.typhoonName);
                            contnetBuffer.append("#");
                        } else {
                            contnetBuffer.append("，" + "#" + typhoonViewBean.typhoonName);
                            contnetBuffer.append("#");
                        }
                    }
                    index++;
                }
                contnetBuffer.append("的路径");
            } else {
                contnetBuffer.append("可以查到1949年以来所有台风的路径信息");
            }
            shareContent = contnetBuffer.toString();
            shareContent += "，快来看看";
        }
        // Old share files are deleted first, so the three image paths below never point at images
        // from an earlier share.
        String sharePath = FileTool.getFilesDir(this, "share").getAbsolutePath();
        FileTool.deleteFileInFolder(sharePath);
        final String imagePath = sharePath + File.separator + "typhoon.png";
        final String miniProgramImagePath = sharePath + File.separator + "typhoon_mini_program.png";
        final String miniProgramCodeImagePath = sharePath + File.separator + "typhoon_mini_program_code.png";
        String shareTitle = "台风专区";
        String url = String.format("https://promo.weather-app.example/download/download.html");
        // Image-based channels read the composed file at miniProgramCodeImagePath, the WX_FRIEND
        // channel shares a mini program using miniProgramImagePath, and the MESSAGE channel is
        // removed.
        ShareContentConfig config = new ShareContentConfig.Builder(shareTitle, shareContent).shareUrl(url).localImagePath(miniProgramCodeImagePath).wechatFriendLocalImagePath(miniProgramImagePath).wechatCircleLocalImagePath(miniProgramCodeImagePath).miniProgramName(DeviceTool.getStringById(R.string.mini_program_typhoon)).miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index_typhoon)).removeShareType(ShareChannelType.MESSAGE).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC).putShareType(ShareChannelType.QQ, ShareContentType.PIC).putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM).build();
        shareManager = new MJThirdShareManager(this, new ShareListener() {

            @Override
            public void onSuccess(ShareChannelType targetType) {
                pointSharePath(targetType);
            }

            @Override
            public void onCancel(ShareChannelType targetType) {
                pointSharePath(targetType);
            }

            @Override
            public void onError(ShareChannelType targetType) {
                pointSharePath(targetType);
            }
        });
        // The share is started before the images exist; prepareSuccess later tells the share
        // manager whether they were written.
        shareManager.doShare(ShareFromType.TyphoonDetail, config, false);
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap mapScreenShot) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                // The back view and right-side actions are hidden while the title bar is captured,
                // then shown again. Turning the drawing cache off and on forces a fresh capture.
                titleBar.hideBackView();
                titleBar.hideRightLayout();
                titleBar.setDrawingCacheEnabled(false);
                titleBar.setDrawingCacheEnabled(true);
                titleBar.buildDrawingCache();
                final Bitmap captureBitmap = titleBar.getDrawingCache();
                titleBar.showBackView();
                titleBar.showRightLayout();
                MJPools.executeWithMJThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // A content layout that has not been laid out cannot be captured, so the
                        // share is reported as not prepared.
                        if (contentLayout.getWidth() <= 0 || contentLayout.getHeight() <= 0) {
                            shareManager.prepareSuccess(false);
                        } else {
                            //List集合维持顺序不变的必须按照以下顺序进行添加，否则顺序会乱
                            Bitmap contentBitmap = ShareImageManager.loadBitmapFromView(contentLayout, contentLayout.getWidth(), contentLayout.getHeight(), true);
                            // The compose list is built in this order: title bar, map screenshot
                            // (when present), content layout.
                            List<ShareImageManager.BitmapCompose> bitmapComposeList = new ArrayList<>();
                            //截取控件成Bitmap
                            ShareImageManager.BitmapCompose compose = ShareImageManager.BitmapCompose.getInstance(captureBitmap);
                            bitmapComposeList.add(compose);
                            if (null != bitmap) {
                                bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(bitmap));
                            }
                            ShareImageManager.BitmapCompose composeBitmap = ShareImageManager.BitmapCompose.getInstance(contentBitmap);
                            if (null != contentBitmap) {
                                // The content layout's bitmap gets a topSpacing of minus its own
                                // height, which moves it up by that height in the composition.
                                composeBitmap.topSpacing = -contentBitmap.getHeight();
                            }
                            bitmapComposeList.add(composeBitmap);
                            ShareImageControl beautySkinShare = new ShareImageControl(ShareImageManager.composeBitmap(bitmapComposeList), null, false, imagePath);
                            // Adds the mini-program code to the composed image and writes the code
                            // version to miniProgramCodeImagePath.
                            ShareImageManager.addMiniProgramCode2Share(beautySkinShare, miniProgramCodeImagePath);
                            //微信小程序分享图
                            saveShareImage(miniProgramImagePath, beautySkinShare.shareBitmap());
                            // Reported only after the mini-program image has been saved as well.
                            shareManager.prepareSuccess(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 埋点统计各渠道分享数据
     */
    public void pointSharePath(ShareChannelType type) {
        // Maps share channels to report codes: WX_FRIEND "0", WX_TIMELINE "1", QQ "2" and WB "3".
        // Other channels, and modes other than 0 and 1, report nothing.
        if (type == null) {
            return;
        }
        switch (type) {
            case QQ:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "2");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "2");
                }
                break;
            case WB:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "3");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "3");
                }
                break;
            case WX_FRIEND:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "0");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "0");
                }
                break;
            case WX_TIMELINE:
                if (mode == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_SHAREPATH_CK, "1");
                } else if (mode == 1) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HISTORYTRACK_SHAREPATH_CK, "1");
                }
                break;
        }
    }

    /**
     * 显示内容
     */
    public void showContent() {
        // Runs only after both the condition list and the live event have settled, whichever comes
        // last.
        if (conditionLoaded && liveLoaded) {
            if (liveEvent != null && !TextUtils.isEmpty(liveEvent.link_param)) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_TYPHOON_HOME_TYPHOONLIVE_SW);
                liveTyphoonLayout.setVisibility(View.VISIBLE);
            } else {
                liveTyphoonLayout.setVisibility(View.GONE);
            }
            statusLayout.showContentView();
            //添加分享按钮
            titleBar.addAction(buildShareAction(R.drawable.share_black));
            // With at least one current typhoon, the tabs get every typhoon code (hidden for a
            // single typhoon), and the first typhoon is shown and loaded.
            if (condition != null && condition.list != null && condition.list.size() >= 1) {
                typhoonList = condition.list;
                if (typhoonList.size() == 1) {
                    tabView.setVisibility(View.GONE);
                } else {
                    List<String> counts = new ArrayList<>();
                    for (TyphoonCondition.CodeAndNames cun : typhoonList) {
                        counts.add(cun.typhoon_code);
                    }
                    tabView.setTyphoons(counts);
                }
                // The first typhoon of the list is shown first, and the tab order follows the
                // list.
                currentTyphoon = typhoonList.get(0);
                titleBar.setTitleText(String.format("台风\"%1$s\"", currentTyphoon.typhoon_name));
                loadCurrentTyphoon();
            } else {
                if (hintLayout.getVisibility() == View.GONE) {
                    hintLayout.setVisibility(View.VISIBLE);
                }
                // With no current typhoon, the hint explains this and links to the history query.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("当前无台风活动~客官留步，试试【历史台风路径】查询再走嘛！1949年来所有台风都能查到哦！");
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        selectTab(1);
                        showHistoryQuery();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // Indexes 16 to 22 cover the six characters between the brackets, the label of the
                // history query; tapping them runs the same steps as the history tab.
                builder.setSpan(span, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setText(builder);
                // The text is set again after the color span is added, so the colored version is
                // shown; LinkMovementMethod makes the span clickable, and a transparent highlight
                // hides the press color.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4294EB")), 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintText.setHighlightColor(getResources().getColor(R.color.transparent));
                hintText.setMovementMethod(LinkMovementMethod.getInstance());
                hintText.setText(builder);
                MJDialog dialog = new MJDialogClosePromptControl.Builder(this).text("当前无台风活动").build();
                dialog.show();
                // The prompt closes itself 1500 ms after it is shown, through NoTyphoonHandle.
                if (noTyphoonHandle == null) {
                    noTyphoonHandle = new NoTyphoonHandle(dialog);
                }
                noTyphoonHandle.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }
}
