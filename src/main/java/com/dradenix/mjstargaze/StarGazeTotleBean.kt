package com.dradenix.mjstargaze

import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.opevent.model.OperationEvent

/**
 * What the star-gazing page's operation positions hold: the banner, the moon guide, the twelve
 * signs' entry and the signs' fortunes for today.
 */
class StarGazeTotleBean {
    var bannerData: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean? = null
    var moonData: OperationEvent? = null
    var zodiacData: OperationEvent? = null
    var zodiacBean: ZodiacListResp? = null
}
