/*
 * Shows a dialog explaining a missing permission, with a button that opens the app's system
 * details settings page. Only two permissions get a message, and for any other list nothing is
 * shown.
 */
package com.cmcm.cmgame.localdata

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.cmcm.cmgame.R

object PermissionTipsDialog {
    @JvmStatic
    fun showPermissionDialog(context: Context, lackedPermission: List<String>) {
        if (lackedPermission.isEmpty()) {
            return
        }
        var warningTips: String? = null
        // READ_PHONE_STATE takes precedence: if both it and WRITE_EXTERNAL_STORAGE are missing,
        // only the phone-state message is shown.
        if (lackedPermission.contains(Manifest.permission.READ_PHONE_STATE)) {
            warningTips = context.resources.getString(R.string.lacked_imei_permission_tips)
        } else if (lackedPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            warningTips = context.resources.getString(R.string.lacked_storage_permission_tips)
        }

        // This also returns when the chosen resource string is empty.
        if (warningTips.isNullOrEmpty()) {
            // 可能是别的权限
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setMessage(warningTips)
        builder.setPositiveButton(R.string.go_to_detail_settings, DialogInterface.OnClickListener { _, _ ->
            val intent = Intent()
            // This action with a "package:" Uri for this app opens its own entry in system
            // settings.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        })
        builder.setNegativeButton(android.R.string.cancel, NoOpClickListener)
        builder.show()
    }

    /**
     * Shared listener for the cancel button; AlertDialog buttons dismiss the dialog on their own,
     * so nothing more is needed.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {}
    }
}
