/*
 * Shows a dialog where the user picks an allergy level and type and submits them to the server.
 * initView fills the picker with two single-key maps, level first and type second, so choice index
 * 0 is the level and 1 the type. On send, the click listener shifts both choices by one, stops on
 * an empty selection or no network, shows a loading dialog and sends the request, adding
 * coordinates when available. The click listener, the request callbacks and onDismiss share
 * mStatDismiss, which decides whether a dismissal is logged as a close.
 */
package com.dradenix.mjallergy.viewcontrol

import android.content.DialogInterface
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.dialog.DialogViewHolder
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.dialog.specific.CheckBoxView
import com.dradenix.dialog.specific.MJSpecificDialog
import com.dradenix.helper.MJTipHelper
import com.dradenix.http.allergy.AllergyFeedbackRequest
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import pad.aqi.cnemc.com.mjallergymodule.R

class AllergyFeedDialog : MJSpecificDialog() {
    override fun getViewClick(): Set<Int> {
        return mutableSetOf(R.id.mUnderView, R.id.mSendView)
    }

    override fun getOnClickListener(): OnViewClickListener? {
        return object : OnViewClickListener {
            override fun onClick(viewHolder: DialogViewHolder, view: View, dialog: MJSpecificDialog) {
                // Any click first marks the dismissal as a plain close. Only the unknown link or a
                // successful send clear this, so onDismiss then skips the close event.
                mStatDismiss = true
                if (view.id == R.id.mSendView) {
                    val choices = mCheckBoxView!!.choices
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_ALERTSUBMIT_CK)
                    // Index 0 holds the level and index 1 the type because initView passes the
                    // maps to setData in that order. Both entries must be non-null or the !! below
                    // throws.
                    val level = choices[0]
                    val type = choices[1]
                    // Each choice is shifted by one, so a choice of -1 is reported as 0 and index
                    // 0 is reported as 1.
                    val levelToReport = level!! + 1
                    val typeToReport = type!! + 1
                    // The user is asked to select only when both values are zero or less, e.g.
                    // choices -1 and -1 give 0 and 0. One answer is enough to send.
                    if (levelToReport <= 0 && typeToReport <= 0) {
                        ToastTool.showToast(R.string.allergy_select)
                        return
                    }
                    // The fragment's context is null once it is detached, and the loading dialog
                    // needs it, so that case fails the same way as a missing connection.
                    val context = context
                    if (!DeviceTool.isConnected() || context == null) {
                        MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.allergy_feedback_failure)
                        return
                    }
                    // This local loading dialog shadows the listener's dialog parameter. Every
                    // callback below dismisses it before showing a tip.
                    val builder = MJDialogLoadingControl.Builder(context).loadingMsg(R.string.allergy_loading)
                    val dialog = builder.build()
                    dialog.show()

                    val mapMJArea = MJAreaManager.getLocationArea()
                    val mjWeatherLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
                    // When both a location area and a stored AMAP history location exist, the
                    // request also carries that location's latitude and longitude. Otherwise it
                    // sends only the city, level and type.
                    if (mapMJArea != null && mjWeatherLocation != null) {
                        AllergyFeedbackRequest(cityID, levelToReport, typeToReport, mjWeatherLocation.latitude, mjWeatherLocation.longitude).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
                            override fun onSuccess(mjBaseRespRc: MJBaseRespRc?) {
                                dialog.dismiss()
                                if (mjBaseRespRc != null && mjBaseRespRc.OK()) {
                                    MJTipHelper.showSuccessTip(AppDelegate.getAppContext(), R.string.allergy_feedback_success)
                                    mStatDismiss = false
                                    this@AllergyFeedDialog.dismiss()
                                } else {
                                    // A null or non-OK response goes through the same failure path
                                    // as a network error, and the feedback dialog stays open for
                                    // another try.
                                    onFailed(null)
                                }

                            }

                            override fun onFailed(e: MJException?) {
                                dialog.dismiss()
                                MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.allergy_feedback_failure)
                            }
                        })
                    } else {
                        AllergyFeedbackRequest(cityID, levelToReport, typeToReport).execute(object : MJBaseHttpCallback<MJBaseRespRc>() {
                            override fun onSuccess(mjBaseRespRc: MJBaseRespRc?) {
                                dialog.dismiss()
                                if (mjBaseRespRc != null && mjBaseRespRc.OK()) {
                                    MJTipHelper.showSuccessTip(AppDelegate.getAppContext(), R.string.allergy_feedback_success)
                                    mStatDismiss = false
                                    this@AllergyFeedDialog.dismiss()
                                } else {
                                    onFailed(null)
                                }

                            }

                            override fun onFailed(e: MJException?) {
                                dialog.dismiss()
                                MJTipHelper.showFailTip(AppDelegate.getAppContext(), R.string.allergy_feedback_failure)
                            }
                        })
                    }
                } else {
                    // The unknown link counts as an answer: it logs its own event and suppresses
                    // the close event. Any other click just dismisses.
                    if (view.id == R.id.mUnderView) {
                        mStatDismiss = false
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_ALERTUNKNOWN_CK)
                    }
                    this@AllergyFeedDialog.dismiss()
                }
            }
        }
    }

    private var mCheckBoxView: CheckBoxView? = null
    /**
     * True means the next dismissal is logged as a close event.
     */
    private var mStatDismiss = true

    override fun getLayoutRes(): Int {
        return R.layout.layout_allergy_feed_dialog
    }

    /**
     * Sent unchanged with every request. It stays -1 unless the caller sets it before the user
     * submits.
     */
    var cityID = -1L
    override fun initView(view: View) {
        super.initView(view)

        val root = HashMap<String, Array<String>>()
        val levels = DeviceTool.getStringArray(R.array.allergy_level_q)
        root[DeviceTool.getStringById(R.string.allergy_feed_text)] = levels


        val treeClassifyRootMap = HashMap<String, Array<String>>()
        val types = DeviceTool.getStringArray(R.array.allergy_type_q)
        treeClassifyRootMap[DeviceTool.getStringById(R.string.allergy_feed_type)] = types

        mCheckBoxView = view.findViewById(R.id.mChoiceView)
    mCheckBoxView = view.findViewById(R.id.mChoiceView)
    val sendText =  view.findViewById<View>(R.id.mSendView);
        mCheckBoxView?.apply {
            setOnItemClickListener(object: CheckBoxView.OnItemClick {
                override fun onItemClick() {
                    val choices = mCheckBoxView!!.choices
                    val level = choices[0]
                    val type = choices[1]
                    // The send button gets the enabled look when the sum exceeds -2, e.g. level 0
                    // and type -1 give -1, while -1 and -1 give -2 and the disabled look. Only the
                    // background changes, so the click handler still makes its own check.
                    sendText.setBackgroundResource(if(level!! +type!! >-2) R.drawable.mj_cp_select_dialog_btn_sure else R.drawable.specific_dialog_disable_bg) ;
                }
            })
        }

        val mutableListOf = mutableListOf(root, treeClassifyRootMap)
        mCheckBoxView?.setData(mutableListOf)

        val tipView = view.findViewById<TextView>(R.id.mTipView)
        tipView.text = (DeviceTool.getStringById(R.string.allergy_feedback_title))

        val send = view.findViewById<TextView>(R.id.mSendView)
        send.text = DeviceTool.getStringById(R.string.allergy_commit)

        val underView = view.findViewById<TextView>(R.id.mUnderView)
        underView.text = (DeviceTool.getStringById(R.string.allergy_unknown))
        // The assignment replaces all existing paint flags, leaving only underline and
        // anti-aliasing.
        underView.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        val findViewById = view.findViewById<FourCornerImageView>(R.id.mImageView)
        findViewById.setImageResource(R.drawable.allergy_feedback)


    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This fires for any dismissal not cleared by the click listener, including a later close
        // after a failed send.
        if (mStatDismiss)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_ALERTCLOSE_CK)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
