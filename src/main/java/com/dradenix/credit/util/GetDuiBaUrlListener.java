package com.dradenix.credit.util;

/**
 * 获取兑吧url的回调
 *
 */

public abstract class GetDuiBaUrlListener {

    /**
     * 获取兑吧链接操作成功
     */
    public abstract void getDuiBaUrlSuccess(final String duiBaURL);

}
