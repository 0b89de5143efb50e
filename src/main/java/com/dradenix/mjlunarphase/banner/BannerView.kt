/*
 * Shows a single operation-event banner on the moon page and opens its link when tapped. After
 * inflation, it observes the hosting activity's lifecycle and takes the activity-scoped
 * BannerViewModel. On ON_CREATE, it asks the model to load and subscribes to its live data. Each
 * posted event hides the view when it is null or has an empty entrance name. Otherwise the view
 * shows that name and reports an exposure statistic.
 */
package com.dradenix.mjlunarphase.banner

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.dradenix.mjlunarphase.R
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class BannerView : LinearLayout, LifecycleObserver, Observer<OperationEvent>, View.OnClickListener {

	private var event: OperationEvent? = null
	private var viewModel: BannerViewModel? = null

	override fun onChanged(event: OperationEvent?) {
		this.event = event
		if (event == null || TextUtils.isEmpty(event.entrance_name)) {
			visibility = View.GONE
			findViewById<TextView>(R.id.txt_front_top).text = ""
		} else {
			visibility = View.VISIBLE
			findViewById<TextView>(R.id.txt_front_top).text = event.entrance_name
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_BANNER_SW)
		}
	}

	/**
	 * Fires only when onFinishInflate found a LifecycleOwner. If the context is not a
	 * FragmentActivity, viewModel is null and both calls do nothing.
	 */
	@OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
	fun onActivityCreated() {
		viewModel?.requestUpdate()
		viewModel?.mBannerData?.observe(context as FragmentActivity, this)
	}

	/**
	 * The click statistic is reported even when no event is loaded, although no jump happens then.
	 */
	override fun onClick(p0: View?) {
		this.event?.run {
			EventJumpTool.processJump(link_type, link_sub_type, link_param)
		}
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_MOON_HOME_BANNER_CK)
	}

	constructor(context: Context) : super(context)
	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
	constructor(context: Context,
	            attributeSet: AttributeSet
		, defStyle: Int) : super(context, attributeSet, defStyle)

	override fun onFinishInflate() {
		super.onFinishInflate()
		if (context is LifecycleOwner) {
			(context as LifecycleOwner).lifecycle.addObserver(this)
		}

		if (context is FragmentActivity) {
			//TODO ViewModel保存数据应该用于Fragment
			viewModel = ViewModelProviders.of(context as FragmentActivity).get(BannerViewModel::class.java)
		}
		setOnClickListener(this)
	}

	/**
	 * Hides the banner by posting null, then requests fresh data for the current city.
	 */
	fun reloadCityData() {
		viewModel?.reload()
	}
}
