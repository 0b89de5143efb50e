/*
 * Asks the user for the current state of a spot's flowers and submits it. initView fills the
 * single choice group and the button texts. The click listener treats any button but send as
 * "unknown" and closes; send needs a choice and calls submit with its 1-based number. submit
 * checks the connection, gathers spot id, city id and coordinates, shows a loading dialog and
 * sends the request; the callback closes the loading dialog, shows a tip and logs the result.
 * mStatDismiss links submit and onDismiss: only a successful submit clears it, so every other
 * close logs the close event.
 */
package com.dradenix.rapeflowers.view

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.dialog.DialogViewHolder
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.dialog.specific.CheckBoxView
import com.dradenix.dialog.specific.MJSpecificDialog
import com.dradenix.helper.MJTipHelper
import com.dradenix.http.rapeflowers.RapeFlowersFeedBackRequest
import com.dradenix.http.rapeflowers.RapeFlowersNearbyRequest
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.rapeflowers.R
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool

/**
 * 油菜花反馈: the user tells how the rape flowers of a spot look now. The spot comes in the
 * "spot_id" argument; without one, the current city is reported.
 */
class RFlowersFeedbackDialog : MJSpecificDialog() {

    /**
     * Null until initView runs; read when send is tapped.
     */
    private var mCheckBoxView: CheckBoxView? = null

    /** A close that is not a successful submit counts as closing the prompt */
    private var mStatDismiss = true

    override fun getLayoutRes(): Int = R.layout.layout_mult_choice_dialog

    override fun getViewClick(): MutableSet<Int> = mutableSetOf(R.id.mUnderView, R.id.mSendView)

    override fun initView(view: View) {
        super.initView(view)
        // One group: the title string keyed to the array of states, which are offered in the order
        // of that array.
        val choices = HashMap<String, Array<String>>()
        choices[DeviceTool.getStringById(R.string.rflowers_feedback_title)] =
                DeviceTool.getStringArray(R.array.rflowers_feedback_states)
        mCheckBoxView = view.findViewById(R.id.mChoiceView)
        mCheckBoxView?.setData(mutableListOf(choices))
        view.findViewById<TextView>(R.id.mTipView).text = DeviceTool.getStringById(R.string.rflowers_feedback_title)
        view.findViewById<TextView>(R.id.mSendView).text = DeviceTool.getStringById(R.string.ski_submmit)
        view.findViewById<TextView>(R.id.mUnderView).text = DeviceTool.getStringById(R.string.ski_unknown)
    }

    override fun getOnClickListener(): OnViewClickListener? = object : OnViewClickListener {
        override fun onClick(viewHolder: DialogViewHolder, view: View, dialog: MJSpecificDialog) {
            if (view.id != R.id.mSendView) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_ALERTUNKNOWN_CK)
                // The unknown event is logged here, and onDismiss also logs the close event, since
                // mStatDismiss is still true.
                dismiss()
                return
            }
            // -1 when nothing is chosen; the states are sent from 1.
            val choice = mCheckBoxView?.choices?.get(0) ?: -1
            // The dialog stays open and shows a prompt toast.
            if (choice < 0) {
                ToastTool.showToast(R.string.ski_select)
                return
            }
            // The first state, index 0, is sent as 1.
            submit(choice + 1)
        }
    }

    private fun submit(spotState: Int) {
        val context = context
        // Without a connection, or once detached from its context, only a failure tip is shown;
        // nothing is sent and the dialog stays open.
        if (!DeviceTool.isConnected() || context == null) {
            MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.ski_feedback_failure)
            return
        }
        // 0 when the argument or the arguments bundle is absent.
        val spotId = arguments?.getInt("spot_id", 0) ?: 0
        // The coordinates stay invalid unless a valid stored location is found below.
        var lat = RapeFlowersNearbyRequest.INVALID_COORDINATE
        var lon = RapeFlowersNearbyRequest.INVALID_COORDINATE
        var cityId = MJAreaManager.getCurrentArea()?.cityId ?: -1
        // A location area, when present, replaces the current area's city id. Its stored location
        // supplies the coordinates if they are valid.
        MJAreaManager.getLocationArea()?.let { area ->
            cityId = area.cityId
            val location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
            if (location != null && LocationUtil.isLatLanValid(location.latitude, location.longitude)) {
                lat = location.latitude
                lon = location.longitude
            }
        }
        val loading = MJDialogLoadingControl.Builder(context).loadingMsg(R.string.ski_loading).build()
        loading.show()
        RapeFlowersFeedBackRequest(spotId, cityId, spotState, lat, lon).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
            override fun onFailed(e: MJException?) {
                loading.dismiss()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_ALERTSUBMIT_CK, "0")
                MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.ski_feedback_failure)
            }

            override fun onSuccess(response: MJBaseRespRc?) {
                // A null or not-OK response takes the failure path, which closes the loading
                // dialog and logs "0".
                if (response == null || !response.OK()) {
                    onFailed(null)
                    return
                }
                loading.dismiss()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_ALERTSUBMIT_CK, "1")
                MJTipHelper.showSuccessTip(AppDelegate.getAppContext(), R.string.ski_feedback_success)
                // Cleared before dismiss, so onDismiss does not log the close event for a
                // successful submit.
                mStatDismiss = false
                dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mStatDismiss) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_ALERTCLOSE_CK)
        }
    }
}
