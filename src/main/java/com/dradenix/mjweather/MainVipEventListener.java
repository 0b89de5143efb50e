/*
 * Listens for operation-event updates for one city and keeps the main-screen VIP frame settings in
 * sync with them. On success it redraws the front top view on the UI thread. It then looks up the
 * event for this city index in the main weather page's VIP region and saves the result to
 * ProcessPrefer. A failure changes nothing, so the last saved VIP frame state stays in force.
 */
package com.dradenix.mjweather;

import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.log.MJLogger;

class MainVipEventListener implements OperationEventUpdateListener {
	final MainActivity	activity;
	final AreaInfo	areaInfo;
	final int		index;

	MainVipEventListener(MainActivity activity, AreaInfo tag, int index) {
		this.activity = activity;
		this.areaInfo = tag;
		this.index = index;
	}

	@Override
	public void onSuccess() {
		MJLogger.d("zodiacc", "requestMainVipEvent: " );
		ProcessPrefer pp=new ProcessPrefer();
		// onSuccess may arrive on a worker thread, and views may only be touched on the main
		// thread, so the refresh is posted there in that case and run directly otherwise.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.refreshFrontTopView(areaInfo);
				}
			});
		} else {
			activity.refreshFrontTopView(areaInfo);
		}
		OperationEvent operationEvent = OperationEventManager.getInstance()
				.getEventByPosition(new OperationEventPosition(index, OperationEventPage.P_WEATHER_MAIN,
				           OperationEventRegion.R_MAIN_VIP_INFO));
		// A VIP frame counts only when an event exists and its link_param is non-empty; otherwise
		// the flag is cleared and the URL reset to "", so a stale URL never outlives its event.
		if (operationEvent != null && !TextUtils.isEmpty(operationEvent.link_param)) {
			pp.setVipFrameStats(true);
			pp.setVipFrameUrl(operationEvent.link_param);
		}else{
			pp.setVipFrameStats(false);
			pp.setVipFrameUrl("");
		}
	}

	@Override
	public void onFailure() {

	}

}
