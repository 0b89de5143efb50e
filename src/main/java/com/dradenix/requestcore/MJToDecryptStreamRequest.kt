/*
 * Base for requests whose body is handed back as a decrypted InputStream. getResponseConverterImpl
 * delegates to createResponseConverter, which builds a new ResponseToDecryptStreamConverter on
 * every call.
 */
package com.dradenix.requestcore

import com.dradenix.requestcore.converter.ResponseConverter
import com.dradenix.requestcore.converter.ResponseToDecryptStreamConverter
import java.io.InputStream

/**
 * 解码请求
 */
abstract class MJToDecryptStreamRequest protected constructor(url: String) :
    MJBaseRequest<InputStream, InputStream>(url) {

    override fun getResponseConverterImpl(): ResponseConverter<InputStream, InputStream> {
        return createResponseConverter()
    }

    internal fun createResponseConverter(): ResponseConverter<InputStream, InputStream> {
        return ResponseToDecryptStreamConverter()
    }

}
