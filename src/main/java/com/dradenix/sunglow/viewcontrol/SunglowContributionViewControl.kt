/*
 * Fills the histogram item with one GlowCityRankBean: an optional rank title, a city-and-rank
 * line, and then either the histogram or a status view. Nothing is prepared at creation, so all
 * work happens in each bind.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.view.View

import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.sunglow.R
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.viewcontrol.MJViewControl
import kotlinx.android.synthetic.main.item_sunglow_histogram.view.*

class SunglowContributionViewControl(context: Context) : MJViewControl<GlowCityRankBean>(context) {

    override fun getResLayoutId(): Int {
        return R.layout.item_sunglow_histogram
    }

    override fun onCreatedView(mView: View?) {

    }

    override fun onBindViewData(data: GlowCityRankBean) {
        // The title is set only when userAreaInfo is non-null; otherwise the text already in the
        // view is left unchanged.
        data.userAreaInfo?.run {
            view.tvSunglowCityRankTitle.text = DateUtils.getSunglowCityRankTitle(data.userAreaInfo!!)
        }
        view.cityRankTV.text = "${data.cityName}：${data.city_rank}"
        var list = data.list
        // A null list and an empty list both show the status view in place of the histogram.
        if (list == null || list.isEmpty()) {
            view.includeStatus.visibility = View.VISIBLE
            view.mSunglowHistogramView.visibility = View.GONE
        } else {
            view.includeStatus.visibility = View.GONE
            view.mSunglowHistogramView.visibility = View.VISIBLE
            // The histogram receives the whole bean, not just its list.
            view.mSunglowHistogramView.update(data)
        }
    }
}
