/*
 * A view holder with no fields or binding logic; it only wraps the given view.
 */
package com.dradenix.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
}
