/*
 * Static helpers that answer questions about the device and the running app: resources, screen
 * size and units, status and navigation bars, keyboard, network state, hardware identifiers,
 * memory and storage, and vendor system versions. Almost every method reaches the system through
 * context(), which reads the application context from AppDelegate, so AppDelegate.initContext must
 * run first; before that context() returns null and those calls throw NullPointerException. The
 * only mutable state is the cached screen width and height, filled lazily by their getters and
 * refreshed by resetScreenSize. Vendor version checks read system properties by reflection, and an
 * empty string there means unset.
 */
package com.dradenix.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 设备工具：screen size and units, resources of the application context, network state, and
 * what the device, its ROM and its storage are.
 */
public class DeviceTool {

    /**
     * Cached screen size in pixels; 0 means not read yet. Both fields are always written together
     * by readScreenSize, so the first call to either getter fills both.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    private DeviceTool() {
    }

    /**
     * Every context-based helper goes through here; it returns null until AppDelegate.initContext
     * has been called.
     */
    private static Context context() {
        return AppDelegate.getAppContext();
    }

    // ---- resources ----

    public static Resources getResources() {
        return context().getResources();
    }

    public static String getStringById(int resId, Object... formatArgs) {
        // With no arguments (or an explicit null array) the plain getString is used, so a string
        // holding a literal percent sign is not run through formatting.
        return formatArgs == null || formatArgs.length == 0 ? getResources().getString(resId)
                : getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColorById(int resId) {
        return getColorById(context(), resId);
    }

    public static int getColorById(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawableByID(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static Bitmap getBitmapById(int resId) {
        // BitmapFactory returns null where the resource is not a decodable image, such as a vector
        // drawable.
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public static float getDeminVal(int resId) {
        return getResources().getDimension(resId);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    // ---- screen and units ----

    public static float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative values truncate toward zero, so -10 dp
        // gives -27.
        return (int) (dp * getDensity() + 0.5f);
    }

    /** for Kotlin callers with a whole number of dp */
    public static int dp2px(int dp) {
        // Same rounding as the float version; the int is widened before the call.
        return dp2px((float) dp);
    }

    public static int px2dp(float px) {
        // 100 px at density 2.75 gives 36.36 + 0.5, cast to 36.
        return (int) (px / getDensity() + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so the result changes with that setting:
        // 14 sp at 3.3 gives 46.2 + 0.5, cast to 46.
        return (int) (sp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        // The cache is read once from the application resources and is not refreshed on rotation
        // by itself; resetScreenSize must be called for the new size to show here.
        if (sScreenWidth <= 0) {
            readScreenSize(getResources().getDisplayMetrics());
        }
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        if (sScreenHeight <= 0) {
            readScreenSize(getResources().getDisplayMetrics());
        }
        return sScreenHeight;
    }

    /**
     * Reads the screen size again, from the activity's (changed) configuration.
     */
    public static void resetScreenSize(Activity activity) {
        // The activity's resources carry its current configuration, so calling this after a
        // configuration change updates both cached values.
        readScreenSize(activity.getResources().getDisplayMetrics());
    }

    private static void readScreenSize(DisplayMetrics metrics) {
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    public static boolean isMiniDevice() {
        // Compares raw pixels, so density plays no part: a 480 px wide screen counts as mini at
        // any density.
        return getScreenWidth() <= 480;
    }

    public static int getStatusBarHeight() {
        // Looks up the framework dimension by name; when it is absent the id is 0 and a 25 dp
        // fallback is used.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : dp2px(25);
    }

    public static int getStatusHeight() {
        return getStatusBarHeight();
    }

    /**
     * The larger of the status bar height and the top insets the window gets.
     */
    public static int getMaxStatusHeight(WindowInsets insets) {
        // Starts from the resource height and keeps the largest of it, the window's top system
        // inset and the cutout's safe top inset; null insets give the resource height alone.
        int height = getStatusBarHeight();
        if (insets != null) {
            height = Math.max(height, insets.getSystemWindowInsetTop());
            height = Math.max(height, getTopDisPlayCutoutHeight(insets));
        }
        return height;
    }

    public static int getTopDisPlayCutoutHeight(WindowInsets insets) {
        // DisplayCutout exists only from API 28, so older systems report 0 without touching it.
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static boolean hasNotchScreen() {
        // Display.getCutout needs API 29, a higher bound than getTopDisPlayCutoutHeight uses; any
        // cutout object on the default display counts, whatever its size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        return display != null && display.getCutout() != null;
    }

    /**
     * Lets the window lay out into the display cutout.
     */
    public static void useDisPlayCutout(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Short-edges mode lets content extend into the cutout area; setAttributes is what
            // pushes the changed params back to the window.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static boolean hasNavBar() {
        Resources res = getResources();
        // Framework boolean looked up by name; an absent resource (id 0) reads as no navigation
        // bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives the resource height whether or not a bar is shown, so callers pair it with
        // hasNavBar; 0 when the resource is absent.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Content under a transparent status bar.
     */
    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // setStatusBarColor only takes effect with the translucent-status flag cleared and system
        // bar backgrounds drawn by the window, hence both steps before the color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR keeps the other visibility flags; layout-fullscreen puts content under the status
        // bar, and layout-stable keeps the insets steady as bars come and go.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Content below an opaque status bar again.
     */
    public static void setNormalStatusBar(Window window) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Clears only the layout-fullscreen bit; layout-stable and the window flags set by
        // setTransparentStatusBar stay as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.BLACK);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method is shown for the focused view; the
        // implicit flag lets the system decline to show it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isGoogleInputMethod(Context context) {
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Case-insensitive substring match on the default input method's id; a null setting gives
        // false.
        return current != null && current.toLowerCase().contains("google");
    }

    // ---- network ----

    private static NetworkInfo activeNetwork() {
        // Any exception, such as a SecurityException without network-state permission, is treated
        // as no active network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // True only for a connected network of Wi-Fi type; another kind of connection gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectWifi() {
        return isWifi();
    }

    public static boolean isWifiEnable() {
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // True when the Wi-Fi radio is on, even with no network joined; compare isWifi.
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "UNKNOWN" (no network or another kind).
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A disconnected network is reported as UNKNOWN before its type is looked at.
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Maps the mobile subtype to a generation; IWLAN counts as 4G, and any subtype not listed,
        // including ones newer than these constants, gives UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists
            // interfaces; IPv6 addresses are skipped. A null interface list makes Collections.list
            // throw, which is caught, so the result is "" then, as with no match.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The MAC of wlan0, "" where the system doesn't give it.
     */
    public static String getRealMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            // A missing interface or a null or empty hardware address gives "".
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon; the formatter
                    // prints a negative byte unsigned, so -1 gives "FF".
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon, so six bytes give a 17-character string.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getMacAdress() {
        return getRealMac();
    }

    public static String getMacAdress(Context context) {
        return getRealMac();
    }

    public static String getBluetoothMAC() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter and gives ""; any exception from
            // the adapter also gives "".
            return adapter == null ? "" : adapter.getAddress();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- identity ----

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getApplicationId() {
        return context().getPackageName();
    }

    public static int getAppVersionCode() {
        try {
            // The int versionCode field; any failure, including a package lookup error, gives 0.
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getInstaller() {
        try {
            // Null both when the system records no installer and on any failure.
            return context().getPackageManager().getInstallerPackageName(getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting is turned into "".
        return id == null ? "" : id;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The device id; "" where the system refuses it (no permission, Android 10 and later).
     */
    public static String getIMEI() {
        try {
            // A null TelephonyManager makes the call throw, which is caught, so devices without
            // telephony give "" too.
            String id = telephony(context()).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ids of every slot, joined by ",".
     */
    public static String getTotalId(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            TelephonyManager tm = telephony(context);
            // Slots are counted from API 23; earlier systems read a single id with the no-argument
            // call.
            int count = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getPhoneCount() : 1;
            for (int i = 0; i < count; i++) {
                String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? tm.getDeviceId(i) : tm.getDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    // Empty ids are skipped, so there is no stray comma: slots "a", "" and "b"
                    // give "a,b". An exception stops the loop and returns the ids gathered so far.
                    sb.append(sb.length() > 0 ? "," : "").append(id);
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    public static String getICCID() {
        try {
            // Same pattern as getIMEI: null or any exception gives "".
            String id = telephony(context()).getSimSerialNumber();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSDCardID() {
        // First line of the card's sysfs id file; an unreadable or empty file gives "".
        String cid = readFirstLine("/sys/block/mmcblk0/device/cid");
        return cid == null ? "" : cid;
    }

    public static String getBaseBound() {
        // A null radio version is turned into "".
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    // ---- hardware ----

    public static String getCPUModel() {
        // Falls back to Build.HARDWARE when /proc/cpuinfo is unreadable or has no "Hardware" line.
        String hardware = cpuInfo("Hardware");
        return TextUtils.isEmpty(hardware) ? Build.HARDWARE : hardware;
    }

    public static String getCPUSerial() {
        String serial = cpuInfo("Serial");
        return serial == null ? "" : serial;
    }

    private static List<String> abis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    public static boolean hasX86CPU() {
        return abis().contains("x86") || abis().contains("x86_64");
    }

    public static boolean is64BitMode() {
        // Process.is64Bit needs API 23, so earlier systems always report false here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Process.is64Bit();
    }

    public static boolean supportARMV7a() {
        return abis().contains("armeabi-v7a");
    }

    /**
     * libGDX needs OpenGL ES 2.0.
     */
    public static boolean supportLibGdx() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is OpenGL ES 2.0 and 0x30000 (3.0) passes too; no ActivityManager or info
        // gives false.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public static boolean hasBarometer() {
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    /**
     * The names of the device's sensors, joined by ",".
     */
    public static String getSenorList() {
        SensorManager sm = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // TYPE_ALL lists every sensor; names are joined in the order given, and no sensors give
        // "".
        for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
            sb.append(sb.length() > 0 ? "," : "").append(sensor.getName());
        }
        return sb.toString();
    }

    public static boolean isDeviceScreenOn() {
        PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isScreenLocked() {
        KeyguardManager km = (KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    // ---- memory and storage ----

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // A fresh MemoryInfo holds zeros, so without an ActivityManager both RAM getters return 0.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getRAMTotalMemorySize() {
        return memoryInfo().totalMem;
    }

    public static long getRAMAvailableMemorySize() {
        return memoryInfo().availMem;
    }

    /**
     * A low-RAM device, or one with less than 2 GB.
     */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // The system's low-RAM flag decides first; otherwise total RAM under 2 GiB (2147483648
        // bytes) counts. A total of 0, meaning unknown, is not treated as low end.
        if (am != null && am.isLowRamDevice()) {
            return true;
        }
        long total = getRAMTotalMemorySize();
        return total > 0 && total < 2L * 1024 * 1024 * 1024;
    }

    public static long getTotalRomSize() {
        // Sizes are for the data partition, where apps and their data live.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getTotalBytes();
    }

    public static long getTotalRomAvailableSize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBytes();
    }

    /**
     * The free part of the data partition, 0 to 1.
     */
    public static float getAvailableRomPercent() {
        long total = getTotalRomSize();
        // Free over total: 8 GB free of 64 GB gives 0.125; a total of 0 gives 0 instead of
        // dividing by zero.
        return total <= 0 ? 0f : (float) getTotalRomAvailableSize() / total;
    }

    public static boolean isSDCardEnable() {
        // Only the fully mounted state counts, so read-only external storage reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes where the app's external files are kept, 0 without external storage.
     */
    public static long getAvailableExternalMemorySize() {
        if (!isSDCardEnable()) {
            return 0;
        }
        File dir = context().getExternalFilesDir(null);
        // Measures the volume holding the app's external files directory, falling back to the
        // external storage root when that directory is null.
        StatFs fs = new StatFs((dir != null ? dir : Environment.getExternalStorageDirectory()).getPath());
        return fs.getAvailableBytes();
    }

    // ---- system version ----

    public static boolean isSDKHigh4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isSDKHigQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastQ() {
        return isSDKHigQ();
    }

    /**
     * WebP (with alpha) decodes on the platform from 4.3 on.
     */
    public static boolean isLoadWebp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Whether the system has the screen to grant drawing over other apps; with checkIntent, only
     * where an activity answers that screen's intent.
     */
    public static boolean supportManageOverlaySettings(boolean checkIntent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (!checkIntent) {
            return true;
        }
        // The package URI scopes the screen to this app; the result is false when no activity
        // answers the intent.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        return intent.resolveActivity(context().getPackageManager()) != null;
    }

    private static boolean manufacturerIs(String... names) {
        // A null manufacturer becomes "" so nothing matches; names must match the whole string,
        // ignoring case.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String name : names) {
            if (name.equalsIgnoreCase(manufacturer)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        // Either of the two manufacturer names counts.
        return manufacturerIs("HUAWEI", "HONOR");
    }

    public static boolean isVIVO() {
        return manufacturerIs("vivo");
    }

    public static boolean isOPPO() {
        return manufacturerIs("OPPO");
    }

    /**
     * MIUI's version code (8, 9, 10 ...), 0 on other systems.
     */
    public static int getMIUIVersion() {
        // Parses the version property; an unset or non-numeric value gives 0.
        return parseInt(getSystemProperty("ro.miui.ui.version.code"));
    }

    /**
     * EMUI's API level, 0 on other systems.
     */
    public static int getEMUIVersion() {
        return parseInt(getSystemProperty("ro.build.hw_emui_api_level"));
    }

    /**
     * Flyme's version ("6.1.0.0A"), null on other systems.
     */
    public static String getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return null;
        }
        return display.replaceAll("(?i).*flyme\\s*(os)?\\s*", "").trim();
    }

    public static String getVIVOVersion() {
        // An empty property becomes null, so getOsUIVersion can fall through to the next check.
        return emptyToNull(getSystemProperty("ro.vivo.os.version"));
    }

    public static String getOPPOVersion() {
        return emptyToNull(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isYunOS() {
        String vm = System.getProperty("java.vm.name");
        // True when the vendor version property is set or the VM name contains the marker,
        // ignoring case.
        return !TextUtils.isEmpty(getSystemProperty("ro.yunos.version")) || (vm != null && vm.toLowerCase().contains("lemur"));
    }

    /**
     * The vendor system's version: MIUI, EMUI, Flyme, Funtouch or ColorOS, null on others.
     */
    public static String getOsUIVersion() {
        // Checks run in a fixed order and the first non-empty value wins; null only when all five
        // are absent.
        String miui = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miui)) {
            return miui;
        }
        String emui = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            return emui;
        }
        String flyme = getFlymeVersion();
        if (flyme != null) {
            return flyme;
        }
        String vivo = getVIVOVersion();
        return vivo != null ? vivo : getOPPOVersion();
    }

    private static String getSystemProperty(String key) {
        try {
            // Calls the hidden SystemProperties.get(key, default) with "" as default; any
            // Throwable, including a missing class or blocked access, also gives "", so callers
            // treat "" as unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    private static int parseInt(String value) {
        try {
            // Trims before parsing, so "10 " gives 10; empty or non-numeric text gives 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static String cpuInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A key must come before the colon, and it is compared trimmed and ignoring case;
                // the first matching line wins: "Hardware\t: X" gives "X". No match or a read
                // failure gives null.
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Returns only the first line; an empty file gives null, as does any read failure.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
