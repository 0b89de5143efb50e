/*
 * Resolves a device location in up to three stages: an AmapLocationWorker fix comes first, an
 * IPLocationWorker lookup is the fallback when that fix errors or lacks usable coordinates, and
 * the surviving result is sent to ServerLocationRequest so the server can attach its own city ID
 * and name. The Amap and IP result callbacks, the HTTP callbacks and requestServerLocation itself
 * first check the shared volatile stopped flag, so once stopLocation runs none of them reaches the
 * listener. The finished flag is set before most final results reach the listener, and
 * stopLocation reads it to decide whether to log a cancellation. Outcomes are reported through
 * logLocationResult, with elapsed time measured from the start of doLocation.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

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
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.log.UserLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TVLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
    /**
     * Set by stopLocation and read from worker and HTTP callbacks, hence volatile; once true, each
     * result callback returns without touching the listener.
     */
    volatile boolean stopped = false;
    /**
     * Set to true on most paths that hand a final result to the listener; stopLocation logs a
     * cancel only while it is still false.
     */
    volatile boolean finished = false;
    IPLocationWorker ipWorker;
    private AbsLocationWorker amapWorker;
    /**
     * Uptime in milliseconds when doLocation began; stays 0 before that, and then
     * logLocationResult leaves the duration out.
     */
    private long startTime = 0;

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
        // Calls removeTimeoutMsg, then raises stopped before stopping the child workers, so
        // location results they still deliver are ignored.
        removeTimeoutMsg();
        stopped = true;
        if(null != amapWorker) amapWorker.stopLocation();
        if(null != ipWorker) ipWorker.stopLocation();
        if(!finished){
            logLocationResult(false,true,"");
        }
    }

    @Override
    public void doLocation(final Context context, final AbsMJLocationListener<MJLocation> listener, final MJLocationOptions options) {
        amapWorker = new AmapLocationWorker();
        startTime = SystemClock.uptimeMillis();
        amapWorker.startLocation(context, new MJLocationListener() {
            @Override
            public void onOtherDataReady(MJLocation location) {
                if (listener != null) {
                    listener.onOtherDataReady(location);
                }
            }

            @Override
            public void onLocateError(final MJLocation location) {
                if(TVLocationWorker.this.stopped){
                    return;
                }
                // Amap failed: fall back to IP-based location
                MJLocationListener ipLoacTionListener = new MJLocationListener() {
                    @Override
                    public void onLocateError(MJLocation error) {
                        if(TVLocationWorker.this.stopped){
                            return;
                        }
                        finished = true;
                        // The IP lookup failed, so the listener gets the original Amap result, not
                        // the IP error; the IP error code and text only go to the log.
                        listener.onLocated(location);
                        logLocationResult(false, false, "ErrorCode:" + error.getErrorCode() + "  ,ErrorInfo:" + error.getErrorInfo());
                    }

                    @Override
                    public void onLocateSuccess(MJLocation ipLocation) {
                        if(TVLocationWorker.this.stopped){
                            return;
                        }
                        // An IP result counts only with error code 0 and both province and city
                        // set; otherwise the original Amap location is reported instead.
                        if (hasValidCityInfo(ipLocation)) {
                            requestServerLocation(context, listener, ipLocation);
                        } else {
                            finished = true;
                            listener.onLocated(location);
                            logLocationResult(false, false, "can get IP location data");
                        }
                    }

                    @Override
                    public void onOtherDataReady(MJLocation ipLocation) {

                    }
                };
                // Kept in a field so stopLocation can stop this fallback too.
                ipWorker = new IPLocationWorker();
                ipWorker.startLocation(context, ipLoacTionListener, options);
            }

            @Override
            public void onLocateSuccess(MJLocation location) {
                if(TVLocationWorker.this.stopped){
                    return;
                }
                // A fix needs nonzero latitude and longitude plus a street; e.g. lat 39.9, lon
                // 116.4 with an empty street still fails and goes down the same fallback path as
                // an Amap error.
                if (location == null || !hasValidCoordinates(location)) {
                    MJLogger.d("TVLocationWorker", "amap location error");
                    // Calls this listener's own onLocateError, so a null or incomplete fix takes
                    // the IP fallback exactly like a reported failure.
                    onLocateError(location);
                } else {
                    requestServerLocation(context, listener, location);
                }
            }
        }, options);
    }

    /**
     * Builds parameters from coordinates when the location passes hasValidCoordinates, else from
     * province and city, and posts them; the HTTP success callback hands the reply to
     * handleServerResponse, while a failure delivers the location unchanged.
     */
    final void requestServerLocation(final Context context, final AbsMJLocationListener<MJLocation> listener, final MJLocation location) {
        if(stopped)
            return;
        reSetTimeoutMsg();
        try {
            Map<String, Object> param = new HashMap<>();
            if (hasValidCoordinates(location)) {
                param.put("latitude", location.getLatitude());
                param.put("longitude", location.getLongitude());
                param.put("location", location.getAddress());
                param.put("coordinate_system", 2);
            } else if (hasValidCityInfo(location)) {
                // Province and city are joined without a separator, e.g. "Hebei" and "Baoding"
                // become "HebeiBaoding", and is_fuzzy is sent alongside them.
                param.put("location", location.getProvince() + location.getCity());
                param.put("is_fuzzy", 1);
            } else {
                // Neither coordinates nor city info are usable, so the location goes back with
                // error code 6 and no request is made.
                location.setErrorCode(6);
                listener.onLocated(location);
                logLocationResult(false, false, "can get IP location data");
                return;
            }

            new ServerLocationRequest(param).execute(new MJHttpCallback<ServerLocationResp>() {
                @Override
                protected void onSuccess(ServerLocationResp t) {
                    if(TVLocationWorker.this.stopped)
                        return;
                    handleServerResponse(context, t, listener, location);
                }

                @Override
                protected void onFailed(MJException e) {
                    if(TVLocationWorker.this.stopped)
                        return;
                    MJLogger.e("server Location failed", e);
                    finished = true;
                    if (listener != null && location != null) {
                        listener.onLocated(location);
                    }
                    logLocationResult(false, false, "http request failed:" + e.getMessage());
                }
            });
        } catch (Exception e) {
            MJLogger.e("server Location failed", e);
            logLocationResult(false, false, "exception occurred:" + e.getMessage());
        }
    }

    /**
     * Only a reply with an OK status, a result, a non-negative city_id and a non-empty city_name
     * enriches the location; any other reply still hands the unenriched location to the listener
     * and logs the reason.
     */
    private void handleServerResponse(Context context, ServerLocationResp t, AbsMJLocationListener<MJLocation> listener, MJLocation location) {
        if(stopped)
            return;
        if(location==null){
            finished = true;
            listener.onLocated(location);
            return;
        }
        if(listener == null){
            return;
        }
        if (t != null && t.OK() && t.result != null) {
            ServerLocationResp.CityEntity info = t.result;
            // city_id 0 is accepted; city_id -1 or an empty city_name counts as a server error.
            if (info.city_id >= 0 && !TextUtils.isEmpty(info.city_name)) {
                location.setMJCityID(info.city_id);
                location.setMJCityName(info.city_name);
                finished = true;
                listener.onLocated(location);

                // Saved as a MOJI_LOCATION history entry only on this success path, after the
                // listener has been notified.
                HistoryLocationHelper.setNewLocation(context, MJLocationSource.MOJI_LOCATION, location);
                logLocationResult(true, false, "");
            } else {
                MJLogger.e("TVLocationWorker", " server Location error cityID: " + info.city_id + " city_name:" + info.city_name);
                finished = true;
                listener.onLocated(location);
                logLocationResult(false, false, " server return Location info error cityID: " + info.city_id + " city_name:" + info.city_name);
            }
        } else {
            if (null != t) {
                MJLogger.e("TVLocationWorker", " server Location error rc:" + (null == t.getResult() ? "null" : (" c:" + t.getCode() + " p:" + t.getDesc())));
                logLocationResult(false, false, " server Location error rc:" + (null == t.getResult() ? "null" : (" c:" + t.getCode() + " p:" + t.getDesc())));
            } else {
                MJLogger.e("TVLocationWorker", " server Location error resp: null");
                logLocationResult(false, false, " server Location error resp: null");
            }
            finished = true;
            listener.onLocated(location);
        }
    }


    /**
     * Writes one UserLog line with the success and cancel flags, the reason and, once startTime is
     * set, the time since doLocation started; e.g. startTime 1000 and uptime 3500 log a duration
     * of 2500. Exceptions are logged and swallowed so reporting never throws.
     */
    final void logLocationResult(boolean success, boolean cancel, String why) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("property1", success ? "0" : "1");
            if (!success) {
                jsonObject.put("property2", cancel ? "location canceled" : why);
            }
            if (startTime <= 0) {
                UserLog.i("TVLocationWorker", "TVLocation success:" + success + "  cancel:" + cancel + "  reason:" + why);
            } else {
                UserLog.i("TVLocationWorker", "TVLocation success:" + success + "  cancel:" + cancel + "  reason:" + why + "  duration:" + (SystemClock.uptimeMillis() - startTime));
            }
        } catch (Exception e) {
            MJLogger.e("TVLocationWorker", e);
        }
    }


    final boolean hasValidCoordinates(MJLocation amapLocation) {
        try {
            double lat = amapLocation.getLatitude();
            double lon = amapLocation.getLongitude();
            // Compares the text form of each coordinate with "0.0", so exactly 0.0 in either one
            // rejects the fix; a null location throws inside the try and yields false.
            if (!"0.0".equals(String.valueOf(lat)) && !"0.0".equals(String.valueOf(lon)) &&
                    !TextUtils.isEmpty(amapLocation.getStreet())) {
                return true;
            }
        } catch (Exception e) {
            MJLogger.d("TVLocationWorker", e.getMessage());
        }
        return false;
    }


    final boolean hasValidCityInfo(MJLocation location) {
        if (location == null)
            return false;
        // Error code 0 is required besides non-empty city and province, so a result carrying an
        // error code is rejected even with names filled in.
        return location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getCity()) && !TextUtils.isEmpty(location.getProvince());
    }
}
