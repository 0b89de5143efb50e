/*
 * Binds a row with a feedback button. Clicking it sends two statistics events, then shows a new
 * SkiFeedbackDialog through a transaction on the activity's support fragment manager.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.ski.R
import com.dradenix.ski.SkiActivity
import com.dradenix.ski.view.SkiFeedbackDialog
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class SkiFeedbackHolder(view: View, val context: SkiActivity, val mCityId: Long) :
    RecyclerView.ViewHolder(view) {
    init {
        view.findViewById<TextView>(R.id.mFeedbackView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click event carries the extra value "0"; the second event records that the
                // dialog was shown.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_FEEDBACK_CK, "0")
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERT_SW)
                var skiDialog: SkiFeedbackDialog = SkiFeedbackDialog()
                var transaction: FragmentTransaction = context.supportFragmentManager.beginTransaction()
                transaction.add(skiDialog, null)
                // commitAllowingStateLoss still commits when the activity's state is already
                // saved, but the added dialog may then be lost if that state is restored.
                transaction.commitAllowingStateLoss()
            }
        })
    }
}
