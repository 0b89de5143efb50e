package com.dradenix.register

/**
 * getOAID blocks, so callers run it off the UI thread and treat a null or empty result as no OAID.
 */
interface IOpenDeviceId {
    /**
     * 判断移动设备是否支持
     */
    fun isSupport(): Boolean

    /**
     * 此方法用于获取设备OAID,此方法为耗时方法,不可在UI线程直接调用
     * @param timeOut:超时时间
     * @return oaid
     */
    fun getOAID(timeOut: Long): String?
}
