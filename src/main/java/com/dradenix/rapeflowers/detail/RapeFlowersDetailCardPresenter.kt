/*
 * Fills the base card presenter with rape-flower resources and three states for the subscribe
 * button. Each state is built through one of the factory overrides below from the button and hint
 * views it is given. setup paints the text, background and hint, and onClick logs an event and
 * starts another screen, passing getRequestCode so results come back under 13378.
 */
package com.dradenix.rapeflowers.detail

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dradenix.newmember.MemberUtils
import com.dradenix.rapeflowers.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate

import moji.com.mjweatherservicebase.detail.BaseFlowersDetailCardPresenter
import moji.com.mjweatherservicebase.detail.BaseSubcribeDataHelper

class RapeFlowersDetailCardPresenter(rootView: View) : BaseFlowersDetailCardPresenter(rootView) {
    override fun getBaseSubcribeDataHelper(): BaseSubcribeDataHelper {
        return RapeFlowersStateHelper()
    }

    override fun getCardBackGround(): Int {
        return R.drawable.rflowers_detail_flower
    }

    override fun getCardFlowersIcon(): Int {
        return R.drawable.rflowers_icon
    }

    override fun getFlowersTitles(): IntArray {
        return intArrayOf(R.string.rflower_blossom_date, R.string.rflower_best_date, R.string.rflower_blossom_fail_date)
    }

    override fun getFlowersColor(): Int {
        return ContextCompat.getColor(AppDelegate.getAppContext(), R.color.rflowers)
    }

    override fun getBtnTipStringId(): Int {
        return R.string.rflowers_vip_tips
    }

    override fun getBtnStringId(): Int {
        return R.string.rflowers_subcribe_btn
    }

    override fun getSubScribeBtnBackground(): Int {
        return R.drawable.rflowers_button_background
    }

    /**
     * All three button states pass this same code when they launch a screen, whether the
     * subscription list or the member order screen.
     */
    override fun getRequestCode(): Int {
        return 13378
    }

    /**
     * Declared inner so the states can read the presenter's requestCode and btnTipStringId. The
     * base fields mBtn and mHint hold the views passed in.
     */
    private inner class BtnNoSub(btn: TextView, hint: TextView) : BaseBtnState(btn, hint) {
        override fun onClick() {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_VIPSUBSCRIBE_CK)
            // Opens the subscription list with source 12. Casting the button's context to Activity
            // throws ClassCastException if the view's context is not an Activity itself.
            MJRouter.getInstance().build("member/sublist")
                    .withInt("source", 12)
                    .start(mBtn.getContext() as Activity, requestCode)
        }

        override fun setup() {
            // Text, background and hint come from the base module's resources, not from this
            // module's R.
            mBtn.setText(moji.com.mjweatherservicebase.R.string.rflowers_subcribe_vip_btn)
            mBtn.setBackgroundResource(moji.com.mjweatherservicebase.R.drawable.rflowers_button_blue_background)
            mHint.setText(moji.com.mjweatherservicebase.R.string.rflowers_vip_sub_tips)
        }

    }

    private inner class BtnNoVIP(btn: TextView, hint: TextView) : BaseBtnState(btn, hint) {
        override fun onClick() {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_VIPFUTURE_CK)
            // Passes source 12, the same value getVipFrom returns in the activity, together with
            // the shared request code.
            MemberUtils.startMemberOrderActivityForResult(mBtn.getContext(), 12, requestCode)
        }

        override fun setup() {
            mBtn.setText(moji.com.mjweatherservicebase.R.string.rflowers_subcribe_btn)
            mBtn.setBackgroundResource(moji.com.mjweatherservicebase.R.drawable.rflowers_button_background)
            // The hint goes through getBtnTipStringId, unlike the other two states, which use a
            // fixed base-module string.
            mHint.setText(btnTipStringId)
        }


    }

    private inner class BtnSub(btn: TextView, hint: TextView) : BaseBtnState(btn, hint) {
        /**
         * Same click action as BtnNoSub; the two states differ only in the button text set by
         * setup.
         */
        override fun onClick() {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_VIPSUBSCRIBE_CK)
            MJRouter.getInstance().build("member/sublist")
                    .withInt("source", 12)
                    .start(mBtn.getContext() as Activity, requestCode)
        }

        override fun setup() {
            mBtn.setText(moji.com.mjweatherservicebase.R.string.rflowers_subcribe_vip_sub_btn)
            mBtn.setBackgroundResource(moji.com.mjweatherservicebase.R.drawable.rflowers_button_blue_background)
            mHint.setText(moji.com.mjweatherservicebase.R.string.rflowers_vip_sub_tips)
        }


    }

    /**
     * Each factory returns a fresh state object on every call, bound to the two views given.
     */
    override fun getbtnNoSub(saturaDetailSubcribe: TextView, saturaDetailSubcribeHint: TextView): BaseBtnState {
        return BtnNoSub(saturaDetailSubcribe, saturaDetailSubcribeHint)
    }

    override fun getBtnNoVip(saturaDetailSubcribe: TextView, saturaDetailSubcribeHint: TextView): BaseBtnState {
        return BtnNoVIP(saturaDetailSubcribe, saturaDetailSubcribeHint)
    }

    override fun getBtnSub(saturaDetailSubcribe: TextView, saturaDetailSubcribeHint: TextView): BaseBtnState {
        return BtnSub(saturaDetailSubcribe, saturaDetailSubcribeHint)
    }

}
