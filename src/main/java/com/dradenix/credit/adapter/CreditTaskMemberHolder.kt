/*
 * Shows the member banner row. It loads banner_url into mMemberBannerView with Picasso and acts as
 * its Callback, so the image becomes visible only after a successful load and is hidden on
 * failure. Binding skips loading and hides the image when there is no URL or the account is VIP.
 * Tapping the banner runs EventJumpTool with the banner's link fields and sends a click event. The
 * holder is marked not recyclable in init.
 */
package com.dradenix.credit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.credit.R
import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class CreditTaskMemberHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, Callback {

    /**
     * The last banner passed to bind; clicks read their link fields from here.
     */
    private var banner: CreditHomeResp.BannerInfo? = null

    fun bind(bannerInfo: CreditHomeResp.BannerInfo?) {
        this.banner = bannerInfo
        // A null banner, a blank URL or a VIP user hides the image through onError(null) without
        // starting a load.
        if (bannerInfo?.banner_url.isNullOrBlank() || AccountProvider.getInstance().isVip) {
            onError(null)
            return
        }
        // Picasso reports back to this holder through onSuccess or onError.
        Picasso.get()
            .load(bannerInfo?.banner_url)
            .into(itemView.findViewById<ImageView>(R.id.mMemberBannerView), this)
    }

    override fun onClick(view: View) {
        when (view) {
            itemView.findViewById<ImageView>(R.id.mMemberBannerView) -> {
                banner?.apply {
                    // Inside apply, this is the banner, so the link fields come from the last
                    // bound data.
                    run {
                        EventJumpTool.processJump(
                            this.link_type,
                            this.link_sub_type,
                            this.link_param
                        )
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_LEVEL_MOQIHOME_VIP_CK)
                    }
                }
            }
        }
    }

    /**
     * Also called directly by bind with null; the exception is ignored and the image is only
     * hidden.
     */
    override fun onError(e: Exception?) {
        itemView.findViewById<ImageView>(R.id.mMemberBannerView)?.apply {
            visibility = View.GONE
        }
    }

    override fun onSuccess() {
        itemView.findViewById<ImageView>(R.id.mMemberBannerView)?.apply {
            // The show event fires only when the image was not already visible, so a reload while
            // it is shown logs nothing.
            if (visibility != View.VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LEVEL_MOQIHOME_VIP_SW)
            }
            visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup): CreditTaskMemberHolder {
            return CreditTaskMemberHolder(
                itemView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_credit_task_member,
                    parent,
                    false
                )
            )
        }
    }

    init {
        // RecyclerView will not reuse this holder for another position.
        setIsRecyclable(false)
        itemView.findViewById<ImageView>(R.id.mMemberBannerView).apply {
            setOnClickListener(this@CreditTaskMemberHolder)
        }
    }

}
