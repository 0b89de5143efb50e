package com.dradenix.mjfloatball

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.mjfloatball.data.ListenLauncherEvent
import com.dradenix.mjfloatball.util.FloatBallPermissionHelper
import com.dradenix.router.annotation.Router
import com.dradenix.tool.log.MJLogger

/**
 * Opens the system page of a float ball permission and acts on the answer: type 1 asks to draw
 * over other apps and shows the ball once allowed; type 2 asks for usage access, which lets the
 * ball show only on the home screen.
 */
@Router(path = "floatBall/permission")
class FloatBallPermissionActivity : MJActivity() {

    private var type = TYPE_OVERLAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", TYPE_OVERLAY)
        if (savedInstanceState != null) {
            return
        }
        val settings = if (type == TYPE_USAGE) {
            Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        } else {
            null
        }
        if (settings == null) {
            onPermissionResult()
            return
        }
        try {
            startActivityForResult(settings, REQUEST_CODE)
        } catch (e: Exception) {
            // No such settings page on this system.
            MJLogger.e(TAG, e)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            onPermissionResult()
        }
    }

    private fun onPermissionResult() {
        if (type == TYPE_USAGE) {
            if (FloatBallPermissionHelper.hasUsagePermission()) {
                Bus.getInstance().post(ListenLauncherEvent(true))
            }
        } else if (FloatBallPermissionHelper.hasFloatPermission()) {
            FloatBallManager.show(true)
        }
        finish()
    }

    companion object {
        private const val TAG = "FloatBallPermission"
        private const val TYPE_OVERLAY = 1
        private const val TYPE_USAGE = 2
        private const val REQUEST_CODE = 7301
    }
}
