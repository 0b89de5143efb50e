/*
 * Specializes the shared check-box picker for the allergy feedback dialog: it supplies the allergy
 * item and group layouts, and returns the x14 dimension in whole pixels as the non-first group top
 * margin.
 */
package com.dradenix.mjallergy.view

import android.content.Context
import android.util.AttributeSet
import com.dradenix.dialog.specific.CheckBoxView
import com.dradenix.tool.AppDelegate
import pad.aqi.cnemc.com.mjallergymodule.R

class AllergyCheckBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CheckBoxView(context, attrs, defStyleAttr) {
    override fun itemLayoutRes(): Int {
        return R.layout.layout_allergy_feed_dialog_item
    }

    override fun groupLayoutRes(): Int {
        return R.layout.layout_allergy_feed_dialog_group
    }

    override fun nonFirstGroupTopMargin(): Int {
        return AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x14)
    }


}
