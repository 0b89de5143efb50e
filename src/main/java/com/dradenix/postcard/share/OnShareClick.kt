/*
 * Callback with a tap hook and a string-keyed JSON properties supplier.
 */
package com.dradenix.postcard.share

import org.json.JSONObject

interface OnShareClick {
    fun onClick()
    fun getStatBackupPro(pro1:String):JSONObject?
}
