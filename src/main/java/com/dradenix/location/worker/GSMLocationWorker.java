/*
 * Reads the serving GSM cell once on the calling thread. It hands the listener an MJLocation with
 * MCC, MNC, LAC and CID filled in, and saves a successful reading as the newest GSM-network
 * history location. Each outcome goes through reportCellResult, which logs it and sends a
 * CELL_LOCATION_UPDATE event only when a SIM is present and the network is connected. stopLocation
 * and doLocation share the cancelled, callbackSent and resultReported flags, so a stop before the
 * callback reports a cancel and suppresses the listener.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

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
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.log.UserLog;

import org.json.JSONObject;

/**
 * GSM定位
 * <p>
 * 单次定位
 */

public class GSMLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
    /**
     * Set by stopLocation and cleared when doLocation starts; while set, doLocation skips the
     * listener.
     */
    private volatile boolean cancelled = false;
    /**
     * Once the listener has been called or a cancel reported, stopLocation reports nothing more.
     */
    private volatile boolean callbackSent = false;
    /**
     * Nothing in this class clears it, so each worker instance sends at most one report, whether
     * from a stop, an exception or the end of doLocation.
     */
    private volatile boolean resultReported = false;
    /**
     * Uptime in milliseconds when doLocation began; stays 0 if stopLocation runs first.
     */
    private long startTime = 0L;

    private void reportCellResult(boolean success, boolean cancel, String reason) {
        // Only the first result is reported
        if (resultReported) {
            return;
        }
        resultReported = true;

        long elapsed = SystemClock.uptimeMillis() - startTime;
        boolean hasSimCard = LocationUtil.hasSimCard(AppDelegate.getAppContext());
        boolean isNetConnected = DeviceTool.isConnected();
        UserLog.i("GSMLocationWorker",
                "GMSLocation success:" + success + ", cancel:" + cancel
                        + ", reason:" + reason + ", duration:" + elapsed
                        + ", hasSimCard:" + hasSimCard + ", netConnected:" + isNetConnected);
        // Without a SIM or a connection the outcome is only logged.
        if (hasSimCard && isNetConnected) {
            try {
                JSONObject jsonObject = new JSONObject();
                // 定位方式
                jsonObject.put("property1", "0");
                // 失败原因
                if (!success) {
                    // A cancelled run records the configured timeout instead of a reason, as
                    // "location timeout over:" followed by mTimeoutTime.
                    jsonObject.put("property2", cancel ? "location timeout over:" + mTimeoutTime : reason);
                }

                // 屏幕状态
                boolean isScreenOn = DeviceTool.isDeviceScreenOn();
                jsonObject.put("property3", isScreenOn ? "0" : "1");

                // startTime is 0 only when a stop came before any doLocation, so that event
                // carries no elapsed time.
                if (startTime <= 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.CELL_LOCATION_UPDATE, success ? "0" : "1"
                            , jsonObject);
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.CELL_LOCATION_UPDATE, success ? "0" : "1"
                            , elapsed, jsonObject);
                }
            } catch (Exception e) {
                MJLogger.e("GSMLocationWorker", e);
            }
        }
    }

    @Override
    protected ILocationParser<MJLocation> getLocationParser() {
        return new DefaultLocationParser();
    }

    @Override
    protected IOptionsParser<MJLocationOptions> getOptionParser() {
        return new DefaultOptionsParser();
    }

    @Override
    public void stopLocation() {
        removeTimeoutMsg();
        cancelled = true;
        if (!callbackSent) {
            reportCellResult(false, true, "");
            callbackSent = true;
        }
    }

    @Override
    public void doLocation(Context context, AbsMJLocationListener<MJLocation> listener, MJLocationOptions options) {
        startTime = SystemClock.uptimeMillis();
        cancelled = false;

        MJLocation loc = new MJLocation("GSMLocationWorker");
        // 设置locationType
        loc.setLocationType(101);

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // A cell location that is not a GsmCellLocation throws ClassCastException here, which
            // the catch below turns into error code 11.
            GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
            String networkOperator = telephonyManager.getNetworkOperator();
            // The operator string must have exactly five characters to split into a three-digit
            // MCC and a two-digit MNC, e.g. "31026" gives "310" and "26"; a CID of -1 is rejected
            // as unknown.
            if (location != null && location.getCid() != -1
                    && networkOperator.length() == 5) {
                loc.setGsmMCC(networkOperator.substring(0, 3));
                loc.setGsmMNC(networkOperator.substring(3, 5));
                loc.setGsmLAC(String.valueOf(location.getLac()));
                loc.setGsmCID(String.valueOf(location.getCid()));
                loc.setErrorCode(0);
                MJLogger.d("GSMLocationWorker", "get cell location from GSM network");

                // 保存最后一次的定位信息
                HistoryLocationHelper.setNewLocation(context, MJLocationSource.GSM_NETWORK, loc);
            } else {
                loc.setErrorCode(11);
            }
        } catch (Exception e) {
            MJLogger.e("tryGSMLocation failed", e);
            // A missing telephony permission surfaces as SecurityException and gets code 12; any
            // other failure gets 11.
            if (e instanceof SecurityException) {
                loc.setErrorCode(12);
            } else {
                loc.setErrorCode(11);
            }
            // Being first, this report is the one sent; the failure report after the callback is
            // then ignored.
            reportCellResult(false, false, "tryGSMLocation failed:" + e.getMessage());
        }

        if (!cancelled) {
            callbackSent = true;
            listener.onLocated(loc);
        }

        if (loc.getErrorCode() == 0) {
            reportCellResult(true, false, "");
        } else {
            // A cell lookup that found no data is reported as a failure with its error info.
            reportCellResult(false, false, loc.getErrorInfo());
        }
    }
}
