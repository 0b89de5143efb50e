/*
 * Rebuilds a URI's query and swaps in a new value for one key. A key that is not already present
 * is not added, and a repeated key keeps only its first value.
 */
package com.dradenix.mjpersonalmodule.utils

import android.net.Uri

fun Uri.replaceUriParameter(key: String, newValue: String): Uri {
    val params = queryParameterNames
    val newUri = this.buildUpon().clearQuery()
    for (param in params) {
        newUri.appendQueryParameter(
            param, if (param == key)
                newValue
            else
                this.getQueryParameter(param)
        )
    }
    return newUri.build()
}
