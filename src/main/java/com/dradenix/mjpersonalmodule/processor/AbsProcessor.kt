/*
 * Base for card processors, built from one card and its row view. `process` fills the row, and
 * `onSuccess` or `onFailed` then set its final state. `CardDataRet` carries results from
 * asynchronous work.
 */
package com.dradenix.mjpersonalmodule.processor

import android.view.View
import com.dradenix.mpc.personal.vo.pb.MojiConcern

abstract class AbsProcessor constructor(val cardInfo: MojiConcern.ConcernInfo.Concern, val itemView: View) {
    abstract fun process()

    abstract fun onSuccess(data: CardDataRet?)

    abstract fun onFailed()
    class CardDataRet(val success: Boolean, val title: String?, val desc: String?, val disable: Boolean)

}
