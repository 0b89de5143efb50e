package com.dradenix.credit.data

/**
 * Screen state; NEED_LOGIN and NO_NETWORK are reported separately from ERROR.
 */
enum class UiStatus {
    /** 加载中 */
    LOADING,
    /** 成功状态 */
    SUCCESS,
    /** 空数据 */
    EMPTY,
    /** 加载错误 */
    ERROR,
    /** 无网络 */
    NO_NETWORK,
    /** 未登录 */
    NEED_LOGIN,
}
