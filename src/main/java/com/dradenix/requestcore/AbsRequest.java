/*
 * Defines what a concrete HTTP transport must provide: asynchronous and synchronous execution that
 * report through an InnerRequestCallback, and cancel. It also holds the optional RequestBuilder
 * that BaseRequest forwards from setRequestBuilder.
 */
package com.dradenix.requestcore;

import androidx.annotation.CheckResult;

/**
 * 抽象Request，用来规范网络请求的实现
 */
abstract class AbsRequest<T, M> {
    private RequestBuilder requestBuilder;

    protected RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * The first builder is kept as given. Each later one is combined with the held builder through
     * newBuilder, so a caller's builder is layered over one that a subclass constructor set
     * earlier.
     */
    void mergeRequestBuilder(RequestBuilder requestBuilder) {
        if (this.requestBuilder == null) {
            this.requestBuilder = requestBuilder;
        } else {
            this.requestBuilder = this.requestBuilder.newBuilder(requestBuilder);
        }
    }

    /**
     * 实现该方法实现异步请求
     *
     * @param type     返回结果类型
     * @param callback 异步请求回调类
     */
    abstract void execute(Class<M> type, InnerRequestCallback<M> callback);

    /**
     * 实现该方法实现同步请求
     *
     * @param type     返回结果类型
     * @param callback 同步请求回调类
     * @return <M>
     */
    @CheckResult
    abstract M executeSync(Class<M> type, InnerRequestCallback<M> callback);

    /**
     * 取消该网络请求
     */
    abstract void cancel();
}
