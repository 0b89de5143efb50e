/*
 * Base for requests that build an entity M from a decrypted String body. Both converter methods
 * return a new ResponseToDecryptEntityConverter.
 */
package com.dradenix.requestcore

import com.dradenix.requestcore.converter.ResponseConverter
import com.dradenix.requestcore.converter.ResponseToDecryptEntityConverter
import com.dradenix.requestcore.entity.AbsBaseEntity
import com.dradenix.requestcore.entity.IResult

/**
 * 解码请求
 */
abstract class MJToDecryptEntityRequest<M : AbsBaseEntity<out IResult>> :
    MJBaseRequest<String, M> {


    constructor(url: String) : super(url)

    override fun getResponseConverterImpl(): ResponseConverter<String, M> {
        return createResponseConverter()
    }

    /**
     * A fresh converter is created on each call; none is cached.
     */
    internal fun createResponseConverter(): ResponseConverter<String, M> {
        return ResponseToDecryptEntityConverter()
    }

}
