package com.dradenix.rainbow.data

import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.http.snsforum.entity.RainbowPicList
import com.dradenix.http.snsforum.entity.RainbowShareResult

/**
 * What the rainbow page shows, gathered from three requests: the rainbow reports, one page of
 * pictures (pictures holds the latest page only) and the banner images with the texts.
 */
class RainbowCombinedData {
    /** the reports of the past hours, listed after the forecast */
    var rainbows: List<RainbowForecast.Rainbow>? = null

    var pictures: List<RainbowPicList.RainbowPic>? = null
    var pageCursor: String? = null
    var hasMorePics: Int? = null

    /** 头图, also the backgrounds offered on the share page */
    var images: List<String>? = null
    /** 分享文案 */
    var rainbowShares: List<RainbowShareResult.Draft>? = null
    /** the text shown on the page, rainbowShares[shareOrder] */
    var draft: RainbowShareResult.Draft? = null
    var shareOrder: Int? = null
    var shareImages: ArrayList<String>? = null
    var shareTitles: ArrayList<String>? = null
    var shareDrafts: ArrayList<String>? = null

    /**
     * Something to show: reports or pictures.
     */
    fun valid(): Boolean = !rainbows.isNullOrEmpty() || !pictures.isNullOrEmpty()

    /**
     * Picks the text shown on the page at random; the share page starts with the same one.
     */
    fun setShare(result: RainbowShareResult) {
        images = result.images
        val drafts = result.drafts?.filterNotNull()
        rainbowShares = drafts
        shareImages = result.images?.let { ArrayList(it) }
        if (!drafts.isNullOrEmpty()) {
            val order = (Math.random() * drafts.size).toInt()
            shareOrder = order
            draft = drafts[order]
            shareTitles = ArrayList(drafts.map { it.headTitle ?: "" })
            shareDrafts = ArrayList(drafts.map { it.subTitle ?: "" })
        }
    }
}
