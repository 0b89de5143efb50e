/*
 * Dialog that shows a permission prompt from a fixed layout on a transparent window background,
 * with setters for its title, its description and the click action of its next button.
 */
package com.dradenix.tool.permission

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.dradenix.tool.R

class PermissionDialog(context: Context) : Dialog(context) {

    init {
        // The content view has to be set before any setter runs, because every setter looks its
        // view up by id in this layout.
        setContentView(R.layout.dialog_open_permission)
        window?.setBackgroundDrawableResource(R.drawable.d_transparent)
    }

    fun setDesc(desc: String?) {
        // A null description leaves the layout's own text in place rather than clearing it.
        desc?.let { findViewById<TextView>(R.id.tv_storage_permission_desc).text = desc }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.bt_next).setOnClickListener(listener)
    }

    fun setTitle(title: String?) {
        title?.let {
            findViewById<TextView>(R.id.tv_storage_permission_title).text = title
        }
    }
}
