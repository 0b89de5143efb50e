/*
 * Reads the OAID from the Huawei ID app by binding its service and sending one raw binder
 * transaction, blocking the caller until a reply arrives or the timeout runs out. The calling
 * thread holds a lock while binding and then waits on it. The connection callback writes the
 * result into a shared reference and then notifies the same lock. Afterwards the service is
 * unbound and the stored value, possibly null, is returned.
 */
package com.dradenix.register

import android.content.ComponentName
import android.content.Context.BIND_AUTO_CREATE
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcel
import androidx.annotation.WorkerThread
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import kotlin.jvm.internal.Ref

class OpenDeviceIdHuaweiImpl : IOpenDeviceId {

    companion object {
        const val TAG = "HuweiID"
    }

    @WorkerThread
    override fun getOAID(timeOut: Long): String? {
        // Carries the result across threads; it stays null if the service never connects, the call
        // fails or the wait times out.
        val ref = Ref.ObjectRef<String>()
        ref.element = null
        val lock = Object()    //创建同步锁，用于同步访问OAID
        val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // 从华为ID服务读取OAID，读取完成后唤醒等待线程
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
                    service?.transact(1, data, reply, 0)
                    reply.readException()
                    ref.element = reply.readString()
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                } finally {
                    data.recycle()
                    reply.recycle()
                    synchronized(lock) { lock.notifyAll() }
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
        val intent = Intent("com.uodis.opendevice.OPENIDS_SERVICE")
        intent.setPackage("com.huawei.hwid")
        // Binding while holding the lock means the callback's notifyAll cannot run before wait
        // starts, because the callback must take the same lock first. A timeOut of 0 makes wait
        // block with no limit.
        synchronized(lock) {
            AppDelegate.getAppContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE)
            lock.wait(timeOut)
        } //同步等待，OAID获取方法执行
        try {
            AppDelegate.getAppContext().unbindService(serviceConnection)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
        return ref.element
    }

    override fun isSupport(): Boolean = DeviceTool.isHuawei()
}
