/*
 * Resolves a coarse location from the device's public IP address. doLocation binds a handler to
 * the caller's Looper, or the main Looper, then runs an HTTP GET on a high-priority IO pool
 * thread, parses the JSON reply with Gson into an IPLocation and converts it to an MJLocation.
 * Each run posts one MJLocation to the handler, which passes it to the listener on that looper
 * thread. stopLocation sets stopped and disconnects the connection shared through httpConnection;
 * the worker checks the flag before and after the request and then drops the reply.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.location.entity.DefaultLocationParser;
import com.dradenix.location.entity.ILocationParser;
import com.dradenix.location.entity.IPLocation;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.options.DefaultOptionsParser;
import com.dradenix.location.options.IOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkUrlFactory;

/**
 * IP 定位
 * <p>
 * 单次定位
 */

public class IPLocationWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {
    /**
     * Set by each doLocation and read by MyHandler on the looper thread.
     */
    private AbsMJLocationListener<MJLocation> locationListener;
    private Handler resultHandler;
    /**
     * Volatile so stopLocation on another thread sees the connection the pool thread opened and
     * can disconnect it.
     */
    private volatile HttpURLConnection httpConnection;
    /**
     * Reset by doLocation; once true, the current run reports error 10 whatever the server
     * returned.
     */
    private volatile boolean stopped;

    /**
     * Turns the "lng,lat;lng,lat" rectangle into its centre, e.g. "116.0,39.0;117.0,40.0" gives
     * longitude 116.5 and latitude 39.5; returns null for empty input, input lacking either
     * separator, or any zero coordinate.
     */
    private MJLatLonPoint parseRectangle(String rectangle) {
        MJLatLonPoint result = null;
        if (!TextUtils.isEmpty(rectangle) && rectangle.contains(";")
                && rectangle.contains(",")) {
            //116.118912,39.773797;116.195124,39.830735
            String[] split = rectangle.split(";");
            if (split.length > 1) {
                String point1 = split[0];
                String point2 = split[1];
                double lat1 = 0;
                double lng1 = 0;
                double lat2 = 0;
                double lng2 = 0;
                String[] point1s = point1.split(",");
                String[] point2s = point2.split(",");
                // A missing or non-numeric part throws, including ArrayIndexOutOfBoundsException
                // for a point without a comma, and leaves the rest at 0, which the zero check
                // rejects.
                try {
                    lng1 = Double.parseDouble(point1s[0]);
                    lat1 = Double.parseDouble(point1s[1]);
                    lng2 = Double.parseDouble(point2s[0]);
                    lat2 = Double.parseDouble(point2s[1]);
                } catch (Exception e) {
                    MJLogger.e("IPLocationWorker", e);
                }

                if (!LocationUtil.isDoubleZero(lng1) && !LocationUtil.isDoubleZero(lat1) &&
                        !LocationUtil.isDoubleZero(lng2) && !LocationUtil.isDoubleZero(lat2)) {
                    result = new MJLatLonPoint((lng1 + lng2) / 2, (lat1 + lat2) / 2);
                }
            } else if (split.length > 0) {
                String singlePoint = split[0];

                String[] singlePointSplit = singlePoint.split(",");

                double lng1 = 0;
                double lat1 = 0;

                try {
                    lng1 = Double.parseDouble(singlePointSplit[0]);
                    lat1 = Double.parseDouble(singlePointSplit[1]);
                } catch (Exception e) {
                    MJLogger.e("IPLocationWorker", e);
                }

                if (!LocationUtil.isDoubleZero(lng1) && !LocationUtil.isDoubleZero(lat1)) {
                    result = new MJLatLonPoint(lng1, lat1);
                }
            }
        }

        return result;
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
        stopped = true;
        HttpURLConnection connection = httpConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void doLocation(Context context, AbsMJLocationListener<MJLocation> listener, final MJLocationOptions options) {
        // A plain worker thread has no Looper, so the result then goes to the main thread.
        if (Looper.myLooper() == null) {
            resultHandler = new MyHandler(Looper.getMainLooper());
        } else {
            resultHandler = new MyHandler(Looper.myLooper());
        }

        locationListener = listener;
        stopped = false;
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                IPLocation mjLocationApi = null;
                InputStream in = null;
                try {
                    URL url = new URL("https://restapi.amap.com/v3/ip?key=AMAP_API_KEY&output=JSON");
                    // Stored in the field before use so a stopLocation arriving during the request
                    // can disconnect it.
                    httpConnection = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);
                    // A disconnect before the request has started does nothing, so a stop that
                    // came earlier ends the run here, in error 10 as well.
                    if (stopped) {
                        throw new InterruptedIOException("IP location stopped");
                    }
                    httpConnection.setConnectTimeout(5000);
                    httpConnection.setUseCaches(false);
                    httpConnection.setRequestMethod("GET");
                    in = httpConnection.getInputStream();

                    Reader reader = new InputStreamReader(in, "UTF-8");
                    Gson gson = new GsonBuilder().create();
                    mjLocationApi = gson.fromJson(reader, IPLocation.class);
                    in.close();
                } catch (Exception e) {
                    MJLogger.e("IPLocationWorker", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Read once into a local so another thread's write cannot fall between the
                    // null check and the call.
                    HttpURLConnection connection = httpConnection;
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // A stop that came while the request was being set up found nothing to
                // disconnect; its result is dropped as well.
                if (stopped) {
                    mjLocationApi = null;
                }

                MJLocation result = new MJLocation("IPLocationWorker");
                // Status 1 marks success; city, province and adcode are copied either way, but
                // coordinates and error code 0 only when the rectangle yields a point.
                if (mjLocationApi != null && mjLocationApi.status == 1) {
                    result.setAdCode(mjLocationApi.adcode);
                    result.setCity(mjLocationApi.city);
                    result.setProvince(mjLocationApi.province);

                    MJLatLonPoint point = parseRectangle(mjLocationApi.rectangle);
                    if (point != null) {
                        result.setLatitude(point.getLat());
                        result.setLongitude(point.getLng());
                        result.setErrorCode(0);
                    }
                } else {
                    // A stop, a network or parse failure, or a non-success status all end here;
                    // the server's info text is kept when a reply was parsed.
                    result.setErrorCode(10);
                    if (mjLocationApi != null) {
                        result.setErrorInfo(mjLocationApi.info);
                    }
                }

                // The handler moves delivery from the pool thread to the looper chosen in
                // doLocation.
                Message resultMsg = resultHandler.obtainMessage();
                resultMsg.obj = result;
                resultHandler.sendMessage(resultMsg);
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (locationListener != null) {
                Object obj = msg.obj;
                if (obj != null && obj instanceof MJLocation) {
                    MJLocation location = (MJLocation) obj;
                    locationListener.onLocated(location);
                }
            }
        }
    }
}
