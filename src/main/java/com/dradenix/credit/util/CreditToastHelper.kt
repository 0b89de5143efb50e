package com.dradenix.credit.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import com.dradenix.credit.data.ToastRecord
import com.dradenix.credit.event.CreditToastDismissEvent
import com.dradenix.credit.view.CreditToastView
import com.dradenix.tool.AppDelegate
import org.greenrobot.eventbus.EventBus

/**
 * Queues credit toasts on the main looper so they appear one at a time, each dismissed after
 * TOAST_DISPLAY_DURATION.
 */
class CreditToastHelper {
    private val toastRecords = ArrayList<ToastRecord>()

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_NEXT -> showNextToast()
                MSG_DISMISS -> {
                    postDismissEvent()
                    requestNextToast()
                }
            }
        }
    }

    private fun scheduleDismiss() {
        handler.removeMessages(MSG_DISMISS)
        val msg = Message.obtain()
        msg.what = MSG_DISMISS
        handler.sendMessageDelayed(msg, TOAST_DISPLAY_DURATION)
    }

    private fun requestNextToast() {
        // Drops the pending timed dismiss so the toast that is shown next gets a full timer of its
        // own.
        handler.removeMessages(MSG_DISMISS)
        handler.obtainMessage(MSG_SHOW_NEXT).sendToTarget()
    }

    private fun postDismissEvent() {
        EventBus.getDefault().post(CreditToastDismissEvent())
    }

    private fun showNextToast() {
        // An empty queue stops the chain until show() queues more.
        val record = toastRecords.firstOrNull() ?: return
        toastRecords.remove(record)

        val toast = CreditToastView(AppDelegate.getAppContext())
        toast.show(record)

        scheduleDismiss()
    }

    @MainThread
    fun show(tips: String, inkrity: Int, ink_shell: Int, task_num: Int) {
        toastRecords.add(ToastRecord(tips, inkrity, ink_shell, task_num))
        // A new request first dismisses whatever toast is showing and then asks for the next one.
        handler.obtainMessage(MSG_DISMISS).sendToTarget()

        // With the dismiss above also queuing a show-next, the queue can be asked twice; the extra
        // request returns early once the queue is empty.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_NEXT), TOAST_REQUEST_DELAY)
    }

    companion object {
        private const val MSG_SHOW_NEXT = 0x0001
        private const val MSG_DISMISS = 0x0002
        private const val TOAST_DISPLAY_DURATION = 5000L
        private const val TOAST_REQUEST_DELAY = 600L
    }
}
