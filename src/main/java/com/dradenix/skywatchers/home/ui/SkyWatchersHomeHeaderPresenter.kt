/*
 * Fills the header of the sky-watchers home screen from a SkyWatchersHomeResult. It shows the
 * attendee faces, scrolling broadcast lines, a banner image and the person and picture counts, and
 * it wires clicks to the rules page and the rank screen. initView must run first, because it binds
 * the lateinit views that initData and onConfigurationChanged use. The header keeps a 375:195
 * shape at full screen width, and the banner URL is kept so a configuration change can resize the
 * header and reload the image.
 */
package com.dradenix.skywatchers.home.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.base.MJPresenter
import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.skywatchers.home.view.BroadcastView
import com.dradenix.skywatchers.home.view.UserFaceOverlayView
import com.dradenix.skywatchers.rank.SkyWatchersRankActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class SkyWatchersHomeHeaderPresenter(_context: Context, callback: MJPresenter.ICallback?) :
    MJPresenter<MJPresenter.ICallback?>(callback) {

    private val context: Context = _context

    private lateinit var faceOverlayView: UserFaceOverlayView

    private lateinit var broadcastView: BroadcastView

    private lateinit var posterBackground: ImageView

    private lateinit var headerLayout: FrameLayout

    private var ruleView: View? = null

    private lateinit var userNumView: TextView

    private lateinit var pictureNumView: TextView

    private var broadcastContainer: View? = null

    /**
     * Set only when initData sees a weather_bean; until then it stays null and
     * onConfigurationChanged skips the image reload.
     */
    private var bannerUrl: String? = null

    /**
     * Inside run, attend_list, sibsidy_list and weather_bean are the fields of result, and
     * initView must already have bound every view used here.
     */
    fun initData(result: SkyWatchersHomeResult) {
        result.run {
            if (attend_list != null) {
                faceOverlayView.refresh(attend_list)
            }
            // A null or empty subsidy list hides the whole broadcast container instead of starting
            // an empty broadcast.
            if (sibsidy_list != null && sibsidy_list.size != 0) {
                val broadcastResults = ArrayList<String>()
                sibsidy_list.forEach {
                    var nick = it.nick
                    // Nicknames longer than three characters keep their first three plus four
                    // asterisks, so "skyfan" becomes "sky****"; shorter or empty nicknames pass
                    // through unchanged.
                    if (!TextUtils.isEmpty(nick) && nick.length > 3) {
                        nick = nick.substring(0, 3) + "****"
                    }
                    broadcastResults.add(
                        DeviceTool.getStringById(
                            R.string.sky_watchers_broadcast,
                            nick,
                            it.city_name,
                            it.sibsidy_num
                        )
                    )
                }
                broadcastView.run {
                    setData(broadcastResults)
                    start()
                }
            } else {
                broadcastContainer!!.visibility = View.GONE
            }
            val screenWidth = DeviceTool.getScreenWidth()
            // Keeps a 375:195 width-to-height ratio; a 1080-pixel-wide screen gives 1080 * 195 /
            // 375 = 561.6, which is truncated to 561.
            val backgroundHeight = (screenWidth * 195f / 375f).toInt()

            val lp = headerLayout.layoutParams
            lp.width = screenWidth
            lp.height = backgroundHeight
            headerLayout.layoutParams = lp

            weather_bean?.let {
                bannerUrl = it.banner_background
                ImageUtils.loadImage(
                    context,
                    bannerUrl,
                    posterBackground,
                    screenWidth,
                    backgroundHeight,
                    R.drawable.skywatchers_home_banner
                )
                // A missing count is written back into the result as "0", so the bean and the
                // shown text agree.
                if (TextUtils.isEmpty(result.weather_bean.person_num)) {
                    result.weather_bean.person_num = "0"
                }
                userNumView.text = result.weather_bean.person_num
                if (TextUtils.isEmpty(result.weather_bean.picture_num)) {
                    result.weather_bean.picture_num = "0"
                }
                pictureNumView.text =
                    DeviceTool.getStringById(R.string.sky_watchers_picture_num, result.weather_bean.picture_num)
            }
            // weather_bean is checked when the click happens; without it the tap does nothing and
            // no event is logged.
            ruleView!!.setOnClickListener {
                if (weather_bean != null) {
                    GlobalUtils.jumpAuto(context, true, "", weather_bean.h5_url)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_HOME_RULE_CK)
                }
            }
            // A tap on the faces opens the rank screen and records a statistics event.
            faceOverlayView.setOnClickListener {
                context.startActivity(Intent(context, SkyWatchersRankActivity::class.java))
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_HOME_LIST_CK)
            }
        }
    }

    /**
     * Must be called before initData or onConfigurationChanged, since most fields are lateinit and
     * the other two are dereferenced with !!.
     */
    fun initView(vRoot: View) {
        faceOverlayView = vRoot.findViewById(R.id.vFaceOverlay)
        broadcastView = vRoot.findViewById(R.id.tvBroadcast)
        posterBackground = vRoot.findViewById(R.id.ivPosterBackground)
        headerLayout = vRoot.findViewById(R.id.fl_header)
        ruleView = vRoot.findViewById(R.id.tvRule)
        userNumView = vRoot.findViewById(R.id.userNum)
        pictureNumView = vRoot.findViewById(R.id.tvPictureNum)
        broadcastContainer = vRoot.findViewById(R.id.view_broadcast)
    }

    /**
     * Applies the same 375:195 sizing to the new screen width, and reloads the banner only if
     * initData stored a non-empty URL.
     */
    fun onConfigurationChanged() {
        val screenWidth = DeviceTool.getScreenWidth()
        val backgroundHeight = (screenWidth * 195f / 375f).toInt()
        val lp = headerLayout.layoutParams
        lp.width = screenWidth
        lp.height = backgroundHeight
        headerLayout.layoutParams = lp
        if (!TextUtils.isEmpty(bannerUrl)) {
            ImageUtils.loadImage(
                context,
                bannerUrl,
                posterBackground,
                screenWidth,
                backgroundHeight,
                R.drawable.skywatchers_home_banner
            )
        }
    }
}
