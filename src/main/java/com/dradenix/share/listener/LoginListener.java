/*
 * Reports a third-party login: account data on success, otherwise error or cancel.
 */
package com.dradenix.share.listener;

import com.dradenix.share.entity.ThirdLoginInfo;

/**
 * @describe 第三方登录结果回调
 */
public interface LoginListener {
    void onSuccess(ThirdLoginInfo info);

    void onError();

    void onCancel();
}
