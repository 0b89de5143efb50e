/*
 * Static helpers for location work. They test device state (SIM presence, a CDMA phone with a
 * base-station fix, the system location switch), check that coordinate pairs and location entities
 * hold usable values, compare and measure coordinates, and decide whether debug location mode is
 * on. The only shared state is the debugLocation flag. initLocation sets it, and isDebugMode reads
 * it together with a preference and a BuildConfig field fetched by reflection, so initLocation
 * must run before isDebugMode can report the BuildConfig value.
 */
package com.dradenix.location.util;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.dradenix.location.entity.MJLocation;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class LocationUtil {
    /**
     * Static for the whole process and false until initLocation sets it; while it is false,
     * isDebugMode never reads the BuildConfig field.
     */
    private static boolean debugLocation;

    /**
     * Any failure getting the telephony service or its phone type, such as a null manager, yields
     * false instead of an exception.
     */
    private static boolean isCdmaPhone(Context pContext) {
        try {
            TelephonyManager telManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断CDMA
     */
    private static boolean hasCdmaCellLocation(Context pContext) {
        // A CdmaCellLocation whose base-station latitude or longitude is Integer.MAX_VALUE counts
        // as having no fix; non-CDMA cell locations, null, and any exception (for example a
        // missing permission) all give false.
        try {
            TelephonyManager telManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation objCellLocation = telManager.getCellLocation();
            if (objCellLocation != null && objCellLocation instanceof CdmaCellLocation
                    && ((CdmaCellLocation) objCellLocation).getBaseStationLatitude() != Integer.MAX_VALUE
                    && ((CdmaCellLocation) objCellLocation).getBaseStationLongitude() != Integer.MAX_VALUE) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkDoubleSame(double pDoubleFirst, double pDoubleSecond) {
        // Uses the finer three-decimal comparison of the three-argument overload.
        return checkDoubleSame(pDoubleFirst, pDoubleSecond, false);
    }

    public static Object getBuildConfigValue(final String name) {
        try {
            // Reads a public static field by name from that BuildConfig class. A missing class, a
            // missing field or an inaccessible field is logged and gives null, while other
            // reflection failures propagate to the caller.
            Class<?> clazz = Class.forName("com.dradenix.mjweather.BuildConfig");
            Field field = clazz.getField(name);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            MJLogger.e("LocationUtil", e);
        } catch (NoSuchFieldException e) {
            MJLogger.e("LocationUtil", e);
        } catch (IllegalAccessException e) {
            MJLogger.e("LocationUtil", e);
        }
        return null;
    }

    /**
     * 获得两点之间距离，单位KM
     */
    public static double getDistance(double pDoubleLatTest, double pDoubleLngTest, double pDoubleLatExist,
                                     double pDoubleLngExist) {
        final double EARTH_RADIUS = 6378.137;
        double radLat1 = toRadians(pDoubleLatTest);
        double radLat2 = toRadians(pDoubleLatExist);
        double a = radLat1 - radLat2;
        double b = toRadians(pDoubleLngTest) - toRadians(pDoubleLngExist);
        // Haversine formula on a sphere of radius 6378.137 km. For example, (0,0) to (0,1) gives b
        // = 0.0174533 rad and s = 0.0174533 rad, which times the radius is 111.319491 km.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals, so 111.319491 becomes 111.3195.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        // Starting from UNKNOWN means a failed lookup falls through to false in the switch below.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simState = telephonyManager.getSimState();
        } catch (Exception e) {
            MJLogger.e("LocationUtil", e);
        }

        // Only the absent and unknown states mean no card; every other state, including locked or
        // not-ready ones, counts as a card being present.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            default:
                break;
        }
        return true;
    }

    public static void initLocation(boolean pBoolDebugLocation) {
        debugLocation = pBoolDebugLocation;
    }

    public static boolean isAmapSuccess(MJLocation pMJLocation) {
        try {
            // Any exception, including one from a null pMJLocation, is logged at debug level and
            // reported as false.
            return isLatLanValid(pMJLocation.getLatitude(), pMJLocation.getLongitude());
        } catch (Exception e) {
            MJLogger.d("LocationUtil", e.getMessage());
            return false;
        }
    }

    public static boolean isCDMA(Context pContext) {
        // Short-circuit: the cell location is only queried when the phone type is CDMA.
        return isCdmaPhone(pContext) && hasCdmaCellLocation(pContext);
    }

    public static boolean isCdmaSuccess(MJLocation pMJLocation) {
        try {
            return isLatLanValid(pMJLocation.getCDMALAT(), pMJLocation.getCDMALNG());
        } catch (Exception e) {
            MJLogger.d("LocationUtil", e.getMessage());
            return false;
        }
    }

    public static boolean isDebugMode() {
        // The developer-console mock preference decides on its own; the BuildConfig flag only
        // counts after initLocation(true).
        boolean isMockLocation = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean("setting_develop_console_mock_location", false);
        if (isMockLocation) {
            return true;
        }
        if (debugLocation) {
            try {
                Object value = getBuildConfigValue("DEBUG_LOCATION");
                // A missing field gives null and so false; otherwise the value's text must read
                // "true", ignoring case.
                return value == null ? false : Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
                MJLogger.e("LocationUtil", e);
                return false;
            }
        }
        return false;
    }

    public static boolean isDoubleZero(double num) {
        // new BigDecimal(double) keeps the exact binary value and compareTo ignores scale, so only
        // 0.0 and -0.0 match; NaN or infinity make the constructor throw NumberFormatException.
        BigDecimal bigZ = new BigDecimal(0.0d);
        BigDecimal bigA = new BigDecimal(num);
        int result = bigZ.compareTo(bigA);
        return result == 0;
    }

    public static boolean isGSMSuccess(MJLocation pMJLocation) {
        // True when either the LAC or the CID is set; only both being empty, null or the text
        // "null" fails.
        return !(isNull(pMJLocation.getGsmLAC()) && isNull(pMJLocation.getGsmCID()));
    }

    public static boolean isLatLanValid(double pDoubleLat, double pDoubleLng) {
        // Double.compare tells -0.0 apart from 0.0, so this check rejects only positive-zero
        // pairs; a NaN coordinate fails the range test below.
        int total = Double.compare(pDoubleLat, 0.0);
        int total2 = Double.compare(pDoubleLng, 0.0);
        if (total == 0 && total2 == 0) {
            return false;
        }

        return -180.0 <= pDoubleLng && pDoubleLng <= 180.0 && -90.0 <= pDoubleLat && pDoubleLat <= 90.0;
    }

    public static boolean isNull(String pStrSource) {
        // The literal text "null" is treated the same as null or an empty string.
        return TextUtils.isEmpty(pStrSource) || "null".equals(pStrSource);
    }

    @SuppressWarnings("deprecation")
    public static boolean isSystemLocationEnabled() {
        // A LOCATION_MODE of 0 means off; a missing setting is logged and read as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            try {
                return Settings.Secure.getInt(AppDelegate.getAppContext().getContentResolver(), Settings.Secure.LOCATION_MODE) != 0;
            } catch (Settings.SettingNotFoundException e) {
                MJLogger.e("LocationUtil", e);
                return false;
            }
        } else {
            // Before KitKat, location counts as on when the allowed-providers list is non-empty.
            return !TextUtils.isEmpty(Settings.Secure.getString(AppDelegate.getAppContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }

    public static boolean checkDoubleSame(double pDoubleFirst, double pDoubleSecond, boolean pIsNearby) {
        DecimalFormat df = null;
        // Compares the formatted text, so the pattern sets how many rounded decimals must match.
        // With three decimals, 39.90421 and 39.90449 both give "39.904" and match; with two,
        // 39.904 and 39.908 give "39.90" and "39.91" and don't.
        if (pIsNearby) {
            df = new DecimalFormat("#.00");
        } else {
            df = new DecimalFormat("#.000");
        }
        String strFirst = df.format(pDoubleFirst);
        String strSecond = df.format(pDoubleSecond);
        return strFirst.equals(strSecond);
    }

    private static double toRadians(double degree) {
        // Same conversion as Math.toRadians; for example, 180 becomes π.
        return Math.PI * degree / 180.0;
    }
}
