/*
 * Key request that POSTs mp and se as JSON to the key service and parses the reply into EncData.
 * Both values are added as key-value pairs at construction.
 */
package com.dradenix.requestcore.enc

import com.dradenix.requestcore.MJToEntityRequest
import com.dradenix.requestcore.method.MJMethod
import com.dradenix.requestcore.method.POST_JSON

class EncRequest(val mp:String, val se: String) : MJToEntityRequest<EncData>(HOST + PATH ) {

    protected override fun method(): MJMethod {
        return POST_JSON()
    }

    init {
        addKeyValue( "mp", mp)
        addKeyValue( "se", se)
    }

    companion object {
        const val HOST = "https://keyservice.api.example"
        const val PATH = "/key/get/resource.html"
    }

}
