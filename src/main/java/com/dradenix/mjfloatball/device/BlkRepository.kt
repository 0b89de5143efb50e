/*
 * Sets the float ball black state by checking a collection of BlkDevice entries against build
 * properties, stored user and city values, and vendor OS versions. update reads ProcessPrefer once
 * and shares it across every entry. It stops at the first matching entry and writes true to
 * DefaultPrefer, otherwise it writes false.
 */
package com.dradenix.mjfloatball.device

import android.os.Build
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

object BlkRepository {

    fun update(list: Collection<BlkDevice>) {
        if (list.isEmpty()) {
            // An empty collection writes nothing, so the previously stored state is left
            // unchanged.
            return
        }
        val prefer = ProcessPrefer()
        val defaultPrefer = DefaultPrefer()
        for (device in list) {
            if (isMatch(device, prefer)) {
                defaultPrefer.setFloatBallBlackState(true)
                // The first match wins: returning here skips the remaining entries and the false
                // write below.
                return
            }
        }
        // Reached only when a non-empty collection had no match, so the stored state is cleared.
        defaultPrefer.setFloatBallBlackState(false)
    }

    // An entry matches when any of its non-empty fields equals the current device's value.
    private fun isMatch(device: BlkDevice, prefer: ProcessPrefer): Boolean {
        if (!device.brand.isNullOrEmpty() && Build.BRAND.equals(device.brand, true)) {
            return true
        }
        if (!device.manufacturer.isNullOrEmpty() && Build.MANUFACTURER.equals(device.manufacturer, true)) {
            return true
        }
        if (!device.module.isNullOrEmpty() && Build.MODEL.equals(device.module, true)) {
            return true
        }
        // The API level is compared as text, so an osVersion of "29" matches SDK_INT 29, while a
        // release name like "10" would not.
        if (!device.osVersion.isNullOrEmpty() && "${Build.VERSION.SDK_INT}".equals(device.osVersion, true)) {
            return true
        }
        if (!device.imei.isNullOrEmpty()) {
            val curImei = DeviceTool.getTotalId(AppDelegate.getAppContext())
            // This is a case-insensitive substring test, so an imei of "abc" matches a total id
            // such as "XYZABC1".
            if (curImei.contains(device.imei!!, true)) {
                return true
            }
        }
        if (!device.uid.isNullOrEmpty() && prefer.userID.equals(device.uid, true)) {
            return true
        }
        if (!device.snsid.isNullOrEmpty() && prefer.snsId.equals(device.snsid, true)) {
            return true
        }
        // A null currentArea turns into the text "null", so only a cityID of "null" in any case
        // could match then.
        if (!device.cityID.isNullOrEmpty() && "${prefer.currentArea?.cityId}".equals(device.cityID, true)) {
            return true
        }
        if (!device.emuiVersion.isNullOrEmpty() && "${DeviceTool.getEMUIVersion()}".equals(device.emuiVersion, true)) {
            return true
        }
        if (!device.miuiVersion.isNullOrEmpty() && "${DeviceTool.getMIUIVersion()}".equals(device.miuiVersion, true)) {
            return true
        }
        // The safe call with == true treats a null vendor version as no match.
        if (!device.funtouchOSVersion.isNullOrEmpty() && DeviceTool.getVIVOVersion()?.equals(device.funtouchOSVersion, true) == true) {
            return true
        }
        if (!device.colorOSVersion.isNullOrEmpty() && DeviceTool.getOPPOVersion()?.equals(device.colorOSVersion, true) == true) {
            return true
        }
        if (!device.flymeVersion.isNullOrEmpty() && DeviceTool.getFlymeVersion()?.equals(device.flymeVersion, true) == true) {
            return true
        }
        return false
    }
}
