/*
 * A dialog that fills in a tip, title, description, image and confirm label from resource ids.
 * bindView only stores the ids, and onViewCreated applies them, so bindView has to be called
 * before the view is created. A zero id keeps whatever the layout already shows. The tip is drawn
 * underlined, and the confirm and tip views are passed to setViewClick.
 */
package com.dradenix.dialog.specific

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.dradenix.imageview.FourCornerImageView
import com.dradenix.tool.DeviceTool
import com.dradenix.widget.R

/**
 *     _______________________________
 *    |    tip                        |
 *    |    title1   title2            |
 *    |    desc                       |
 *    |                               |
 *    |         Figure                |
 *    |                               |
 *    |                               |
 *    |     cancel        confirm     |
 *    |_______________________________|
 *
 */
class FigureDialog : MJSpecificDialog() {

    /**
     * 0 means no resource was given; Android never uses 0 as a valid resource id.
     */
    @StringRes
    private var tipRes: Int = 0
    @StringRes
    private var titleRes: Int = 0
    @StringRes
    private var descRes: Int = 0
    @DrawableRes
    private var imageRes: Int = 0
    @StringRes
    private var confirmRes: Int = 0

    /**
     * Returns this so the call can be chained. It touches no views, so it works before the dialog
     * is shown.
     */
    fun bindView(@StringRes tip: Int, @StringRes title: Int, @StringRes desc: Int, @DrawableRes image: Int, @StringRes confirm: Int): FigureDialog {
        tipRes = tip
        titleRes = title
        descRes = desc
        imageRes = image
        confirmRes = confirm
        return this
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.layout_figure_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigning the flags replaces all existing paint flags, leaving only underline and
        // anti-aliasing.
        view.findViewById<TextView>(R.id.mTipView).paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        setViewClick(R.id.mConfirmView, R.id.mTipView)
        view.findViewById<TextView>(R.id.mTipView).paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // Each field is applied only when it is nonzero, so any combination of fields can be left
        // to the layout defaults.
        if (tipRes != 0) view.findViewById<TextView>(R.id.mTipView).text = DeviceTool.getStringById(tipRes)
        if (titleRes != 0) view.findViewById<TextView>(R.id.mTitleView).text = DeviceTool.getStringById(titleRes)
        if (descRes != 0) view.findViewById<TextView>(R.id.mDescView).text = DeviceTool.getStringById(descRes)
        if (imageRes != 0) view.findViewById<FourCornerImageView>(R.id.mImageView).setImageResource(imageRes)
        if (confirmRes != 0) view.findViewById<TextView>(R.id.mConfirmView).text = DeviceTool.getStringById(confirmRes)

        // The base class's onViewCreated runs only after this dialog's own views have been filled
        // in.
        super.onViewCreated(view, savedInstanceState)
    }

}
