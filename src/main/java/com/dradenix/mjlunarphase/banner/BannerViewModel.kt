/*
 * Loads the event for the current city's moon-page banner slot and publishes it as live data,
 * where null means there is nothing to show. Every outcome goes through postValue, which may be
 * called from any thread and delivers to observers on the main thread.
 */
package com.dradenix.mjlunarphase.banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.OperationEventUpdateListener
import com.dradenix.opevent.model.OperationEvent
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion

class BannerViewModel : ViewModel() {

	companion object {
		const val TAG = "BannerViewModel"
	}

	private val bannerData = MutableLiveData<OperationEvent>()
	val mBannerData: MutableLiveData<OperationEvent>
		get() = bannerData

	/**
	 * Posting null first keeps the banner hidden until the new request answers.
	 */
	fun reload() {
		bannerData.postValue(null)
		requestUpdate()
	}

	fun requestUpdate() {
		val currentArea = MJAreaManager.getCurrentArea()
		// With no current area there is no city to request for, so the banner is cleared.
		if (currentArea == null) {
			bannerData.postValue(null)
			return
		}
		val position = OperationEventPosition(currentArea.cityId,
			OperationEventPage.P_MOON,
			OperationEventRegion.R_MOON_BANNER)
		OperationEventManager.getInstance().requestEventUpdate(position, object : OperationEventUpdateListener {
			override fun onFailure() {
				bannerData.postValue(null)
			}

			// The event is read back from the manager using the same position, because the
			// callback does not carry it.
			override fun onSuccess() {
				val event = OperationEventManager.getInstance().getEventByPosition(position)
				bannerData.postValue(event)
			}
		})
	}
}
