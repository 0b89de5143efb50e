package com.dradenix.appupdate.callback;

/**
 * 检查是否升级的回调
 */
public interface CheckUpgradeCallBack {
    /**
     * 是否有更新，true表示有更新
     *
     * @param hasUpgrade 是否有更新
     */
    void checkBack(boolean hasUpgrade);
}
