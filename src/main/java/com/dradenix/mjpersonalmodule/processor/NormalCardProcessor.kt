/*
 * Fills a row for any card without a dedicated processor. It loads the icon with a placeholder,
 * sets the title (joined with `desc` when present) and shows `recommend` as the description.
 * Status 0 makes the row half transparent and not enabled; any other status makes it fully opaque
 * and enabled. The work is synchronous, and `onSuccess` ignores its argument.
 */
package com.dradenix.mjpersonalmodule.processor

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.utils.FileUtil
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.squareup.picasso.Picasso

class NormalCardProcessor(cardInfo: MojiConcern.ConcernInfo.Concern, itemView: View) : AbsProcessor(cardInfo, itemView) {

    override fun process() {
        Picasso.get().load(cardInfo.icon).placeholder(FileUtil.getPlaceHolderDrawable())
                .into(itemView.findViewById<ImageView>(R.id.ivAttentionIcon))
        // An empty or null `desc` leaves the title alone; otherwise title and `desc` are combined
        // through the `card_title_hoder` format string.
        if (TextUtils.isEmpty(cardInfo.desc)) {
            itemView.findViewById<TextView>(R.id.tvAttentionTitle).text = cardInfo.title;
        } else {
            itemView.findViewById<TextView>(R.id.tvAttentionTitle).text = itemView.context.getString(R.string.card_title_hoder, cardInfo.title, cardInfo.desc)
        }
        itemView.findViewById<TextView>(R.id.tvAttentionDes).text = cardInfo.recommend
        // Only status 0 disables the row, so any nonzero status, not just 1, keeps it enabled.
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
