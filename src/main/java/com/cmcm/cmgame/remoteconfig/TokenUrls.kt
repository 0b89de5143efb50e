/*
 * Supplies a fixed token endpoint string that is not built from configured hosts.
 */
package com.cmcm.cmgame.remoteconfig

object TokenUrls {

    fun getTokenUrl(): String {
        return "https://gamepay.example/v1/thirdgame/getToken"
    }
}
