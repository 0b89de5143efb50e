/*
 * Sends the device's push settings and chosen push city to the server through SyncTerminalRequest,
 * and decides when a resend is needed. Every public entry point funnels into doSyncRequest, which
 * reads the notification switches and two alert times from SettingNotificationPrefer and posts
 * them with the city. The entry points differ in how they pick the city: syncAllPushInfo repairs a
 * missing or non-positive saved city, while changePushCity and changeCityByWeather store a new one
 * first. SettingNotificationPrefer is the shared state: it holds the saved push city, the real
 * located city id, the last sync day, and the retry and upgrade-sync flags that the request
 * callbacks update.
 */
package com.dradenix.push.info;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.igexin.sdk.PushManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pc.SyncTerminalRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.Calendar;
import java.util.List;

public class PushInfoSynchronous {

	private static final String TAG = "PushInfoSynchronous";

	/**
	 * Origin codes passed down as fromType and sent as the PUSH_TOKEN_SEND event value, e.g. "4"
	 * for a weather update.
	 */
	public static int FROM_MAIN_ACTIVITY = 1; // 在mainActivity上一次退出时同步
	public static int FROM_OTHER_SWITCH = 2; // 在关于settingNotice界面改变某一项Switch同步
	public static int FROM_CHANGE_CITY = 3; // 在关于更改城市切换后同步
	public static int FROM_WEATHER_UPDATE = 4; // 在天气更新回调中同步

	/**
	 * Posts all notification settings for realCityId; every caller here has already checked that
	 * the id is positive. The sync flag is cleared before the request, and the response callback
	 * sets it again: true on failure, false on success, so a failed upload leaves it set.
	 */
	private void doSyncRequest(final int realCityId, final int fromType) {
		final SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
		processPrefer.setSyncCityFlag(false);
		boolean mCommentStat = processPrefer.getCommontStat();
		boolean mDisasterRemindStat = processPrefer.getDisasterRemindStat();
		boolean mInformationStat = processPrefer.getInformationStat();
		boolean mNotDisturStat = processPrefer.getNotDisturStat();
		boolean mWeatherAlertStat = processPrefer.getWeatherAlertStat();
		boolean mNewMessageStat = processPrefer.getNewMessageStat();

		int morningAlertHour = processPrefer.getMorningAlertHour();
		int morningAlertMinute = processPrefer.getMorningAlertMintures();
		// Alert times are sent as minutes since midnight, e.g. 7:30 gives 7*60+30 = 450.
		int firstTime = morningAlertHour * 60 + morningAlertMinute;
		int secondTime = processPrefer.getNightAlertHour() * 60 + processPrefer.getNightAlertMintures();

		AreaInfo location = MJAreaManager.getLocationArea();
		boolean isLoc = false;
		double lat = 0, lng = 0;
		// Coordinates are sent only when the city being synced is the current location area;
		// otherwise isLoc stays false and lat/lng stay 0. A missing history fix also leaves them
		// at 0.
		if (location != null && location.cityId == realCityId) {
			isLoc = true;
			MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
							MJLocationSource.AMAP_LOCATION);
			if (null != mjLocation) {
				lat = mjLocation.getLatitude();
				lng = mjLocation.getLongitude();
			}
		}
		MJLogger.i(TAG, "everydayPush firstTime:" + firstTime + ", secondTime:" + secondTime + ", realCityId:" + realCityId + ", isLoc:"
				+ isLoc + ", lat:" + lat + ", lng:" + lng);

