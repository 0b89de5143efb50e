/*
 * Adapts the map view control to a full-size layout. After the parent's setup, it stretches the
 * map container to fill its parent with no side margins, hides the full-screen button, the update
 * time and the small explanation, shows the large explanation, and raises the my-location button
 * above the bottom edge.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dradenix.sunglow.R
import com.dradenix.tool.DeviceTool

class SunglowBigMapViewControl(context: Context) : SunglowMapViewControl(context) {
    override fun onCreatedView(view: View) {
        // The parent's setup runs first, so every change below is applied on top of it.
        super.onCreatedView(view)
        val mapLayout: FrameLayout = view.findViewById(R.id.flMapView)
        // The cast requires flMapView's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        val layoutParams = mapLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = 0
        view.findViewById<FrameLayout>(R.id.flMapView).layoutParams = layoutParams
        view.findViewById<ImageView>(R.id.ivFullScreen).visibility = View.GONE
        view.findViewById<TextView>(R.id.sunglowUpdateTime).visibility = View.GONE
        view.findViewById<View>(R.id.layoutSunglowExplain).visibility = View.GONE
        view.findViewById<View>(R.id.layoutSunglowBigExplain).visibility = View.VISIBLE
        // This cast likewise requires ivMyLocation to sit inside a FrameLayout.
        val myLocationLayoutParams = view.findViewById<ImageView>(R.id.ivMyLocation).layoutParams as FrameLayout.LayoutParams
        myLocationLayoutParams.bottomMargin = DeviceTool.dp2px(30f)
        view.findViewById<ImageView>(R.id.ivMyLocation).layoutParams = myLocationLayoutParams
    }

    override fun onGenerateLayoutParams(mView: View): ViewGroup.LayoutParams? {
        // The whole control fills its container in both directions.
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
