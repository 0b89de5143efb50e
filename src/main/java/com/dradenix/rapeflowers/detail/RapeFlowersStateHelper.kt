/*
 * Gives the base subscription data helper a rape-flower date text color, resolved from the
 * application context on each call, plus two string resource ids returned unresolved.
 */
package com.dradenix.rapeflowers.detail

import androidx.core.content.ContextCompat

import com.dradenix.rapeflowers.R
import com.dradenix.tool.AppDelegate

import moji.com.mjweatherservicebase.detail.BaseSubcribeDataHelper

class RapeFlowersStateHelper() : BaseSubcribeDataHelper() {
    override fun getDateTextColor(): Int {
        return ContextCompat.getColor(AppDelegate.getAppContext(), R.color.rflowers)
    }

    override fun getCurrentFlowersStat(): Int {
        return R.string.rflowers_detail_current_date_state
    }

    override fun getFlowersDetailDate(): Int {
        return R.string.rflowers_detail_date
    }

}
