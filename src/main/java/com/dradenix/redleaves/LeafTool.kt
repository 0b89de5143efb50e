package com.dradenix.redleaves

import com.dradenix.tool.DeviceTool

/**
 * Red-leaves helpers: the feedback-check flag that LeafBaseActivity sets on pause, and the period
 * text of a spot's attraction_state.
 */
object LeafTool {

    /** Set when a red-leaves screen other than the home pauses; CnLeafFragment checks it on resume */
    var needCheckFeedback: Boolean = false

    /**
     * attraction_state 0 uncertain, 1 not yet coloured, 2 colouring, 3 coloured; other values read
     * as uncertain.
     */
    fun getLeafPeriod(state: Int): String {
        val periods = DeviceTool.getStringArray(R.array.leaf_period_states)
        return periods[if (state in periods.indices) state else 0]
    }
}
