/*
 * Registers the device with the server once and keeps the returned user id in ProcessPrefer, which
 * hasDeviceID and getCachedUserId read back (migrating an id from an older preference on the way).
 * registerDevice runs registerDeviceSync on a pool thread and hands the result to a
 * RegisterListener. A successful registration saves the ids, sends analytics events and calls
 * shumeng. shumeng launches three independent coroutines without awaiting them: OAID lookup, init
 * and query of the Main SDK, and a delayed upload of device details. eventXposed separately
 * reports Xposed detection results as an event.
 */
package com.dradenix.register

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.WorkerThread
import cn.shuzilm.core.Main
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.register.RegisterAndroidUserRequest
import com.dradenix.http.register.WeatherRegAndroidInfo
import com.dradenix.http.weather.entity.RegisterResp
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJBaseRequest
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.EventParams
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.XHelper
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

object DeviceIDManager {
    /**
     * Bound to the main looper, so callbacks posted here run on the UI thread.
     */
    private val sHandler = Handler(Looper.getMainLooper())

    /**
     * Reading the id may migrate it from the old preference, so this check can write to
     * ProcessPrefer.
     */
    fun hasDeviceID(): Boolean {
        val udid = getCachedUserId()
        return !TextUtils.isEmpty(udid) && "0" != udid
    }

    /**
     * Register device ID
     */
    fun registerDevice(listener: RegisterListener?, callbackInMainThread: Boolean = true) {
        // The blocking registration runs on a pool thread; with callbackInMainThread false the
        // listener is called on that pool thread.
        MJPools.executeWithMJThreadPool {
            val result = registerDeviceSync()
            if (null != listener) {
                if (callbackInMainThread) {
                    sHandler.post { listener.onRegistered(result) }
                } else {
                    listener.onRegistered(result)
                }
            }
        }
    }

