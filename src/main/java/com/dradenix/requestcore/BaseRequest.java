/*
 * Base of every request. The constructor builds the RequestParams for a path, then an
 * OkRequestImpl from the subclass's converter and method. The public execute methods run the call
 * only after connectivity, permission and user-agreement checks, then hand it to that transport.
 * Results reach the caller's MJBaseHttpCallback through ResultCallbackInner, which also forwards
 * start, success and failure to an optional common listener that subclasses supply. The result
 * type passed to the transport is read from the concrete runtime class, and execution throws when
 * it cannot be found there.
 */
package com.dradenix.requestcore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.requestcore.converter.ResponseConverter;
import com.dradenix.requestcore.helper.GenericTypeHelper;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;

import java.util.Map;

abstract class BaseRequest<T, M> {
    //判断权限时传递过来的参数
    private static final String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    private RequestParams params;
    private AbsRequest<T, M> request;

    //请求的url不能为空，其他所有参数均能再次设置
    BaseRequest(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("request url can not be null, please check you request.");
        }
        params = createParams(path);
        request = createRequest(getResponseConverterImpl(), method(), params);
    }

    /**
     * getCommonListener is called once per execution, so each run may get its own listener
     * instance.
     */
    private ResultCallbackInner wrapCallback(MJBaseHttpCallback<M> callback) {
        return new ResultCallbackInner(callback, getCommonListener());
    }

    /**
     * The default is no listener. MJBaseRequest supplies one that reports statistics events.
     */
    protected CommonCallbackListener getCommonListener() {
        return null;
    }

    abstract ResponseConverter<T, M> getResponseConverterImpl();

    private RequestParams createParams(String path) {
        final RequestParams requestParams = new RequestParams();
        requestParams.setRequestPath(path);
        setUpRequestParam(requestParams);
        return requestParams;
    }

    /**
     * Hook called while the params are created, with the request path already set. It is empty
     * here.
     */
    protected void setUpRequestParam(RequestParams requestParams) {

    }

    /**
     * 校验当前网络环境和权限是否正常
     */
    @CheckResult
    private int checkRequestStatus() {
        //network env check
        if (!DeviceTool.isConnected()) {
            return IStatusHttp.ClientStatus.CLIENT_NET_OFFLINE;
        }

        // permission check
        if (!EasyPermissions.hasPermissions(AppDelegate.getAppContext(), permissions)) {
            // Connectivity is checked first, so an offline device that also lacks permission
            // reports CLIENT_NET_OFFLINE (1001), not 1002.
            return IStatusHttp.ClientStatus.CLIENT_NET_PERMISSION_FAIL;
        }

        return IStatusHttp.ClientStatus.CLIENT_NET_NORMAL;
    }

    private Class<M> getResultType() {
        // The class passed is the runtime subclass, not BaseRequest. A null answer means the
        // helper found no result type there, and the request cannot run.
        Class<M> type = GenericTypeHelper.getClassTypeStrong(this.getClass());
        if (type == null) {
            throw new IllegalStateException("please indicate your return type for this request by MJBaseRequest");
        }
        return type;
    }

    private boolean hasUserAgreement() {
        return RequestManagerCenter.getInstance().getListener().hasAgreement();
    }

    /**
     * Every request uses the OkRequestImpl transport; only the method, converter and params
     * differ.
     */
    private AbsRequest<T, M> createRequest(ResponseConverter<T, M> responseConverter, MJMethod method, RequestParams params) {
        return new OkRequestImpl<>(method, responseConverter, params);
    }

    /**
     * 添加单个请求参数
     */
    protected void addKeyValue(String key, Object value) {
        params.addKeyValue(key, value);
    }

    /*
     * 添加请求参数
     * */
    protected void addParamWithMap(Map<String, Object> requestParams) {
        // Each entry goes through addKeyValue, so an override of addKeyValue sees every map entry.
        for (String key : requestParams.keySet()) {
            addKeyValue(key, requestParams.get(key));
        }
    }

    public void cancelRequest() {
        request.cancel();
    }

    /**
     * 异步请求方法
     *
     * @param callback 异步回调接口
     */
    public void execute(MJBaseHttpCallback<M> callback) {
        // Checks run in order: network, then permission, then user agreement. If network and
        // permission pass but agreement is missing, the callback still receives an MJException
        // carrying 1000 (CLIENT_NET_NORMAL). With a null callback, a blocked request reports
        // nothing.
        int status = checkRequestStatus();
        if (isSuccessCode(status) && hasUserAgreement()) {
            request.execute(getResultType(), wrapCallback(callback));
        } else if (callback != null) {
            callback.onRequestFailure(new MJException(status));
        }
    }

    /**
     * 同步请求方法
     *
     * @param callback 回调接口
     * @return <M> 同步请求结果
     */
    @CheckResult(suggest = "please check result,it will be null when net error or other exception")
    @Nullable
    public M executeSync(MJBaseHttpCallback<M> callback) {
        return executeSync(callback, false);
    }

    /**
     * 同步请求方法
     *
     * @return <M> 同步请求结果, 网络或者转换异常都抛MJException异常
     */
    @NonNull
    public M executeSyncOrThrowException() throws MJException {
        // Network and permission checks are skipped here; only user agreement gates the call. The
        // holder callback overrides onRequestFailure to store the exception at once instead of
        // posting it to a looper, so the exception is readable as soon as executeSync returns.
        // When the response is null, the stored exception is thrown.
        M resp = null;
        final MJExceptionHolderCallback<M> callback = new MJExceptionHolderCallback<>();
        if (hasUserAgreement()) {
            resp = request.executeSync(getResultType(), wrapCallback(callback));
        } else {
            callback.exception = new MJException(checkRequestStatus());
        }

        if (resp != null) {
            return resp;
        } else {
            throw callback.exception;
        }
    }

    /**
     * 取得当前请求的参数
     *
     * @return RequestParams
     */
    public RequestParams getRequestParam() {
        // Returns the same object that was handed to the transport at construction.
        return this.params;
    }

    /**
     * 默认使用POST_JSON请求
     */
    protected MJMethod method() {
        return new POST_JSON();
    }

    /**
     * 可选传递的参数
     * 注意，这里传递的RequestBuilder是部分参数的Builder，需要结合原始的Builder
     *
     * @param requestBuilder 可选项
     */
    public void setRequestBuilder(RequestBuilder requestBuilder) {
        // Merges rather than replaces; see AbsRequest.mergeRequestBuilder.
        request.mergeRequestBuilder(requestBuilder);
    }

    public void execute() {
        execute(null);
    }

    @CheckResult(suggest = "please check result,it will be null when net error or other exception")
    @Nullable
    public M executeSync() {
        return executeSync(null);
    }

    //是否是正常的请求返回码
    private boolean isSuccessCode(int code) {
        return code == IStatusHttp.ClientStatus.CLIENT_NET_NORMAL;
    }

    protected String getWebviewUA() {
        return RequestManagerCenter.getInstance().getListener().getMJUA();
    }

    /**
     * 同步请求方法
     *
     * @param callback      回调接口
     * @param skipPermCheck 是否跳过网络和权限检查，仍需 {@link #hasUserAgreement()} 返回true
     * @return <M> 同步请求结果
     */
    @CheckResult(suggest = "please check result,it will be null when net error or other exception")
    @Nullable
    public M executeSync(MJBaseHttpCallback<M> callback, boolean skipPermCheck) {
        // With skipPermCheck true, the status is forced to CLIENT_NET_NORMAL, so only the
        // agreement check remains. The result stays null whenever the request is not sent.
        int code = skipPermCheck ? IStatusHttp.ClientStatus.CLIENT_NET_NORMAL : checkRequestStatus();
        M result = null;
        if (isSuccessCode(code) && hasUserAgreement()) {
            result = request.executeSync(getResultType(), wrapCallback(callback));
        } else if (callback != null) {
            callback.onRequestFailure(new MJException(code));
        }
        return result;
    }


    /**
     * Adapts the transport's InnerRequestCallback to the caller's callback and the common
     * listener, either of which may be null. On both success and failure the caller is notified
     * before the listener, and onStart goes only to the listener.
     */
    private class ResultCallbackInner implements InnerRequestCallback<M> {
        private MJBaseHttpCallback<M> callback;
        private CommonCallbackListener commonListener;

        ResultCallbackInner(MJBaseHttpCallback<M> callback, CommonCallbackListener listener) {
            this.callback = callback;
            this.commonListener = listener;
        }

        @Override
        public void onFailure(MJException e) {
            if (callback != null) {
                callback.onRequestFailure(e);
            }
            if (commonListener != null) {
                commonListener.onFailure(e);
            }
        }

        @Override
        public void onStart() {
            if (commonListener != null) {
                commonListener.onStart();
            }
        }

        @Override
        public void onSuccess(M t) throws PackageManager.NameNotFoundException {
            if (callback != null) {
                callback.onRequestDone(t);
            }
            if (commonListener != null) {
                commonListener.onSuccess();
            }
        }
    }

    /**
     * Used by executeSyncOrThrowException to capture the failure. onSuccess and onFailed are empty
     * because the result comes from the return value and the stored exception.
     */
    static class MJExceptionHolderCallback<M> extends MJBaseHttpCallback<M> {
        MJException exception;

        @Override
        protected void onSuccess(M t) {

        }

        @Override
        protected void onFailed(MJException e) {
        }

        @Override
        void onRequestFailure(MJException e) {
            exception = e;
        }
    }


    /**
     * 请求通用的开始、成功、失败监听
     */
    interface CommonCallbackListener {
        void onStart();

        void onSuccess();

        void onFailure(MJException e);
    }
}
