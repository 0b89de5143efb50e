/*
 * Static helpers for device and runtime details: font scale, runtime permission state, system
 * serial values and the Bluetooth address. init stores the application context that getFontScale
 * uses and that getAppContext falls back to. Before init has run, getFontScale returns an empty
 * string. Lookups through reflection or system services catch every Throwable and return a default
 * instead.
 */
package com.lorvatec.monitor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 *  获取信息方法类
 *
 */
public class DeviceUtil {

	/**
	 * Application context stored by init; it stays null until init receives a non-null context.
	 */
	private static Context sContext;

	/**
	 * 当前系统字体的缩放大小
	 * @return String 字体的缩放大小
	 */
	public static String getFontScale() {
		try {
			final Configuration configuration = sContext.getResources().getConfiguration();
			return String.valueOf(configuration.fontScale);
		} catch (Throwable e) {
		}
		return "";
	}

	public static void init(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
	}
	/**
	 * On API 23 and later this calls Context.checkSelfPermission through reflection, and any
	 * reflection failure gives false. Below 23 permissions are granted at install, so it returns
	 * true.
	 */
	public static boolean checkPermission(Context context, String permission){

        boolean result = false;
        if(Build.VERSION.SDK_INT >= 23){
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer)method.invoke(context, permission);
                if(rest == PackageManager.PERMISSION_GRANTED){
                    result = true;
                }else{
                    return result;
                }
            } catch (Throwable e) {
                return result;
            }
        }else{
            result = true;
        }
        return result;
    }
	/**
	 * Prefers the given context's application context and falls back to the one stored by init,
	 * returning null when neither exists.
	 */
	public static Context getAppContext(Context context) {
		if (context != null) {
			return context.getApplicationContext();
		} else if (sContext != null) {
			return sContext;
		} else {
			return null;
		}
	}

	/**
	 * 设备上的自定义序列号
	 * @return String 序列号
	 */
	public static String getSerialNoCustom() {
		String serial = "";
		try {
			// SystemProperties is a hidden class reached by reflection, so a missing class or
			// method leaves the empty string.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			serial = (String) get.invoke(clazz, "ro.serialnocustom");
		} catch (Throwable e) {
		}
		return serial;
	}

	/**
	 * 通过Build.getSerial获取设备序列号
	 * @return String 序列号
	 */
	public static String getSerial() {
		try {
			// Build.getSerial is invoked reflectively, so a missing method or a SecurityException
			// thrown by the call ends in the catch and gives "".
			Method serial = getBuildClass().getMethod("getSerial");
			return (String) serial.invoke(null);
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * 获取用户的蓝牙Mac地址
	 * @param context 上下文环境
	 * @return String mac地址
	 */
	public static String getBluetoothAddress(Context context) {
		// This starting value is returned unchanged when there is no default adapter, because the
		// null access throws and is caught.
		String bt = "02:00:00:00:00:00";
		try {
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			TextUtils.isEmpty(bt);
			bt = ba.getAddress();
			// When the adapter returns an empty value or that same fixed value, the secure setting
			// is read instead, and its result, possibly null, is returned.
			if (TextUtils.isEmpty(bt) || "02:00:00:00:00:00".equals(bt)) {
				bt = Settings.Secure.getString(context.getContentResolver(),
						"bluetooth_address");
			}
		} catch (Throwable e) {
		}
		return bt;
	}

	/**
	 * 获取android.os.Build类
	 * @return class Build类
	 * @throws ClassNotFoundException 类没有找到的异常
	 */
	private static Class<?> getBuildClass() throws ClassNotFoundException {
		return Class.forName("android.os.Build");
	}
}
