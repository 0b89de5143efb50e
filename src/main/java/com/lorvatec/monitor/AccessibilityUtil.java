/*
 * Reports whether one of this app's accessibility service classes is switched on. The class must
 * extend AccessibilityService, be declared in the manifest and require the bind permission, and
 * only then is it looked up in the system's secure settings. Null input, any failed check or any
 * exception gives false.
 */
package com.lorvatec.monitor;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;

/**
 *辅助服务相关操作的工具类
 */
public class AccessibilityUtil {
  
	/**
	 * 判断辅助服务的状态
	 * @param context 上下文环境
	 * @param serviceClass 辅助服务的类
	 * @return 返回辅助服务运行状态（true：开启，false：关闭）
	 */

	public static boolean isServiceEnabled(Context context, Class<?> serviceClass) {
		try {
			if (context == null || serviceClass == null) {
				return false;
			}

			if (!ComponentUtil.isSubclassOf(serviceClass, AccessibilityService.class)) {
				return false;
			}

			if (!ComponentUtil.isServiceDeclared(context, serviceClass)) {
				return false;
			}

			// A service that does not declare BIND_ACCESSIBILITY_SERVICE is reported as off, even
			// if the settings list it.
			if (!"android.permission.BIND_ACCESSIBILITY_SERVICE".equals(context.getPackageManager()
					.getServiceInfo(new ComponentName(context, serviceClass), 0).permission)) {
				return false;
			}

			// The entry compared below has the form "package/canonical class name", for example
			// "com.example/com.example.MyService".
			String targetService = context.getPackageName() + "/" + serviceClass.getCanonicalName();

			boolean enaled = false;
			// getInt without a default throws SettingNotFoundException when the setting is absent,
			// and the outer catch turns that into false.
			int flag = Settings.Secure.getInt(
					context.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			if (flag == 1) {
				String enabledServices = Settings.Secure.getString(
						context.getApplicationContext().getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

				if (TextUtils.isEmpty(enabledServices)) {
					enaled = false;
				} else if (enabledServices.contains(":")) {
					// Several enabled services are separated by colons, and here they are matched
					// exactly and case-sensitively, while a lone entry is compared ignoring case.
					String[] splitServices = enabledServices.split(":");
					if (splitServices.length > 0) {
						return Arrays.asList(splitServices).contains(targetService);
					}
				} else if (enabledServices.equalsIgnoreCase(targetService)) {
					enaled = true;
				}
			}
			return enaled;
		} catch (Throwable e) {
		}
		return false;
	}

}
