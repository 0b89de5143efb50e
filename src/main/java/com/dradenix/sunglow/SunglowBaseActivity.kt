package com.dradenix.sunglow

import android.os.Bundle
import com.dradenix.base.MJActivity

/**
 * Base of the sunglow pages: sets the page's layout, then builds it in initView, initEvent and
 * initData, in that order (the home page's data load uses the view model that initEvent makes).
 */
abstract class SunglowBaseActivity : MJActivity() {

    /** The page's layout; the home page's unless a page has its own */
    protected open fun getLayoutId(): Int = R.layout.activity_sunglow_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initEvent()
        initData()
    }

    protected abstract fun initView(savedInstanceState: Bundle?)

    protected abstract fun initData()

    protected abstract fun initEvent()
}
