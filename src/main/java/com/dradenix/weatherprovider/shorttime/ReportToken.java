/*
 * Runs a one-shot background sync that sends the client id from ProcessPrefer, the given
 * coordinates, a report type and a name through SFCTokenRequest. It skips the request when the
 * same place was reported recently. The last reported coordinates and report time are kept in
 * ReportTokenPrefer and written only after a response arrives, so the next run compares against
 * them.
 */
package com.dradenix.weatherprovider.shorttime;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.sfc.SFCTokenRequest;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;

public class ReportToken extends Thread {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; a report older than this is sent again even from the same
     * place.
     */
    public static final long DAY = 24 * 3600 * 1000L;
    private double latitude;
    private double longitude;
    private Context context;
    private int reportType;
    private String name;

    public ReportToken(String name, Context context, double latitude, double longitude, int reportType) {
        super("ShortTokenReport");
        this.latitude = latitude;
        this.longitude = longitude;
        this.reportType = reportType;
        this.context = context;
        this.name = name;
    }

    private void syncToken() {
        MJLogger.i("ReportToken", "start sync token");
        ReportTokenPrefer prefer = new ReportTokenPrefer(context);
        StringBuilder latLngStringBuilder = new StringBuilder();
        try {
            // -1 marks that no earlier position was read; it stays so when the stored string is
            // empty or does not split into exactly two parts.
            double currentLatitude = latitude, currentLongitude = longitude, lastLatitude = -1, lastLongitude = -1;
            String latlngStr = prefer.getString(ReportTokenPrefer.KeyConstant.SHORT_FORECAST_REPORT_LATLON, "");
            if (!TextUtils.isEmpty(latlngStr)) {
                // The stored form is latitude@longitude, the same form built below from the
                // current coordinates.
                String[] split = latlngStr.split("@");
                if (split.length == 2) {
                    lastLatitude = Double.valueOf(split[0]);
                    lastLongitude = Double.valueOf(split[1]);
                }
            }
            // Out-of-range coordinates end the sync with no request and no stored change.
            if (currentLatitude < -90 || currentLatitude > 90 || currentLongitude < -180 || currentLongitude > 180) return;
            latLngStringBuilder.append(currentLatitude);
            latLngStringBuilder.append("@");
            latLngStringBuilder.append(currentLongitude);

            if (lastLatitude != -1 && lastLongitude != -1) {
                double distance = LocationUtil.getDistance(currentLatitude, currentLongitude, lastLatitude, lastLongitude);
                long timeGap = System.currentTimeMillis() - prefer.getLong(ReportTokenPrefer.KeyConstant.UPDATE_TIME, 0);
                // Both must hold to skip: a distance of 3 with a gap of 2 hours returns early,
                // while the same spot after 25 hours is reported again. A missing UPDATE_TIME
                // reads as 0, which makes the gap the full epoch time, so the request goes ahead.
                if (distance < 15 && timeGap < DAY) {
                    MJLogger.i("ReportToken", "distance is " + distance + "timeGap " + timeGap);
                    return;
                }
            }
            // A report type of zero or less makes no request and stores nothing.
            if (reportType > 0) {
                ProcessPrefer processPrefer = new ProcessPrefer();
                String token = processPrefer.getClientId();
                if (TextUtils.isEmpty(token)) {
                    MJLogger.i("ReportToken", "can not get Gexin Token");
                    return;
                }
                SFCTokenRequest request = new SFCTokenRequest(reportType, this.longitude, this.latitude, token, name);
                MJBaseRespRc baseResponse = request.executeSync();
                // Any non-null response counts as success; on null nothing is saved, so the next
                // run does not skip.
                if (baseResponse != null) {
                    prefer.set(ReportTokenPrefer.KeyConstant.UPDATE_TIME, System.currentTimeMillis());
                    prefer.set(ReportTokenPrefer.KeyConstant.SHORT_FORECAST_REPORT_LATLON, latLngStringBuilder.toString());
                }
            }
        } catch (Exception e) {
            // A malformed stored coordinate makes Double.valueOf throw and ends up here, which
            // ends this run.
            MJLogger.e("ReportToken", e);
        }
    }


    @Override
    public void run() {
        syncToken();
    }
}
