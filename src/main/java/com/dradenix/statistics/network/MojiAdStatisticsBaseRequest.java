/*
 * Base for ad statistics requests: the constructor attaches two common values to each request, a
 * coarse network class and the current epoch milliseconds. The network class comes from the active
 * connection. It is "wifi" for Wi-Fi. For mobile data it is "2g", "3g" or "4g", chosen first by
 * the telephony subtype constant and, for unlisted subtypes, by matching the subtype name. Any
 * case that cannot be decided leaves "unknown".
 */
package com.dradenix.statistics.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.tool.AppDelegate;

public abstract class MojiAdStatisticsBaseRequest extends MJToStringRequest {
	protected MojiAdStatisticsBaseRequest(String url) {
		super(url);
		// Computed once per request object, so the value reflects the connection at construction
		// time.
		this.addCommonKeyValue("net", getNetworkType());
		// Epoch milliseconds taken when the request object is built.
		this.addCommonKeyValue("unix", System.currentTimeMillis());
	}

	/**
	 * Tested before the 2G, LTE and IWLAN checks in the default branch. Only the first three names
	 * match case-insensitively; the prefix and other exact tests are case-sensitive. For example,
	 * "HSPA+" matches the "HS" prefix and yields "3g".
	 */
	private boolean is3GType(String subtypeName) {
		return subtypeName.equalsIgnoreCase("TD-SCDMA") //NETWORK_TYPE_TD_SCDMA
				|| subtypeName.equalsIgnoreCase("WCDMA") //NETWORK_TYPE_WCDMA
				|| subtypeName.equalsIgnoreCase("CDMA2000")//NETWORK_TYPE_CDMA2000
				|| subtypeName.startsWith("CDMA-EvDo")
				|| subtypeName.equals("CDMA-eHRPD")
				|| subtypeName.startsWith("DC")
				|| subtypeName.startsWith("HS")
				|| subtypeName.startsWith("TD")
				|| subtypeName.equals("UMTS");
	}

	private boolean is2GType(String subtypeName) {
		return subtypeName.equals("CDMA-1xRTT")
				|| subtypeName.equals("EDGE")
				|| subtypeName.equals("GPRS")
				|| subtypeName.equals("GSM");


	}

	/**
	 * Any name that begins with "LTE", for example "LTE_CA", counts as 4g.
	 */
	private boolean isLteType(String subtpyeName) {
		if (subtpyeName.startsWith("LTE")) {
			return true;
		}
		return false;
	}

	/**
	 * Only the exact name "IWLAN" matches, and the caller reports it as "wifi".
	 */
	private boolean isIwlanType(String subtpyeName) {
		if (subtpyeName.equals("IWLAN")) {
			return true;
		}
		return false;
	}

	private String getNetworkType() {
		String networkType = "unknown";
		Context context = AppDelegate.getAppContext();
		// Without a context or without the ACCESS_NETWORK_STATE permission the lookup is skipped
		// and "unknown" is returned, because getActiveNetworkInfo requires that permission.
		if (context == null) {
			return networkType;
		}
		if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(AppDelegate.getAppContext(), Manifest.permission.ACCESS_NETWORK_STATE)) {
			return networkType;
		}
		ConnectivityManager connectivity_manager = (ConnectivityManager) AppDelegate.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity_manager.getActiveNetworkInfo();
		// No active network, or one that is not connected, yields "unknown". Connection types
		// other than Wi-Fi and mobile fall through unchanged.
		if (info != null) {
			if (info.isConnected()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					networkType = "wifi";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					String subtypeName = info.getSubtypeName();
					switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_CDMA:
							networkType = "2g";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							networkType = "3g";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkType = "4g";
							break;
						// Subtypes not listed above are classified by their name. An empty or
						// unmatched name keeps "unknown".
						default:
							if (!TextUtils.isEmpty(subtypeName)) {
								if (is3GType(subtypeName)) {
									networkType = "3g";
								} else if (is2GType(subtypeName)) {
									networkType = "2g";
								} else if (isLteType(subtypeName)) {
									networkType = "4g";
								} else if (isIwlanType(subtypeName)) {
									networkType = "wifi";
								}

							}
							break;

					}
				}
			}

		}
		return networkType;
	}
}
