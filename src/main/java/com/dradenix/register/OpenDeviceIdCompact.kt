/*
 * Picks an OAID provider by device vendor and forwards the timeout; non-Huawei devices get null
 * without any lookup.
 */
package com.dradenix.register

import com.dradenix.tool.DeviceTool

class OpenDeviceIdCompact {
    private fun createIdProvider(): IOpenDeviceId? {
        if (DeviceTool.isHuawei()) {
            return OpenDeviceIdHuaweiImpl()
        }
        return null
    }

    fun getOAID(timeout: Long): String? {
        return this.createIdProvider()?.getOAID(timeout)
    }
}
