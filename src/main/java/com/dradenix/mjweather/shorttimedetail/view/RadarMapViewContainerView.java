/*
 * Hosts the short-term rain map screen on top of an AMap map and switches it between three modes:
 * animated radar tiles, user weather-feedback markers, and snow polygons or city markers. Radar
 * tile data arrives through addTile, is downloaded on a five-thread executor by TileDownloader,
 * and comes back through the LiveData observer onChanged, which feeds PolygonWeatherHelper and
 * RadarPlayer. Feedback and snow data are requested through FeedMapPresenter and SnowMapPresenter,
 * which call back into showFeedMarker, loadSnowDataSuccess or showLoadingFail. The mapStatus field
 * is the shared state deciding which mode camera moves reload and which callbacks may change the
 * map. The host must call setFragment and setRender before setAMap, since setAMap uses both.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileProjection;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.http.rdimg.ShortFeedResp;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.mjsnowmodule.presenter.SnowMapPresenter;
import com.dradenix.mjweather.shorttime.cube.RadarRender;
import com.dradenix.mjweather.shorttime.moji.PolygonWeatherHelper;
import com.dradenix.mjweather.shorttime.moji.TileData;
import com.dradenix.mjweather.shorttime.moji.TileDownloader;
import com.dradenix.mjweather.shorttimedetail.map.RadarPlayer;
import com.dradenix.mjweather.shorttimedetail.model.FeedIconCreate;
import com.dradenix.mjweather.shorttimedetail.model.MapMode;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.handler.NoLeakHandler;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadarMapViewContainerView extends RelativeLayout
        implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
                   AMap.OnInfoWindowClickListener,
                   FeedMapPresenter.FeedmapCallback, SnowMapPresenter.SnowCallback, FpsChangeListener,
                   Observer<TileDownloader.DownloadResult> {

    /**
     * Public zoom constants for callers; SNOW_ZOOM is also the zoom used when entering feedback or
     * snow mode.
     */
    public static final int NO_SINGLE_IMAGE = 1;
    public static final Float MAP_ZOOM_WHOLE_COUNTRY = 3f;
    public static final Float MAP_ZOOM_WHOLE_COUNTRY_RAIN = 4f;
    public static final Float SNOW_ZOOM = 9.4f;
    /**
     * Private alias of SNOW_ZOOM; the feedback path and snow-marker clicks use this one.
     */
    private static final Float snowZoom = SNOW_ZOOM;
    private MJDialog loadingDialog;
    private AMap aMap;
    private CameraPosition cameraPosition;
    /*切换指示view*/
    private TopMapIndicator topIndicator;
    /*播放相关*/
    private ImageView playControlButton;
    private ImageView rainRightButton;
    private MapSeekBar progressBar;
    private View loadingView;
    private View playControlView;
    private TextView fpsTextView;
    private OperationEvent operationEvent;

    private View radarButton;
    private View feedButton;
    private RadarPlayer radarPlayer;
    private FeedMapPresenter feedMapPresenter;
    private SnowMapPresenter snowPresenter;
    private RadarMapFragment radarMapFragment;
    public PolygonWeatherHelper mPolygonWeatherHelper;
    private Runnable fpsUpdater;
    /**
     * Pool that runs tile downloads; it is shut down on detach and rebuilt in onAttachedToWindow,
     * so the view can be attached again.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Holds only requests made with refreshOnCameraChange false, so only those can be cancelled by
     * a later requestTiles call.
     */
    private Future tileRequestFuture;
    /**
     * Snow city markers added in loadSnowDataSuccess; clearPolygonsAndMarkers removes and empties
     * them.
     */
    private List<Marker> feedMarkers = new ArrayList<>();
    private Marker userClickMarker; //记录用户点击的marker
    /**
     * 自己反馈的天气marker，这个单独处理，不加入到feedMarkers
     */
    private Marker myFeedMarker;
    private boolean myFeedMarkerShown;
    private Marker addFeedMarker;
    private boolean addFeedMarkerShown;
    private Marker myLocMarker;
    /**
     * Feedback markers currently shown, keyed by position, so showFeedMarker can reuse a marker at
     * the same LatLng instead of removing and re-adding it.
     */
    private SimpleArrayMap<LatLng, Marker> markerByLatLng = new SimpleArrayMap();
    Random random = new Random();
    private FeedIconCreate feedIconCreate = new FeedIconCreate();
    /**
     * 是否自动播放
     */
    private boolean autoPlay = true;
    /**
     * Current mode; the *_LOADING values cover the time between a mode switch and the presenter
     * callback that finishes it.
     */
    private MAP_STATUS mapStatus = MAP_STATUS.MAP;

    private FeedInfoAdapter feedInfoAdapter;
    private WeatherCorrectModel correctModel = new WeatherCorrectModel(AppDelegate.getAppContext());
    private boolean loadingHidden = false;
    /**
     * Id of the latest tile request; onChanged drops results carrying any other id, so only the
     * newest request can update the map.
     */
    private String requestId;
    private TileDownloader tileDownloader;
    private RadarRender radarRender;
    private SnowMapPresenter.SnowPolygon snowPolygon;
    private boolean cameraMovingToMarker;
    private Marker selectedMarker;
    /**
     * Whether the radar was playing when the user left radar mode or paused the screen, used to
     * decide whether to resume later.
     */
    private boolean wasPlaying = false;
    private TileData tileData;
    /**
     * Set only by a non-fake download result and cleared on the first camera change after it, so
     * isDataReady is true once per completed download.
     */
    boolean tileReady = false;
    /**
     * Running fps sum and sample count for the debug overlay; onFpsChanged resets both after more
     * than 100 samples.
     */
    private double fpsSum = 0;
    private double fpsCount = 0;
    private double lastFps = 0;

  /**
   * Delivers player events to the view on the handler's thread; handleMessage receives the view as
   * a parameter and skips the message when it is null.
   */
  private static class PlayHandler extends NoLeakHandler<RadarMapViewContainerView> {

    PlayHandler(RadarMapViewContainerView parentView) {
      super(parentView);
    }

    @Override
    public void handleMessage(Message msg, RadarMapViewContainerView view) {
      if (view != null) {
        switch (msg.what) {
          // what 1 passes a frame value in obj (an Integer) and a second value in arg1 to
          // PolygonWeatherHelper.startShow.
          case 1:
            view.mPolygonWeatherHelper.startShow((Integer) msg.obj, msg.arg1);
            break;
          case 2:
            view.clearCustomRenderer();
            break;
          // what 3 carries a RADAR_STATUS ordinal in arg1.
          case 3:
            view.onRadarStatusChanged(msg.arg1);
            break;
            case 4:
                view.onUserInteraction();
                break;
        }
      }
    }
  }

    private boolean zoomedOut = false;
    private boolean zoomedIn = false;

    /**
     * MAP is radar mode; FEED and SNOW are set only by the presenter callbacks after loading
     * succeeds.
     */
    public enum MAP_STATUS {
        MAP, FEED, FEED_LOADING, SNOW, SNOW_LOADING;
    }

    private boolean firstLoad = true;

    public RadarMapViewContainerView(Context context) {
        this(context, null);
    }

    public RadarMapViewContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initPresenters because RadarPlayer is built from the progress bar
     * and play button it looks up.
     */
    public RadarMapViewContainerView(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        initViews();
        initPresenters();
    }

    private void pausePlayer() {
        if (radarPlayer == null) {
            return;
        }
        radarPlayer.pause();
    }

    /**
     * Both hide methods do nothing until setAMap has supplied the map, including leaving the shown
     * flag unchanged.
     */
    private void hideMyFeedMarker() {
        if (aMap == null) {
            return;
        }
        myFeedMarkerShown = false;
        if (myFeedMarker != null) {
            myFeedMarker.remove();
        }
    }

    private void hideAddFeedMarker() {
        if (aMap == null) {
            return;
        }
        addFeedMarkerShown = false;
        if (addFeedMarker != null) {
            addFeedMarker.remove();
        }
    }

    private void resumePlayer() {
        if (radarPlayer == null) {
            return;
        }
        radarPlayer.resume();
    }

    /**
     * Shows the timeout tip at most once per view instance, since timeoutTipShown is never reset;
     * the tip hides itself after 5000 ms.
     */
    private void showTimeoutTip() {
        if (!timeoutTipShown) {
            timeoutTipShown = true;
            View view = findViewById(R.id.radar_timeout_tip);
            // Low-end devices get a different tip text; the same layout is reused.
            if (DeviceTool.isLowEndDevice()) {
                TextView text = (TextView) view.findViewById(R.id.radar_tip_text);
                text.setText(R.string.radar_timeout_small_device);
            }
            view.setVisibility(VISIBLE);

            EventManager.getInstance().notifEvent(EVENT_TAG2.SHOWER_MAP_LACKTOAST);
            //自动隐藏
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                view.setVisibility(GONE);
            }, 5000);
        }
    }

    void hideTimeoutTip() {
        findViewById(R.id.radar_timeout_tip).setVisibility(GONE);
    }

    /**
     * status is an ordinal from the player message; a value outside RADAR_STATUS.values() throws
     * ArrayIndexOutOfBoundsException, and statuses other than NORMAL and OTHER are ignored.
     */
    private void onRadarStatusChanged(int status) {
        RadarPresenter.RADAR_STATUS radarStatus = RadarPresenter.RADAR_STATUS.values()[status];
        switch (radarStatus) {
            case NORMAL:
                onNormalStatus();
                break;
            case OTHER:
                showTimeoutTip();
                break;
        }
    }

    private void onNormalStatus() {
        //DO NOTHING;
    }

    /**
     * 切换地图模式，分为雨线、反馈、雨雪三种
     */
    private void switchMapMode(MapMode mode) {
        // Remember the play state only when leaving radar mode, so repeated switches among other
        // modes do not overwrite it.
        if (mapStatus == MAP_STATUS.MAP) {
            wasPlaying = radarPlayer.isPlay();
        }
        // A second snow request while snow is still loading is dropped.
        if (mapStatus == MAP_STATUS.SNOW_LOADING && mode == MapMode.SNOW) {
            return;
        }
        // Radar mode is switched at once: the radar renderer is restored, feedback data released,
        // overlays cleared and tiles requested again.
        if (mode == MapMode.RADAR) {
            aMap.setCustomRenderer(radarRender);
            mapStatus = MAP_STATUS.MAP;
            if (radarMapFragment != null) {
                radarMapFragment.notifyMapModeChange(MapMode.RADAR);
            }
            clearPolygonsAndMarkers();
            feedMapPresenter.release();
            radarButton.setEnabled(false);
            feedButton.setEnabled(true);
            playControlView.animate().translationY(0).start();
            topIndicator.changeState(mode);
            if (radarMapFragment != null) {
                radarMapFragment.showMarkers();
            }
            // Resume only if the user has not paused by hand (autoPlay) and the radar was playing
            // on leaving.
            if (autoPlay &&  wasPlaying) {
                resumePlayer();
            }
            if (radarMapFragment != null)
                radarMapFragment.toMyPosition(radarMapFragment.getWholeCountryZoom(), true);
            clearMarkers();
            radarMapFragment.reAddMarkers();
            needRequestTile();
        } else if (mode == MapMode.FEED) {
            hideTimeoutTip();
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_FEEDBACK_MODE);
            mapStatus = MAP_STATUS.FEED_LOADING;
            loadFeedOrSnowData(feedMapPresenter.getHistoryLatLng(), snowZoom);
        } else if (MapMode.SNOW == mode) {
            hideTimeoutTip();
            mapStatus = MAP_STATUS.SNOW_LOADING;
            loadFeedOrSnowData(snowPresenter.getFirstPosition(), SNOW_ZOOM);
        }
    }

    /**
     * 如果用户反馈，需要在用户反馈处显示tip，否则隐藏
     */
    private void showMyFeedMarker(ShortFeedResp.Data data0) {
        // The user's own marker is shown only for the user's own feedback that is within 15
        // minutes; any other input hides it.
        if (data0 == null || !data0.isMyFeedBackData || !data0.isIn15Minute()) {
            hideMyFeedMarker();
            return;
        }
        if (aMap == null) {
            return;
        } else {
            // Title joins source and description with '#', and the snippet is the formatted time
            // with the localized today-plus-space prefix removed, followed by the adopted or
            // unadopted text.
            Bitmap bitmap = feedIconCreate.getFeedbackMarker(getContext(), data0.correctIcon,
                                                             FeedIconCreate.FEED_TYPE.MY_FEED);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .position(new LatLng(data0.latitude, data0.longitude))
                        .title(data0.sourceDesc + "#" + data0.correctDesc)
                        .anchor(0.5f, 0.5f)
                        .snippet(DateFormatTool.formatTime(new Date(data0.correctTime))
                                               .replace(getResources().getString(R.string.today) + " ", "") + " "
                                         + getCorrectTypeText(data0.correctType));
            // The old marker is removed first so at most one own-feedback marker is on the map.
            if (myFeedMarker != null) {
                myFeedMarker.remove();
            }
            myFeedMarker = aMap.addMarker(markerOption);
            myFeedMarkerShown = true;
            myFeedMarker.showInfoWindow();
        }
    }

    /**
     * Shows the add-feedback marker at the last known location, unless the user has already given
     * feedback within 15 minutes; it is always hidden first so at most one exists.
     */
    private void showAddFeedMarker() {
        if (aMap == null) {
            return;
        }
        hideAddFeedMarker();
        LatLng historyLatLng = feedMapPresenter.getHistoryLatLng();
        if (historyLatLng != null) {
            if (aMap != null) {
                if (correctModel.isIn15Minute()) {
                    hideAddFeedMarker();
                } else {
                    Bitmap addFeedMarker0 = feedIconCreate.getFeedbackMarker(getContext(), 0,
                                                                             FeedIconCreate.FEED_TYPE.MY_NO_FEED);
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(addFeedMarker0))
                                .position(historyLatLng)
                                .anchor(0.5f, 0.5f)
                                .title(getContext().getString(R.string.add_your_feed));
                    addFeedMarker = aMap.addMarker(markerOption);
                    addFeedMarkerShown = true;
                    addFeedMarker.showInfoWindow();
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "1");
                }
            }
        } else {
            hideAddFeedMarker();
        }
    }

    /**
     * Guards showTimeoutTip so the tip appears once.
     */
    private boolean timeoutTipShown = false;

    /**
     * 判断瓦片数据是否就绪
     */
    private boolean isDataReady() {
        // True only in radar mode after a real (non-fake) download has completed and before the
        // next camera change.
        return tileReady && mapStatus == MAP_STATUS.MAP;
    }

    /**
     * 清除所有已添加的marker
     */
    private void clearMarkers() {
        // Removes every feedback marker, both own-feedback markers, the selection, then sweeps all
        // remaining on-screen markers except the location and user-click markers. Needs aMap to be
        // set.
        if (!markerByLatLng.isEmpty()) {
            for (int i = 0; i < markerByLatLng.size(); i++) {
                Marker remove = markerByLatLng.valueAt(i);
                if (remove != myLocMarker || remove != userClickMarker) {
                    remove.remove();
                }
            }
        }
        markerByLatLng.clear();
        if (myFeedMarker != null) {
            myFeedMarker.remove();
            myFeedMarker = null;
        }
        if (addFeedMarker != null) {
            addFeedMarker.remove();
            addFeedMarker = null;
        }
        selectedMarker = null;

        List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
        for (Marker remove : mapScreenMarkers) {
            if (myLocMarker == remove || userClickMarker == remove) {
                continue;
            }
            remove.remove();
        }
    }

    /**
     * Detaches the radar renderer from the map; radarRender is kept so radar mode can install it
     * again.
     */
    private void clearCustomRenderer() {
        if (radarRender != null && aMap != null) {
            aMap.setCustomRenderer(null);
        }
    }

    /**
     * Removes snow polygons in all four arrays plus outlines, then removes and empties
     * feedMarkers; the snow part runs only when both the fragment and snowPolygon exist.
     */
    private void clearPolygonsAndMarkers() {
        if (radarMapFragment != null && snowPolygon != null) {
                for (int i = 0; i < snowPolygon.polygon1.length; i++) {
                    Polygon polygon = snowPolygon.polygon1[i];
                    polygon.remove();
                }
                for (int i = 0; i < snowPolygon.polygon2.length; i++) {
                    Polygon polygon = snowPolygon.polygon2[i];
                    polygon.remove();
                }
                for (int i = 0; i < snowPolygon.polygon3.length; i++) {
                    Polygon polygon = snowPolygon.polygon3[i];
                    polygon.remove();
                }
                for (int i = 0; i < snowPolygon.polygon4.length; i++) {
                    Polygon polygon = snowPolygon.polygon4[i];
                    polygon.remove();
                }
                for (Polyline polyline : snowPolygon.polylines) {
                    polyline.remove();
                }
        }

        // The iterator removes each entry as it goes, so feedMarkers is empty afterwards even if
        // some entries were null.
        Iterator<Marker> iterator = feedMarkers.iterator();
        while (iterator.hasNext()) {
            Marker cityListMarker = iterator.next();
            if (cityListMarker != null) {
                cityListMarker.remove();
            }
            iterator.remove();
        }
    }

    void onUserInteraction() {

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_layout, this);
        playControlButton = (ImageView) findViewById(R.id.iv_play_control);
        rainRightButton = (ImageView) findViewById(R.id.iv_rain_right);
        playControlButton.setOnClickListener(this);
        rainRightButton.setOnClickListener(this);
        playControlButton.setEnabled(false);
        progressBar = findViewById(R.id.pb_radar_progress);

        radarButton = findViewById(R.id.iv_short_radar_btn);
        radarButton.setEnabled(false);
        feedButton = findViewById(R.id.iv_short__feed_btn);
        radarButton.setOnClickListener(this);
        feedButton.setOnClickListener(this);
        topIndicator = (TopMapIndicator) findViewById(R.id.ll_rain_bar);
        playControlView = findViewById(R.id.play_control);
        loadingView = findViewById(R.id.radar_loading);
        tileDownloader = new TileDownloader(getContext());
        // getContext must be a LifecycleOwner, such as an activity, or this cast throws
        // ClassCastException; observing ties onChanged delivery to that lifecycle.
        tileDownloader.getTileData().observe((LifecycleOwner) getContext(), this);
    }

    private void initPresenters() {
        PlayHandler playHandler = new PlayHandler(this);
        radarPlayer = new RadarPlayer(playHandler, progressBar, playControlButton);
        feedMapPresenter = new FeedMapPresenter(this);
        snowPresenter = new SnowMapPresenter(this);
    }

    public void setFragment(RadarMapFragment fragment) {
        this.radarMapFragment = fragment;
    }

    /**
     * Must be called before setAMap, which builds PolygonWeatherHelper from radarRender.
     */
    public void setRender(AMap map) {
        radarRender = new RadarRender(map);
        map.setCustomRenderer(radarRender);
    }

    /**
     * 展示反馈标点
     */
    @Override
    public void showFeedMarker(ShortFeedResp data) {
        if (aMap == null) {
            return;
        }

        List<ShortFeedResp.Data> data1;
        // 数据过多时随机抽样，约保留35个
        if (data.data.size() > 35) {
            double chance = 35.0 / data.data.size();
            data1 = new ArrayList<>();
            for (ShortFeedResp.Data datum : data.data) {
                if (random.nextDouble() < chance) {
                    data1.add(datum);
                }
            }
        } else {
            data1 = data.data;
        }

        // Only the first result after the user switched to feedback moves the camera; later silent
        // reloads keep the user's view.
        if (mapStatus == MAP_STATUS.FEED_LOADING && radarMapFragment != null) {
            radarMapFragment.toMyPosition(snowZoom, true);
        }

        // From here the screen is in feedback mode: radar controls slide down, playback pauses and
        // the radar renderer is removed.
        mapStatus = MAP_STATUS.FEED;
        if (radarMapFragment != null) {
            radarMapFragment.notifyMapModeChange(MapMode.FEED);
        }
        clearPolygonsAndMarkers();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (null != radarMapFragment) {
            radarMapFragment.hideMarker();
        }
        radarButton.setEnabled(true);
        feedButton.setEnabled(false);
        playControlView.animate().translationY(getResources().getDimensionPixelSize(R.dimen.x70)).start();
        topIndicator.changeState(MapMode.FEED);
        pausePlayer();
        clearCustomRenderer();

        boolean showMyFeed = false;
        // newMarkerSet collects every marker that should remain after this update; it replaces
        // markerByLatLng at the end.
        SimpleArrayMap<LatLng, Marker> newMarkerSet = new SimpleArrayMap<>(); //当前展示的
        if (selectedMarker != null) {
            newMarkerSet.put(selectedMarker.getPosition(), selectedMarker); //保留选中的
        }
        ArrayList<MarkerOptions> newMarker = new ArrayList<>();
        for (ShortFeedResp.Data datum : data1) {
            LatLng latLng = new LatLng(datum.latitude, datum.longitude);

            // Data at the selected marker's position is skipped so the selected marker and its
            // info window stay untouched.
            if (selectedMarker != null && selectedMarker.getPosition().equals(latLng)) {
                continue;
            }

            // The user's own recent feedback goes to the separate myFeedMarker, not to
            // markerByLatLng.
            if (datum.isMyFeedBackData && datum.isIn15Minute()) {
                showMyFeed = true;
                showMyFeedMarker(datum);
            } else {
                Marker current = markerByLatLng.get(latLng);
                BitmapDescriptor bmp = BitmapDescriptorFactory.fromBitmap(
                        feedIconCreate.getFeedbackMarker(getContext(), datum.correctIcon,
                                                         FeedIconCreate.FEED_TYPE.NORMAL));
                String title = datum.sourceDesc + "#" + datum.correctDesc;
                String corrType = DateFormatTool.formatTime(new Date(datum.correctTime))
                                                .replace(getResources().getString(R.string.today) + " ", "") + " "
                                          + getCorrectTypeText(datum.correctType);
                // New positions are batched into one addMarkers call; existing markers at the same
                // LatLng are updated in place.
                if (current == null) {
                    MarkerOptions options = new MarkerOptions().icon(bmp)
                                                               .position(latLng)
                                                               .title(title)
                                                               .anchor(0.5f, 0.5f)
                                                               .snippet(corrType);
                    newMarker.add(options);
                } else {
                    current.setIcon(bmp);
                    current.setTitle(title);
                    current.setSnippet(corrType);
                    newMarkerSet.put(latLng, current);
                }
            }
        }
        if (!newMarker.isEmpty()) {
            List<Marker> markers = aMap.addMarkers(newMarker, false);
            if (markers != null && !markers.isEmpty()) {
                for (Marker marker : markers) {
                    if (marker != null) {
                        newMarkerSet.put(marker.getPosition(), marker);
                    }
                }
            }
        }

        /*
         * 去除老的
         */
        for (int i = 0; i < markerByLatLng.size(); i++) {
            LatLng key = markerByLatLng.keyAt(i);
            Marker marker = newMarkerSet.get(key);
            if (marker == null) {
                marker = markerByLatLng.valueAt(i);
                if (marker != myLocMarker || marker != userClickMarker) {
                    marker.remove();
                }
            }
        }

        markerByLatLng.clear();
        markerByLatLng = newMarkerSet;

        // With no recent own feedback in the data, the invitation marker is shown instead.
        if (!showMyFeed) {
            hideMyFeedMarker();
            showAddFeedMarker();
        }
    }

    /**
     * Re-opens the info window of the add-feedback marker, or else the own-feedback marker, only
     * in feedback mode.
     */
    public void showPop() {
        if (aMap == null) {
            return;
        }
        if (mapStatus == MAP_STATUS.FEED) {
            if (addFeedMarkerShown) {
                addFeedMarker.showInfoWindow();
            } else if (myFeedMarkerShown) {
                myFeedMarker.showInfoWindow();
            }
        }
    }

    /**
     * 0 maps to the adopted text, 1 to the unadopted text, any other value to an empty string.
     */
    private String getCorrectTypeText(int status) {
        switch (status) {
            case 0:
                return getContext().getString(R.string.adopt);
            case 1:
                return getContext().getString(R.string.unadopted);
            default:
                return "";
        }
    }

    /**
     * A tile object with a different reference counts as new data. The first request covers the
     * tile's whole bounds; when the data is new a second request covers the visible region, and
     * since requestId then holds the second id, onChanged accepts results from that one.
     */
    public void addTile(TileData tile) {
        boolean update = false;
        if (tile != tileData) {
            update = true;
        }
        tileData = tile;
        mPolygonWeatherHelper.updateIdx(tile.mIdxList);
        CameraPosition cameraPosition = aMap.getCameraPosition();
        //需要切换雷达图数据
        requestTiles(true, cameraPosition, tile.mLatLngBounds);
        if (update) {
            requestTiles(false, cameraPosition, null);
        }

    }


    /**
     * Tile level is floor(zoom) minus 2, clamped to 3..10: zoom 9.4 gives 7, zoom 14 gives 10,
     * zoom 4 gives 3. When bounds are given the map's minimum zoom level is used instead.
     */
    private void requestTiles(boolean refreshOnCameraChange, CameraPosition cameraPosition, LatLngBounds bounds) {
        int tileLevel = Math.min((int) Math.floor(cameraPosition.zoom) - 2, 10);
        tileLevel = Math.max(tileLevel, 3);
        if (bounds == null) {
            bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        } else {
            tileLevel = (int) aMap.getMinZoomLevel();
        }
        final int level = tileLevel;
        final LatLngBounds tileBounds = bounds;
        // Cancelling with true may interrupt a download already running for the previous tracked
        // request.
        if (tileRequestFuture != null) {
            tileRequestFuture.cancel(true);
        }
        final TileProjection projection = aMap.getProjection().fromBoundsToTile(tileBounds, level, 256);
        // A fresh id per request lets onChanged ignore results from superseded downloads.
        requestId = UUID.randomUUID().toString();
        final String id = requestId;
        // Captures tileData now so the worker uses the URL of the data current at submit time.
        final TileData data = tileData;
        Future future = executor.submit(new Runnable() {
            @Override
            public void run() {
                tileDownloader.download(projection.minX, projection.minY, projection.maxX, projection.maxY, level,
                                        data.url, id);
            }
        });
        if (!refreshOnCameraChange) {
            tileRequestFuture = future;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (isDataReady()) {
            tileDownloader.postThirdData(requestId);
            tileReady = false;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Zoom direction is recorded for reportZoomEvent by comparing with the previous finished
        // position.
        if (this.cameraPosition != null && cameraPosition.zoom < this.cameraPosition.zoom) {
            zoomedOut = true;
        } else if (this.cameraPosition != null && cameraPosition.zoom > this.cameraPosition.zoom) {
            zoomedIn = true;
        }
        this.cameraPosition = cameraPosition;
        // A camera animation started by a marker click does not reload feedback or snow data; the
        // flag is cleared after one finish.
        if (!cameraMovingToMarker) {
            loadFeedOrSnowData(cameraPosition.target, cameraPosition.zoom);
        }
        cameraMovingToMarker = false;
        // In radar mode tiles for the new visible region are requested and tracked for
        // cancellation.
        if (mapStatus == MAP_STATUS.MAP) {
            requestTiles(false, aMap.getCameraPosition(), null);
        }
    }

    @Override
    public void onClick(View v) {
        onUserInteraction();
        int id = v.getId();
        if (id == R.id.iv_play_control) {
            togglePlay();
        } else if (id == R.id.iv_rain_right) {
            // operationEvent is set by loadRight, which also makes this button visible.
            EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_EMERGENCY_CLICK);
        } else if (id == R.id.iv_short_radar_btn) {
            switchMapMode(MapMode.RADAR);
        } else if (id == R.id.iv_short__feed_btn) {
            switchMapMode(MapMode.FEED);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * Runs on the main thread via EventBus; needs cameraPosition, which is set only by
     * onCameraChangeFinish, and a non-null fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSuccess(ShortFeedResp.Data data) {
        if (mapStatus == MAP_STATUS.FEED) {
            feedMapPresenter.refreshFeedMarkers(data);
            feedMapPresenter.loadFeedMarkersSilently(cameraPosition.target,
                                                     radarMapFragment.changeZoomLevel(cameraPosition.zoom));
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        feedIconCreate.destroy();
        if (fpsUpdater != null) {
            removeCallbacks(fpsUpdater);
        }
        EventBus.getDefault().unregister(this);
        executor.shutdownNow();
        reportZoomEvent();
    }

    /**
     * Both directions are reported if the user zoomed in and out during the session.
     */
    private void reportZoomEvent() {
        if (zoomedIn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "2");
        }if (zoomedOut) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_ZOOM, "1");
        }
    }

    @Override
    public void onInfoWindowClick(@NonNull Marker infoWindow) {
        if (addFeedMarker == infoWindow) {
            openFeedback();
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker clickMarker) {
        CameraUpdate cameraUpdate;
        AMap aMap = this.aMap;
        boolean isSnowMarkerClick = false;

        if (myLocMarker == clickMarker) {
            if (addFeedMarker != null) {
                openFeedback();
            }
            return true;
        } else if (addFeedMarker == clickMarker) {
            openFeedback();
            return true;
        } else if (clickMarker.isInfoWindowShown()) {
            if (aMap != null) {
                clickMarker.hideInfoWindow();
            }
            return false;
        } else if ("SNOW_MARKER_ZINDEX".equals(clickMarker.getSnippet())) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(clickMarker.getPosition(), snowZoom);
            isSnowMarkerClick = true;
        } else {
            selectedMarker = clickMarker;
            cameraUpdate = CameraUpdateFactory.newLatLng(clickMarker.getPosition());
        }
        if (aMap != null) {
            // Set before animating so onCameraChangeFinish skips the data reload caused by this
            // move.
            cameraMovingToMarker = true;
            aMap.animateCamera(cameraUpdate, 100, null);
        }
        if (isSnowMarkerClick) {
            return true;
        }
        return false;
    }

    public boolean isMapEnableClick() {
        return mapStatus == MAP_STATUS.MAP || mapStatus == MAP_STATUS.SNOW;
    }

    @Override
    public void onFpsChanged(double fps) {
        if (fpsTextView == null) {
            return;
        }
        fpsCount++;
        fpsSum += fps;
        lastFps = fps;
        if (fpsCount > 100) {
            fpsCount = 0;
            fpsSum = 0;
        }
    }

    /**
     * Only radar mode asks the fragment for new tiles.
     */
    public void needRequestTile() {
        if (mapStatus == MAP_STATUS.MAP) {
            if (radarMapFragment != null) radarMapFragment.requestTile();
        }
    }

    @Override
    public void onChanged(TileDownloader.DownloadResult downloadResult) {
        // Results for another request are ignored, and fake results are ignored until the radar
        // loading view has been hidden.
        if (!requestId.equals(downloadResult.requestId) || downloadResult.fake && !loadingHidden) {
            return;
        }
        MJLogger.d("RadarMapViewContainerVi", "fake refresh" + downloadResult.fake);
        if (!downloadResult.fake) {
            tileReady = true;
        }

        mPolygonWeatherHelper.updateData(downloadResult.mPolygons);//更新数据
        try {
            if (radarPlayer != null && tileData != null) {
                radarPlayer.setTimeStrs(tileData.mTimes, tileData.mIdxList);
                // On the first load, fills the progress bar when the player is not already
                // playing.
                if (!radarPlayer.isPlay() && firstLoad) {
                    radarPlayer.updateLoadingProgress(1.0f);
                }
            }
            firstLoad = false;
            hideRadarLoading();
        } catch (Exception e) {
            MJLogger.e("RadarMapViewContainerVi", e);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new MJDialogLoadingControl.Builder(getContext()).loadingMsg(R.string.change_now)
                                                                        .canceledOnTouchOutside(false)
                                                                        .cancelable(false)
                                                                        .build();
        loadingDialog.show();
    }

    /**
     * Falls back to radar mode when feedback or snow loading fails.
     */
    @Override
    public void showLoadingFail() {
        mapStatus = MAP_STATUS.MAP;
        if (radarMapFragment != null) {
            radarMapFragment.notifyMapModeChange(MapMode.RADAR);
        }
        feedMapPresenter.release();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastTool.showToast(R.string.change_mode_fail);
    }

    /**
     * Resumes only in radar mode, when the radar was playing and autoPlay holds, and not if the
     * player records a user pause.
     */
    public void onResume() {
        if (autoPlay && wasPlaying && mapStatus == MAP_STATUS.MAP) {
            if (!radarPlayer.isUserPaused()) {
                resumePlayer();
            }
        }
    }

    public void onPause() {
        if (mapStatus == MAP_STATUS.MAP) {
            wasPlaying = radarPlayer.isPlay();
        }
        pausePlayer();
    }

    /**
     * 加载反馈或雨雪数据
     */
    private void loadFeedOrSnowData(LatLng loc, double zoomLevel) {
        if (loc == null) {
            return;
        }
        if (mapStatus == MAP_STATUS.FEED_LOADING) {
            feedMapPresenter.loadFeedMarkers(loc, zoomLevel); //用户主动切换的 第一次 可见
        } else if (mapStatus == MAP_STATUS.FEED) {
            feedMapPresenter.loadFeedMarkersSilently(loc, zoomLevel);
        } else if (mapStatus == MAP_STATUS.SNOW_LOADING) {
            snowPresenter.loadSnowData(loc.latitude, loc.longitude, (int) zoomLevel, true);
        } else if (mapStatus == MAP_STATUS.SNOW) {
            snowPresenter.loadSnowData(loc.latitude, loc.longitude, (int) zoomLevel, false);
        }
    }

    @Override
    public void loadSnowDataSuccess(SnowDetailResp data, boolean forLoading) {
        MJLogger.i("RadarMapViewContainerVi", "loadSnowDataSuccess: " + mapStatus + ", isSwitchingToSnowMode:" +
                                              forLoading);
        if (forLoading) {
            if (radarMapFragment != null)
                radarMapFragment.moveToPosition(snowPresenter.getFirstPosition(), SNOW_ZOOM);
            snowPresenter.clearMyPosition();
            mapStatus = MAP_STATUS.SNOW;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            radarButton.setEnabled(true);
            feedButton.setEnabled(true);
            playControlView.animate()
                           .translationY(getResources().getDimensionPixelSize(R.dimen.x70))
                           .start();
            topIndicator.changeState(MapMode.SNOW);
            pausePlayer();
            clearCustomRenderer();
            clearMarkers();
            if (radarMapFragment != null) {
                radarMapFragment.reAddMarkers();
                radarMapFragment.showMarkers();
                radarMapFragment.notifyMapModeChange(MapMode.SNOW);
            }
        }
        clearPolygonsAndMarkers();
        if (mapStatus != MAP_STATUS.SNOW) {
            return;
        }
        if (radarMapFragment != null) {
            // Type 0 with a grid list draws polygons, added in the order 4, 3, 2, 1 then outlines;
            // otherwise cities with a non-zero level get markers tracked in feedMarkers.
            if (data.type == 0 && data.grid_list != null) {
                snowPolygon = snowPresenter.createSnowPolygon(data.grid_list);
                if (snowPolygon != null) {
                    if (snowPolygon.polygonOptions4 != null) {
                        snowPolygon.polygon4 = new Polygon[snowPolygon.polygonOptions4.length];
                        for (int i = 0; i < snowPolygon.polygonOptions4.length; i++) {
                            snowPolygon.polygon4[i] = radarMapFragment.addPoly(snowPolygon.polygonOptions4[i]);
                        }
                    }
                    if (snowPolygon.polygonOptions3 != null) {
                        snowPolygon.polygon3 = new Polygon[snowPolygon.polygonOptions3.length];
                        for (int i = 0; i < snowPolygon.polygonOptions3.length; i++) {
                            snowPolygon.polygon3[i] = radarMapFragment.addPoly(snowPolygon.polygonOptions3[i]);
                        }
                    }
                    if (snowPolygon.polygonOptions2 != null) {
                        snowPolygon.polygon2 = new Polygon[snowPolygon.polygonOptions2.length];
                        for (int i = 0; i < snowPolygon.polygonOptions2.length; i++) {
                            snowPolygon.polygon2[i] = radarMapFragment.addPoly(snowPolygon.polygonOptions2[i]);
                        }
                    }
                    if (snowPolygon.polygonOptions1 != null) {
                        snowPolygon.polygon1 = new Polygon[snowPolygon.polygonOptions1.length];
                        for (int i = 0; i < snowPolygon.polygonOptions1.length; i++) {
                            snowPolygon.polygon1[i] = radarMapFragment.addPoly(snowPolygon.polygonOptions1[i]);
                        }
                    }
                    if (snowPolygon.polygonOptionsStroke != null) {
                        snowPolygon.polylines.clear();
                        for (PolylineOptions options : snowPolygon.polygonOptionsStroke) {
                            snowPolygon.polylines.add(radarMapFragment.addPolyline(options));
                        }
                    }
                }
            } else {
                if (data.city_list != null) {
                    for (SnowDetailResp.CityList list : data.city_list) {
                        if (list.level != 0) {
                            MarkerOptions options = snowPresenter.createMarker(list);
                            feedMarkers.add(radarMapFragment.addMarker(options));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once: after the first call loadingHidden stays true, which also lets onChanged accept
     * fake results.
     */
    public void hideRadarLoading() {
        if (!loadingHidden) {
            loadingView.setVisibility(View.GONE);
            loadingHidden = true;
            playControlView.setVisibility(View.VISIBLE);
        }
    }

    private void openFeedback() {
        WeatherNewCorrectActivity.open(getContext(), WeatherNewCorrectActivity.CALLER.SHORT);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHORT_SHOWER_FEEDBACK_CLICK);
    }

    public void eventMapClick() {
        if (mapStatus == MAP_STATUS.MAP) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLACE_CLICK);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_MAPCLICK);
        }
    }

    /**
     * Treats a map tap within 50 dp of screen distance, converted by DeviceTool.dp2px, from the
     * location or add-feedback marker as a tap on it. For example, a tap 30 px right and 40 px
     * down is sqrt(900 + 1600) = 50 px away.
     */
    public boolean checkMarkerClick(LatLng latLng) {
        if (latLng == null) {
            return false;
        }
        // The location marker opens feedback only while the add-feedback marker exists.
        if (myLocMarker != null && myLocMarker.getPosition() != null && addFeedMarker != null) {
            Point clickPoint = aMap.getProjection().toScreenLocation(latLng);
            Point myLocPoint = aMap.getProjection().toScreenLocation(myLocMarker.getPosition());
            if (Math.sqrt(Math.pow(clickPoint.x - myLocPoint.x, 2) + Math.pow(clickPoint.y - myLocPoint.y, 2)) <
                DeviceTool.dp2px(50)) {
                openFeedback();
                return true;
            }
        }
        if (addFeedMarker != null) {
            if (addFeedMarker.getPosition() == null) {
                return false;
            }
            Point clickPoint = aMap.getProjection().toScreenLocation(latLng);
            Point myLocPoint = aMap.getProjection().toScreenLocation(addFeedMarker.getPosition());
            if (Math.sqrt(Math.pow(clickPoint.x - myLocPoint.x, 2) + Math.pow(clickPoint.y - myLocPoint.y, 2)) <
                DeviceTool.dp2px(50)) {
                openFeedback();
                return true;
            }
        }
        return false;
    }

    /**
     * Requires setRender and setFragment first: PolygonWeatherHelper is built from radarRender and
     * the fragment is notified without a null check.
     */
    public void setAMap(MapView mapView, AMap map, TextView fps) {
        aMap = map;
        feedInfoAdapter = new FeedInfoAdapter();
        aMap.setInfoWindowAdapter(feedInfoAdapter);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // Caps map rendering at 20 frames per second.
        aMap.setRenderFps(20);
        mPolygonWeatherHelper = new PolygonWeatherHelper(radarRender);
        if (fps != null) {
            fps.setVisibility(View.VISIBLE);
            fpsTextView = fps;
            if (fpsUpdater == null) {
                // The overlay refreshes every 200 ms while attached and stops rescheduling after
                // detach. When the sample count is 0 the double division gives NaN, which the int
                // cast shows as 0.
                fpsUpdater = new Runnable() {
                    @Override
                    public void run() {
                        if (fpsTextView != null && ViewCompat.isAttachedToWindow(RadarMapViewContainerView.this)) {
                            fpsTextView.setText(
                                    "fps:" + (int) lastFps + ", " + "avg:" + (int) (fpsSum / fpsCount) + ", zoom:" +
                                    map.getCameraPosition().zoom);
                            postDelayed(this, 200);
                        }
                    }
                };
            }
            postDelayed(fpsUpdater, 200);
        }
        radarMapFragment.notifyMapLoadSuccess();
        // If tile data already arrived before the map was ready, the first-load progress is
        // completed here.
        if (radarPlayer != null && !radarPlayer.isPlay() && mapStatus == MAP_STATUS.MAP && firstLoad &&
            tileDownloader.getTileData().getValue() != null) {
            radarPlayer.updateLoadingProgress(1.0f);
        }
    }

    public void loadThunder() {

    }

    public void loadRight(OperationEvent p) {

        operationEvent = p;
        Picasso.get().load(p.picture_path).into(rainRightButton);
        rainRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 播放切换
     */
    private void togglePlay() {
        if (radarPlayer == null) {
            return;
        }
        if (radarPlayer.isPlay()) { //当前播放
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK, "1");
            autoPlay = false;
            pausePlayer();
        } else {
            autoPlay = true;
            resumePlayer();
            EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK, "2");
        }
    }


    /**
     * Enters snow mode as if the user switched to it and logs that it was opened this way.
     */
    public void openSnowByPush() {
        switchMapMode(MapMode.SNOW);
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_SNOW_SHOW, "1");
    }

    public void setUserClickMarker(Marker marker) {
        userClickMarker = marker;
    }

    public void setMyLocMarker(Marker myLocMarker0) {
        myLocMarker = myLocMarker0;
    }
}
