package com.dradenix.share.listener;

/**
 * @describe 对外的回调接口
 */
public interface DataPrepareListener {

     /**
     * 网络图片下载成功
     */
    void prepareSuccess(boolean isWxMini);

    /**
     * 微信二维码合成回调
     */
    void prepareRequestMiniCodeSuccess(boolean isWxMini);

}
