/*
 * Decides whether a newer build exists by comparing the server's code, read as a time, with the
 * app's last install time. If it does, a settings or home dialog event is posted on the bus, and a
 * settings check that finds nothing posts a no-upgrade event. showDialog later builds the message
 * from whether the cached APK is complete. A click on the dialog installs that file, downloads on
 * Wi‑Fi, or asks before downloading over another network. The record hooks only log their
 * arguments.
 */
package com.dradenix.appupdate

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.Toast
import com.dradenix.bus.Bus
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.http.upt.bean.UpdateInfoResp
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.toast.PatchedToast
import java.io.File
import java.text.DecimalFormat

class UpgradeAlphaCenter(fakeResp: UpdateInfoResp) : UpgradeBaseCenter(fakeResp) {

    /**
     * Chooses which bus event doUpgrade posts: settings events when true, home events when false.
     * When no update is found, an event is posted only if this is true.
     */
    var isSetting = false //是否为设置页仅有的更新提示

    //判断当前apk文件是否完整
    private fun isApkComplete(file: File): Boolean {
        // Completeness is judged by size alone: the file must exist, be readable and hold exactly
        // limit bytes, so a partial download of 10 of 20 bytes counts as absent.
        return (file.exists() && file.canRead()
                && file.length() == mUpdateResp.limit.toLong())
    }


    //点击对话框按钮时触发
    private fun onDialogClicked(exists: Boolean, apkFile: File, activity: Activity) {
        MJLogger.i(TAG, "dialogClicked isExists:$exists ")
        // exists is the value captured when the dialog was built, not rechecked at click time.
        if (exists) {
            install(apkFile)
        } else if (DeviceTool.isConnectWifi()) {
            downloadWithNotify(apkFile, mUpdateResp.url)
        } else {
            // Off Wi‑Fi, a confirmation dialog shows the download size, and only its positive
            // button starts the download; cancelling just shows a toast.
            MJDialogDefaultControl.Builder(activity)
                    .title(R.string.upgrade_hint)
                    .content(String.format(activity.getString(R.string.upgrade_download_no_wifi_data_use),
                            formatFileSize(mUpdateResp.limit)))
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive { _, _ -> downloadWithNotify(apkFile, mUpdateResp.url) }
                    .onNegative { _, _ ->
                        PatchedToast.makeText(activity, R.string.upgrage_download_cancel, Toast.LENGTH_SHORT).show()
                    }
                    .show()
        }
    }

    /**
     * 格式化显示文件大小
     * bytes_size byte大小
     * @return 格式化过的字符串
     */
    private fun formatFileSize(bytes_size: Int): String {
        // Zero and negative sizes return 0B at once. Otherwise the unit is picked in steps of 1024
        // and printed with two decimals: 1536 gives 1536/1024 = 1.5, printed as 1.50KB, and
        // 5242880 gives 5.00MB.
        if (bytes_size <= 0) {
            return "0B"
        }
        val df = DecimalFormat("#.00")
        val result: String
        when {
            bytes_size < 1024 -> // B
                result = df.format(bytes_size.toDouble()) + "B"
            bytes_size < 1048576 -> // KB
                result = df.format(bytes_size / 1024.toDouble()) + "KB"
            // 1048576 * 1024 is 2^30 and still fits in an Int, so any size from there up to
            // Int.MAX_VALUE takes the GB branch.
            bytes_size < 1048576 * 1024 -> // MB
                result = df.format(bytes_size / (1048576 * 1.toDouble())) + "MB"
            else -> // GB
                result = df.format(bytes_size / (1048576 * 1024.toDouble())) + "GB"
        }
        return result
    }

    /**
     * 比较本地APK信息和服务器APK信息是否一致
     */
    override fun checkFileValid(): Boolean {
        // Same size-only test as isApkComplete, applied to apkFilePath.
        val apkFile = apkFilePath
        return (apkFile.exists() && apkFile.canRead()
                && apkFile.length() == mUpdateResp.limit.toLong())
    }

    override fun checkVersion(): Boolean {
        MJLogger.i(TAG, "checkVersion")
        //对比本地安装时间与服务端上传时间
        val info = AppDelegate.getAppContext().packageManager.getPackageInfo(AppDelegate.getAppContext().packageName,
                PackageManager.GET_CONFIGURATIONS)
        if (info != null) {
            val installTime = info.lastUpdateTime
            // The response code is read as a timestamp and compared with lastUpdateTime, which
            // Android gives in epoch milliseconds; install 1,000 and code 2,000 returns true, and
            // equal values return false.
            val uploadTime = mUpdateResp.code.toLong()
            MJLogger.i(TAG, "checkVersion installTime:$installTime , uploadTime:$uploadTime")
            return uploadTime > installTime
        }

        return false
    }

    /**
     * 第1步：发现更新，第2步：校验文件
     */
    override fun doUpgrade() {
        //第一步：发现更新
        if (checkVersion()) { //运营服务器发现更新
            //第二步：校验本地apk文件是否完整
            if (isApkComplete(apkFilePath)) {
                // The event posted depends only on isSetting; completeness of the file is checked
                // again in showDialog when the dialog is built.
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }

            } else {
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }
            }

        } else {//没有发现更新

            // From the home path nothing is posted when no update is found.
            if (isSetting) {
                Bus.getInstance().post(SettingNoUpgradeEvent())
            }
        }
    }

    override fun networkWarn(): String? {
        // Returns a size warning only when off Wi‑Fi; on Wi‑Fi the result is null and there is no
        // warning text.
        return if (!DeviceTool.isWifi()) {
            String.format(AppDelegate.getAppContext().getString(R.string.apk_update_no_network_alpha), formatFileSize(mUpdateResp.limit))
        } else {
            null
        }
    }

    override fun recordDialogShow(suc: Boolean) {
        MJLogger.i(TAG, "recordDialogShow success:$suc ")
    }

    override fun recordInstall(suc: Boolean) {
        MJLogger.i(TAG, "recordInstall success:$suc ")
    }

    override fun recordDownload(suc: Boolean) {
        MJLogger.i(TAG, "recordDownload success:$suc ")
    }

    override fun recordFileValid(suc: Boolean, localInfo: String?, apkInfo: String?, checkFailedType: CheckFailedType?) {
        MJLogger.i(TAG, "recordFileValid success:$suc , local:$localInfo, apk:$apkInfo, type:$checkFailedType")
    }

    /**
     * 展示弹窗
     */
    override fun showDialog(activity: Activity) {
        MJLogger.i(TAG, "showDialog")
        val apkFile = apkFilePath
        val isExists = isApkComplete(apkFile)
        // A complete file shows install_desc instead of the network warning, because no download
        // will follow.
        val warn: String? = if (isExists) mUpdateResp.install_desc else networkWarn()
        showUpgradeDialog(activity,
                isExists,
                mUpdateResp.title,
                mUpdateResp.description,warn,
                DialogInterface.OnClickListener { dialog, which -> onDialogClicked(isExists, apkFile, activity) }, null)
    }

    companion object {
        const val TAG = "UpgradeAlphaCenter"
    }
}
