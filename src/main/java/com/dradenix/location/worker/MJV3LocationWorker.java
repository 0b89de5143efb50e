/*
 * Locates the device with an AMAP worker and, unless AMAP reports the network error code 4, falls
 * back to a CDMA or GSM cell worker, delivering the first successful fix straight to the caller's
 * listener with no server lookup. Successful fixes are cached as the MOJI_V3_LOCATION history
 * entry and reported as a LOCATION_UPDATE success; failures hand back the AMAP failure result. The
 * volatile stopped flag silences callbacks after stopLocation, resultDelivered lets stopLocation
 * decide whether to report a timeout, and reported keeps the statistics event to one per run.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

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
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.log.UserLog;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import org.json.JSONObject;

public class MJV3LocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
    volatile boolean stopped = false;
    private volatile boolean resultDelivered = false;

    private AbsLocationWorker amapWorker;
    GSMLocationWorker gsmWorker;
    CDMALocationWorker cdmaWorker;
    /**
     * One-shot guard for reportTotalStatistics, shared by the delivery, fallback and stop paths.
     */
    private volatile boolean reported = false;

    /**
     * Uptime milliseconds at doLocation; zero or less selects the event overload without a
     * duration.
     */
    long startTime = 0;

    @Override
    protected ILocationParser<MJLocation> getLocationParser() {
        return new DefaultLocationParser();
    }

    @Override
    protected IOptionsParser<MJLocationOptions> getOptionParser() {
        return new DefaultOptionsParser();
    }

    /**
     * Stops any sub-workers and, if nothing was delivered yet, reports the run as timed out.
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
        if (!resultDelivered) {
            reportTotalStatistics(false, true, "");
            resultDelivered = true;
        }
    }

    @Override
    public void doLocation(final Context context, final AbsLocationWorker.AbsMJLocationListener<MJLocation> listener, final MJLocationOptions options) {
        startTime = SystemClock.uptimeMillis();
        amapWorker = new AmapLocationWorker();
        MJLocationListener listener1 = new MJLocationListener() {
            @Override
            public void onLocateError(final MJLocation location) {
                if (stopped) {
                    return;
                }
                // 因网络错误， 高德SDK无法获取定位信息 (error code=4)
                if (location != null && location.getErrorCode() == 4) {
                    // With the network error code the AMAP result is delivered at once; the empty
                    // error text means deliverFallback reports nothing, so only this log line,
                    // written on a low-priority IO pool thread, records the failure, and its
                    // duration is computed when that task runs.
                    deliverFallback(location, listener, "");
                    final boolean isScreenOn = DeviceTool.isDeviceScreenOn();
                    final boolean isNetConnect = DeviceTool.isConnected();
                    MJPools.executeWithMJThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            UserLog.i("MJV3LocationWorker", "V3Total success:" + false + ", timeout:" + false + ", errorInfo:AMAP location failed with net error" + ", screenOn:" + isScreenOn + ", duration:" + (SystemClock.uptimeMillis() - startTime) + ", netConnected" + ":" + isNetConnect);
                        }
                    }, ThreadType.IO_THREAD, ThreadPriority.LOW);
                    return;
                }
                MJLocationListener listener2 = new MJLocationListener() {
                    @Override
                    public void onLocateError(MJLocation location2) {
                        if (stopped) {
                            return;
                        }
                        // Cell failure delivers the AMAP failure location, not the cell result.
                        deliverFallback(location, listener, "CELL location failed");
                    }

                    @Override
                    public void onLocateSuccess(MJLocation cellLocation) {
                        if (stopped) {
                            return;
                        }
                        // CDMA and GSM successes are handled alike, the cell location itself going
                        // to the listener.
                        if (LocationUtil.isCdmaSuccess(cellLocation)) {
                            deliverLocation(context, cellLocation, listener);
                        } else if (LocationUtil.isGSMSuccess(cellLocation)) {
                            deliverLocation(context, cellLocation, listener);
                        } else {
                            deliverFallback(location, listener, "CELL location failed");
                        }
                    }

                    @Override
                    public void onOtherDataReady(MJLocation extra) {
                    }
                };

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
                // A null or unsuccessful AMAP result takes the error path, which then tries the
                // cell worker.
                if (location != null && LocationUtil.isAmapSuccess(location)) {
                    deliverLocation(context, location, listener);
                } else {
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
     * Delivers a failure result and reports it only when errorInfo is non-empty; either way
     * resultDelivered is set, so a later stopLocation records no timeout.
     */
    final void deliverFallback(MJLocation location, final AbsMJLocationListener<MJLocation> listener, final String errorInfo) {
        resultDelivered = true;
        listener.onLocated(location);
        if (!TextUtils.isEmpty(errorInfo)) {
            reportTotalStatistics(false, false, errorInfo);
        }
    }

    /**
     * Delivers a successful fix, caches it and reports success; this is the only path here that
     * writes the history cache.
     */
    final void deliverLocation(Context context, MJLocation location, final AbsMJLocationListener<MJLocation> listener) {
        resultDelivered = true;
        listener.onLocated(location);
        // 缓存最新的定位信息
        HistoryLocationHelper.setNewLocation(context, MJLocationSource.MOJI_V3_LOCATION, location);
        reportTotalStatistics(true, false, "");
    }

    /**
     * Logs and sends one LOCATION_UPDATE event per run, "0" for success and "1" for failure, with
     * the error text or timeout length in property2; unlike the server worker, the event is sent
     * whether or not the network is connected. Example: startTime 2000 and a report at 3500 give
     * duration 1500.
     */
    private void reportTotalStatistics(boolean isSuccess, boolean isTimeout, String errorInfo) {
        if (reported) {
            return;
        }
        reported = true;
        long duration = SystemClock.uptimeMillis() - startTime;
        boolean isScreenOn = DeviceTool.isDeviceScreenOn();
        boolean isNetConnect = DeviceTool.isConnected();
        UserLog.i("MJV3LocationWorker", "V3Total success:" + isSuccess + ", timeout:" + isTimeout + ", errorInfo:" + (isSuccess ? "success" : errorInfo) + ", screenOn:" + isScreenOn + ", duration:" + duration + ", netConnected:" + isNetConnect);
        try {
            JSONObject json = new JSONObject();
            json.put("property1", isNetConnect ? "0" : "1");
            if (!isSuccess) {
                json.put("property2", isTimeout ? "location timeout over:" + mTimeoutTime : errorInfo);
            }
            json.put("property3", isScreenOn ? "0" : "1");
            if (startTime <= 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_UPDATE, isSuccess ? "0" : "1", json);
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_UPDATE, isSuccess ? "0" : "1", duration, json);
            }
        } catch (Exception e) {
            MJLogger.e("MJV3LocationWorker", e);
        }
    }

}
