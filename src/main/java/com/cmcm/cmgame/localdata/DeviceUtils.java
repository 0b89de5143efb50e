/*
 * Device helpers: a cached Android ID lookup, navigation bar detection that decides whether
 * immersive mode is applied, dp-to-pixel conversion, and a MAC address lookup. getMacAddress
 * chains its two private readers: it asks WifiManager first and falls back to reading the wlan0
 * address through a shell command, normalising whatever comes back.
 */
package com.cmcm.cmgame.localdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

/**
 * 设备工具类
 */
public class DeviceUtils {

    /**
     * Cache for the Android ID. An empty or null value means it has not been read yet, so a lookup
     * that returned nothing is tried again on the next call, and null can be returned.
     */
    private static String androidId = "";

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // Settings is queried only while the cache is empty, so the first successful read is
        // reused for the rest of the process.
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return androidId;
    }

    public static boolean hasNavigationBar(Context activity) {
        Resources resources = activity.getResources();
        // Starts from the framework's config_showNavigationBar boolean and defaults to false when
        // that resource id cannot be found.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 ? resources.getBoolean(id) : false;
        try {
            //noinspection unchecked
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property is read through reflection and overrides the
            // resource value: "1" means no bar and "0" forces one. Any other value, or any
            // reflection failure, keeps the resource result.
            String value = (String) m.invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(value)) {
                hasNav = false;
            } else if ("0".equals(value)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }
        return hasNav;
    }

    /**
     * 获得Mac地址
     */
    @SuppressLint("DefaultLocale")
    public static String getMacAddress(Context context) {
        String mac = getWifiMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            mac = readWlanMacAddress();
        }
        // Any null or empty result from WifiManager leads to the sysfs fallback, and "0" is
        // returned only when that fallback also reads no line. Otherwise the value is trimmed and
        // upper-cased, so " 0a:1b " becomes "0A:1B".
        if (mac == null) {
            return "0";
        }
        return mac.trim().toUpperCase();
    }

    /**
     * 获得wifi mac
     *
     */
    private static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        // Without a WifiManager the result is "", which makes getMacAddress try the wlan0
        // fallback.
        if (wifiManager == null) {
            return mac;
        }
        // Exceptions, along with NoClassDefFoundError and VerifyError raised while using the Wi-Fi
        // classes, are swallowed, leaving mac as "" or whatever getMacAddress returned before the
        // failure.
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }

        } catch (Exception e) {
        } catch (NoClassDefFoundError e) {
        } catch (VerifyError e) {
        }

        return mac;
    }

    public static float dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by the display density, so 10dp on a density of 3.0 gives 30px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    public static void enterImmersiveMode(Activity activity) {
        // Immersive flags are applied only on API 19 and above and only when a navigation bar was
        // detected. Otherwise the window's UI visibility is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean hasNavBar = hasNavigationBar(activity);
            if (hasNavBar) {
                int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // This work only for android 4.4+

                activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
            }
        }
    }

    /**
     * 读取设备Mac Address
     */
    private static String readWlanMacAddress() {
        String macSerial = null;
        Process pp = null;
        LineNumberReader input = null;
        try {
            InputStreamReader inputreader;
            final String fstr = "cat /sys/class/net/wlan0/address";
            // Runs cat on the wlan0 sysfs node and reads its standard output. An IOException from
            // starting the process or from reading leaves the result null.
            pp = Runtime.getRuntime().exec(fstr);
            inputreader = new InputStreamReader(pp.getInputStream());

            input = new LineNumberReader(inputreader);
            String line = "";
            // Stops at the first non-null line, keeping it trimmed, or at the end of output, so at
            // most one line is ever used.
            while (true) {
                if (line == null) break;
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The reader is closed first, and the process is then destroyed whether or not reading
            // succeeded.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }
}
