package com.cmcm.cmgame.network

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every SDK response: its "base" part says whether the call worked (code 0).
 */
class ResponseWrapper {
    @SerializedName("base")
    private var base: Base? = null

    fun base(): Base? = base

    class Base {
        @SerializedName("code")
        private var code: Int = -1

        @SerializedName("msg")
        private var msg: String? = null

        fun code(): Int = code

        fun msg(): String = msg ?: ""
    }
}
