/*
 * Receiver that reports an event to Umeng under the id "5_" plus the lower-cased tag name. The
 * entity's Umeng parameter is used as the label when it is non-empty. Nothing is sent before the
 * main agreement is accepted.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

class EventUmengHelper implements EventHelper {

	public void reportUmengEvent(IEVENT_TAG pEventTag, String pParams) {
		boolean hasAgreed = new DefaultPrefer().getHasMainDialogAgreementAgreed();
		if (!hasAgreed) {
			return;
		}
		if (TextUtils.isEmpty(pParams)) {
			// Lower-casing with a fixed locale keeps ids the same on every device locale; a tag
			// named OPEN_PAGE becomes "5_open_page".
			MobclickAgent.onEvent(AppDelegate.getAppContext(), "5_" + pEventTag.name().toLowerCase(Locale.CHINA));
			return;
		}
		MobclickAgent.onEvent(AppDelegate.getAppContext(), "5_" + pEventTag.name().toLowerCase(Locale.CHINA), pParams);
	}

	@Override
	public void onEvent(EventEntity pEntity) {
		String params = null;
		if (null != pEntity.mEventParams) {
			params = pEntity.mEventParams.getUmengParam();
		}
		MJLogger.i("EventUmengHelper", "5_" + pEntity.mEventTag.name().toLowerCase(Locale.CHINA) + " : " + params);
		reportUmengEvent(pEntity.mEventTag, params);
	}
}
