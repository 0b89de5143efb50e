package com.dradenix.sunglow

import android.os.Bundle
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.router.annotation.Router
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.titlebar.MJTitleBar

/**
 * 火烧云实景: the pictures of one city of the sunglow ranking.
 */
@Router(path = "rosyclouds/sunglowpic")
class SunglowPicActivity : SunglowBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_sunglow_pic

    override fun initView(savedInstanceState: Bundle?) {
        val cityRank = intent.getParcelableExtra<GlowCityRankBean.CityRank>("cityRank")
        val areaInfo = intent.getParcelableExtra<AreaInfo>("areaInfo")
        if (cityRank == null) {
            finish()
            return
        }
        findViewById<MJTitleBar>(R.id.mTitleBar).setTitleText(cityRank.city_name ?: "")
        if (savedInstanceState == null) {
            // The rank type of the user's city picks the pictures; the rank entry's x is sent as
            // the visit type.
            val type = if (areaInfo != null) DateUtils.getSunglowCityRankType(areaInfo) else 1
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, SunglowPicFragment.newInstance(type, cityRank.city_id, cityRank.x))
                    .commit()
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
    }
}
