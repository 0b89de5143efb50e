/*
 * Rewrites the lang, tu, wu and au query values of a URI from the current language and unit
 * settings read through SettingCenter and the unit types.
 */
package com.dradenix.mjpersonalmodule.utils

import android.net.Uri
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_TEMP

class JumpUtil {
    companion object {
        @JvmStatic
        fun rebuidUri(uri: Uri): Uri {
            var retUri = uri
            // retUri is assigned only after the whole chain succeeds, so if any lookup throws, all
            // four changes are dropped and the input URI is returned unchanged.
            try {
                retUri = uri.replaceUriParameter("lang", SettingCenter.getInstance().currentLanguage.name)
                    .replaceUriParameter(
                        "tu", UNIT_TEMP.getSymbolByCurrentUnitTemp()
                    )
                    .replaceUriParameter("wu", SettingCenter.getInstance().currentUnitSpeed.httpTag)
                    .replaceUriParameter("au", UNIT_PRESSURE.getSymbolByCurrentUnitPressure())
            } catch (e: Exception) {
            }
            return retUri
        }
    }
}
