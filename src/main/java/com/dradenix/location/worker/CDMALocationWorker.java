/*
 * Produces one location synchronously from the CDMA base station the phone is registered with, as
 * an MJLocation of type 102, and reports a CELL_LOCATION_UPDATE statistics event. doLocation reads
 * the cell and converts its coordinates. It stores a successful fix in history and passes the
 * result to the listener unless stopLocation has set isCancel, then reports success or failure.
 * stopLocation reports a cancel failure only when no result was delivered, and hasReported lets
 * only the first report of a worker through.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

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

public class CDMALocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

    private final String TAG = "CDMALocationWorker";
    private volatile boolean isCancel = false;

    private volatile boolean hasResult = false;
    private volatile boolean hasReported = false;

    private long startTime = 0;

    /**
     * Sends only when a SIM card and a network connection are both present; property1 is always
     * "1" for this worker, and a cancel records mTimeoutTime instead of a reason.
     */
    private void reportLocationEvent(boolean success, boolean isCancel, String reason) {
        if (hasReported) {
            return;
        }
        hasReported = true;
        long duration = SystemClock.uptimeMillis() - startTime;
        boolean hasSimCard = LocationUtil.hasSimCard(AppDelegate.getAppContext());
        boolean isConnected = DeviceTool.isConnected();
        UserLog.i(TAG, "CDMALocation success:" + success
                + ", cancel:" + isCancel
                + ", reason:" + reason
                + ", duration:" + duration
                + ", hasSimCard:" + hasSimCard
                + ", netConnected:" + isConnected);
        if (hasSimCard && isConnected) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("property1", "1");
                if (!success) {
                    jsonObject.put("property2", (isCancel ? "location timeout over:" + mTimeoutTime : reason));
                }
                jsonObject.put("property3", (DeviceTool.isDeviceScreenOn() ? "0" : "1"));
                if (startTime <= 0) {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.CELL_LOCATION_UPDATE, success ? "0" : "1", jsonObject);
                } else {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.CELL_LOCATION_UPDATE, success ? "0" : "1", duration, jsonObject);
                }
            } catch (Exception e) {
                MJLogger.e(TAG, e);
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

    /**
     * Marks the attempt cancelled so doLocation skips the listener call, and reports a cancel
     * failure only if no result has been delivered.
     */
    @Override
    public void stopLocation() {
        // 取消超时计时
        removeTimeoutMsg();
        isCancel = true;
        // 定位中途取消才上报定位失败
        if (!hasResult) {
            reportLocationEvent(false, true, "");
            hasResult = true;
        }
    }

    @Override
    public void doLocation(final Context context, final AbsMJLocationListener<MJLocation> locationListener, MJLocationOptions locationOption) {
        startTime = SystemClock.uptimeMillis();
        // Only isCancel is reset; hasReported stays true after the first report, so later attempts
        // by the same worker send no event.
        isCancel = false;
        MJLocation cdmaLocation = new MJLocation(TAG);
        cdmaLocation.setLocationType(102);
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // On a non-CDMA network the cell is not read and error code 1 is set.
            if (LocationUtil.isCDMA(context)) {
                // 获取CdmaCellLocation对象
                CdmaCellLocation cdmaCell = (CdmaCellLocation) telephonyManager.getCellLocation();
                if (null == cdmaCell) {
                    cdmaLocation.setErrorCode(11);
                } else {
                    // Raw latitude 648000 gives 648000 / 1296000.0 * 90 = 45.0; raw longitude
                    // -1296000 gives -1296000 / 2592000.0 * 180 = -90.0.
                    double lat = cdmaCell.getBaseStationLatitude() / 1296000.0 * 90;
                    double lng = cdmaCell.getBaseStationLongitude() / 2592000.0 * 180;
                    cdmaLocation.setCDMALAT(lat);
                    cdmaLocation.setCDMALNG(lng);
                    cdmaLocation.setErrorCode(0);
                    MJLogger.d(TAG, "get cell location from CDMA network");
                    // Only successful reads are cached, under CDMA_NETWORK.
                    HistoryLocationHelper.setNewLocation(context, MJLocationSource.CDMA_NETWORK, cdmaLocation);
                }
            } else {
                cdmaLocation.setErrorCode(1);
            }
        } catch (Exception e) {
            MJLogger.e("tryCDMALocation failed", e);
            // SecurityException maps to 12 and any other exception to 11; this report runs first,
            // so the one at the end of the method is suppressed.
            if (e instanceof SecurityException) {
                cdmaLocation.setErrorCode(12);
            } else {
                cdmaLocation.setErrorCode(11);
            }
            reportLocationEvent(false, false, "tryCDMALocation failed:" + e.getMessage());
        }
        // The listener is called on the caller's thread; hasResult keeps a later stopLocation from
        // reporting a cancel.
        if (!isCancel) {
            hasResult = true;
            locationListener.onLocated(cdmaLocation);
        }
        // Reaches the event only if no earlier report was made; the failure reason is the
        // location's error info.
        if (cdmaLocation.getErrorCode() == 0) {
            reportLocationEvent(true, false, "");
        } else {
            reportLocationEvent(false, false, cdmaLocation.getErrorInfo());
        }
    }

}
