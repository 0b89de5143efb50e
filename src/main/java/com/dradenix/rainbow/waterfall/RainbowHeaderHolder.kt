/*
 * Wraps the inflated rainbow header layout so the waterfall adapter can use it as its header row.
 */
package com.dradenix.rainbow.waterfall

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RainbowHeaderHolder(val item: View) : RecyclerView.ViewHolder(item) {


}
