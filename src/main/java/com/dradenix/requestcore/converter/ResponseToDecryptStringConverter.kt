/*
 * Decrypts a response body and returns it as UTF-8 text, or null for a null body. A retry-marker
 * body refreshes the keys and then throws an IOException.
 */
package com.dradenix.requestcore.converter

import com.dradenix.mjweather.library.Digest
import com.dradenix.requestcore.enc.EncHelper
import okhttp3.ResponseBody
import java.io.IOException
import java.nio.charset.Charset

/**
 * 解码字符串内容
 */
class ResponseToDecryptStringConverter : ResponseToStringConverter() {

    @Throws(IOException::class)
    override fun convertResponse(body: ResponseBody?): String? {
        body?.also {
            val binArray = body.bytes()
            binArray?.also {
                // The key refresh finishes before the exception leaves this method.
                if (EncHelper.needRetry(binArray)) {
                    EncHelper.reFetch()
                    throw IOException("Enc need retry")
                }
                val deOutArray = Digest.decrypt(binArray)
                // If Digest.decrypt returns null or an empty array, the undecrypted bytes are
                // decoded instead.
                val byteArray = if (deOutArray?.isNotEmpty() == true) deOutArray else binArray
                return String(byteArray, Charset.forName("UTF-8"))
            } ?: return null
        } ?: return null
    }

}
