/*
 * Internal callback through which the transport reports start, success and failure to
 * BaseRequest's ResultCallbackInner.
 */
package com.dradenix.requestcore;

import android.content.pm.PackageManager;

/**
 * 内部的回调类
 */
interface InnerRequestCallback<M> {

    void onFailure(MJException e);

    void onStart();

    void onSuccess(M m) throws PackageManager.NameNotFoundException;
}
