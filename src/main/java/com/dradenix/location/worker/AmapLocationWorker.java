/*
 * Runs one AMap location request and hands the result to an AbsMJLocationListener in two stages:
 * onLocated with the first fix, then onOtherDataReady once altitude has arrived or waiting has
 * ended. doLocation builds the AMapLocationClient and its listener. The first callback goes
 * through handleLocationResult; in debug mode it may first go through a reverse-geocode and
 * applyAddress. Later callbacks wait for a nonzero altitude when the sensor option is on and a
 * barometer exists. Listener calls are posted through handler2, so they run on the looper captured
 * in the constructor. The isCancel, hasResult and hasReported flags, together with stopLocation,
 * decide which late results are dropped and keep the statistics event to a single send.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lorvatec.monitor.LorvatecMonitorAgent;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.AmapLocationParser;
import com.dradenix.location.entity.ILocationParser;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.options.AmapOptionsParser;
import com.dradenix.location.options.IOptionsParser;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.log.UserLog;
import com.q.Qt;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AmapLocationWorker extends AbsLocationWorker<AMapLocationClientOption, AMapLocation> {

    private final String TAG = "AmapLocationWorker";
    /**
     * Carries messages 11, 22 and 33 to ResultHandler on the constructor's looper; stopLocation
     * removes pending 22 and 33 from it.
     */
    Handler handler2;
    /**
     * 是否已经停止定位
     */
    volatile boolean isCancel = false;
    private AbsMJLocationListener<AMapLocation> resultListener;

    /**
     * Set when a result is posted or a cancel is reported, so stopLocation reports a failure only
     * when nothing has arrived yet.
     */
    private volatile boolean hasResult = false;
    /**
     * Private and only ever set to true, so reportLocationEvent does its work at most once per
     * worker instance.
     */
    private volatile boolean hasReported = false;

    /**
     * Uptime at doLocation; while still 0 the update event is sent without a duration.
     */
    private long startTime = 0;

    public AmapLocationWorker() {
        // A thread without a looper falls back to the main looper, so listener callbacks then run
        // on the main thread.
        Looper looper = (Looper.myLooper() != null) ? Looper.myLooper() : Looper
                .getMainLooper();
        handler2 = new ResultHandler(looper);
    }

    /**
     * 将逆地理编码得到的地址信息写入高德定位结果
     */
    final void applyAddress(MJReGeoCodeAddress address, AMapLocation aMapLocation) {
        // With either argument missing nothing is changed.
        if (null == address || null == aMapLocation) {
            return;
        }
        // Each field overwrites the SDK value only when non-empty, so blanks from the
        // reverse-geocode keep what AMap already had.
        if (!TextUtils.isEmpty(address.getProvince())) {
            aMapLocation.setProvince(address.getProvince());
        }
        if (!TextUtils.isEmpty(address.getCity())) {
            aMapLocation.setCity(address.getCity());
        }
        if (!TextUtils.isEmpty(address.getDistrict())) {
            aMapLocation.setDistrict(address.getDistrict());
        }
        if (!TextUtils.isEmpty(address.getFormatAddress())) {
            aMapLocation.setAddress(address.getFormatAddress());
        }
        if (!TextUtils.isEmpty(address.getCityCode())) {
            aMapLocation.setCityCode(address.getCityCode());
        }
        if (!TextUtils.isEmpty(address.getAdCode())) {
            aMapLocation.setAdCode(address.getAdCode());
        }
        List<MJReGeoCodeRoad> roads = address.getRoads();
        if (null != roads && !roads.isEmpty()) {
            // Nearest road first: roads named A at 120 m and B at 40 m set street and road to B; a
            // null entry compares equal to everything.
            Collections.sort(roads, new Comparator<MJReGeoCodeRoad>() {
                @Override
                public int compare(MJReGeoCodeRoad lhs, MJReGeoCodeRoad rhs) {
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    return Float.compare(lhs.getDistance(), rhs.getDistance());
                }
            });
            for (MJReGeoCodeRoad road : roads) {
                if (null != road && !TextUtils.isEmpty(road.getName())) {
                    aMapLocation.setStreet(road.getName());
                    aMapLocation.setRoad(road.getName());
                    break;
                }
            }
        }
    }

    /**
     * Logs the outcome and sends AMAP_LOCATION_UPDATE with "0" for success and "1" for failure;
     * because of hasReported, only the first call per worker does anything, so a later success
     * cannot replace an earlier cancel report.
     */
    private void reportLocationEvent(boolean success, boolean isCancel, String reason) {
        if (hasReported) {
            return;
        }
        hasReported = true;
        long duration = SystemClock.uptimeMillis() - startTime;
        boolean isConnected = DeviceTool.isConnected();
        UserLog.i(TAG, "AmapLocation success:" + success
                + ", cancel:" + isCancel
                + ", reason:" + reason
                + ", duration:" + duration
                + ", netConnected:" + isConnected);
        // hasReported is already true here, so an attempt made while offline is logged but never
        // sent afterwards.
        if (!isConnected) {
            //没网络时不上报
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("property1", (isConnected ? "0" : "1"));
            if (!success) {
                // A cancelled attempt records the timeout value mTimeoutTime instead of the
                // reason; successes carry no property2.
                jsonObject.put("property2", (isCancel ? "location timeout over:" + mTimeoutTime : reason));
            }
            jsonObject.put("property3", (DeviceTool.isDeviceScreenOn() ? "0" : "1"));
            // startTime 0 means doLocation never ran, so the overload without a duration is used.
            if (startTime <= 0) {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG.AMAP_LOCATION_UPDATE,
                        success ? "0" : "1", jsonObject);
            } else {
                EventManager.getInstance().notifEvent(
                        EVENT_TAG.AMAP_LOCATION_UPDATE,
                        success ? "0" : "1", duration, jsonObject);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }


    /**
     * Processes the first fix: caches valid coordinates as history, then, unless cancelled, posts
     * message 11 so ResultHandler calls onLocated, and records statistics.
     */
    final void handleLocationResult(Context context, AMapLocation aMapLocation, AbsMJLocationListener<AMapLocation> locationListener) {
        // History is written before the cancel check, so a fix arriving after stopLocation is
        // still kept.
        if (null != aMapLocation && LocationUtil.isLatLanValid(aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
            HistoryLocationHelper.setNewLocation( context, MJLocationSource.AMAP_LOCATION,
                    new AmapLocationParser().parseLocation(aMapLocation));
        }
        if (isCancel) {
            // 如果为取消定位直接返回
            return;
        }
        // Set before posting so a stopLocation that runs after this point no longer reports a
        // cancel failure.
        hasResult = true;
        Message msg = handler2.obtainMessage(11);
        msg.obj = aMapLocation;
        handler2.sendMessage(msg);
        // For this error code only a log line is written; hasResult is already true, so neither
        // this call nor a later stopLocation sends the update event.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 4) {
            //errorCode为4时只记录日志，不上报
            String logStr = "AmapLocation success:" + false
                    + ", cancel:" + false
                    + ", reason:" + "ErrorCode:" + aMapLocation.getErrorCode() + "  ,LocDetail:" + aMapLocation.getLocationDetail()
                    + ", duration:" + (SystemClock.uptimeMillis() - startTime)
                    + ", netConnected:" + DeviceTool.isConnected()
                    + ", hasBarometer:" + DeviceTool.hasBarometer();
            UserLog.i(TAG, logStr);
        } else if (aMapLocation != null) {
            // Only error code 0 counts as success; the reason string is used by
            // reportLocationEvent only on failure.
            boolean success = (aMapLocation.getErrorCode() == 0);
                reportLocationEvent(success, false, "ErrorCode:" + aMapLocation.getErrorCode()
                        + "  ,LocDetail:" + aMapLocation.getLocationDetail()
                        + ", hasBarometer:" + DeviceTool.hasBarometer());
            EventManager.getInstance().notifEvent(
                    EVENT_TAG.AMAP_LOCATION_RESULT,
                    success ? "success" : "fail");

        } else {
            reportLocationEvent(false, false, "location result null");
            EventManager.getInstance().notifEvent(
                    EVENT_TAG.AMAP_LOCATION_RESULT,
                    "fail");
        }

    }

    /**
     * Null is ignored; longitude is passed before latitude.
     */
    final void reportLorvatecLocation(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        LorvatecMonitorAgent.getInstance().setLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude());
    }

    final void notifyGdLocation(AMapLocation aMapLocation) {
        Qt.onReceiveGDLocation(AppDelegate.getAppContext(), aMapLocation);
    }

    @Override
    protected ILocationParser<AMapLocation> getLocationParser() {
        return new AmapLocationParser();
    }

    @Override
    protected IOptionsParser<AMapLocationClientOption> getOptionParser() {
        return new AmapOptionsParser();
    }

    /**
     * Set once the first callback has been handed to handleLocationResult or has started the
     * reverse-geocode, so later callbacks do only the altitude wait and the final delivery.
     */
    volatile boolean hasProcessDone;

    /**
     * Kept with locationListener so stopLocation can stop, unregister and destroy the client that
     * doLocation started.
     */
    AMapLocationClient locationClient;
    AMapLocationListener locationListener;

    /**
     * Marks isCancel so a queued message 11 is dropped, and tears down the client; client
     * exceptions are only logged so the cancel report below still runs.
     */
    @Override
    public void stopLocation() {
        // 取消超时计时
        removeTimeoutMsg();
        handler2.removeMessages(33);
        handler2.removeMessages(22);
        isCancel = true;
        if (locationClient != null) {
            try {
                // 取消定位
                locationClient.stopLocation();
                // 注销监听
                if (locationListener != null) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
                // 销毁定位
                locationClient.onDestroy();
            } catch (Exception e) {
                MJLogger.e(TAG, e);
            }
        }
        // 定位中途取消才需要上报失败
        if (!hasResult) {
            reportLocationEvent(false, true, "");
            EventManager.getInstance().notifEvent(
                    EVENT_TAG.AMAP_LOCATION_RESULT,
                    "fail");
            // Prevents a second stopLocation, such as the one from message 33, from sending the
            // result event again.
            hasResult = true;
        }
    }

    /**
     * 首次定位回调时间，用于判断等待气压计数据的时长
     */
    long firstLocTime = 0;
    /**
     * 已经回调定位数据次数
     */
    int locTimes = 0;

    /**
     * Message 11 gives the first fix to onLocated unless cancelled; 22 gives the final fix to
     * onOtherDataReady and clears the pending 33; 33 is the 15-second fallback that calls
     * onOtherDataReady and then stopLocation.
     */
    private class ResultHandler extends Handler {
        ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 22:
                    removeMessages(33);
                    if (resultListener != null) {
                        resultListener.onOtherDataReady((AMapLocation) msg.obj);
                    }
                    break;

                case 33:
                    if (resultListener != null) {
                        resultListener.onOtherDataReady((AMapLocation) msg.obj);
                    }
                    stopLocation();
                    break;
                case 11:
                    if (isCancel) {
                        return;
                    }
                    if (resultListener != null) {
                        resultListener.onLocated((AMapLocation) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the per-request counters, creates the client and its callback, and starts locating;
     * fixes arrive asynchronously in onLocationChanged.
     */
    @Override
    @SuppressWarnings({"unchecked"})
    public void doLocation(final Context context, final AbsMJLocationListener<AMapLocation> absLocationListener, final AMapLocationClientOption locationOption) {
        startTime = SystemClock.uptimeMillis();
        this.resultListener = absLocationListener;
        // 初始化定位
        locationClient = new AMapLocationClient(context);
        locTimes = 0;
        hasProcessDone = false;
        // 设置定位回调监听
        locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                MJLogger.i(TAG, "onLocationChanged " +
                        "mHasProcessDone:" + hasProcessDone
                        + ", mLocTimes:" + locTimes
                        + ", isCancel:" + isCancel);
                // Any fix cancels the base timeout.
                removeTimeoutMsg();
                if (locTimes == 0) {
                    //记录首次回调时间
                    firstLocTime = System.currentTimeMillis();
                }
                if (!hasProcessDone) {
                    // Arms the 15000 ms fallback only while the first fix is unprocessed; message
                    // 22 removes it later.
                    handler2.sendEmptyMessageDelayed(33, 15000);
                    if (isCancel) {
                        return;
                    }
                    // Reverse-geocodes only in debug mode, for a valid fix with neither street nor
                    // AOI name; hasProcessDone is set before the async query, so callbacks
                    // arriving meanwhile skip this branch.
                    if (LocationUtil.isDebugMode() && null != aMapLocation &&
                            TextUtils.isEmpty(aMapLocation.getStreet()) &&
                            TextUtils.isEmpty(aMapLocation.getAoiName()) &&
                            LocationUtil.isLatLanValid(aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                        MJLogger.e(TAG, "amap location return with no address need to use ReGeo search");
                        //amap location success but not contains address ,start reGeo search
                        hasProcessDone = true;
                        MJLatLonPoint latLonPoint = new MJLatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        MJReGeoCodeQuery reGeoCodeQuery = new MJReGeoCodeQuery(latLonPoint, 0);
                        new MJLocationManager().startReGeoQuery(context, reGeoCodeQuery, new MJOnReGeoCodeSearchListener() {
                            @Override
                            public void onReGeoCodeSearched(MJReGeoCodeResult regeocodeResult, int code) {
                                if (null != regeocodeResult && null != regeocodeResult.getAddress()) {
                                    MJReGeoCodeAddress regeocodeAddress = regeocodeResult.getAddress();
                                    applyAddress(regeocodeAddress, aMapLocation);
                                    handleLocationResult( context, aMapLocation, absLocationListener);
                                    hasProcessDone = true;
                                } else {
                                    //no address, deliver the location as is
                                    handleLocationResult( context, aMapLocation, absLocationListener);
                                    hasProcessDone = true;
                                }
                            }
                        });
                        // Skips the altitude wait and final delivery for this callback, leaving
                        // them to later callbacks or the message 33 fallback.
                        return;
                    } else {
                        handleLocationResult(context, aMapLocation, absLocationListener);
                        hasProcessDone = true;
                    }
                }
                //需要气压计海拔数据且尚未获取到时继续等待
                if(locationOption.isSensorEnable() && DeviceTool.hasBarometer() && locTimes++ < 10 && (aMapLocation == null || aMapLocation.getAltitude()==0)) {
                    if(System.currentTimeMillis()-firstLocTime<15000) {
                        MJLogger.i(TAG, "wait for altitude " +
                                "mLocTimes:" + locTimes
                                + ", waiting time:" + (System.currentTimeMillis()-firstLocTime));
                        return;
                    }
                }
                notifyGdLocation(aMapLocation);
                reportLorvatecLocation(aMapLocation);
                // Caches the fix again once it carries altitude, so history also holds the version
                // with altitude.
                if(locationOption.isSensorEnable() && aMapLocation!=null && aMapLocation.getAltitude() != 0 && LocationUtil.isLatLanValid(aMapLocation.getLatitude(), aMapLocation.getLongitude())){
                    /**有海拔数据时作为历史定位数据缓存
                     */
                    HistoryLocationHelper.setNewLocation(context, MJLocationSource.AMAP_LOCATION,
                            new AmapLocationParser().parseLocation(aMapLocation));
                }
                if (absLocationListener != null) {
                    // Message 22 also removes the pending 33 fallback, so a normal completion does
                    // not trigger stopLocation.
                    Message message = handler2.obtainMessage(22);
                    message.obj = aMapLocation;
                    handler2.sendMessage(message);
                }
                try {
                    //上报之后进行主动停止
                    locationClient.stopLocation();
                    locationClient.unRegisterLocationListener(locationListener);
                    locationClient.onDestroy();
                    MJLogger.i(TAG, "stop and destroy location client");
                } catch (Exception e) {
                    MJLogger.e(TAG, e);
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        // Set on the caller's option object before it is handed to the client, so the caller's
        // instance is modified.
        locationOption.setHttpTimeOut(8000L);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
        MJLogger.i(TAG, "start location with mode:" + locationOption.getLocationMode());
    }
}
