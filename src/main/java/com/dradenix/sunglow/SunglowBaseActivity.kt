package com.dradenix.sunglow

import android.os.Bundle
import com.dradenix.base.MJActivity

/**
 * Base of the sunglow pages: sets the page's layout, then builds it in initView, initData and
 * initEvent, in that order.
 */
abstract class SunglowBaseActivity : MJActivity() {

    /** The page's layout; the home page's unless a page has its own */
    protected open fun getLayoutId(): Int = R.layout.activity_sunglow_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
        initEvent()
    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun initData()

    protected abstract fun initEvent()
}
