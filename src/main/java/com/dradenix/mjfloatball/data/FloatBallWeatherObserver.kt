/*
 * ContentObserver that runs the given callback each time a change reaches it, on the supplied
 * Handler; selfChange and the uri are ignored.
 */
package com.dradenix.mjfloatball.data

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

class FloatBallWeatherObserver(handler: Handler, private val mOnChange: () -> Unit) : ContentObserver(handler) {


    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        mOnChange.invoke()
    }
}
