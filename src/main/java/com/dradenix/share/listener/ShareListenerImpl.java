/*
 * Maps each share outcome to a numeric code and passes it to getStatCustomPro: 1 for success, 2
 * for error, 3 for cancel. Here that method does nothing and returns null, so a subclass must
 * override it for these callbacks to have any effect.
 */
package com.dradenix.share.listener;

import com.dradenix.share.entity.ShareChannelType;

import org.json.JSONObject;

/**
 * @describe 分享回调
 */
public class ShareListenerImpl implements ShareListener {

    @Override
    public void onSuccess(ShareChannelType pType) {
        getStatCustomPro(1, pType);
    }

    @Override
    public void onCancel(ShareChannelType pType) {
        getStatCustomPro(3, pType);
    }

    @Override
    public void onError(ShareChannelType pType) {
        getStatCustomPro(2, pType);
    }

    /**
     * 获取分享成功统计预定义
     */
    public JSONObject getStatCustomPro(int pRet, ShareChannelType pType) {
        // do nothing
        return null;
    }
}
