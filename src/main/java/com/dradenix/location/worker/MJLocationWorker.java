/*
 * Locates the device through an AMAP worker first and, when that fails for any reason other than
 * error code 4, through a CDMA or GSM cell worker, then sends the successful fix's coordinates or
 * cell identifiers to a server that returns a city. On success the server's city ID and name are
 * written onto the location before it goes to the caller's listener and the history cache; any
 * failure along the way hands back the remembered AMAP result or the input location instead.
 * Shared volatile flags coordinate the asynchronous callbacks: stopped silences later callbacks,
 * resultDelivered tells stopLocation whether to report a timeout, and the reported flags make each
 * statistics event fire at most once.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.SystemClock;

import com.dradenix.http.lbs.ServerLocationRequest;
import com.dradenix.http.lbs.ServerLocationResp;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.DefaultLocationParser;
import com.dradenix.location.entity.ILocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.DefaultOptionsParser;
import com.dradenix.location.options.IOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.log.UserLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MJLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
    /**
     * Set by stopLocation and checked at the top of every callback, so results arriving after a
     * stop are dropped instead of delivered.
     */
    volatile boolean stopped = false;
    /**
     * True once a location has been handed to the listener or a stop has been recorded;
     * stopLocation reports a timeout only while it is still false.
     */
    volatile boolean resultDelivered = false;
    /**
     * Kept so stopLocation can cancel an in-flight server call.
     */
    private ServerLocationRequest serverRequest;

    private AbsLocationWorker amapWorker;
    /**
     * The AMAP failure result, remembered before the cell fallback starts; server failures deliver
     * it in preference to the location that was sent to the server.
     */
    MJLocation lastLocation;
    GSMLocationWorker gsmWorker;
    CDMALocationWorker cdmaWorker;
    /**
     * Set just before the server request is issued; reportLbsResult does nothing while it is
     * false, so runs that never reached the server produce no LBS event.
     */
    private volatile boolean serverRequested = false;
    /**
     * lbsReported and totalReported make each statistics report one-shot, so a stop racing a
     * callback cannot report the same run twice.
     */
    private volatile boolean lbsReported = false;
    private volatile boolean totalReported = false;

    /**
     * Start times in uptime milliseconds; a value of zero or below makes the reports send the
     * event without a duration.
     */
    long totalStartTime = 0;

    long lbsStartTime = 0;

    @Override
    protected ILocationParser<MJLocation> getLocationParser() {
        return new DefaultLocationParser();
    }

    @Override
    protected IOptionsParser<MJLocationOptions> getOptionParser() {
        return new DefaultOptionsParser();
    }

    /**
     * Tears down the sub-workers and the server call, then, if no result has reached the listener
     * yet, records the run as a timeout: the LBS stage only when a server request was made, and
     * the total stage in any case.
     */
    @Override
    public void stopLocation() {

        removeTimeoutMsg();
        stopped = true;
        if (amapWorker != null) {
            amapWorker.stopLocation();
        }
        amapWorker = null;

        if (gsmWorker != null) {
            gsmWorker.stopLocation();
        }
        gsmWorker = null;

        if (cdmaWorker != null) {
            cdmaWorker.stopLocation();
        }
        cdmaWorker = null;
        if (serverRequest != null) {
            serverRequest.cancelRequest();
        }
        if (!resultDelivered) {
            if (serverRequested) {
                reportLbsResult(false, true, "");
                EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
            }
            reportTotalResult(false, true, "");
            resultDelivered = true;
        }
    }

    @Override
    public void doLocation(final Context context, final AbsLocationWorker.AbsMJLocationListener<MJLocation> listener, final MJLocationOptions options) {
        removeTimeoutMsg();
        // Start of the total duration measured by reportTotalResult.
        totalStartTime = SystemClock.uptimeMillis();
        amapWorker = new AmapLocationWorker();
        MJLocationListener listener1 = new MJLocationListener() {
            @Override
            public void onLocateError(final MJLocation location) {
                if (stopped) {
                    return;
                }
                // 因网络错误， 高德SDK无法获取定位信息 (error code=4)
                if (location != null && location.getErrorCode() == 4) {
                    resultDelivered = true;
                    listener.onLocated(location);
                    boolean isScreenOn = DeviceTool.isDeviceScreenOn();
                    boolean isNetConnect = DeviceTool.isConnected();
                    UserLog.i("MJServerLocationWorker", "LBS success:" + false + ", timeout:" + false + ", errorInfo:AMAP failed net error, screenOn:" + isScreenOn + ", duration:" + 0 + ", netConnected" + ":" + isNetConnect);
                    UserLog.i("MJServerLocationWorker", "Total success:" + false + ", timeout:" + false + ", errorInfo:AMAP location failed with net error, screenOn:" + isScreenOn + ", duration:" + (SystemClock.uptimeMillis() - totalStartTime) + ", netConnected" + ":" + isNetConnect);
                    return;
                }
                // Remembered so later server failures can fall back to it; it may be null when
                // onLocateSuccess forwarded a null result.
                lastLocation = location;

                MJLocationListener listener2 = new MJLocationListener() {
                    @Override
                    public void onLocateError(MJLocation location2) {
                        if (stopped) {
                            return;
                        }
                        // On cell failure the AMAP failure location, not the cell result, is
                        // delivered.
                        resultDelivered = true;
                        listener.onLocated(location);
                        reportTotalResult(false, false, "CELL location failed");
                    }

                    @Override
                    public void onLocateSuccess(MJLocation cellLocation) {
                        if (stopped) {
                            return;
                        }
                        // 基站定位成功则交给服务器处理，否则直接交付上层
                        if (LocationUtil.isCdmaSuccess(cellLocation) || LocationUtil.isGSMSuccess(cellLocation)) {
                            requestServerLocation(context, listener, cellLocation);
                        } else {
                            resultDelivered = true;
                            listener.onLocated(location);
                            reportTotalResult(false, false, "CELL location failed");
                        }
                    }

                    @Override
                    public void onOtherDataReady(MJLocation extra) {
                    }
                };

                // The cell worker type follows LocationUtil.isCDMA; its field is kept so
                // stopLocation can stop it.
                if (LocationUtil.isCDMA(context)) {

                    cdmaWorker = new CDMALocationWorker();
                    cdmaWorker.startLocation(context, listener2, options);
                } else {
                    gsmWorker = new GSMLocationWorker();
                    gsmWorker.startLocation(context, listener2, options);
                }
            }

            @Override
            public void onLocateSuccess(MJLocation location) {
                if (stopped) {
                    return;
                }
                if (location != null && LocationUtil.isAmapSuccess(location)) {
                    // Error code 97 is stamped on the AMAP fix before it goes to the server; a
                    // successful server answer overwrites it with 0 in handleServerResponse.
                    location.setErrorCode(97);
                    requestServerLocation(context, listener, location);
                } else {
                    // Any unsuccessful AMAP result, including null, takes the same path as an
                    // explicit error.
                    onLocateError(location);
                }
            }

            @Override
            public void onOtherDataReady(MJLocation extra) {
                if (listener != null) {
                    listener.onOtherDataReady(extra);
                }
            }
        };
        amapWorker.startLocation(context, listener1, options);

    }


    /**
     * Builds request parameters from whichever kind of fix originalLocation holds, checked in the
     * order AMAP, GSM, CDMA, and posts them to the location server; the response continues in
     * handleServerResponse. lbsStartTime is reset here so the LBS duration covers only the server
     * round trip. Exceptions thrown while building or starting the request are caught and handled
     * like a server failure.
     */
    final void requestServerLocation(final Context context, final AbsLocationWorker.AbsMJLocationListener<MJLocation> listener, final MJLocation originalLocation) {
        if (stopped) {
            return;
        }
        reSetTimeoutMsg();
        lbsStartTime = SystemClock.uptimeMillis();
        try {
            Map<String, Object> params = new HashMap<>();
            if (LocationUtil.isAmapSuccess(originalLocation)) {
                params.put("latitude", originalLocation.getLatitude());
                params.put("longitude", originalLocation.getLongitude());
                params.put("location", originalLocation.getAddress());
                // 坐标系类型
                params.put("coordinate_system", 2);
            } else if (LocationUtil.isGSMSuccess(originalLocation)) {
                params.put("mcc", originalLocation.getGsmMCC());
                params.put("mnc", originalLocation.getGsmMNC());
                params.put("cid", originalLocation.getGsmCID());
                params.put("lac", originalLocation.getGsmLAC());
            } else if (LocationUtil.isCdmaSuccess(originalLocation)) {
                params.put("cdma_latitude", originalLocation.getCDMALAT());
                params.put("cdma_longitude", originalLocation.getCDMALNG());
                // 坐标系类型
                params.put("coordinate_system", 5);
            } else {
                // A location matching none of the three kinds gets error code 6 and is delivered
                // without a server call; serverRequested stays false, so only the total failure is
                // reported.
                originalLocation.setErrorCode(6);
                resultDelivered = true;
                listener.onLocated(originalLocation);
                reportTotalResult(false, false, "CELL location failed");
                return;
            }
            // Set before execute so a stop during the request reports the LBS stage as timed out.
            serverRequested = true;
            serverRequest = new ServerLocationRequest(params);
            serverRequest.execute(new MJHttpCallback<ServerLocationResp>() {
                @Override
                protected void onSuccess(ServerLocationResp resp) {
                    if (stopped) {
                        return;
                    }
                    // onSuccess only means the call completed; handleServerResponse still decides
                    // from the body whether the city lookup worked.
                    removeTimeoutMsg();
                    handleServerResponse(context, resp, listener, originalLocation);
                }

                @Override
                protected void onFailed(MJException exception) {
                    if (stopped) {
                        return;
                    }
                    removeTimeoutMsg();
                    resultDelivered = true;
                    // Prefers the remembered AMAP failure over the location sent to the server,
                    // which for a cell request is the cell result.
                    listener.onLocated(lastLocation != null ? lastLocation : originalLocation);
                    MJLogger.e("server Location failed", exception);
                    reportLbsResult(false, false, "server Location failed code:" + exception.getCode() + ", info:" + exception.getMessage());
                    reportTotalResult(false, false, "LBS location failed");
                    EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
                }
            });
        } catch (Exception e) {
            resultDelivered = true;
            listener.onLocated(lastLocation != null ? lastLocation : originalLocation);
            MJLogger.e("server Location failed", e);
            reportLbsResult(false, false, "exception occurred: " + e.getMessage());
            reportTotalResult(false, false, "LBS location failed");
            EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
        }
    }

    /**
     * Logs and, when the network is connected, sends one LBS_LOCATION_UPDATE event for the server
     * stage; "0" means success and "1" failure, and property2 carries the error text, or the
     * timeout length on a timeout. Example: lbsStartTime 5000 and a report at 5800 send duration
     * 800.
     */
    private void reportLbsResult(boolean isSuccess, boolean isTimeout, String errorInfo) {
        if (!serverRequested) {
            return;
        }
        if (lbsReported) {
            return;
        }
        lbsReported = true;
        long duration = SystemClock.uptimeMillis() - lbsStartTime;
        boolean isScreenOn = DeviceTool.isDeviceScreenOn();
        boolean isNetConnect = DeviceTool.isConnected();
        UserLog.i("MJServerLocationWorker", "LBS success:" + isSuccess + ", timeout:" + isTimeout + ", errorInfo:" + (isSuccess ? "success" : errorInfo) + ", screenOn:" + isScreenOn + ", duration:" + duration + ", netConnected:" + isNetConnect);
        // Without a connection only the user log is written; no event is sent.
        if (!isNetConnect) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("property1", isNetConnect ? "0" : "1");
            if (!isSuccess) {
                json.put("property2", isTimeout ? "location timeout over:" + mTimeoutTime : errorInfo);
            }
            json.put("property3", isScreenOn ? "0" : "1");
            // A start time of zero or less selects the event overload without a duration, avoiding
            // a duration measured from boot.
            if (lbsStartTime <= 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LBS_LOCATION_UPDATE, isSuccess ? "0" : "1", json);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.LBS_LOCATION_UPDATE, isSuccess ? "0" : "1", duration, json);
            }
        } catch (Exception e) {
            MJLogger.e("MJServerLocationWorker", e);
        }
    }

    /**
     * Same reporting as reportLbsResult but for the whole run under LOCATION_UPDATE, gated only by
     * totalReported, so it fires even when no server request was made.
     */
    final void reportTotalResult(boolean isSuccess, boolean isTimeout, String errorInfo) {
        if (totalReported) {
            return;
        }
        totalReported = true;
        long duration = SystemClock.uptimeMillis() - totalStartTime;
        boolean isScreenOn = DeviceTool.isDeviceScreenOn();
        boolean isNetConnect = DeviceTool.isConnected();
        UserLog.i("MJServerLocationWorker", "Total success:" + isSuccess + ", timeout:" + isTimeout + ", errorInfo:" + (isSuccess ? "success" : errorInfo) + ", screenOn:" + isScreenOn + ", duration:" + duration + ", netConnected:" + isNetConnect);
        if (!isNetConnect) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("property1", isNetConnect ? "0" : "1");
            if (!isSuccess) {
                json.put("property2", isTimeout ? "location timeout over:" + mTimeoutTime : errorInfo);
            }
            json.put("property3", isScreenOn ? "0" : "1");
            if (totalStartTime <= 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_UPDATE, isSuccess ? "0" : "1", json);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_UPDATE, isSuccess ? "0" : "1", duration, json);
            }
        } catch (Exception e) {
            MJLogger.e("MJServerLocationWorker", e);
        }
    }

    /**
     * Turns the server answer into the delivered result: a city ID of zero or more with a
     * non-empty city name counts as success, so city_id 0 with a name succeeds while city_id -1
     * fails. Only on success is the location given error code 0, cached as the MOJI_LOCATION
     * history entry and reported as success; every other outcome delivers lastLocation if set,
     * else the sent location.
     */
    private void handleServerResponse(Context context,
                                      ServerLocationResp resp,
                                      AbsLocationWorker.AbsMJLocationListener<MJLocation> listener,
                                      MJLocation location) {
        if (stopped) {
            return;
        }
        // 定位结果为空时交付上一次的定位结果
        if (location == null) {
            // With no sent location the remembered AMAP result, or null, is delivered and no
            // statistics are reported.
            resultDelivered = true;
            listener.onLocated(lastLocation != null ? lastLocation : location);
            return;
        }
        // A null listener ends the run without any report or delivery flag, so a later
        // stopLocation records it as a timeout.
        if (listener == null) {
            return;
        }
        // 把服务器返回的城市信息写入定位结果
        if (resp != null && resp.OK() && resp.result != null) {
            ServerLocationResp.CityEntity locationResp = resp.result;
            if (locationResp.city_id >= 0 && !LocationUtil.isNull(locationResp.city_name)) {
                location.setErrorCode(0);
                location.setMJCityID(locationResp.city_id);
                location.setMJCityName(locationResp.city_name);
                resultDelivered = true;
                listener.onLocated(location);

                // 缓存最新的定位信息
                HistoryLocationHelper.setNewLocation(context, MJLocationSource.MOJI_LOCATION, location);

                reportLbsResult(true, false, "");
                reportTotalResult(true, false, "");
                EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "success");
            } else {
                MJLogger.w("MJServerLocationWorker", " server Location error " + " cityID: " + locationResp.city_id + " city_name:" + locationResp.city_name);
                resultDelivered = true;
                listener.onLocated(lastLocation != null ? lastLocation : location);
                reportLbsResult(false, false, " server return Location info error " + " cityID: " + locationResp.city_id + " city_name:" + locationResp.city_name);
                reportTotalResult(false, false, "LBS location failed");
                EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
            }
        } else {
            // Missing response, failed status or null result: the fallback is delivered, and the
            // log text separates a null response from one carrying a code.
            resultDelivered = true;
            listener.onLocated(lastLocation != null ? lastLocation : location);

            if (resp != null) {
                MJLogger.e("MJServerLocationWorker", " server Location error " + (resp.getResult() == null ? "null" : " c:" + resp.getCode() + " p:" + resp.getDesc()));

                EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
                reportLbsResult(false, false, " server Location error " + " rc:" + (resp.getResult() == null ? "null" : " c:" + resp.getCode() + " p:" + resp.getDesc()));
                reportTotalResult(false, false, "LBS location failed");
            } else {
                MJLogger.w("MJServerLocationWorker", " server Location error " + " resp: null");

                EventManager.getInstance().notifEvent(EVENT_TAG.MOJI_LOCATION_RESULT, "fail");
                reportLbsResult(false, false, " server Location error " + " resp: null");
                reportTotalResult(false, false, "LBS location failed");
            }
        }
    }
}
