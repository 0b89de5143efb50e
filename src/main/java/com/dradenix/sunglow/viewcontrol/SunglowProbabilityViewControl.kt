/*
 * Shows the glow probability and quality of a GlowPageBean as two progress bars and percentage
 * labels, each counting up from 0 to its target value over roughly one second. onBindViewData
 * fills in the time text, stores each target and step delay in fields, then sends message 0 to
 * that bar's Handler. Each Handler callback treats the message's what value as the current step
 * and reposts itself with what + 1 until it reaches the target. onDestroy clears both message
 * queues so no further steps run.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dradenix.base.MJActivity
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.sunglow.R
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.viewcontrol.MJViewControl

/**
 * Layout comes from item_sunglow_probability, and every bound GlowPageBean redraws both bars.
 */
class SunglowProbabilityViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {
    override fun getResLayoutId(): Int {
        return R.layout.item_sunglow_probability
    }

    override fun onCreatedView(view: View?) {
        // The cast to MJActivity throws ClassCastException unless the view control was built with
        // an MJActivity context.
        view!!.findViewById<ImageView>(R.id.ivQuestion).setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SUNSET_HOME_ANSWER_CK)
            MJDialogDefaultControl.Builder(getContext() as MJActivity).content("霞光概率：霞光概率代表出现朝晚霞的可能性大小，不代表出现的质量。该数值结合当日/次日光照、云层、空气质量和水汽等气象条件得出。").positiveText("关闭").contentGravity(Gravity.CENTER).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both queues stops any count-up that is still running; the handlers would
        // otherwise keep updating the view after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
        if (qualityHandler != null) {
            qualityHandler.removeCallbacksAndMessages(null)
        }
    }
    /**
     * The step delay in milliseconds and the target for the probability bar; both are read by
     * mHandler on every step.
     */
    private var timeInterval: Long = 0
    private var totalProgress = 0
    /**
     * The same pair for the quality bar, read by qualityHandler.
     */
    private var qualityTimeInterval: Long = 0
    private var qualityTotalProgress = 0
    /**
     * t and t.userAreaInfo must be non-null, or the !! operators throw.
     */
    override fun onBindViewData(t: GlowPageBean?) {

        //时间处理
        val sunglowTimeSplit: Array<String> = DateUtils.getSunglowShowTime(t!!.userAreaInfo!!)
         view.findViewById<TextView>(R.id.tvSunglowTimeTitle).setText(sunglowTimeSplit.get(0))
        // When pr is below 20, the interval text is hidden, and only the title from element 0 is
        // shown.
        if (t!!.pr < 20) {
            view.findViewById<TextView>(R.id.tvSunglowTimeInterval).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tvSunglowTimeInterval).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvSunglowTimeInterval).setText(sunglowTimeSplit.get(1))
        }

        totalProgress = t.pr
        // A zero target is set directly, which also keeps the division below from dividing by
        // zero.
        if (totalProgress == 0) {
            view.findViewById<ProgressBar>(R.id.probabilityPB).progress = 0
            view.findViewById<TextView>(R.id.probabilityValue).setText("0%")

        } else {
            // Integer division spreads the animation over about one second; pr = 40 gives 25 ms
            // per step, so 40 steps take about 1000 ms.
            timeInterval = (1000 / totalProgress).toLong()
            // Message 0 starts the count at 0%.
            mHandler.sendEmptyMessage(0)
        }
        qualityTotalProgress = t.qlt
        if (qualityTotalProgress == 0 ) {
            view.findViewById<ProgressBar>(R.id.qualityPB).progress = 0
            view.findViewById<TextView>(R.id.qualityValue).setText("0%")
        } else {
            qualityTimeInterval = (1000 / qualityTotalProgress).toLong()
            qualityHandler.sendEmptyMessage(0)
        }
    }

    // 每条消息把进度条推进一格，直到目标值
    private val mHandler: Handler by lazy {
        Handler(Handler.Callback {
            // what is the percentage for this step, and values above the current target are
            // ignored.
            if (it.what <= totalProgress) {
                view.findViewById<ProgressBar>(R.id.probabilityPB).progress = (it.what)
                view.findViewById<TextView>(R.id.probabilityValue).setText(StringBuffer().append(view.findViewById<ProgressBar>(R.id.probabilityPB).progress).append("%"))
                if (it.what < totalProgress) {
                    // This posts the next step, so the chain ends when what equals the target.
                    it.target.sendEmptyMessageDelayed(it.what + 1, timeInterval)
                }
            }
            false
        })
    }

    /**
     * This is the same step chain as mHandler, driving qualityPB and qualityValue from
     * qualityTotalProgress.
     */
    private val qualityHandler: Handler by lazy {
        Handler(Handler.Callback {
            if (it.what <= qualityTotalProgress) {
                view.findViewById<ProgressBar>(R.id.qualityPB).progress = (it.what)
                view.findViewById<TextView>(R.id.qualityValue).setText(StringBuffer().append(view.findViewById<ProgressBar>(R.id.qualityPB).progress).append("%"))
                if (it.what < qualityTotalProgress) {
                    it.target.sendEmptyMessageDelayed(it.what + 1, qualityTimeInterval)
                }
            }
            false
        })
    }

}
