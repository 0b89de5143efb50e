/*
 * Shows a two-question feedback dialog about a ski spot and submits the answers. initView loads
 * both question sets into the choice view and keeps the submit button's look in step with whether
 * anything is picked. The click listener validates the choices, checks connectivity, shows a
 * loader, resolves city and coordinates, and sends SkiFeedBackRequest, whose callback shows
 * success and closes the dialog or shows a failure tip. mStatDismiss tells onDismiss whether the
 * close came from a successful submit, and setSkiId must be called before submitting or -1 is
 * sent.
 */
package com.dradenix.ski.view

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
import com.dradenix.http.ski.SkiFeedBackRequest
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.location.util.LocationUtil
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc
import com.dradenix.ski.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger

/**
 * @Description 滑雪反馈dialog
 */
class SkiFeedbackDialog : MJSpecificDialog()
{


    /**
     * Assigned in initView; the click handlers dereference it with !!, so they rely on initView
     * having run first.
     */
    private var mCheckBoxView: CheckBoxView? = null


    /**
     * Stays true for every dismissal except the one after a successful submit, where it is cleared
     * so onDismiss skips the close event.
     */
    private var mStatDismiss = true

    private var mSkiId = -1

    /**
     * Kept as a field, so a later submit reuses the last resolved city when neither area is
     * available, and it stays -1 if none was ever found.
     */
    private var cityId = -1

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    override fun getViewClick(): MutableSet<Int> = mutableSetOf(R.id.mUnderView, R.id.mSendView)

