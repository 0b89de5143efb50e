/*
 * Shows a source string in a row whose root view must be a TextView.
 */
package com.dradenix.zodiac.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ZodiacSourceHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun update(txt: String) {
        (view as TextView).text = txt
    }
}
