/*
 * Shows a feed inside a tab by choosing a feed controller according to the device class and
 * placing that controller's view in a container. It then styles the title bar and pushes the
 * container below the status bar. The controller is kept in viewControl and is shared by two
 * paths: the refresh path (uploadFeedView, which runs after view creation and on each tab click)
 * and the video-stop path (which runs on hide and on pause). onCreateView must run before
 * onViewCreated, because the latter dereferences container and titleBar with !!.
 */
package com.dradenix.mjweather.tabfeed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjweather.TabFragment
import com.dradenix.mjweather.weather.control.FeedsListViewControl
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl
import com.dradenix.mjweather.weather.control.MJWhetherViewControl
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

class TabFeedFragment : TabFragment() {

    private var titleBar: MJTitleBar? = null

    private var container: FrameLayout? = null

    private var viewControl: MJWhetherViewControl<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Prefers the location area and falls back to the current area when there is none.
        val area = MJAreaManager.getLocationArea() ?: MJAreaManager.getCurrentArea()
        val view = inflater.inflate(R.layout.fragment_tab_feed, container, false)
        this.container = view.findViewById(R.id.fl_container)
        // createFeedView also stores the chosen controller in viewControl, which the later refresh
        // and stop calls rely on.
        this.container!!.addView(this.createFeedView(context, area))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uploadFeedView()
        this.titleBar = view.findViewById(R.id.title_bar)
        this.titleBar!!.hideBackView()
        // The bar itself is transparent, and only the status bar mask behind it gets a colour.
        this.titleBar!!.background = DeviceTool.getDrawableByID(R.drawable.transparent)
        this.titleBar!!.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2A292E))
        val statusBarHeight = this.titleBar!!.statusBarHeight

        // The container's top margin is set to the status bar height so the feed starts below the
        // mask; reassigning layoutParams requests a new layout.
        val layoutParams = this.container!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        this.container!!.layoutParams = layoutParams
    }

    private fun createFeedView(context: Context?, area: AreaInfo): View {
        // Low-end devices get the single-channel controller, and all other devices get the list
        // controller.
        if (DeviceTool.isLowEndDevice()) {
            viewControl = FeedsSingleChannelControl(context, area, childFragmentManager)
        } else {
            viewControl = FeedsListViewControl(context, area, childFragmentManager)
        }

        return viewControl!!.createView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHide() {
        stopVideoPlay()
    }

    fun onTabClick() {
        uploadFeedView()
    }

    override fun onPause() {
        super.onPause()
        stopVideoPlay()
    }

    override fun onShow() {}

    private fun uploadFeedView() {
        // A null viewControl matches neither type check, so nothing happens before a controller
        // exists.
        viewControl.let {
            if (it is FeedsListViewControl) {
                it.uploadView()
            } else if (it is FeedsSingleChannelControl) {
                it.uploadView()
            }
        }
    }

    fun stopVideoPlay() {
        // Only the list controller has video to stop; the single-channel controller is left alone.
        viewControl.let {
            if (it is FeedsListViewControl) {
                it.stopVideoPlay(true)
            }
        }
    }
}
