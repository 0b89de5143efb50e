/*
 * Base class that posts UI status from any thread. showError ignores the throwable and chooses
 * ERROR when the device is connected, NO_NETWORK otherwise.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.credit.data.UiStatus
import com.dradenix.tool.DeviceTool

abstract class CreditStatusViewModel : ViewModel() {

    private val mUiStatusLazy = lazy { MutableLiveData<UiStatus>() }
    val mUiStatus get() = mUiStatusLazy.value

    fun showError(error: Throwable? = null) {
        mUiStatus.postValue(if (DeviceTool.isConnected()) UiStatus.ERROR else UiStatus.NO_NETWORK)
    }

    fun updateUiStatus(status: UiStatus) {
        mUiStatus.postValue(status)
    }

}
