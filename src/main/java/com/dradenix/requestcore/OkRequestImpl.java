/*
 * Runs one HTTP call for a request description. The MJMethod turns RequestParams into an OkHttp
 * Request, and buildClient derives a client from the shared one in RequestManagerCenter using the
 * RequestBuilder's timeouts, executor and progress or cache interceptors. A ResponseConverter then
 * turns the response into the result type. execute enqueues the call and reports through the
 * callback, while executeSync blocks and also returns the result. Failures carry codes: 1006 when
 * the call cannot be built, 197, 198 or 199 for network errors, and 600 to 602 for response
 * problems.
 */
package com.dradenix.requestcore;

import androidx.annotation.CheckResult;

import com.dradenix.requestcore.body.ProgressRequestBody;
import com.dradenix.requestcore.body.ProgressResponseBody;
import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.tool.log.MJLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class OkRequestImpl<T, M> extends AbsRequest<T, M> {
    private static final RequestManagerCenter requestManagerCenter = RequestManagerCenter.getInstance();
    private ResponseConverter<T, M> converter;
    private RequestParams params;
    private MJMethod method;
    /**
     * Set by execute and executeSync just before running, so cancel only reaches the most recent
     * call.
     */
    private Call currentCall;

    OkRequestImpl(MJMethod method, ResponseConverter<T, M> converter, RequestParams params) {
        super();
        // A null method fails at once, because buildRequest relies on it for every call.
        if (method == null) {
            throw new RuntimeException("MJMethod is null");
        }
        this.converter = converter;
        this.method = method;
        this.params = params;
    }

    private class CacheInterceptor implements Interceptor {
        private int maxAge = 60;

        public CacheInterceptor(int maxAge) {
            this.maxAge = maxAge;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Installed as a network interceptor, so OkHttp's cache stores the rewritten header.
            // With a cacheTime of 60 the response counts as fresh for 60 seconds. It only has an
            // effect once RequestManagerCenter has a cache directory set.
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + this.maxAge)
                    .build();
        }
    }

    private void evictConnectionPool() {
        try {
            // Clients derived with newBuilder share the base client's connection pool, so this
            // drops pooled connections for all requests. Failures are only logged.
            buildClient().connectionPool().evictAll();
        } catch (Throwable e) {
            MJLogger.e("OkRequestImpl", e);
        }
    }

    private Request buildRequest() throws Exception {
        return method.request(params);
    }

    private OkHttpClient buildClient() {
        OkHttpClient currentClient = requestManagerCenter.getClient();
        // With no RequestBuilder the shared client is used as is. Otherwise a new client is
        // derived on every call, so the interceptors below apply to this request only.
        if (getRequestBuilder() == null) {
            return currentClient;
        }

        final RequestBuilder requestBuilder = getRequestBuilder();
        // All three timeouts are in seconds.
        OkHttpClient.Builder builder = currentClient.newBuilder()
                .connectTimeout(requestBuilder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(requestBuilder.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(requestBuilder.writeTimeout, TimeUnit.SECONDS);
        // A custom executor gets its own Dispatcher, so these calls are queued and limited apart
        // from the shared client's dispatcher.
        if (requestBuilder.executor != null) {
            builder.dispatcher(new Dispatcher(requestBuilder.executor)).build();
        }
        if (requestBuilder.downloadFlag) {
            // Download mode wraps the response body, so the listener sees bytes as the converter
            // reads them.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (requestBuilder.progressListener == null) {
                        return chain.proceed(chain.request());
                    }

                    Response originalResponse = chain.proceed(chain.request());
                    ProgressResponseBody body = new ProgressResponseBody(originalResponse.body(), requestBuilder.progressListener);
                    return originalResponse.newBuilder()
                            .body(body)
                            .build();
                }
            });
        }
        if (requestBuilder.updateFlag) {
            // Upload mode re-sends the request as a POST whose body reports the bytes written. A
            // request with no listener or no body goes through unchanged.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    if (requestBuilder.progressListener == null) {
                        return chain.proceed(chain.request());
                    }

                    Request originRequest = chain.request();
                    RequestBody originBody = originRequest.body();
                    if (originBody == null) {
                        return chain.proceed(chain.request());
                    }

                    //将原来的请求包装成带进度的请求
                    ProgressRequestBody body = new ProgressRequestBody(originBody, requestBuilder.progressListener);

                    return chain.proceed(chain.request().newBuilder().post(body).build());
                }
            });
        }
        if (requestBuilder.useCache) {
            builder.addNetworkInterceptor(new CacheInterceptor(requestBuilder.cacheTime));
        }

        return builder.build();

    }

    @CheckResult
    private Call createCall(InnerRequestCallback<M> innerRequestCallback) {
        // Without user agreement no call is made and the callback is never invoked, so callers
        // only get null.
        if (!RequestManagerCenter.getInstance().getListener().hasAgreement()) {
            return null;
        }

        Call call = null;
        try {
            call = buildClient().newCall(buildRequest());
        } catch (Throwable throwable) {
            // Failures while building the client or the request are reported as 1006, and null is
            // returned.
            innerRequestCallback.onFailure(new MJException(1006, throwable));
        }

        return call;
    }

    /**
     * handle response from network
     *
     * @param response server result
     * @return the converted result, or null
     */
    private M handleResponse(Response response, Class<M> clazz, InnerRequestCallback<M> callback) {
        M responseResult = null;
        boolean converted = false;
        try {
            // A non-2xx status reports 602 and closes the response.
            if (!response.isSuccessful()) {
                callback.onFailure(new MJException(602, "Server response is not successful"));
                response.close();
                return responseResult;
            }

            // A null class closes the response and returns null without any callback.
            if (clazz == null) {
                response.close();
                return responseResult;
            }

            // A converter result of null is reported as 601.
            if (null != (responseResult = converter.getResponseResult(response, clazz))) {
                converted = true;
                callback.onSuccess(responseResult);
            } else {
                callback.onFailure(new MJException(601, "Server response empty"));
            }
            return responseResult;
        } catch (IOException e) {
            callback.onFailure(new MJException(600, e));
        } catch (MJException e) {
            callback.onFailure(new MJException(600, e));
        } catch (Throwable e) {
            // If onSuccess itself threw, the error is only logged, so the callback never gets a
            // failure after a success.
            if (!converted) {
                callback.onFailure(new MJException(600, e));
            } else {
                MJLogger.e("OkRequestImpl", e);
            }
        }

        response.close();
        return null;
    }

    @Override
    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    /**
     * 异步请求
     */
    @Override
    public void execute(final Class<M> clazz, final InnerRequestCallback<M> callback) {
        // onStart is only called once a call exists. The callbacks below run on the dispatcher's
        // executor threads.
        Call call = createCall(callback);
        if (call == null) {
            return;
        }
        currentCall = call;

        callback.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts and unknown hosts clear pooled connections before reporting 198 and
                // 197. Every other I/O error reports 199.
                if (e != null && e instanceof SocketTimeoutException) {
                    MJLogger.d("OkRequestImpl", "网络连接超时 " + e.getMessage());
                    //清空socket连接池
                    evictConnectionPool();

                    callback.onFailure(new MJException(198, e));
                } else if (e != null && e instanceof UnknownHostException) {
                    MJLogger.d("OkRequestImpl", "未知的主机地址 " + e.getMessage());
                    //清空socket连接池
                    evictConnectionPool();

                    callback.onFailure(new MJException(197, e));
                } else {
                    callback.onFailure(new MJException(199, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // In async mode the converted value reaches the caller only through the callback.
                handleResponse(response, clazz, callback);
            }
        });
    }

    /**
     * 同步执行
     */
    @CheckResult
    @Override
    public M executeSync(Class<M> clazz, final InnerRequestCallback<M> callback) {
        // Uses the same codes as execute, but it blocks the caller's thread and also returns the
        // converted value.
        final Call call = createCall(callback);
        if (call == null) {
            return null;
        }

        currentCall = call;

        Response response = null;

        try {
            callback.onStart();

            response = call.execute();

            return handleResponse(response, clazz, callback);
        } catch (SocketTimeoutException e) {
            //清空socket连接池
            evictConnectionPool();

            callback.onFailure(new MJException(198, e));
        } catch (UnknownHostException e) {
            //清空socket连接池
            evictConnectionPool();

            callback.onFailure(new MJException(197, e));
        } catch (IOException e) {
            callback.onFailure(new MJException(199, e));
        } catch (Throwable e) {
            callback.onFailure(new MJException(199, e));
        }

        // Reached only on failure. It closes the response if one was received.
        if (null != response) {
            response.close();
        }

        return null;
    }
}
