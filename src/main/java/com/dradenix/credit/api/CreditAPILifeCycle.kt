/*
 * Registers CreditApiImpl as the local ICreditApi implementation when created; destroying it does
 * nothing.
 */
package com.dradenix.credit.api

import androidx.annotation.Keep

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.iapi.credit.ICreditApi

@Keep
class CreditAPILifeCycle : APILifeCycle{
    override fun onSubCreate() {
        APIManager.registerLocal(ICreditApi::class.java,CreditApiImpl())
    }

    override fun onSubDestroy() {
    }
}
