package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/**
 * Describe: 请求卡片广告回调
 */
public interface AvatarAdComCardCallBack {

    /**
     * 请求成功回调每个广告都会回调
     */
    void onSuccess(AvatarCard card, String lable, boolean needMJDeal);

    /**
     * 请求失败回调
     *
     * @param code 错误码
     */
    void onFailed(ERROR_CODE code, String s);
}
