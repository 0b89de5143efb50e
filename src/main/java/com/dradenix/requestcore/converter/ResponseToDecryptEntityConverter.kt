/*
 * Converts a response body into UTF-8 text after decryption, returning null for a null body. When
 * the server sends the retry marker, it signals a retry by throwing instead.
 */
package com.dradenix.requestcore.converter

import com.dradenix.mjweather.library.Digest
import com.dradenix.requestcore.enc.EncHelper
import okhttp3.ResponseBody
import java.io.IOException
import java.nio.charset.Charset

/**
 * 解码实体
 */
class ResponseToDecryptEntityConverter<M> : ResponseToEntityConverter<M>() {
    @Throws(IOException::class)
    override fun convertResponse(body: ResponseBody?): String? {
        body?.also {
            val binArray = body.bytes()
            binArray?.also {
                // The key refresh runs synchronously before the IOException is thrown.
                if (EncHelper.needRetry(binArray)) {
                    EncHelper.reFetch()
                    throw IOException("Enc need retry")
                }
                val deOutArray = Digest.decrypt(binArray)
                // If decryption yields null or an empty array, the raw bytes are decoded as they
                // are.
                val byteArray = if (deOutArray?.isNotEmpty() == true) deOutArray else binArray
                return String(byteArray, Charset.forName("UTF-8"))
            } ?: return null
        } ?: return null
    }
}
