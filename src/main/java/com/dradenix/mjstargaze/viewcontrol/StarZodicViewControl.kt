/*
 * Shows a list of zodiac fortune entries under a title, scrolls it to one zodiac sign, and opens
 * the zodiac page when the date or title text is tapped. The target position is the logged-in
 * user's constellation id when that id is zero or more; otherwise it comes from
 * ConstellationEntity.getZodiacPos(). EventBus login, logout and zodiac-change events update the
 * position and scroll again. onCreatedView must run before binding, because it finds the views
 * that onBindViewData uses with !!. It also registers with EventBus, which destroy undoes when the
 * activity reaches ON_DESTROY.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.mjstargaze.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.adapter.ZodiacEntranceAdapter
import com.dradenix.zodiac.entity.ConstellationEntity
import com.dradenix.zodiac.entity.ZodiacChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StarZodicViewControl(context: Context) : MJViewControl<ZodiacListResp>(context),
        View.OnClickListener,
        LifecycleObserver {

    private var recyclerView: RecyclerView? = null

    private var dateView: TextView? = null

    private var descView: TextView? = null

    private var userInfo: UserInfo? = null

    /**
     * Adapter position to scroll to; scrollPos places that item at the start of the list with
     * offset 0.
     */
    private var zodiacPos: Int = 0

    private fun resolveZodiacPos() {
        //获取用户信息
        userInfo = AccountProvider.getInstance().currentUserInfo

        if (userInfo != null && userInfo!!.constel != null && userInfo!!.constel.id >= 0) {
            zodiacPos = userInfo!!.constel.id
        } else {
            zodiacPos = ConstellationEntity.getZodiacPos()
        }
    }

    override fun getResLayoutId(): Int {
        return R.layout.item_stargaze_zodia
    }

    /**
     * The view's context must be a FragmentActivity or this cast throws. Observing its lifecycle
     * is what lets destroy unregister from EventBus.
     */
    override fun onCreatedView(view: View) {
        (view.context as FragmentActivity).lifecycle.addObserver(this)
        EventBus.getDefault().register(this)


        dateView = view.findViewById<TextView>(R.id.mDateView)
        dateView!!.setOnClickListener(this)

        descView = view.findViewById(R.id.mDescView)
        descView!!.setOnClickListener(this)

        recyclerView = view.findViewById(R.id.mRecyclerView)

    }

    override fun onClick(v: View?) {
        ZodiacActivity.start(mContext, -1)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_NIGHTSKY_CONSTELLATION_CK)
    }

    override fun onBindViewData(zodiacListResp: ZodiacListResp) {
        if (!TextUtils.isEmpty(zodiacListResp.title)) {
            descView!!.visibility = View.VISIBLE
            descView!!.text = zodiacListResp.title
        } else {
            descView!!.visibility = View.GONE
        }

        val datas = zodiacListResp.fortunes

        val adapter = ZodiacEntranceAdapter(mContext, datas)

        recyclerView!!.adapter = adapter

        // The position is re-resolved on each bind. The scroll is posted to the view's queue, so
        // it runs after this call has set the new adapter. For example, a user constellation id of
        // 3 scrolls item 3 to the start.
        resolveZodiacPos()
        recyclerView!!.post(object : Runnable {
            override fun run() {
                scrollPos()
            }

        })
    }

    @Subscribe
    fun login(event: BusEventCommon.LoginSuccessEvent) {
        userInfo = AccountProvider.getInstance().currentUserInfo
        // Without a user constellation id, the current position is kept and no scroll happens.
        if (userInfo != null && userInfo!!.constel != null && userInfo!!.constel.id >= 0) {
            zodiacPos = userInfo!!.constel.id
            scrollPos()
        }
    }

    @Subscribe
    fun logout(event: BusEventCommon.LogoutSuccessEvent) {
        // Uses the same default that resolveZodiacPos falls back to when there is no user.
        zodiacPos = ConstellationEntity.getZodiacPos()
        scrollPos()
    }

    @Subscribe
    fun onZodiacChange(event: ZodiacChangeEvent) {
        val zodiac = event.zodiac
        // Negative values are ignored and the current position is kept.
        if (zodiac < 0) {
            return
        }
        zodiacPos = zodiac
        scrollPos()
    }

    fun scrollPos() {
        // recyclerView is null before onCreatedView runs. The cast below needs the list's layout
        // manager to be a LinearLayoutManager.
        if (recyclerView == null) {
            return
        }
        (recyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(zodiacPos, 0)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

}
