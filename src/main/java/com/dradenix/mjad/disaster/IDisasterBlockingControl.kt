/*
 * Contract for showing blocking on scroll-state changes and requesting an ad for a drag float
 * button.
 */
package com.dradenix.mjad.disaster

import android.content.Context

import com.dradenix.mjad.view.DragFloatButton

interface IDisasterBlockingControl {
    fun showBlockingWhenScrollStateChanged()

    fun requestAd(context: Context, mDragFloatButton: DragFloatButton)
}
