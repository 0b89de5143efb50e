/*
 * Binds one list row that shows a city's leaf-viewing status: the area name, a status level, a
 * best-date line shown only to logged-in VIP users, and a button for choosing another city.
 * bindData stores the city map and city info from the latest data, then redraws the row. The
 * change-city button hands the stored map to CitysPresenter, which opens a chooser and reports the
 * pick through changeCity, which in turn calls OnCityChangeListener. The init block registers the
 * holder on Bus, so onDestroy must be called to unregister it; while registered, a VIP login event
 * redraws the row from the saved city info.
 */
package com.dradenix.redleaves.adapter

import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.event.VipUserLoginEvent
import com.dradenix.areamanagement.db.LocalCityDBHelper
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.redleaves.entity.LeafResult
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean
import com.dradenix.newmember.MemberUtils
import com.dradenix.novice.guide.GuideShowManager
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.redleaves.R
import com.dradenix.redleaves.presenter.CitysPresenter
import com.dradenix.redleaves.view.RedLeavesStatusView
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.weatherprovider.provider.WeatherProvider
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.LinkedHashMap

/**
 * 景区状况
 */

class LeafStateHolder(
    itemView: View, private val mFragment: Fragment,
    private val mCityChangeListener: OnCityChangeListener
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener, CitysPresenter.MainCallback {

    /**
     * Obtained with this holder as its MainCallback, so the chooser dialog's result comes back
     * through changeCity; distroyPresenter releases it.
     */
    var mPresenter: CitysPresenter
    /**
     * Holds the map from the latest bindData; when it is null or empty the change-city button is
     * dimmed and onClick does nothing.
     */
    private var cityInfoMap: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>? = null

    /**
     * Kept so onVipLoginEvent can redraw the date and level without fresh data.
     */
    private var cityInfo: LeafResult.CityinfoBean? = null

    val processPrefer = ProcessPrefer()

    init {
        mPresenter = CitysPresenter.getInstance(this)!!
        itemView.findViewById<TextView>(R.id.changeCity)?.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.mPeriodTip)?.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.mPeriodTip)
            ?.setImageDrawable(MJStateDrawable(R.drawable.leaf_tip))
        itemView.findViewById<TextView>(R.id.leavesOpenVip)?.setOnClickListener(this)
        var vipText: String = itemView.resources.getString(R.string.leaves_detail_open_vip)
        var spannableString = SpannableString(vipText)
        var underlineSpan: UnderlineSpan = UnderlineSpan()
        // The span runs from 0 to the full length, so the whole VIP label is underlined.
        spannableString.setSpan(underlineSpan, 0, vipText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.leavesOpenVip)?.text = spannableString
        itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)?.setRoundBottom(true)
        itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)?.setRoundTop(true)
        // Pairs with the unregister call in onDestroy; until then the holder receives
        // VipUserLoginEvent.
        Bus.getInstance().register(this)
    }


    /**
     * Picks the name in order: the caller's areaName, then the city name from the cached weather,
     * then the city_name in result; if all are empty, the view keeps its old text.
     */
    private fun showAreaName(
        result: LeafResult?,
        cityId: Int,
        isLocation: Boolean, areaName: String?
    ) {
        if (itemView.findViewById<TextView>(R.id.mAreaView) == null) return
        if (!TextUtils.isEmpty(areaName)) {
            itemView.findViewById<TextView>(R.id.mAreaView).text = areaName
            return
        }
        var areaInfo = AreaInfo()
        areaInfo.cityId = cityId
        areaInfo.isLocation = isLocation

        val weatherProvider = WeatherProvider.getInstance()
        var detailWeather = weatherProvider.getWeather(areaInfo)
        var cityName: String? = ""
        if (detailWeather != null) {
            cityName = detailWeather.mDetail?.mCityName
        }
        // The literal string "null" counts as a missing name, the same as an empty one.
        if (TextUtils.isEmpty(cityName) || "null" == cityName) {
            if (result?.cityinfo == null || TextUtils.isEmpty(result?.cityinfo?.city_name)) return
            cityName = result?.cityinfo?.city_name
        }
        val provinceName: String? = null
        if (TextUtils.isEmpty(provinceName) && "null" != provinceName) {
            itemView.findViewById<TextView>(R.id.mAreaView)?.text = cityName
        } else {
            itemView.findViewById<TextView>(R.id.mAreaView)?.text = cityName + " " + provinceName
        }
    }

    /**
     * Order matters: set the button state, store the fields, show the area name, and only then
     * choose between the error state and the VIP-gated date.
     */
    fun bindData(
        leafData: LeafResult?,
        cityData: LinkedHashMap<String, MutableList<SunstrokeCitysBean.CityInfo>>?, mCityID: Int,
        mIsLocation: Boolean, areaName: String?
    ) {
        if (cityData == null || cityData.isEmpty()) {
            itemView.findViewById<TextView>(R.id.changeCity).alpha = 0.4f
            itemView.findViewById<TextView>(R.id.changeCity).isClickable = false
        } else {
            itemView.findViewById<TextView>(R.id.changeCity).alpha = 1.0f
            itemView.findViewById<TextView>(R.id.changeCity).isClickable = true
        }
        this.cityInfoMap = cityData
        cityInfo = leafData?.cityinfo
        showAreaName(leafData, mCityID, mIsLocation, areaName)
        // With no city info or no best_date, the VIP link, date and tip are hidden, the error
        // notice is shown and the level is set to -1; returning here skips the VIP check.
        if (leafData?.cityinfo == null || TextUtils.isEmpty(leafData.cityinfo?.best_date)) {
            itemView.findViewById<TextView>(R.id.leavesOpenVip).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.mPeriodView).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.mPeriodTip).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.mErrorNotice).visibility = View.VISIBLE
            itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)
                .setRedLeavesLevel(-1)
            return
        }
        // The date text is set even when checkVIPState hides it for non-VIP users, so only
        // visibility has to change later.
        checkVIPState()
        itemView.findViewById<TextView>(R.id.mPeriodView).text =
            itemView.findViewById<TextView>(R.id.mPeriodView).resources.getString(R.string.red_leaves_scene_item_description) + leafData?.cityinfo?.best_date
        // Reaching this line means the check above found cityinfo non-null.
        itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)
            .setRedLeavesLevel(leafData!!.cityinfo.city_attraction_state)
    }

    /**
     * A null city throws. Example: province "A" and city "B" give "A B市"; if province and city are
     * both "C", the result is "C市". The AreaInfo is always marked as not the current location.
     */
    override fun changeCity(city: LocalCityDBHelper.CityInfo?) {

        if (city == null) throw NullPointerException()
        val areaName: String
        areaName =
            if (TextUtils.equals(city.provinceName, city.cityName)) city.cityName + "市" else city.provinceName + " " + city.cityName + "市"
        val areaInfo = AreaInfo()
        areaInfo.cityId = city.cityId
        areaInfo.cityName = city.cityName
        areaInfo.isLocation = false
        mCityChangeListener.onCityChange(areaInfo, areaName)

    }

    /**
     * Both isLogin and isVip must be true to show the date and tip. Otherwise the open-VIP link is
     * shown in their place, and the error notice is gone in both cases.
     */
    fun checkVIPState() {
        if (!processPrefer.isLogin || !processPrefer.isVip) {
            itemView.findViewById<TextView>(R.id.leavesOpenVip).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.mErrorNotice).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.mPeriodView).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.mPeriodTip).visibility = View.INVISIBLE
            return
        }
        itemView.findViewById<TextView>(R.id.leavesOpenVip).visibility = View.INVISIBLE
        itemView.findViewById<TextView>(R.id.mErrorNotice).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.mPeriodView).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.mPeriodTip).visibility = View.VISIBLE
    }

    fun distroyPresenter() {
        mPresenter.distroyPresenter()
    }

    /**
     * Each branch finds the view again by id and compares it with the clicked one.
     */
    override fun onClick(view: View?) {
        if (view == itemView.findViewById<TextView>(R.id.changeCity)) {
            if (cityInfoMap != null) {
                if (cityInfoMap!!.isEmpty()) {
                    return
                } else {
                    mPresenter.showChooseDialog(mFragment.activity, cityInfoMap!!)
                }
            }
        } else if (view == itemView.findViewById<ImageView>(R.id.mPeriodTip)) {
            // getLocationInWindow fills [x, y]. The rect is moved right 1dp and up 5dp. Example:
            // at (100, 200), size 20×20, dp2px(1)=3 and dp2px(5)=15 give Rect(103, 185, 123, 205).
            var locations: IntArray = intArrayOf(0, 0)
            itemView.findViewById<ImageView>(R.id.mPeriodTip)
                .getLocationInWindow(locations)
            val rect = Rect(locations[0] + DeviceTool.dp2px(1f),
                    locations[1] - DeviceTool.dp2px(5f),
                    locations[0] + itemView.findViewById<ImageView>(R.id.mPeriodTip).measuredWidth + DeviceTool.dp2px(
                1f
            ),
                    locations[1] + itemView.findViewById<ImageView>(R.id.mPeriodTip).measuredHeight - DeviceTool.dp2px(5f))
            // The row's measured width is also passed, along with the fragment that hosts the
            // guide.
            GuideShowManager.showRedleavesCityTip(rect,itemView.measuredWidth,mFragment)
        } else if (view == itemView.findViewById<TextView>(R.id.leavesOpenVip)) {
            // 开通会员
            if (!processPrefer.isLogin || !processPrefer.isVip) {
                // Only users who are not logged in or not VIP reach this; the click statistic is
                // sent after the order screen starts.
                MemberUtils.startMemberOrderActivityForResult(mFragment, 1, 3125)
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_OPEN_MEMBER_CLICK);
            }
        }
    }

    /**
     * Measures the status view with UNSPECIFIED specs, so it gets its preferred size again after a
     * configuration change.
     */
    fun onConfigChange() {
        itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView).measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /**
     * Must be called when the row is discarded, to undo the registration made in init.
     */
    fun onDestroy() {
        Bus.getInstance().unRegister(this)
    }

    /**
     * 会员登录成功后，根据当前最新会员数据更新布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipLoginEvent(vipUserLoginEvent: VipUserLoginEvent) {
        // Repeats the end of bindData using the saved cityInfo. The area name and change-city
        // button are left as they are.
        if (cityInfo == null || TextUtils.isEmpty(cityInfo?.best_date)) {
            itemView.findViewById<TextView>(R.id.leavesOpenVip).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.mPeriodView).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.mPeriodTip).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.mErrorNotice).visibility = View.VISIBLE
            itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)
                .setRedLeavesLevel(-1)
            return
        }
        checkVIPState()
        itemView.findViewById<TextView>(R.id.mPeriodView).text =
            itemView.findViewById<TextView>(R.id.mPeriodView).resources.getString(R.string.red_leaves_scene_item_description) + cityInfo!!.best_date
        itemView.findViewById<RedLeavesStatusView>(R.id.mleavesStatusView)
            .setRedLeavesLevel(cityInfo!!.city_attraction_state)
    }

    /**
     * Gets the chosen area (not a location) and the display name built in changeCity.
     */
    interface OnCityChangeListener {
        fun onCityChange(info: AreaInfo, areaName: String)
    }
}
