/*
 * Reports install statistics when a package is added or replaced, but only for packages recorded
 * in AppUtil.appIdMap, using the app id stored for them. Each entry is removed once reported, so a
 * recorded package is reported only once.
 */
package com.dradenix.mjappstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.mjappstore.engine.AppUtil;
import com.dradenix.mjappstore.engine.AsyncStasticUtil;
import com.dradenix.tool.log.MJLogger;

/**
 * 监听应用安装成功,对应用仓库记录过的应用上报安装统计
 */
public class AppStoreStaticPachageReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = "";
		if(intent.getDataString() != null) {
			// Drops the first eight characters, the "package:" scheme prefix of the data string,
			// which leaves the bare package name.
			packageName = intent.getDataString().substring(8);
		}

		MJLogger.d("AppStoreStaticPachageReciever","onReceive:" + packageName);

		// A null action is logged above and then ignored.
		if(action == null){
			return;
		}
		if(action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			// 应用安装成功后把安装信息传回服务器进行统计
			if(AppUtil.appIdMap.size() != 0){
				if(AppUtil.appIdMap.containsKey(packageName)){
					AsyncStasticUtil.stasticInstallApp(AppUtil.appIdMap.get(packageName), packageName);
					AppUtil.appIdMap.remove(packageName);
					MJLogger.d("AppStoreStaticPachageReciever","onReceive3:" + packageName);
				}
			}
		}
	}
}
