package com.dradenix.mjweather.shorttime.moji;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that lets OkHttp's cache keep successful tile responses for a fixed time,
 * whatever caching headers the tile server sends: the response gets "Cache-Control: public,
 * max-age=N" and loses "Pragma". Failed responses are left as they are.
 */
public class CacheInterceptor implements Interceptor {

    private final long maxAgeSeconds;

    /**
     * @param maxAgeMillis how long a tile stays fresh, in milliseconds (rounded down to seconds)
     */
    public CacheInterceptor(long maxAgeMillis) {
        this.maxAgeSeconds = Math.max(0L, maxAgeMillis / 1000L);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + maxAgeSeconds)
                .build();
    }
}
