/*
 * Turns a response body into an InputStream over the decrypted bytes. When the server sends the
 * retry marker, it refreshes the keys and throws instead. decryptStream holds the logic and also
 * accepts a null body, returning null.
 */
package com.dradenix.requestcore.converter

import com.dradenix.mjweather.library.Digest
import com.dradenix.requestcore.enc.EncHelper
import okhttp3.ResponseBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * 根据返回内容，解码成流
 */
class ResponseToDecryptStreamConverter : ResponseToStreamConverter() {

    @Throws(IOException::class)
    override fun convertResponse(body: ResponseBody): InputStream? {
        // Delegates so that decryptStream can also be called with a nullable body.
        return this.decryptStream(body)
    }

    @Throws(IOException::class)
    internal fun decryptStream(body: ResponseBody?): InputStream? {
        body?.also {
            val binArray = body.bytes()
            binArray?.also {
                // A marker response blocks on EncHelper.reFetch before the IOException is thrown.
                if (EncHelper.needRetry(binArray)) {
                    EncHelper.reFetch()
                    throw IOException("Enc need retry")
                }
                val deOutArray = Digest.decrypt(binArray)
                // Null or empty decryption output falls back to the raw bytes, so the stream is
                // never built over an empty result.
                val byteArray = if (deOutArray?.isNotEmpty() == true) deOutArray else binArray
                return ByteArrayInputStream(byteArray)
            } ?: return null
        } ?: return null
    }

}
