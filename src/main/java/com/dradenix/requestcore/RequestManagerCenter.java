/*
 * Holds the one OkHttpClient shared by all requests. It is built lazily on the first getInstance
 * with HTTP DNS, data-usage tracking, an event listener, 10-second timeouts, HTTP/1.1 only and,
 * below Android N, a custom trust setup. Setters later replace the client with a rebuilt copy. The
 * app's HttpListener answers agreement checks and fills in common parameters. Call setDebugFlag
 * before the first getInstance, because the constructor reads it only once.
 */
package com.dradenix.requestcore;

import android.os.Build;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.dradenix.httpdns.MjHttpDns;
import com.dradenix.requestcore.datause.DataUsageInterceptor;
import com.dradenix.requestcore.event.MJEventListener;
import com.dradenix.requestcore.permithttps.MJOkHttp3Integrator;
import com.dradenix.requestcore.permithttps.PermitHttpsUtils;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * a okhttp client holder which handles permit https request
 */
public class RequestManagerCenter {
    private static boolean debugFlag;
    private HttpListener listener;
    /**
     * Replaced wholesale by addInterceptor, addNetworkInterceptor and setCacheDir. OkRequestImpl
     * fetches it for each call and so sees the latest client, but a reference held elsewhere does
     * not.
     */
    private static OkHttpClient client;
    private File cacheDir;
    /**
     * Shared with MJEventListener and handed to the listener in setListener, so both see the same
     * entries.
     */
    private ConcurrentHashMap<String, String> urlIpMap = new ConcurrentHashMap<String, String>();


    private RequestManagerCenter() {
        // cacheDir is still null here, so the client starts without a cache until setCacheDir is
        // called.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(buildCache())
                .dns(new MjHttpDns())
                .addNetworkInterceptor(new DataUsageInterceptor())
                .eventListener(new MJEventListener(urlIpMap))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        configureSsl(builder);

        /*只使用HTTP/1.1协议*/
        builder.protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1));
        client = builder.build();
    }

    private Cache buildCache() {
        // No directory means no cache; otherwise the cache holds up to 10 MiB.
        if (cacheDir == null) return null;
        return new Cache(cacheDir, 10 * 1024 * 1024);
    }

    private void configureSsl(OkHttpClient.Builder builder) {
        if (builder == null) return;
        // Only Android versions below N take this path. Debug mode uses PermitHttpsUtils, and
        // other builds use a trust manager built from R.xml.network_config. Failures are only
        // logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                if (isDebug()) {
                    PermitHttpsUtils.setPermitHttps(builder, null);
                } else {
                    TrustManagerBuilder tmb = new TrustManagerBuilder();
                    tmb.withConfig(AppDelegate.getAppContext(), R.xml.network_config);
                    MJOkHttp3Integrator.applyTo(tmb, builder);
                }
            } catch (NoSuchAlgorithmException e1) {
                MJLogger.e("RequestManagerCenter", e1);
            } catch (KeyManagementException e1) {
                MJLogger.e("RequestManagerCenter", e1);
            }
        }
    }

    public static RequestManagerCenter getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Construction waits for the first getInstance, and class initialization makes it run once.
     */
    private static class SingletonHolder {
        private static RequestManagerCenter instance = new RequestManagerCenter();
    }

    public static void setDebugFlag(boolean debugFlag) {
        RequestManagerCenter.debugFlag = debugFlag;
    }

    public void addInterceptor(Interceptor interceptor) {
        // Each call rebuilds the client, keeping the earlier interceptors and adding this one
        // after them.
        client = client.newBuilder().addInterceptor(interceptor).build();
    }

    public void addNetworkInterceptor(Interceptor interceptor) {
        client = client.newBuilder().addNetworkInterceptor(interceptor).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public HttpListener getListener() {
        return listener;
    }

    public boolean isDebug() {
        return debugFlag;
    }

    /**
     * 是否请求测试环境
     */
    public void isUseTestHost(boolean isTest) {
        MJBaseRequest.setUseTestHost(isTest);
    }

    /**
     * set http request cache dir
     *
     * @param cacheDir
     */
    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
        // Rebuilds the client so the new cache takes effect; a null directory removes the cache.
        client = client.newBuilder().cache(buildCache()).build();
    }

    /**
     * set http request listener
     *
     * @param listener
     */
    public void setListener(HttpListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.setUrlIPMap(urlIpMap);
        }
    }
}
