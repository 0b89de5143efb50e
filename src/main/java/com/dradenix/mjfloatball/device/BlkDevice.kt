/*
 * Holds thirteen nullable, mutable string criteria covering device, user, city and OS versions,
 * which BlkRepository matches field by field against the current device.
 */
package com.dradenix.mjfloatball.device

import androidx.annotation.Keep

@Keep
data class BlkDevice(
    var imei: String?,
    var uid: String?,
    var snsid: String?,
    var module: String?,
    var cityID: String?,
    var brand: String?,
    var manufacturer: String?,
    var osVersion: String?,
    var emuiVersion: String?,
    var miuiVersion: String?,
    var colorOSVersion: String?,
    var funtouchOSVersion: String?,
    var flymeVersion: String?
)
