/*
 * Holds title bar state as lazily created LiveData: a flag for transparent versus white style, and
 * the latest scroll positions.
 */
package com.dradenix.credit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CreditHomeTitleViewModel : ViewModel() {
    private val mTitleTransparentLazy = lazy { MutableLiveData<Boolean>() }
    val mTitleTransparent get() = mTitleTransparentLazy.value

    private val mScrollDataLazy = lazy { MutableLiveData<ScrollY>() }
    val mScrollData get() = mScrollDataLazy.value

    fun showTransparentStyle() {
        mTitleTransparent.value = true
    }

    fun showWhiteStyle() {
        mTitleTransparent.value = false
    }

    /**
     * Every post carries the same ScrollY singleton, which the next call from any instance
     * overwrites. Observers should read its fields immediately.
     */
    fun updateTitleBarStyle(scrollY: Int, oldScrollY: Int) {
        ScrollY.mScrollY = scrollY
        ScrollY.mOldScrollY = oldScrollY
        mScrollData.value = ScrollY
    }

    object ScrollY {
        var mScrollY = 0
        var mOldScrollY = 0
    }
}
