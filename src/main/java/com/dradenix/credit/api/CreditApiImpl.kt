/*
 * Implements ICreditApi. Task, credit and tip calls are passed straight to CreditManager.
 * setCreditBg styles a TextView as a grade-and-star badge using CreditUtils values. Both pixel
 * sizes are read once in the constructor, so the app context must already be available when this
 * object is built.
 */
package com.dradenix.credit.api

import android.widget.TextView

import androidx.annotation.Keep

import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.R
import com.dradenix.credit.data.CreditManager
import com.dradenix.credit.util.CreditUtils
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

@Keep
class CreditApiImpl : ICreditApi {

    private val mX1: Int
    private val mTopPadding: Int

    init {
        // Used for both the x and y offsets of the badge's text shadow.
        mX1 = AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x1)
        mTopPadding = DeviceTool.dp2px(0.5f)

    }

    override fun requestTask(force: Boolean) {
        CreditManager.requestTasks(force)
    }

    override fun requestTaskSuccess(): Boolean {
        return CreditManager.hasTaskSuccess()
    }

    override fun opCredit(type: Int) {
        CreditManager.opCredit(type)
    }

    override fun resetTaskStatus() {
        CreditManager.resetTaskStatus()
    }

    override fun resetTipsStatus() {
        CreditManager.resetTipsStatus()
    }

    override fun resetTipsStatusWithTimeCheck() {
        CreditManager.resetTipsStatusWithTimeCheck()
    }

    override fun setCreditBg(view: TextView, grade: Int, star: Int) {
        val gradeBg = CreditUtils.getGradeBackgroundResource(grade)
        val gradeShadowColor = CreditUtils.getGradeTextShadowColor(grade)
        view.setBackgroundResource(gradeBg)
        // The badge text is the grade name followed directly by the star name, with nothing in
        // between.
        val levelName = CreditUtils.getGradeName(grade) + CreditUtils.getStarName(star)
        view.setPadding(0,  mTopPadding, 0, 0)
        view.setShadowLayer(2.0F, mX1.toFloat(), mX1.toFloat(), gradeShadowColor)
        // With font padding off, the only space above the text is the half-dp top padding set just
        // above.
        view.includeFontPadding = false
        view.setTextColor(CreditUtils.getGradeTextColor(grade))
        view.text = levelName
        view.setOnClickListener {
            // Login state is checked on each tap, not when the badge is styled, so the target
            // changes if the user logs in later.
            if (AccountProvider.getInstance().isLogin) {
                MJRouter.getInstance().build("credit/home").start()
            } else {
                MJRouter.getInstance().build("login/snsCode").start()
            }

            // The caller sets the tag; only a tag equal to the string "1" sends the event, and a
            // null or any other tag sends nothing.
            if (it.tag != null) {
                val type = it.tag
                if ("1" == type) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PAGE_LEVELBUTTON_CK)
                }
            }
        }
    }
}
