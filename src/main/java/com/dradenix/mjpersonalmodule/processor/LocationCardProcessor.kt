/*
 * Fills a row for the location-based cards: it loads the icon with a placeholder and sets the
 * title, joined with `desc` when `desc` is present. The description shows the located city only
 * when the card is active and a location area exists; otherwise it shows the `recommend` text.
 * Status 0 dims and disables the row, and any other status restores it.
 */
package com.dradenix.mjpersonalmodule.processor

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.utils.FileUtil
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.squareup.picasso.Picasso

class LocationCardProcessor(cardInfo: MojiConcern.ConcernInfo.Concern, itemView: View) : AbsProcessor(cardInfo, itemView) {

    override fun process() {
        Picasso.get().load(cardInfo.icon).placeholder(FileUtil.getPlaceHolderDrawable())
                .into(itemView.findViewById<ImageView>(R.id.ivAttentionIcon))
        // An empty or null `desc` shows the bare title; otherwise both go through the
        // `card_title_hoder` format.
        if (TextUtils.isEmpty(cardInfo.desc)) {
            itemView.findViewById<TextView>(R.id.tvAttentionTitle).text = cardInfo.title;
        } else {
            itemView.findViewById<TextView>(R.id.tvAttentionTitle).text = itemView.context.getString(R.string.card_title_hoder, cardInfo.title, cardInfo.desc)
        }
        val locationArea = MJAreaManager.getLocationArea()
        // Only status exactly 1 with a known location area shows the city name. Status 0, any
        // other status, or no location area shows `recommend`.
        itemView.findViewById<TextView>(R.id.tvAttentionDes).text = if (locationArea != null && cardInfo.status == 1) {
            locationArea.cityName
        } else {
            cardInfo.recommend
        }
        // Only status 0 disables the row; every other value, for example 2, leaves it enabled.
        // `onSuccess` ignores its argument here.
        if (cardInfo.status == 0) {
            onFailed()
        } else {
            onSuccess(null)
        }
    }

    override fun onSuccess(data: CardDataRet?) {
        itemView.alpha = 1F
        itemView.isEnabled = true
    }

    override fun onFailed() {
        itemView.alpha = 0.5F
        itemView.isEnabled = false
    }
}
