package com.dradenix.mjstargaze

import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.event.VipUserLoginEvent
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.member.event.VipSubscribeEvent
import com.dradenix.mjstargaze.viewcontrol.StarSubViewControl
import com.dradenix.mjstargaze.viewcontrol.StarTrendViewControl
import com.dradenix.mjstargaze.viewcontrol.StarZodicViewControl
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 星空: tonight's star-gazing forecast of the current city with its subscription, the trend
 * picture and the twelve signs.
 */
@Router(path = "starry/main")
class StarGazeMainActivity : MJActivity() {

    private val subViewControl by lazy { StarSubViewControl(this) }
    private val trendViewControl by lazy { StarTrendViewControl(this) }
    private val zodiacViewControl by lazy { StarZodicViewControl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_gaze)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.star_gaze_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val container = findViewById<LinearLayout>(R.id.star_container)
        container.addView(subViewControl.createView())
        container.addView(trendViewControl.createView())
        container.addView(zodiacViewControl.createView())
        // The subscription view follows membership and subscription events (MJStarGazeBusIndex).
        EventBus.getDefault().register(this)

        val area = MJAreaManager.getCurrentArea()
        if (area == null) {
            statusLayout.showEmptyView()
            return
        }
        val viewModel = ViewModelProviders.of(this).get(StarMainViewModel::class.java)
        viewModel.mStarLiveData.observe(this, Observer<StarGazeMainBean?> { bean ->
            if (bean == null || bean.code != 0) {
                statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.getStarDate(area.cityId, TYPE_TONIGHT)
                }
            } else {
                statusLayout.showContentView()
                subViewControl.fillData(bean)
                trendViewControl.fillData(bean.image ?: "")
            }
        })
        viewModel.operationLiveData.observe(this, Observer<StarGazeTotleBean?> { total ->
            total?.zodiacBean?.let { zodiacViewControl.fillData(it) }
        })
        statusLayout.showLoadingView()
        viewModel.getStarDate(area.cityId, TYPE_TONIGHT)
        viewModel.getOperationEvent(area)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_NIGHTSKYTOP_SW)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVIPStatusChange(event: VipUserLoginEvent) {
        subViewControl.onVIPStatusChange(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipSubscribeChange(event: VipSubscribeEvent) {
        subViewControl.onVipSubscribeChange(event)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /** type of the star-gazing request: the forecast of the current day */
        private const val TYPE_TONIGHT = 0
    }
}
