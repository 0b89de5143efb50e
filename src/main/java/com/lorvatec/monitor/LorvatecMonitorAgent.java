package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用使用情况记录：keeps, in {@link PrefStore}, when the app was last opened (a page resumed),
 * its name and version, when it last went to a pause, and the last location it was given.
 */
public class LorvatecMonitorAgent {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	private LorvatecMonitorAgent() {
	}

	public static LorvatecMonitorAgent getInstance() {
		return Holder.instance;
	}

	/**
	 * 页面恢复：记录打开时间、应用名称和版本
	 * @param activity 当前页面
	 */
	public void onResume(Activity activity) {
		if (activity == null) {
			return;
		}
		final Context context = activity.getApplicationContext();
		DeviceUtil.init(context);
		EXECUTOR.execute(new SafeRunnable() {
			@Override
			public void execute() {
				PrefStore store = PrefStore.getInstance(context);
				store.setLastOpenTime(String.valueOf(System.currentTimeMillis()));
				store.setLastPackageName(context.getPackageName());
				store.setLastAppName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					store.setLastAppVersion(info.versionName);
				} catch (Exception ignored) {
				}
				store.setOpenScreen(1);
			}
		});
	}

	/**
	 * 页面暂停：记录结束时间并保存缓存
	 * @param activity 当前页面
	 */
	public void onPause(Activity activity) {
		if (activity == null) {
			return;
		}
		final Context context = activity.getApplicationContext();
		EXECUTOR.execute(new SafeRunnable() {
			@Override
			public void execute() {
				PrefStore store = PrefStore.getInstance(context);
				store.setProcessEndTime(System.currentTimeMillis());
				store.setOpenScreen(0);
				store.saveCache();
			}
		});
	}

	/**
	 * 记录最近的位置
	 * @param longitude 经度
	 * @param latitude  纬度
	 */
	public void setLocation(double longitude, double latitude) {
		// the context comes from the first resumed page; before that there is nowhere to keep it
		Context context = DeviceUtil.getAppContext(null);
		if (context != null) {
			PrefStore.getInstance(context).setStringValue("location", longitude + "," + latitude);
		}
	}

	private static class Holder {
		private static final LorvatecMonitorAgent instance = new LorvatecMonitorAgent();
	}
}
