/*
 * Shows a star-gazing news card with a thumbnail, title, text and a subscribe button, and sends
 * taps to a feed detail page or to member pages through the router. onBindViewData fills the card
 * from the bean and sets up the button from the account's VIP flag and the bean's subState. The
 * two event handlers later redraw the same button when VIP or subscription status changes. The
 * fields url, vip and clickSub are shared by the bind step, the click listeners and the handlers,
 * so each tap acts on whatever the latest bind or event stored.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.event.VipUserLoginEvent
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.member.event.VipSubscribeEvent
import com.dradenix.mjstargaze.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.viewcontrol.MJViewControl
import com.squareup.picasso.Picasso

class StarSubViewControl(context: Context) : MJViewControl<StarGazeMainBean>(context) {

    /**
     * Feed link from the last bound bean. The card tap opens it only when it is non-empty, so with
     * a null or empty link the tap only logs events.
     */
    private var url: String? = null

    /**
     * Set from AccountProvider on each bind, and set to true by onVIPStatusChange. It decides
     * whether the subscribe tap opens the subscription list or the member purchase page.
     */
    private var vip: Boolean = false

    //是否点击订阅入口，返回时候根据会员状态决定是否显示订阅界面
    private var clickSub = false

    override fun getResLayoutId(): Int {
        return R.layout.item_stargaze_sub
    }

    /**
     * 是否点击过订阅入口
     */
    fun isClickSub(): Boolean {
        return clickSub
    }

    override fun onCreatedView(view: View) {
        view.findViewById<TextView>(R.id.starSubBtn)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Recorded before navigating, so that if the user becomes VIP on the
                        // purchase page, onVIPStatusChange can go on to the subscription list. It
                        // stays true until setClickSub clears it.
                        clickSub = true
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_SUBSCRIBEBUTTON_CK)
                        if (vip) {
                            MJRouter.getInstance().build("member/sublist")
                                    .withInt("source", MemberUtils.SubType.TYPE_STAR_GAZE.ordinal)
                                    .start()
                        } else {
                            // 跳转会员购买页面
                            MemberUtils.startMemberHomeActivity(mContext, 27)
                        }
                    }
                })
        view.findViewById<ConstraintLayout>(R.id.starsubFeed)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_NEWS_CK)
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_NEWSTOP_SW)
                        if (!TextUtils.isEmpty(url)) {
                            MJRouter.getInstance()
                                    .build("feed/feedDetail")
                                    .withString("feeddetail_feed_url", url!!)
                                    .withString("feeddetail_title", "天文快讯")
                                    .start()
                        }
                    }
                })
        // Logged once when the view is created, not on each bind.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_NEWS_SW)

    }

    /**
     * ============================= 会员状态变化 ============================
     */
    fun onVIPStatusChange(vipUserLoginEvent: VipUserLoginEvent) {
        // Only a change to VIP is handled here. An event with mIsVip false leaves both the button
        // and the vip field as they were.
        if (getView().findViewById<TextView>(R.id.starSubBtn) != null && vipUserLoginEvent.mIsVip) {
            (getView().findViewById<TextView>(R.id.starSubBtn).background as? GradientDrawable)?.setColor(Color.parseColor("#FF4294EA"))
            getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.VISIBLE
            getView().findViewById<TextView>(R.id.starSubBtn).text = "会员可订阅天文快讯推送"
            vip = true
            // A subscribe tap made earlier while not VIP continues here to the subscription list
            // once the VIP event arrives.
            if (clickSub) {
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source", MemberUtils.SubType.TYPE_STAR_GAZE.ordinal)
                        .start()
            }
        }
    }

    /**
     * ============================= 订阅状态发生变化 ============================
     */
    fun onVipSubscribeChange(vipSubscribeEvent: VipSubscribeEvent) {
        if (getView().findViewById<TextView>(R.id.starSubBtn) != null) {
            // Events for other subscription types are ignored. Only the star-gaze enum constant's
            // toString value is matched against form.
            if (MemberUtils.SubType.TYPE_STAR_GAZE.toString() == vipSubscribeEvent.form) {
                // Same result as binding a VIP with subState 1 (button hidden) or subState 0
                // (button shown with the VIP colour and text).
                if (vipSubscribeEvent.mIsSub) {
                    getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.GONE
                } else {
                    (getView().findViewById<TextView>(R.id.starSubBtn).background as? GradientDrawable)?.setColor(Color.parseColor("#FF4294EA"))
                    getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.VISIBLE
                    getView().findViewById<TextView>(R.id.starSubBtn).text = "会员可订阅天文快讯推送"
                }
            }
        }
    }

    /**
     * Lets the owner set or clear the flag that onVIPStatusChange checks before opening the
     * subscription list.
     */
    fun setClickSub(clickSub: Boolean) {
        this.clickSub = clickSub
    }

    override fun onBindViewData(t: StarGazeMainBean) {
        // Stored before the title check, so a hidden card still keeps the latest link for the tap
        // handler.
        url = t.url
        // With no title the whole card is hidden, and the image, texts and button keep whatever an
        // earlier bind set.
        if (t.title.isNullOrEmpty()) {
            hideView()
            return
        }
        if (t.titleImg.isNullOrEmpty()) {
            getView().findViewById<ImageView>(R.id.starGazeSubIcon).background = mContext.resources.getDrawable(R.drawable.starsub_img_defeault)
        } else {
            // The remote thumbnail is cropped to 108 by 72 dp, and the default image shows while
            // it loads and if it fails.
            Picasso.get().load(t.titleImg)
                    .resize(DeviceTool.dp2px(108f), DeviceTool.dp2px(72f))
                    .centerCrop()
                    .placeholder(R.drawable.starsub_img_defeault)
                    .error(R.drawable.starsub_img_defeault)
                    .into(getView().findViewById<ImageView>(R.id.starGazeSubIcon))
        }
        getView().findViewById<TextView>(R.id.starGazeSubTitle).text = t.title
        getView().findViewById<TextView>(R.id.starGazeSubDesc).text = t.content
        val subButton = getView().findViewById<TextView>(R.id.starSubBtn)
        val shape = subButton.background as? GradientDrawable


        val userManager = AccountProvider.getInstance()
        vip = userManager.isVip
        // A VIP with any subState other than 0 or 1 matches no branch, so the button keeps its
        // earlier visibility, colour and text.
        if (vip && t.subState == 1) {
            getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.GONE
        } else if (vip && t.subState == 0) {
            shape?.setColor(Color.parseColor("#FF4294EA"))
            getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.VISIBLE
            getView().findViewById<TextView>(R.id.starSubBtn).text = "会员可订阅天文快讯推送"
        } else if (!vip) {
            shape?.setColor(Color.parseColor("#DEB453"))
            getView().findViewById<TextView>(R.id.starSubBtn).visibility = View.VISIBLE
            getView().findViewById<TextView>(R.id.starSubBtn).text = "开通会员订阅天文快讯推送"
        }


    }

}
