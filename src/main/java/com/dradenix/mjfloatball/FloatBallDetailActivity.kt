/*
 * Fills the screen in three parts. The weather line is read from WeatherProvider at once in
 * onCreate, while the picture row and the banner come from two LiveData in the view model. Both
 * observers are attached before the requests start, and the requests start only when there is a
 * current area. Without an area, neither the picture row nor the banner is filled by this code.
 */
package com.dradenix.mjfloatball

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.share.EventJumpTool
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.ImageTool
import com.dradenix.weatherprovider.provider.WeatherProvider

/**
 * 悬浮球详情: the weather of the current city, the live pictures taken nearby and the float
 * ball's banner. Opened from the float ball, which says whether it could show the weather.
 */
@Router(path = "fball/detail")
open class FloatBallDetailActivity : MJActivity() {

    /**
     * Created lazily on first use in onCreate, after super.onCreate, and scoped to this activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(FloatBallDetailViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_ball_detail)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.float_ball_detail_title)
        val area = MJAreaManager.getCurrentArea()
        val weatherView = findViewById<TextView>(R.id.float_detail_weather)
        // The value is null when there is no area, no weather for it or no detail, and any of
        // these shows the no-weather text.
        val condition = area?.let { WeatherProvider.getInstance().getWeather(it) }?.mDetail
        weatherView.text = if (condition == null) getString(R.string.float_ball_detail_no_weather)
        else "${condition.mCityName} ${condition.mCondition.mCondition} ${condition.mCondition.mTemperature}°"

        val pictureList = findViewById<RecyclerView>(R.id.float_detail_pictures)
        pictureList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The observer is bound to this activity's lifecycle, so it receives updates only while
        // the activity is active.
        viewModel.nearLiveData.observe(this, Observer<FloatDetailBean?> { bean ->
            val pictures = bean?.nearLiveResult?.picture_list
            // A null bean, a null list and an empty list all hide the row.
            if (pictures.isNullOrEmpty()) {
                pictureList.visibility = View.GONE
            } else {
                pictureList.visibility = View.VISIBLE
                // Each update builds a new adapter. Tapping any picture opens the same nearLive
                // route.
                pictureList.adapter = FloatBallFeedsAdapter(pictures, 0) {
                    MJRouter.getInstance().build("newlive/nearLive").start(this)
                }
            }
        })
        val bannerView = findViewById<ImageView>(R.id.float_detail_banner)
        viewModel.bannerLiveData.observe(this, Observer { banner ->
            if (banner == null) {
                bannerView.visibility = View.GONE
            } else {
                bannerView.visibility = View.VISIBLE
                ImageTool.loadImage(bannerView, banner.picture_path)
                bannerView.setOnClickListener {
                    // The banner's three link fields decide where the tap leads.
                    EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param)
                }
            }
        })
        if (area != null) {
            // The located city is searched around the last location; other cities by id only.
            val location = if (area.isLocation) HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION) else null
            viewModel.getNearLiveRequest(area.cityId, location?.latitude ?: 0.0, location?.longitude ?: 0.0,
                    0, PAGE_LENGTH, "", 0)
            viewModel.getOperationEvent(area)
        }
    }

    companion object {
        /** The row shows at most six pictures */
        private const val PAGE_LENGTH = 6
    }
}