		// Records the attempt before the request; the result event in the callback carries the
		// same fromType.
		EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_TOKEN_SEND, String.valueOf(fromType));
		SyncTerminalRequest request = new SyncTerminalRequest();
		// Each switch is sent as "1" or "0" through booleanToString.
		request.syncAllSetting(realCityId, isLoc, lat, lng, booleanToString(mDisasterRemindStat), booleanToString(mCommentStat),
						booleanToString(mNotDisturStat), booleanToString(mInformationStat), booleanToString(mWeatherAlertStat),
						booleanToString(mNewMessageStat), firstTime, secondTime).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onSuccess(MJBaseRespRc response) {
				// Stores today's day of month, which exitAppTokenSync compares to decide whether a
				// daily resync is due, and marks the upgrade sync as done so changeCityByWeather
				// and updatePushToken stop forcing one.
				processPrefer.setLastUpTime(timeMillisToDate());
				processPrefer.setSyncCityFlag(false);
				processPrefer.setPushUpgradeSync(true);
				EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_TOKEN_SYNC_SUCCESS, String.valueOf(realCityId),
								EventParams.getProperty(fromType, 1));
				MJLogger.i(TAG, "doSyncRequest Success" + realCityId);
			}

			@Override
			protected void onFailed(MJException MJException) {
				// Failure leaves the retry flag set; both outcomes use the same event tag and
				// differ only in the 1/0 property.
				processPrefer.setSyncCityFlag(true);
				EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_TOKEN_SYNC_SUCCESS, String.valueOf(realCityId),
								EventParams.getProperty(fromType, 0));
				MJLogger.i(TAG, "doSyncRequest Failed" + realCityId);
			}
		});
	}

	/**
	 * Picks a city when the saved one is unusable. Order: the city of the weather record for the
	 * location placeholder (isLocation true, cityId -1); otherwise the first location area in the
	 * area list; otherwise the first area, marked as not a location. If the list is empty or that
	 * entry is null, the result keeps cityId -1 and syncAllPushInfo will not sync it.
	 */
	private AreaInfo getRealCityID() {
		AreaInfo areaInfo = new AreaInfo();
		areaInfo.isLocation = true;
		areaInfo.cityId = -1;
		final Weather weatherRecord = WeatherProvider.getInstance().getWeather(areaInfo);
		if (weatherRecord != null) {
			areaInfo.cityId = (int) weatherRecord.mDetail.mCityId;
		} else {
			List<AreaInfo> list = MJAreaManager.getAllAreas();
			if (list != null && !list.isEmpty()) {
				for (AreaInfo info : list) {
					if (info != null && info.isLocation) {
						areaInfo.cityId = info.cityId;
						return areaInfo;
					}
				}
				AreaInfo info = list.get(0);
				if (info != null) {
					areaInfo.isLocation = false;
					areaInfo.cityId = info.cityId;
				}
			}
		}
		return areaInfo;
	}

	/**
	 * Called from updatePushToken with a located city taken from fresh weather. It syncs only when
	 * the saved push city and the new one are both location-based and the id differs from the
	 * stored real id, or when no upgrade sync has succeeded yet; a saved non-location city is
	 * otherwise left alone.
	 */
	public void changeCityByWeather(AreaInfo areaInfo) {
		if (!hasClientID()) {
			return;
		}
		SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
		if (null != areaInfo) {
			AreaInfo saveinfo = processPrefer.getSettingPushCityInfo();
			if ((saveinfo.isLocation && areaInfo.isLocation && areaInfo.cityId != processPrefer.getRealPushCityID())
							|| !processPrefer.hasPushUpgradeSync()) {
				processPrefer.setSettingPushCityID(areaInfo);
				int cityId = areaInfo.cityId;
				// 定位的情况下
				if (areaInfo.isLocation) {
					processPrefer.setRealPushCityID(cityId);
				}

				if (cityId > 0) {
					// Unlike changePushCity, this path also reports a city-change event.
					doSyncRequest(cityId, FROM_WEATHER_UPDATE);
					// 1 when the app is in the foreground, 0 otherwise
					EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_CITY_CHANGE, String.valueOf(cityId),
									EventParams.getProperty(ActivityLifePrefer.getInstance().getStartCount()
											> ActivityLifePrefer.getInstance().getStopCount() ? 1 : 0));
				}

			}
		}
	}

	/**
	 * Handles a manual city choice. It returns early when nothing changed: the same area is
	 * already saved and it is either a fixed city or a located city whose id matches the stored
	 * real id. Otherwise it saves the area, updates the real id for located areas and syncs
	 * positive ids.
	 */
	@Keep
	public void changePushCity(AreaInfo areaInfo) {
		if (!hasClientID()) {
			return;
		}
		SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
		if (null != areaInfo) {
			AreaInfo saveinfo = processPrefer.getSettingPushCityInfo();
			if (areaInfo.equals(saveinfo) &&
							(!areaInfo.isLocation || areaInfo.cityId == processPrefer.getRealPushCityID())) {
				return;
			}
			processPrefer.setSettingPushCityID(areaInfo);
			int cityId = areaInfo.cityId;
			// 定位的情况下
			if (areaInfo.isLocation) {
				processPrefer.setRealPushCityID(cityId);
			}

			if (cityId > 0) {
				doSyncRequest(cityId, FROM_CHANGE_CITY);
				MJLogger.i(TAG, "changePushCity:" + cityId);
			}

		}
	}

	/**
	 * Run when the main screen exits. Syncs if the stored day of month differs from today
	 * (isToday), if no push city is saved (cityId -1, flagged by hasPushCity), or if the retry
	 * flag is set. Only the day of month is compared, so a last sync on the 5th of one month and
	 * an exit on the 5th of the next count as the same day.
	 */
	public void exitAppTokenSync() {
		SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
		int lastUpTime = processPrefer.getLastUpTime();
		int date = timeMillisToDate();
		boolean isToday = (lastUpTime != date) ? true : false;
		boolean hasPushCity = (processPrefer.getSettingPushCityInfo().cityId == -1);
		boolean needSync = processPrefer.isNeedSyncCity();
		MJLogger.i(TAG, "exitAppTokenSync lastUptime:" + lastUpTime + ", date:" + timeMillisToDate() + ", isToDay:" + isToday
						+ ", hasPushCity:" + hasPushCity + ", needSync:" + needSync);
		if (isToday || hasPushCity || needSync) {
			syncAllPushInfo(FROM_MAIN_ACTIVITY);
		}
	}

	/**
	 * Reads the cached client id first and asks PushManager only when it is empty, caching a
	 * non-empty answer. Each miss fires PUSH_CLIENTID_FAILED, and every sync path returns early
	 * when this method returns false.
	 */
	public boolean hasClientID() {
		String clientID = new ProcessPrefer().getClientId();
		if (TextUtils.isEmpty(clientID)) {
			clientID = PushManager.getInstance().getClientid(AppDelegate.getAppContext());
			if (!TextUtils.isEmpty(clientID)) {
				new ProcessPrefer().setClientId(clientID);
			}
		}
		boolean successful = !TextUtils.isEmpty(clientID);
		if (!successful) {
			EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_CLIENTID_FAILED);
		}
		return successful;
	}

	/**
	 * Needs the main dialog agreement, a client id and a network connection, and does nothing
	 * otherwise; the saved city is then repaired before syncing.
	 */
	public void syncAllPushInfo(int from) {
		if (!new DefaultPrefer().getHasMainDialogAgreementAgreed()){
			return;
		}
		if (hasClientID() && DeviceTool.isConnected()) {
			SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
			AreaInfo saveinfo = processPrefer.getSettingPushCityInfo();
			// A location-based setting follows the current location area, which is saved back.
			if (saveinfo.isLocation) {
				AreaInfo areaInfo = MJAreaManager.getLocationArea();
				if (areaInfo != null) {
					processPrefer.setSettingPushCityID(areaInfo);
					saveinfo = areaInfo;
				}
			}
			int cityId = saveinfo.cityId;
			// -1 means no push city is saved: the first area becomes the push city, and if it is
			// located, its id also becomes the real id. An empty area list ends without a sync.
			if (cityId == -1) {
				List<AreaInfo> list = MJAreaManager.getAllAreas();
				if (null == list || list.isEmpty()) {
					return;
				}
				saveinfo = list.get(0);
				processPrefer.setSettingPushCityID(saveinfo);
				if (saveinfo.isLocation) {
					processPrefer.setRealPushCityID(saveinfo.cityId);
				}
			} else if (cityId <= 0) {
				saveinfo = getRealCityID();
				processPrefer.setSettingPushCityID(saveinfo);
				processPrefer.setRealPushCityID(saveinfo.cityId);
			}

			cityId = saveinfo.cityId;
			// Only positive ids reach the server.
			if (cityId > 0) {
				doSyncRequest(cityId, from);
			}
		}
	}

	/**
	 * Entry point after a weather update. weatherRecord must not be null, since it is read at
	 * once. The method acts only when the push setting and the record are both location-based, and
	 * then only if the record's city differs from the real push city id or no upgrade sync has
	 * succeeded.
	 */
	public void updatePushToken(Weather weatherRecord) {
		SettingNotificationPrefer processPrefer = SettingNotificationPrefer.getInstance();
		if (processPrefer.isLocationCity() && weatherRecord.isLocation()) {
			int town = processPrefer.getRealPushCityID();
			boolean hasPushSync = processPrefer.hasPushUpgradeSync();
			if (town != (int) weatherRecord.mDetail.mCityId || !hasPushSync) {
				MJLogger.i(TAG, "PushToken Do Update");
				AreaInfo info = new AreaInfo();
				info.isLocation = weatherRecord.isLocation();
				info.cityId = (int) weatherRecord.mDetail.mCityId;
				changeCityByWeather(info);
			}
		}
	}

	/**
	 * Overload used when a notification switch changes.
	 */
	public void syncAllPushInfo() {
		syncAllPushInfo(FROM_OTHER_SWITCH);
	}

	/**
	 * Returns only the day of month, 1 to 31, in the device's default time zone.
	 */
	private int timeMillisToDate() {
		long time = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	private String booleanToString(boolean value) {
		return value ? "1" : "0";
	}

}
