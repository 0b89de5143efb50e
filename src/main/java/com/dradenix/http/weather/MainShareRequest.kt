/*
 * Requests the share background from an absolute URL. It adds type=1 only for rainbow sharing, so
 * the no-argument form sends no type at all.
 */
package com.dradenix.http.weather

import com.dradenix.http.weather.entity.MainShare
import com.dradenix.requestcore.MJToEntityRequest

class MainShareRequest : MJToEntityRequest<MainShare> {

    constructor() : super("https://aidx.api.weatherapp.example/json/sharebg/get_sharebg")

    constructor(isRainbowShare: Boolean) : this() {
        if (isRainbowShare) {
            addKeyValue("type", 1)
        }
    }

    companion object
}
