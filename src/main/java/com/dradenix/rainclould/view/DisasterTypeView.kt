/*
 * Shows four toggle buttons for disaster type codes 1 to 4: typhoon, earthquake, bore, other. All
 * start selected but hidden. A caller reveals the types that have data through showDisasterButton.
 * Each click flips that button's selected state and reports the code and new state to the
 * registered listener. showNoDisaster instead shows a selected no-disaster indicator on a
 * transparent background.
 */
package com.dradenix.rainclould.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dradenix.rainclould.R
import kotlinx.android.synthetic.main.view_disaster_type.view.*

/**
 * 决定哪种灾害类型能选中并显示
 */
class DisasterTypeView : FrameLayout, View.OnClickListener {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }


    // Every constructor runs this, so the inflated children exist before any click or show call.
    // Starting all types as selected means the first click on any button reports false.
    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_disaster_type, this)
        vTyphoon.setOnClickListener(this)
        vEarthquake.setOnClickListener(this)
        vBore.setOnClickListener(this)
        vOther.setOnClickListener(this)

        vTyphoon.isSelected = true
        vEarthquake.isSelected = true
        vBore.isSelected = true
        vOther.isSelected = true

        vTyphoon.visibility = View.GONE
        vEarthquake.visibility = View.GONE
        vBore.visibility = View.GONE
        vOther.visibility = View.GONE
    }

    // The view-to-code mapping here must match the one in showDisasterButton.
    override fun onClick(view: View) {
        if (view == vTyphoon) {
            toggleDisasterType(view, 1)
        } else if (view == vEarthquake) {
            toggleDisasterType(view, 2)
        } else if (view == vBore) {
            toggleDisasterType(view, 3)
        } else if (view == vOther) {
            toggleDisasterType(view, 4)
        }
    }

    // The state flips before notifying, so the listener receives the new value. With no listener
    // set, the toggle still happens silently.
    private fun toggleDisasterType(v: View, type: Int) {
        v.isSelected = !v.isSelected
        listener?.let {
            it.onDisasterTypeChange(type, v.isSelected)
        }
    }

    // Codes outside 1 to 4 are ignored. Buttons are only ever made visible, never hidden again.
    fun showDisasterButton(type: Int) {
        when (type) {
            1 -> vTyphoon.visibility = View.VISIBLE
            2 -> vEarthquake.visibility = View.VISIBLE
            3 -> vBore.visibility = View.VISIBLE
            4 -> vOther.visibility = View.VISIBLE
        }
    }

    private var listener: OnDisasterTypeChangeListener? = null

    fun setOnDisasterTypeChangeListener(listener: OnDisasterTypeChangeListener) {
        this.listener = listener
    }

    /**
     * 选中了某类灾害类型的事件接口
     */
    interface OnDisasterTypeChangeListener {
        fun onDisasterTypeChange(type: Int, isSelected: Boolean)
    }

    fun showNoDisaster() {
        vNoDisaster.isSelected = true
        vNoDisaster.visibility = View.VISIBLE
        setBackgroundResource(R.drawable.transparent)
    }
}
