/*
 * Holds process-wide flags in a singleton object: whether a feed ad request is in progress, a
 * splash start timestamp, whether various screens and dialogs are showing, and whether the app
 * came from an ad-blocking landing page. Each boolean starts false and changes only through its
 * paired setter. Nothing here resets them, so whoever sets a flag must also clear it. Only the ad
 * request flag is read and written under the object's lock and logged; the other flags are plain
 * fields with no synchronization.
 */
package com.dradenix.mjad.tab

import com.dradenix.tool.log.MJLogger

/**
 * Tab 广告请求管理类
 */
object TabAdRequestManager {
    private var adRequestFlag = false
    /**
     * Set to the current time when the object is first accessed, and publicly writable so callers
     * can restart the timing.
     */
    var splashStartTime = System.currentTimeMillis()
    private var tableScreenOnShow = false
    private var quickAddAreaDialogShown = false
    private var everyDayEventDialogShown = false
    private var notifyDialogShown = false
    private var locationWifiClosedShown = false
    private var locationClosedShown = false
    private var noLocationPermShown = false
    private var permissionSettingDialogShown = false
    private var processPermissionShown = false
    private var fromAdBlockingLandPage: Boolean = false

    fun setFromAdBlockingLandPage(isShown: Boolean) {
        fromAdBlockingLandPage = isShown
    }

    fun isFromAdBlockingLandPage(): Boolean {
        return fromAdBlockingLandPage
    }

    fun setTableScreenOnShow(isShown: Boolean) {
        tableScreenOnShow = isShown
    }

    fun isTableScreenOnShow(): Boolean {
        return tableScreenOnShow
    }

    fun setShowQuickAddAreaDialog(isShown: Boolean) {
        quickAddAreaDialogShown = isShown
    }

    fun isShowQuickAddAreaDialog(): Boolean {
        return quickAddAreaDialogShown
    }

    fun setShowEveryDayEventDialog(isShown: Boolean) {
        everyDayEventDialogShown = isShown
    }

    fun isShowEveryDayEventDialog(): Boolean {
        return everyDayEventDialogShown
    }

    fun setShowNotifyDialog(isShown: Boolean) {
        notifyDialogShown = isShown
    }

    fun isShowNotifyDialog(): Boolean {
        return notifyDialogShown
    }

    fun setShowLocationWifiClosed(isShown: Boolean) {
        locationWifiClosedShown = isShown
    }

    fun isShowLocationWifiClosed(): Boolean {
        return locationWifiClosedShown
    }

    fun setShowLocationClosed(isShown: Boolean) {
        locationClosedShown = isShown
    }

    fun isShowLocationClosed(): Boolean {
        return locationClosedShown
    }

    fun setShowNoLocationPerm(isShown: Boolean) {
        noLocationPermShown = isShown
    }

    fun isShowNoLocationPerm(): Boolean {
        return noLocationPermShown
    }

    fun setShowPermissionSettingDialog(isShown: Boolean) {
        permissionSettingDialogShown = isShown
    }

    fun isShowPermissionSettingDialog(): Boolean {
        return permissionSettingDialogShown
    }

    fun setShowProcessPermission(isShown: Boolean) {
        processPermissionShown = isShown
    }

    fun isShowProcessPermission(): Boolean {
        return processPermissionShown
    }

    /**
     * 判断当前是否在进行信息流广告请求
     */
    @Synchronized
    fun isTabAdRequest(): Boolean {
        MJLogger.i(TAG, "isTabAdRequest isRequest:$adRequestFlag")
        return adRequestFlag
    }

    /**
     * This setter and isTabAdRequest both lock on TabAdRequestManager, so a read never interleaves
     * with an update, and each change is logged under TAG.
     */
    @Synchronized
    fun updateTabAdRequestStatus(isRequest: Boolean) {
        MJLogger.i(TAG, "updateTabAdRequestStatus isRequest:$isRequest")
        adRequestFlag = isRequest
    }

    const val TAG = "AdTabRequest"
}
