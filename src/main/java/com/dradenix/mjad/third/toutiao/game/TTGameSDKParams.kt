/*
 * Holds the settings used to start the mini-game SDK: the app id, SDK id and host, optional ad
 * slot ids, and the Android context. A Builder collects the values through chained setters, and
 * build() copies them once into a new params object. Any value never set stays null. The context
 * is marked @Transient, so Java serialization leaves it out and a deserialized copy has a null
 * context.
 */
package com.dradenix.mjad.third.toutiao.game

import android.content.Context

import java.io.Serializable

/**
 * The init block reads every field from the builder only once, so setting a builder field after
 * build() does not change an object already built.
 */
class TTGameSDKParams(builder: Builder) : Serializable {

    /**
     * TTGameSDK 初始化参数
     */
    var gameSdkAppId: String?
    var gameSdkId: String?
    var gameSdkHost: String?

    /**
     * 广告位id,非必选
     */
    var rewardVideoId: String?
    var fullVideoId: String?
    var loadingNativeId: String?

    /**
     * 穿山甲 Dialog NativeExpress 组件配置参数
     */
    var expressBannerId: String?
    var expressInteractionId: String?

    /**
     * gameSDK 初始化 context
     */
    @Transient
    var context: Context?

    init {
        this.gameSdkAppId = builder.gameSdkAppId
        this.gameSdkId = builder.gameSdkId
        this.gameSdkHost = builder.gameSdkHost
        // The context is kept only in memory; because of @Transient it must be supplied again
        // after deserialization.
        this.context = builder.context
        this.rewardVideoId = builder.rewardVideoId
        this.fullVideoId = builder.fullVideoId
        this.loadingNativeId = builder.loadingNativeId
        this.expressBannerId = builder.expressBannerId
        this.expressInteractionId = builder.expressInteractionId
    }

    /**
     * Every field starts as null. The setters take only non-null values, but the fields are public
     * vars and can be set to null directly.
     */
    class Builder {

        var context: Context? = null
        var gameSdkAppId: String? = null
        var gameSdkId: String? = null
        var gameSdkHost: String? = null
        var rewardVideoId: String? = null
        var fullVideoId: String? = null
        var loadingNativeId: String? = null
        var expressBannerId: String? = null
        var expressInteractionId: String? = null

        /**
         * No check is made here, so missing required SDK ids pass through as null. Each call
         * returns a new, independent params object.
         */
        fun build(): TTGameSDKParams {
            return TTGameSDKParams(this)
        }

        fun context(context: Context): Builder {
            this.context = context
            return this
        }

        fun expressBannerId(expressBannerId: String): Builder {
            this.expressBannerId = expressBannerId
            return this
        }

        fun expressInteractionId(expressInteractionId: String): Builder {
            this.expressInteractionId = expressInteractionId
            return this
        }

        fun fullVideoId(fullVideoId: String): Builder {
            this.fullVideoId = fullVideoId
            return this
        }

        fun gameSdkAppId(gameSdkAppId: String): Builder {
            this.gameSdkAppId = gameSdkAppId
            return this
        }

        fun gameSdkHost(gameSdkHost: String): Builder {
            this.gameSdkHost = gameSdkHost
            return this
        }

        fun gameSdkId(gameSdkId: String): Builder {
            this.gameSdkId = gameSdkId
            return this
        }

        fun loadingNativeId(loadingNativeId: String): Builder {
            this.loadingNativeId = loadingNativeId
            return this
        }

        fun rewardVideoId(rewardVideoId: String): Builder {
            this.rewardVideoId = rewardVideoId
            return this
        }
    }

}
