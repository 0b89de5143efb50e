/*
 * Base for requests whose String body is decrypted and returned as a String, with a new
 * ResponseToDecryptStringConverter for each call.
 */
package com.dradenix.requestcore

import com.dradenix.requestcore.converter.ResponseConverter
import com.dradenix.requestcore.converter.ResponseToDecryptStringConverter

abstract class MJToDecryptStringRequest : MJBaseRequest<String, String> {
    constructor(url: String) : super(url)

    override fun getResponseConverterImpl(): ResponseConverter<String, String> {
        return ResponseToDecryptStringConverter()
    }

}
