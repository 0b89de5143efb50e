/*
 * Shows a full-screen map page. The view control builds the map view into the container, receives
 * the GlowPageBean passed in the intent, and has each activity lifecycle callback forwarded to it.
 * The page closes at once when no bean came with the intent.
 */
package com.dradenix.sunglow

import android.os.Bundle
import android.widget.LinearLayout
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.router.annotation.Router
import com.dradenix.sunglow.viewcontrol.SunglowBigMapViewControl
import com.dradenix.titlebar.MJTitleBar

/**
 * 火烧云大图: the sunglow map of the home page over the whole screen.
 */
@Router(path = "rosyclouds/bigmap")
class SunglowBigMapActivity : SunglowBaseActivity() {

    /**
     * Created on first use in initView, after the base class has set the layout.
     */
    private val mapViewControl by lazy { SunglowBigMapViewControl(this) }

    override fun getLayoutId(): Int = R.layout.activity_sunglow_big_map

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.sunglow_big_map_title)
        findViewById<LinearLayout>(R.id.map_container).addView(mapViewControl.createView())
        // Runs from onCreate through initView, so it precedes the onMapStart and onMapResume
        // forwarded below; the saved state lets the map restore itself.
        mapViewControl.onMapCreate(savedInstanceState)
    }

    override fun initData() {
        // The sender must put the bean under the key "glowPage".
        val pageBean = intent.getParcelableExtra<GlowPageBean>("glowPage")
        if (pageBean == null) {
            finish()
            return
        }
        mapViewControl.fillData(pageBean)
    }

    override fun initEvent() {
    }

    override fun onResume() {
        super.onResume()
        mapViewControl.onMapResume()
    }

    override fun onPause() {
        super.onPause()
        mapViewControl.onMapPause()
    }

    override fun onStart() {
        super.onStart()
        mapViewControl.onMapStart()
    }

    override fun onStop() {
        super.onStop()
        mapViewControl.onMapStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapViewControl.onMapLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewControl.onMapSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded last in the page's life, after which the view control gets no more calls.
        mapViewControl.onMapDestroy()
    }
}
