/*
 * Lets outside callers push settings into the float ball. The badge config string is saved in
 * FloatBallPreference and then announced on Bus with BadgeConfigChangeEvent. JSON strings are
 * parsed with Gson into BlkDevice objects and passed to BlkRepository. Push title and intent are
 * forwarded to FloatBallManager.
 */
package com.dradenix.mjfloatball.api

import android.content.Intent
import com.google.gson.GsonBuilder
import com.dradenix.bus.Bus
import com.dradenix.iapi.floatball.IFloatBallAPI
import com.dradenix.mjfloatball.FloatBallManager
import com.dradenix.mjfloatball.data.BadgeConfigChangeEvent
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.device.BlkDevice
import com.dradenix.mjfloatball.device.BlkRepository
import com.dradenix.tool.log.MJLogger

class FloatBallAPIImpl : IFloatBallAPI {
    override fun updateBadgeConfig(config: Array<String?>?) {
        // Only the first element is kept. A null or empty array, or a null first element, stores
        // an empty string.
        FloatBallPreference().badgeConfig = config?.getOrNull(0) ?: ""
        // The event carries no data, so subscribers must read badgeConfig from FloatBallPreference
        // themselves; it is posted only after the setter has run.
        Bus.getInstance().post(BadgeConfigChangeEvent)
    }

    override fun updateConfig(percent: Array<String?>?, blkList: Array<String?>?) {
        // A null or empty list returns before BlkRepository.update is called.
        if (blkList.isNullOrEmpty()) return

        //解析数据
        val gson = GsonBuilder().enableComplexMapKeySerialization().create()
        // Each entry is parsed on its own, and null, empty or unparsable entries are dropped. For
        // example, ["{...}", "", "bad"] gives a list of size 1.
        val data = blkList.map {
            var result: BlkDevice? = null
            if (it?.isNotEmpty() == true) {
                kotlin.runCatching {
                    result = gson.fromJson(it, BlkDevice::class.java)
                }.onFailure { error ->
                    MJLogger.e(TAG, error)
                }
            }
            result
        }.filterNotNull()
        MJLogger.i(TAG, "FBall updateConfig blk list :${data.size}")
        BlkRepository.update(data)
    }


    override fun updatePush(title: String, intent: Intent) {
        FloatBallManager.updatePush(title, intent)
    }


    companion object {
        const val TAG = "FloatBallAPIImpl"
    }
}
