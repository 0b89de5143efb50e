/*
 * Binds to a system splash-ad service in another package, asks it to prepare a splash ad for this
 * app's package, and reports the outcome through an optional callback. The constructor starts the
 * bind, and the ServiceConnection then wraps the binder and sends the request with a listener.
 * Every outcome path calls unbind: listener success or error, a false request result, an
 * exception, or a disconnect. The unbound flag makes that shared teardown run once per instance.
 */
package com.dradenix.mjad.splash.xiaomi

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.miui.systemAdSolution.splashAd.IAdListener
import com.miui.systemAdSolution.splashAd.ISystemSplashAdService
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class LoadXiaomiSplashAd {
    var splashAdService: ISystemSplashAdService? = null
    private var connection: ServiceConnection? = null
    private var unbound = false

    /**
     * Synchronized because the listener, connection and error paths can reach this from different
     * threads; checking and setting the flag under the lock keeps unbindService to a single call.
     */
    @Synchronized
    private fun unbind() {
        if (unbound) return
        unbound = true
        try {
            AppDelegate.getAppContext().unbindService(connection!!)
        } catch (e: Exception) {
            MJLogger.e("zdxsplashbid", e)
        }
    }
    interface ILoadXiaoMiSplashAdCallBack {
        fun onAdLoaded()
        fun onAdError()
    }

    constructor(callback: ILoadXiaoMiSplashAdCallBack?) {
        if (connection == null) {
            connection = object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    MJLogger.v("zdxsplashbid", " onServiceConnected  " + componentName + "   " + DeviceTool.getPackageName() + " ")
                    try {
                        splashAdService = ISystemSplashAdService.Stub.asInterface(iBinder)
                        // The listener carries the service's later verdict, while the returned
                        // boolean only says whether the service accepted the request.
                        val requestSplashAd = splashAdService!!.requestSplashAd(DeviceTool.getPackageName(), object : IAdListener.Stub() {
                            override fun onAdError() {
                                MJLogger.v("zdxsplashbid", " 小米开屏广告请求失败--- 由接口回调")
                                callback?.onAdError()
                                unbind()
                            }

                            override fun onAdLoaded() {
                                MJLogger.v("zdxsplashbid", " 小米开屏广告请求成功 --- ")
                                callback?.onAdLoaded()
                                unbind()
                            }

                        })
                        MJLogger.v("zdxsplashbid", " 小米开屏广告是否执行---" + requestSplashAd)
                        // A false result is treated as a failure right away: the callback gets
                        // onAdError and the connection is released.
                        if (!requestSplashAd) {
                            MJLogger.v("zdxsplashbid", " 小米开屏广告请求失败---由方法结果回调11 ")
                            callback?.onAdError()
                            unbind()
                        }


                    } catch (e: Exception) {
                        // Any remote or binder failure ends the attempt the same way as a rejected
                        // request.
                        MJLogger.e("zdxsplashbid", e)
                        callback?.onAdError()
                        unbind()
                    }

                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    MJLogger.v("zdxsplashbid", " onServiceDisconnected  " + componentName)
                    unbind()
                }
            }
        }
        val intent = Intent()
        intent.action = "miui.intent.action.ad.SYSTEM_SPLASH_AD_SERVICE"
        intent.setPackage("com.miui.systemAdSolution")
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // onServiceConnected.
        AppDelegate.getAppContext().bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
    }

}