    /**
     * Falls back to the older "garveNiaInfo" preference. A value found there is copied into
     * ProcessPrefer with the current time and no pid, so later reads find it in ProcessPrefer
     * first.
     */
    private fun getCachedUserId(): String? = ProcessPrefer().userID.run {
        // `this` is the stored ProcessPrefer.userID; only an empty value triggers the fallback.
        if (TextUtils.isEmpty(this)) {
            AppDelegate.getAppContext().getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE)
                .getString("UserRegisterdCode", "")
                .run {
                    if (!TextUtils.isEmpty(this)) {
                        // An empty pid is passed, so any original pid already in ProcessPrefer is
                        // left as is; this also fires the COMMON_VALUE event from saveUserId.
                        saveUserId(this!!, System.currentTimeMillis(), "")
                        this
                    } else {
                        null
                    }
                }
        } else this

    }

    /**
     * Register device ID sync (Be very careful, make sure call this function in the right thread)
     *
     * @return true for success
     */
    @Synchronized
    @WorkerThread
    fun registerDeviceSync(): Boolean {
        // Because the method is synchronized on the object, a second concurrent caller waits and
        // then returns here once the first has saved an id, so only one request succeeds per
        // device.
        if (hasDeviceID()) {
            return true
        }
        val preChannel = PreChannel.setPreChannel()
        val request: MJBaseRequest<String, RegisterResp> = RegisterAndroidUserRequest(preChannel)
        // Blocks until the server answers; a null or non-OK response falls through to the failure
        // log and returns false.
        val resp = request.executeSync()
        if (null != resp && resp.OK()) {
            // The literal text "null" in any letter case counts as no id, so "NULL" is rejected
            // like an empty string.
            if (!TextUtils.isEmpty(resp.udid) && !"null".equals(resp.udid, true)) {
                // Registration times are divided by 1000 when saved, e.g. 1700000000000 is stored
                // as 1700000000.
                saveUserId(resp.udid!!, resp.udidRegTime, resp.pid)
                val preference = ProcessPrefer()
                val from_uid = preference.getString(ProcessPrefer.KeyConstant.INSTALL_FROM_UID, "")
                val sns_id = preference.getString(ProcessPrefer.KeyConstant.INSTALL_FROM_SNS_ID, "")
                val c_src = preference.getString(ProcessPrefer.KeyConstant.INSTALL_FROM_C_SRC, "")
                // The install-source event is sent when at least one of the three values is
                // non-empty; all three empty skips it.
                if (!(TextUtils.isEmpty(from_uid) && TextUtils.isEmpty(sns_id) && TextUtils.isEmpty(
                        c_src
                    ))
                ) {
                    val property = EventParams.getProperty(sns_id, from_uid)
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.DOWNLOAD_FROM_ST, c_src, property)
                }
                // A missing uaid does not affect the result; registration still returns true.
                if (!TextUtils.isEmpty(resp.uaid) && !"null".equals(resp.uaid, true)) {
                    saveUaid(resp.uaid!!, resp.uaidRegTime)
                }
                EventManager.getInstance().notifEvent(
                    EVENT_TAG.UID_REGISTER,
                    DefaultPrefer().preChannel, EventParams.getProperty(
                        resp.udid,
                        request.requestParam.jsonPostParam()
                    )
                )
                // Status 1 gives existing = false, any other status gives true.
                shumeng(1 != resp.status)

                MJLogger.i("DeviceIDManager", "register result: $resp")
                return true
            }
        }

        MJLogger.i("DeviceIDManager", "register server response not valid register fail resp: $resp")
        return false
    }

    /**
     * Runs on IO after a 10 s wait, which comes after loadOaid's lookup of up to 5 s and
     * doShumeng's 2.5 s pause have started.
     */
    private fun checkUploadExtract() {
        GlobalScope.launch(Dispatchers.IO) {
            delay(10 * 1000)
            val prefer = ProcessPrefer()
            val openOAID = prefer.openOAID
            val smid = prefer.smid
            val clientId = prefer.clientId
            // Fingerprint of the three ids; a change in any of them gives a new hash and so a new
            // upload.
            val idHash = (openOAID + smid + clientId).hashCode()
            val openVAID = prefer.getString(ProcessPrefer.KeyConstant.OPEN_VAID, "")
            val openAAID = prefer.getString(ProcessPrefer.KeyConstant.OPEN_AAID, "")
            // Nothing is sent without an smid or when these ids were already uploaded
            // successfully.
            if (TextUtils.isEmpty(smid) || prefer.idHash == idHash) {
                return@launch
            }

            val build = mutableMapOf<String, String>()
            build["smid"] = smid
            build["push_token"] = clientId
            val timeZone = TimeZone.getDefault().id
            build["time_zone"] = timeZone
            putIfNotEmpty(build, "open_oaid", openOAID)

            putIfNotEmpty(build, "open_vaid", openVAID)
            putIfNotEmpty(build, "open_aaid", openAAID)
            putIfNotEmpty(build, "installer", DeviceTool.getInstaller())
            putIfNotEmpty(build, "os_ui_version", DeviceTool.getOsUIVersion())
            putIfNotEmpty(build, "os_ui_version", DeviceTool.getOsUIVersion())
            putIfNotEmpty(build, "sensor_list", DeviceTool.getSenorList())
            putIfNotEmpty(build, "sensor_list", DeviceTool.getSenorList())
            putIfNotEmpty(build, "build_manufacturer", Build.MANUFACTURER)
            putIfNotEmpty(build, "build_device", Build.DEVICE)
            putIfNotEmpty(build, "build_display", Build.DISPLAY)
            putIfNotEmpty(build, "build_fingerprint", Build.FINGERPRINT)
            putIfNotEmpty(build, "build_hardware", Build.HARDWARE)

            // The hash is stored only on an OK response, so a failed or thrown request is retried
            // the next time this runs.
            try {
                val resp: MJBaseRespRc =
                    WeatherRegAndroidInfo(build).executeSyncOrThrowException()

                if (resp.OK()) {
                    prefer.idHash = idHash
                }
                MJLogger.i("DeviceIDManager", "UploadExtract:" + resp.getCode())
            } catch (e: Exception) {
                MJLogger.e("DeviceIDManager", e)
            }

        }
    }

    /**
     * Null or empty values are skipped; writing a key again replaces its earlier value.
     */
    private fun putIfNotEmpty(build: MutableMap<String, String>, key: String, value: String?) {
        if (value?.isNotEmpty() == true) {
            build[key] = value
        }
    }

    private fun saveUaid(uid: String, regTime: Long) {
        ProcessPrefer().apply {
            uaid = uid
            // Stored in seconds, the same as the user id registration time.
            uaidRegTime = regTime / 1000
        }
    }

    private fun saveUserId(uid: String, regTime: Long, originalPid: String?) {
        val prefer = ProcessPrefer().apply {
            userID = uid
            setRegTime(regTime / 1000)
            // The pid is only written when non-empty, so a blank one keeps whatever is already
            // saved.
            if (!TextUtils.isEmpty(originalPid)) {
                setOriginalPid(originalPid)
            }
        }
        // Reports "1" or "0" for a low-end device, with screen size, language, model and SDK
        // level, each time an id is saved.
        EventManager.getInstance().notifEvent(
            EVENT_TAG.COMMON_VALUE,
            if (DeviceTool.isLowEndDevice()) "1" else "0",
            EventParams.getProperty(
                DeviceTool.getScreenWidth(),
                DeviceTool.getScreenHeight(),
                prefer.currentLanguage,
                Build.MODEL,
                Build.VERSION.SDK_INT.toString()
            )
        )
    }

    /**
     * 策略
     * 1，如果没有老用户，则为新用户
     * 2，如果有老用户，则为老用户
     */
    fun shumeng(existing: Boolean?) {
        // Each of the three calls returns immediately; their coroutines run independently and none
        // waits for another.
        loadOaid()
        GlobalScope.launch(MJDispatchers.UI) {
            doShumeng(existing)
        }
        checkUploadExtract()
    }

    private fun loadOaid() {
        GlobalScope.launch(Dispatchers.IO) {
            // Blocking lookup with a 5000 ms timeout, kept off the UI thread; only a non-empty
            // OAID is saved, so an earlier value survives a failed lookup.
            OpenDeviceIdCompact().getOAID(5 * 1000)?.let {
                if (!TextUtils.isEmpty(it)) {
                    ProcessPrefer().setString(ProcessPrefer.KeyConstant.OPEN_OAID, it)
                }
            }
        }
    }

    private suspend fun doShumeng(existing: Boolean?) {
        // Until the main-dialog agreement is accepted the SDK is not started; checkUploadExtract
        // still runs but exits while no smid is stored.
        if (!DefaultPrefer().hasMainDialogAgreementAgreed) {
            return
        }
        try {
            Main.init(
                AppDelegate.getAppContext(),
                "SHUMENG_APP_KEY_PLACEHOLDER"
            )
            MJLogger.i("SHUMENG", "shumeng init")
            // A failed init returns before any query; the 2.5 s pause comes between a successful
            // init and the query.
            delay(2500)
        } catch (error: Throwable) {
            MJLogger.e("SHUMENG", "", error)
            return
        }
        try {
            // With a null argument the "existing" value is not set at all.
            existing?.apply {
                Main.setData("existing", if (this) "true" else "false")
            }
            val prefer = ProcessPrefer()
            // Falls back to channel "4999" when none is stored.
            val channel = prefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999")
            val imei = DeviceTool.getTotalId(AppDelegate.getAppContext())
            Main.getQueryID(
                AppDelegate.getAppContext(),
                channel,
                imei,
                1
            ) {
                // Only a non-empty query id is stored as smid, which checkUploadExtract needs
                // before it uploads.
                MJLogger.i("SHUMENG", "shumeng id $it")
                if (!TextUtils.isEmpty(it)) {
                    prefer.smid = it
                }
            }
            MJLogger.i("SHUMENG", "shumeng go")
        } catch (error: Throwable) {
            MJLogger.e("SHUMENG", "", error)
        }
    }

    fun eventXposed() {
        // Runs on a pool thread; e0 is "1" when Xposed is loaded, e1 reflects the disableXposed
        // preference.
        MJPools.executeWithMJThreadPool {
            MJLogger.i("DeviceIDManager", "eventXposed:")
            val hasXposed = XHelper.hasLoadXposedFrameworkSync()
            val content = if (hasXposed) {
                XHelper.getHookedMethodSync().run {
                    // An empty hooked-method list is sent as an empty string rather than "[]".
                    if (!isEmpty()) JSONArray(this).toString() else ""
                }
            } else {
                ""
            }
            val e0 = if (hasXposed) "1" else "0"
            val e1 = if (ProcessPrefer().disableXposed()) "1" else "0"
            EventManager.getInstance()
                .notifEvent(EVENT_TAG2.MAIN_APP_DEVICE_XPOSED_STATUS, e0, EventParams.getProperty(e1, content))
        }
    }

    /**
     * Receives the same boolean that registerDeviceSync returns.
     */
    interface RegisterListener {
        fun onRegistered(success: Boolean)
    }
}
