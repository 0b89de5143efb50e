/*
 * Callback contract for loading the app list, reporting either the loaded app entries or the
 * failure exception.
 */
package com.dradenix.mjappstore.listener;

import com.dradenix.http.appmoji001.data.AppInfoResult;

import java.util.List;

public interface ObtainAppLoaderListener {
	public void onSuccess(List<AppInfoResult.AppInfo> list);
	public void onFaild(Exception netException);
}
