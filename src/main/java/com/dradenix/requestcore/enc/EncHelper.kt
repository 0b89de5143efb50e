/*
 * Manages the keys used to decrypt responses. isValid checks the values held in HttpPreference,
 * and needRetry recognises the server's retry marker. reFetch creates new key material through
 * Digest, posts it with a random identifier, and saves the reply. inReFetch is true while a
 * refresh runs and is cleared on each early return and at the end. Because reFetch is
 * synchronized, concurrent callers run it one after another.
 */
package com.dradenix.requestcore.enc

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.dradenix.mjweather.library.Digest
import com.dradenix.requestcore.helper.HttpPreference
import com.dradenix.tool.log.MJLogger
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class EncHelper {

    companion object {

        @Volatile
        var inReFetch:AtomicBoolean = AtomicBoolean(false);

        /**
         * Gives upper-case hex, two characters per byte; for example, [0x1A, 0xFF] becomes "1AFF".
         * Masking with 0xFF keeps negative bytes from producing negative table indexes.
         */
        private fun toHexString(bytes:ByteArray?) : String? {
            if (bytes == null) {
                return null;
            }
            val digitsLow = "0123456789ABCDEF".toCharArray()
            val out = CharArray(bytes.size * 2)
            val l = bytes.size
            for (i in 0..l - 1) {
                val v = bytes.get(i).toInt() and 0xFF
                out[i * 2] = digitsLow[v ushr 4]
                out[i * 2 + 1] = digitsLow[v and 0x0F]
            }
            return String(out)
        }

        /**
         * Removes the dashes from the 36-character UUID text and upper-cases it, leaving 32 hex
         * characters.
         */
        private fun formatUuid(uuid:UUID?):String? {
            if (uuid == null) {
                return null
            }
            val srcStr = uuid.toString()
            if (TextUtils.isEmpty(srcStr)) {
                return srcStr;
            }
            return srcStr.replace(Regex("-"),"").uppercase()
        }

        fun isValid():Boolean {
            //校验tp、ms、exTime等
            val preference = HttpPreference()
            val ms = preference.getMS()
            val tp = preference.getTP()
            val se = preference.getSE()
            val exTime = preference.getTimeout()
            // All three strings must be non-empty and the stored timeout must be positive.
            if (!TextUtils.isEmpty(ms) && !TextUtils.isEmpty(tp) && !TextUtils.isEmpty(se) && exTime > 0) {
                val time = preference.getTime()
                // The timeout must exceed the stored time by more than 3,600,000. For example,
                // exTime 10,000,000 with time 5,000,000 passes, but with time 7,000,000 it fails.
                if (exTime > time && exTime - time > (60 * 60 * 1000)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns true only for exactly four bytes that all equal 0xFF. Null, any other length or
         * any other byte value gives false.
         */
        fun needRetry(binArray:ByteArray?) : Boolean {
            if (binArray == null) {
                return false
            }
            if (binArray.size!= 4) {
                return false
            }
            binArray.forEach { binByte ->
                if (binByte != 0xFF.toByte()) {
                    return false;
                }
            }
            return true
        }

        /**
         * Runs a blocking network request, so it must stay off the main thread. The flag is set
         * first so it reads true for the whole refresh.
         */
        @WorkerThread
        @Synchronized
        fun reFetch() {
            inReFetch.set(true)
            val preference = HttpPreference()
            val encodeMs = Digest.getMS()
            if (encodeMs == null) {
                inReFetch.set(false)
                return
            }
            // MP is computed from the MS bytes, so both must come from the same getMS result.
            val encodeTP = Digest.getMP(encodeMs)
            if (encodeTP == null) {
                inReFetch.set(false)
                return
            }

            val msString = toHexString(encodeMs)
            val mpString = toHexString(encodeTP)
            if (TextUtils.isEmpty(msString) || TextUtils.isEmpty(mpString)) {
                inReFetch.set(false)
                return
            }
            // A new random identifier is made on every refresh and saved together with the keys.
            val deviceIndentify = formatUuid(UUID.randomUUID())
            if (TextUtils.isEmpty(deviceIndentify)) {
                inReFetch.set(false)
                return
            }
            // Only the MP hex and the identifier are sent; the MS hex is only saved locally.
            val encRequest = EncRequest(mpString!!,deviceIndentify!!)
            val encData = encRequest.executeSync()
            if (encData == null) {
                inReFetch.set(false)
                return
            }
            // Stored values change only when both tp and exTime are present; otherwise the old
            // values stay.
            if (!TextUtils.isEmpty(encData.tp) && !TextUtils.isEmpty(encData .exTime)) {
                try {
                    // A non-numeric exTime makes toLong throw before updateID runs, so the
                    // exception is logged and nothing is stored.
                    preference.updateID(
                        msString,
                        mpString,
                        encData.tp,
                        deviceIndentify,
                        encData.exTime!!.toLong()
                    )
                } catch (e: java.lang.Exception) {
                    MJLogger.e("EncHelper",e)
                }
            }
            inReFetch.set(false)
        }
    }
}