    override fun getOnClickListener(): OnViewClickListener?
    {
        return object : OnViewClickListener
        {
            override fun onClick(viewHolder: DialogViewHolder, view: View, dialog: MJSpecificDialog)
            {
                if (view.id == R.id.mSendView)
                {
                    val choices = mCheckBoxView!!.choices
                    // choices[0] answers the snow-quality question and choices[1] the other,
                    // following the list order built in initView; a sum of -2 or less counts as
                    // nothing picked, so [-1, -1] is rejected while [-1, 0] sums to -1 and passes,
                    // meaning one answer is enough.
                    if (choices[0]!! +choices[1]!!<=-2)
                    {
                        ToastTool.showToast(R.string.ski_select)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTSUBMIT_CK,"2")

                        return
                    }
                    // The dialog's own context may be null once detached, so this path and the
                    // callbacks show tips through the app context and log event "0".
                    val context = context
                    if (!DeviceTool.isConnected() || context == null)
                    {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTSUBMIT_CK,"0")
                        val appContext = AppDelegate.getAppContext()
                        MJTipHelper.showFailTip(appContext, R.string.ski_feedback_failure)
                        return
                    }
                    val baseDialog = MJDialogLoadingControl.Builder(context).loadingMsg(R.string.ski_loading).build()
                    baseDialog.show()
                    val currentLocationArea = MJAreaManager.getLocationArea()
                    // -11111.0 marks an unknown coordinate
                    var lat = -11111.0
                    var lng = -11111.0
                    // Coordinates come only from the saved AMAP history location, and only when a
                    // location area exists and the point passes isLatLanValid; otherwise both stay
                    // at -11111.0 and the city falls back to the current area.
                    if (currentLocationArea != null)
                    {
                        val historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
                        if (historyLocation != null && LocationUtil.isLatLanValid(historyLocation.latitude, historyLocation.longitude))
                        {
                            lat = historyLocation.latitude
                            lng = historyLocation.longitude
                        }
                        cityId = currentLocationArea.cityId

                    } else
                    {
                        val currentArea = MJAreaManager.getCurrentArea()
                        if (currentArea != null)
                        {
                            cityId = currentArea.cityId
                        }
                    }

                    // Each choice is sent shifted up by one, for example choices [-1, 2] go out as
                    // 0 and 3.
                    SkiFeedBackRequest(mSkiId, cityId, choices[0]!! + 1, choices[1]!! + 1,
                            lat, lng).execute(object : MJBaseHttpCallback<MJBaseRespRc>()
                    {
                        override fun onFailed(e: MJException?)
                        {
                            baseDialog.dismiss()
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTSUBMIT_CK,"0")
                            val appContext = AppDelegate.getAppContext()
                            MJTipHelper.showFailTip(appContext, R.string.ski_feedback_failure)
                        }

                        override fun onSuccess(responses: MJBaseRespRc?)
                        {

                            baseDialog.dismiss()
                            // A null body or a non-OK response is handled through onFailed(null),
                            // which shows the failure tip and logs event "0" while the dialog
                            // stays open for another try.
                            if (responses != null && responses.OK())
                            {
                                val appContext = AppDelegate.getAppContext()
                                MJTipHelper.showSuccessTip(appContext, R.string.ski_feedback_success)
                                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTSUBMIT_CK,"1")

                                // Cleared before dismiss() so onDismiss, which runs for this same
                                // close, does not log the close event for a completed submit.
                                mStatDismiss = false
                                dismiss()
                            } else
                            {
                                onFailed(null)

                            }
                        }
                    })
                } else
                {
                    // Any click other than submit closes the dialog with mStatDismiss still true,
                    // so onDismiss logs the close event; only mUnderView also logs the unknown
                    // event first.
                    if(view.id==R.id.mUnderView){
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTUNKNOWN_CK)
                    }
                    dismiss()
                }
            }
        }
    }

    override fun initView(view: View)
    {
        super.initView(view)

        // Each question is a one-entry map from its title to its option array; the order in which
        // both maps are added to the list decides which index of choices each answer lands in.
        val choiceerror: HashMap<String, Array<String>> = HashMap<String, Array<String>>()
        val array = DeviceTool.getStringArray(R.array.ski_snow_q)
        choiceerror[DeviceTool.getStringById(R.string.ski_sqi)] = array
        val choiceerror1: HashMap<String, Array<String>> = HashMap<String, Array<String>>()
        val array1 = DeviceTool.getStringArray(R.array.ski_q)
        choiceerror1[DeviceTool.getStringById(R.string.ski_sri)] = array1

        mCheckBoxView = view.findViewById<CheckBoxView>(R.id.mChoiceView)
        mCheckBoxView = view.findViewById<CheckBoxView>(R.id.mChoiceView)
        val sendView = view.findViewById<View>(R.id.mSendView)
        mCheckBoxView?.setOnItemClickListener(object : CheckBoxView.OnItemClick
        {
            override fun onItemClick()
            {
                val choices = mCheckBoxView!!.choices
                // Uses the same above -2 test as the submit check, so the button looks enabled
                // exactly when a submit would pass validation.
                sendView.setBackgroundResource(if (choices[0]!! + choices[1]!!>-2) R.drawable.mj_cp_select_dialog_btn_sure else R.drawable.specific_dialog_disable_bg)
                MJLogger.d("SkiFeedbackDialog", "onItemClick: " + choices[0] + "   " + choices[1])

            }

        })
        mCheckBoxView?.setData(mutableListOf<HashMap<String, Array<String>>>().also { it.add(choiceerror);it.add(choiceerror1) })
        view.findViewById<TextView>(R.id.mTipView).text = DeviceTool.getStringById(R.string.ski_consult)
        view.findViewById<TextView>(R.id.mSendView).text = DeviceTool.getStringById(R.string.ski_submmit)
        val underview = view.findViewById<TextView>(R.id.mUnderView)
        underview.text = DeviceTool.getStringById(R.string.ski_unknown)
        val paint = underview.paint

        // underline plus anti-aliasing
        paint.flags = 8 or Paint.ANTI_ALIAS_FLAG
        val imageView = view.findViewById<FourCornerImageView>(R.id.mImageView)
        imageView.setImageResource(R.drawable.ski_feedback_top)

    }

    override fun getLayoutRes(): Int = R.layout.layout_mult_choice_dialog

    fun setSkiId(skiId: Int)
    {
        this.mSkiId = skiId
    }

    override fun onDismiss(dialog: DialogInterface)
    {
        super.onDismiss(dialog)
        if (mStatDismiss)
        {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_ALERTCLOSE_CK)
        }
    }

}
