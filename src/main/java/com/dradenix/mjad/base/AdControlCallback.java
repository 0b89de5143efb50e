/*
 * Generic result callback for an ad request: onSuccess receives the typed result plus a cache
 * string, and onFailed receives an error code and message.
 */
package com.dradenix.mjad.base;

import com.dradenix.mjad.enumdata.ERROR_CODE;

public abstract  class AdControlCallback<T> {
    public abstract void onSuccess(T data, String cacheData);

    public abstract void onFailed(ERROR_CODE errorCode, String errorMsg);
}
