/*
 * Builds the structured ad request for the positions a caller has already placed on an
 * AdRequest.Builder. integrateBuilder adds the last location, day or night, cached ad ids per
 * position and membership. It then attaches the common block from getCommonBuilder, which gathers
 * account, area, device, carrier, network and user-agent data through the static helpers below.
 * One ProcessPrefer instance is passed down the chain so both stages read the same preference
 * store. The position list must be set before calling: the cache handles, the red-dot status and
 * every common field depend on it, and with no positions the common block stays empty.
 */
package com.dradenix.mjad.common.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdRequest;
import com.dradenix.launchserver.AdCommonInterface.AdRequestCommon;
import com.dradenix.launchserver.AdCommonInterface.CarrierType;
import com.dradenix.launchserver.AdCommonInterface.DayOrNight;
import com.dradenix.launchserver.AdCommonInterface.Language;
import com.dradenix.launchserver.AdCommonInterface.PositionAdHandle;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.net.URLEncoder;
import java.util.List;

/**
 * [广告] 广告结构化请求参数工厂
 *
 */
public class AdParamsFactory {
    public static final String TAG = "AdParamsFactory";

    /**
     * 工厂方法，创建AdRequest.Builder
     */
    public static AdRequest.Builder integrateBuilder(final int cityId, final Context context, AdRequest.Builder builder) {
        // Created once here and handed to getCommonBuilder, so membership, user id, language and
        // the cached UA all come from this same instance.
        ProcessPrefer prefer = new ProcessPrefer();

        //历史定位经纬度
        MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(WeatherProvider.getContext(), MJLocationSource.AMAP_LOCATION);
        if (historyLocation != null) {
            // Coordinates are narrowed from double to float for the request fields; with no stored
            // location both fields are left unset.
            builder.setLatitude((float) historyLocation.getLatitude());
            builder.setLongitude((float) historyLocation.getLongitude());
        }

        //白天夜晚，无天气数据时按白天处理
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        Detail detail;
        // detail is assigned inside the condition, so NIGHT is chosen only when weather and its
        // detail both exist and the detail reports night.
        if (weather != null && (detail = weather.mDetail) != null && !detail.isDay()) {
            builder.setDayOrNight(DayOrNight.NIGHT);
        } else {
            builder.setDayOrNight(DayOrNight.DAY);
        }

        List<AdPosition> posList = builder.getPositionList();

        // 设置缓存的广告ID
        if (posList != null && !posList.isEmpty()) {
            for (AdPosition position : posList) {
                // Only positions that AdDispatcher marks as cacheable are checked, and their ids
                // are looked up under the mapped position key rather than the request enum.
                if (AdDispatcher.checkShuoldCacheHolder(position)) {
                    MojiAdPreference mojiAdPreference = new MojiAdPreference();
                    List<Long> caheAdIds = mojiAdPreference.getCaheAdIdsByAdPos(AdDispatcher.getMojiAdPosition(position));
                    // A handle is added only when the position has at least one cached id, so
                    // empty cache lists add nothing to the request.
                    if (caheAdIds != null && !caheAdIds.isEmpty()) {
                        PositionAdHandle.Builder adHandleBuilder = PositionAdHandle.newBuilder();
                        adHandleBuilder.setPosition(position);
                        adHandleBuilder.addAllAdIds(caheAdIds);
                        // The joined string feeds only the log line below; each id gets a leading
                        // comma, so ids 5 and 9 give ",5,9".
                        StringBuilder sb = new StringBuilder();
                        for (Long id : caheAdIds) {
                            sb.append(",").append(id);
                        }
                        MJLogger.v("wqpcache", "请求参数拼接缓存的素材id - " + position.name() + "  " + position.getNumber() + "    " + sb.toString());
                        builder.addCachePositionAds(adHandleBuilder.build());
                    }
                }
            }
        }


        // A user who is VIP or holds the free-ad flag is sent as member 1; everyone else is sent
        // as 0.
        builder.setIsMember(prefer.getIsVip() || prefer.getIsFreeAd() ? 1 : 0);


        /**common params*/
        builder.setRequestCommon(getCommonBuilder(cityId, context, prefer, builder));
        builder.setIsShortPrediction(AdCommonInterface.IsShortPrediction.NO);
        builder.setVersion(1);

        return builder;
    }


    /**
     * integrate requestParamsCommon
     */
    public static AdRequestCommon.Builder getCommonBuilder(final int cityId, final Context context, ProcessPrefer prefer, AdRequest.Builder builder) {
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        AdRequestCommon.Builder commBuilder = AdRequestCommon.newBuilder();

        // 无广告位时只返回空的公共参数
        if (builder.getPositionCount() > 0) {
            //红点状态，仅限以下广告位
            for (AdPosition position : builder.getPositionList()) {
                // Red-dot status is gathered only for the tab page, voice broadcast, game gate and
                // "my page" dynamic menu positions; all others are skipped.
                if (position != AdPosition.POS_TAB_PAGE
                        && position != AdPosition.POS_VOICE_BROADCAST_UNDER
                        && position != AdPosition.POS_GAME_GATE
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME
                        && position != AdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL) {
                    continue;
                }
                // Each qualifying position needs its own database lookup by enum number; a
                // position with no stored record adds no status entry.
                AdRedDot redDot = new RedDotDbManager().getData(position.getNumber());
                if (redDot != null) {
                    MJLogger.d("MessageSentor", "sea MessageSentor getCommonBuilder red dot:" + position + "---" + redDot.isClick + "--" + redDot.redDotID);
                    AdCommonInterface.RedDotStatus.Builder redDotBuilder = AdCommonInterface.RedDotStatus.newBuilder();
                    redDotBuilder.setPosition(position);
                    redDotBuilder.setIsClick(redDot.isClick);
                    redDotBuilder.setRedDotId(redDot.redDotID);
                    commBuilder.addRedDotStatus(redDotBuilder);
                }
            }

            //获取用户ID
            commBuilder.setUid(getUid(prefer));
            // getUid is called again only to build this log text; the value sent is the one set on
            // the line above.
            MJLogger.d("comm_ad_request", "Uid:     " + getUid(prefer));

            MojiAdPreference mojiAdPreference = new MojiAdPreference();
            //获取背景图片数据
            int userBgType = mojiAdPreference.getUserOperateBg();
            // The stored value 2 leaves the flag unset, 0 sends true and any other value sends
            // false.
            if (userBgType != 2) {
                commBuilder.setIsUserAvatarShow((userBgType == 0) ? true : false);
            }

            // When the key has never been written, avatar display defaults to enabled.
            boolean isAvatarEnable = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean
                    ("assist_shop_setting_avatar_switch", true);
            commBuilder.setIsAvatarShow(isAvatarEnable);

            // The first-run time is sent as the uninstall-register time, while registerTime comes
            // from the process preferences.
            long firstTime = mojiAdPreference.getAppFirstRunTime();
            commBuilder.setUninstallRegisterTime(firstTime);

            commBuilder.setRegisterTime(prefer.getRegTime());

            final int locationCityId = MJAreaManager.getLocationAreaRealId();
            MJLogger.d("MessageSentor", "sea n days first run time:" + firstTime + "--regist time:" + prefer.getRegTime() + "--locationCityId:" + locationCityId);
            commBuilder.setLocationCityId(locationCityId);

            AreaInfo areaInfo = MJAreaManager.getCurrentArea();

            // With a non-positive cityId the current area's city is used, or 0 when there is no
            // current area. A request for exactly one position, POS_LOCK_SCREEN_STREAM, is the
            // exception: it keeps the passed cityId even when it is 0 or negative. Example: cityId
            // 0 with positions [POS_SPLASH] sends the current area's id.
            if (cityId <= 0 && (builder.getPositionList().isEmpty() || !(builder.getPositionList().size() == 1 && builder.getPositionList().get(0) == AdPosition.POS_LOCK_SCREEN_STREAM))) {
                if (areaInfo != null) {
                    commBuilder.setCityId(areaInfo.cityId);
                } else {
                    MJLogger.d("wqpindex", "cityId is required not isnull. added by wqp");
                    commBuilder.setCityId(0);
                }
            } else {//否则使用入参cityId
                commBuilder.setCityId(cityId);
            }

            /*
             *  设置拇指相关数据
             */
            //拇指ID
            commBuilder.setAvatarId(defaultPrefer.getAvatarId());


            //版本号(code)
            commBuilder.setAppVersion(getAppVersion());


            //屏幕宽度
            commBuilder.setScreenWidth(DeviceTool.getScreenWidth());

            //屏幕高度
            commBuilder.setScreenHeight(DeviceTool.getScreenHeight());

            //语言
            commBuilder.setLang(getLanguage(prefer));


            //sns id
            String snsId = AccountProvider.getInstance().getSnsId();
            // The sns id, and the original channel id below, are set only when non-empty, so their
            // fields stay unset otherwise.
            if (!TextUtils.isEmpty(snsId)) {
                commBuilder.setSnsId(snsId);
            }

            //渠道号pid
            commBuilder.setChannelId(getChannelId());

            //原始pid
            String orignalPid = prefer.getOriginalPid();
            if (!TextUtils.isEmpty(orignalPid)) {
                commBuilder.setRegisterChannelId(orignalPid);
            }
            MJLogger.d("comm_ad_request", "channel id:" + getChannelId());

            //OS 平台
            commBuilder.setOsType(AdCommonInterface.Platform.ANDROID);


            //系统版本
            commBuilder.setOsVersion(String.valueOf(android.os.Build.VERSION.SDK_INT));

            //手机型号
            commBuilder.setPhoneType(getPhoneType());
            //手机品牌
            commBuilder.setBrand(getPhoneBrand());
            MJLogger.d("comm_ad_request", "MODEL: " + AdParamsFactory.getPhoneType() + "  BRAND: " + AdParamsFactory.getPhoneBrand());

            //设备号
            commBuilder.setIdentifier(getIdentifier());
            //mac地址
            commBuilder.setWma(getWma());

            //Android ID
            commBuilder.setAndroidId(getAndroidId(context));

            //包名
            commBuilder.setPkgname(getPkgName());

            //mcc mnc
            int[] iscc = getNetworkCode(context);
            // Index 0 holds the MCC and index 1 the MNC; both stay 0 when the phone-state
            // permission is missing, on Android Q and later, or when they cannot be read.
            commBuilder.setMcc(iscc[0]);
            commBuilder.setMnc(iscc[1]);

            //运营商
            commBuilder.setCarrier(getProvider(context));

            //Wifi
            commBuilder.setIsWifi(DeviceTool.isConnectWifi());


            //是否定位广告
            if (cityId > 0 && areaInfo != null && (cityId != areaInfo.cityId)) { // cityId大于0，且不等于当前城市
                // For a passed city that differs from the current area, the request is marked as a
                // location ad only if that city is the located city. Otherwise the flag follows
                // whether the current area is the location area.
                commBuilder.setIsLocation(cityId == locationCityId);
            } else {
                commBuilder.setIsLocation(MJAreaManager.isCurrentLocationArea());
            }

            //UA
            long startTime = System.currentTimeMillis();
            // The cached UA is stored without the app version, so it stays valid across app
            // updates; the version is appended fresh on each request.
            String uaWithoutVersionCode = prefer.getAdUaWithoutVersioncode();


            //收集数据
            if (builder.getPositionCount() > 0) {
                for (AdPosition position : builder.getPositionList()) {
                    // Only requests that include POS_SPLASH log how long the UA lookup took; the
                    // request itself is not changed by this loop.
                    if (position != null && position == AdPosition.POS_SPLASH) {
                        MJLogger.v("wqpsplashbid", "开屏 拼接UA  前已经消耗的时间-- " + (System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime())
                                + "       " + uaWithoutVersionCode + "    取出UA耗时 -  " + (System.currentTimeMillis() - startTime));
                    }
                }
            }//收集数据

            String ua;
            // On a cache miss the UA is built, saved without the version and then suffixed.
            // Example: a built value ending in the tag becomes that value plus "7" for app version
            // "7". A cache hit only appends the version.
            if (TextUtils.isEmpty(uaWithoutVersionCode)) {
                uaWithoutVersionCode = getUAStringWithoutVersionCode(context);
                prefer.setAdUaWithoutVersioncode(uaWithoutVersionCode);
                uaWithoutVersionCode += AdUtil.getAppVersion();
            } else {
                uaWithoutVersionCode += AdUtil.getAppVersion();
            }
            ua = uaWithoutVersionCode;
            //收集数据
            if (builder.getPositionCount() > 0) {
                for (AdPosition position : builder.getPositionList()) {
                    if (position != null && position == AdPosition.POS_SPLASH) {
                        MJLogger.v("wqpsplashbid", "开屏 拼接UA  前已经消耗的时间-- " + (System.currentTimeMillis() - TabAdRequestManager.INSTANCE.getSplashStartTime())
                                + "      完整UA= " + uaWithoutVersionCode + "    获取到完整UA耗时 -  " + (System.currentTimeMillis() - startTime));
                    }
                }
            }//收集数据
            commBuilder.setUa(ua.toString());


            //网络类型
            commBuilder.setNetType(getNetworkType(context));

            //操作系统版本号
            MJLogger.d("comm_ad_request", "android version: " + getPhoneSystemVersion());
            commBuilder.setAndroidOsVersion(getPhoneSystemVersion());

            boolean securityControl = defaultPrefer.getSettingADControl();
            // The flag is inverted: an enabled ad-control setting sends 0 and a disabled one sends
            // 1.
            commBuilder.setSecurityRequest(securityControl ? 0 : 1);
        }

        // When the builder has no positions this is an empty common block with no fields set.
        return commBuilder;
    }

    /**
     * Maps the stored language code case-insensitively, so "CN" and "cn" both give SIMPLIFIED_CH.
     * Null, empty or unmatched codes give LANG_OTHERS.
     */
    public static Language getLanguage(final ProcessPrefer prefer) {
        Language lang_code = Language.LANG_OTHERS;
        if (prefer.getCurrentLanguage() == null || TextUtils.isEmpty(prefer.getCurrentLanguage())) {
            return lang_code;
        }
        String currentLanguage = prefer.getCurrentLanguage();
        String lowCaseString = currentLanguage.toLowerCase();
        switch (lowCaseString) {
            case "cn":
                lang_code = Language.SIMPLIFIED_CH;
                break;

            case "tw":
                lang_code = Language.TRADITIONAL_TW_CH;
                break;

            case "hk":
                lang_code = Language.TRADITIONAL_HK_CH;
                break;

            case "en":
                lang_code = Language.ENGLISH;
                break;
            default:
                break;

        }
        return lang_code;
    }


    /**
     * Returns the mobile country code (MCC) and mobile network code (MNC).
     *
     * @param context
     * @return ints[0] is MCC, ints[1] is MNC
     */
    public static int[] getNetworkCode(Context context) {
        // Starts as {0, 0}, so every early return and any failed parse leaves the unread parts at
        // zero.
        int[] ints = {0, 0};
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            MJLogger.d("getNetworkCode", "no permission READ_PHONE_STATE");
            return ints;
        }
        // Reading subscriber data is skipped on Android Q and later, even when the permission is
        // granted.
        if (DeviceTool.isAtLeastQ()) {//android Q 及以上不读取
            MJLogger.d("getNetworkCode", "Android Q no permission");
            return ints;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber id is preferred; the SIM operator string is used only when it is
            // empty and the SIM state is READY.
            String mobileNetWorkCode = telephonyManager.getSubscriberId();

            if (TextUtils.isEmpty(mobileNetWorkCode)) {
                if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) { //sim card is ready
                    String networkCode = telephonyManager.getSimOperator();
                    if (!TextUtils.isEmpty(networkCode)) {
                        // The first three digits are the MCC and the next two are the MNC.
                        // Example: "46001" gives 460 and 1. A three-character string sets only the
                        // MCC.
                        if (networkCode.length() > 2) {
                            ints[0] = Integer.parseInt(networkCode.substring(0, 3));
                        }
                        if (networkCode.length() > 4) {
                            ints[1] = Integer.parseInt(networkCode.substring(3, 5));
                        }
                    }
                }
            } else {
                if (mobileNetWorkCode.length() > 2) {
                    ints[0] = Integer.parseInt(mobileNetWorkCode.substring(0, 3));
                }
                if (mobileNetWorkCode.length() > 4) {
                    ints[1] = Integer.parseInt(mobileNetWorkCode.substring(3, 5));
                }
            }
        } catch (Exception e) {
            // A parse failure after the MCC was set keeps that MCC and leaves the MNC at 0.
            MJLogger.e(TAG, e);
        }

        return ints;
    }

    /**
     * Percent-encodes the string as UTF-8; any exception is logged and an empty string is
     * returned.
     */
    public static String encodeUrl(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return "";
        }
    }

    /**
     * 获取唯一标识
     *
     * @param context
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID is normalized to "", so callers never receive null.
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * Parses the version string from AdUtil; an empty or non-numeric value gives 0. getChannelId
     * below follows the same rule.
     */
    public static int getAppVersion() {
        if (!TextUtils.isEmpty(AdUtil.getAppVersion())) {
            try {
                return Integer.parseInt(AdUtil.getAppVersion());
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);

            }
        }
        return 0;
    }

    public static int getChannelId() {
        if (!TextUtils.isEmpty(AdUtil.getChannel())) {
            try {
                return Integer.parseInt(AdUtil.getChannel());
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);
            }
        }
        return 0;
    }

    public static String getIdentifier() {
        String imei = DeviceTool.getIMEI();
        // This and the following device getters turn null or empty platform values into "".
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public static String getPhoneBrand() {
        String rv = android.os.Build.BRAND;
        return TextUtils.isEmpty(rv) ? "" : rv;
    }

    public static String getPhoneSystemVersion() {
        String rv = android.os.Build.VERSION.RELEASE;
        return TextUtils.isEmpty(rv) ? "" : rv;
    }

    public static String getPhoneType() {
        String rv = android.os.Build.MODEL;
        return TextUtils.isEmpty(rv) ? "" : rv;
    }

    public static String getPkgName() {
        String rv = DeviceTool.getPackageName();
        // With no package name available, a fixed default package name is returned instead of "".
        return TextUtils.isEmpty(rv) ? "com.dradenix.mjweather" : rv;
    }

    /**
     * Without the phone-state permission, below API 22, without a TelephonyManager or on any
     * exception, the result stays CARRIER_OTHERS.
     */
    public static CarrierType getProvider(Context context) {
        CarrierType carrierType = CarrierType.CARRIER_OTHERS;
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            //无READ_PHONE_STATE 权限
            MJLogger.d("getProvider", "no permission READ_PHONE_STATE");
            return carrierType;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return carrierType;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return carrierType;
            }
            String mccmnc = telephonyManager.getSimOperator();
            if (!TextUtils.isEmpty(mccmnc)) {
                MJLogger.d("comm_ad_request", "SimOperator: " + mccmnc);
                // Matches the full five-digit SIM operator code exactly against three fixed
                // groups; any code outside them, or an empty one, stays CARRIER_OTHERS.
                if (mccmnc.equals("46000") || mccmnc.equals("46002") || mccmnc.equals("46007") || mccmnc.equals("46008")) {
                    carrierType = CarrierType.CARRIER_MOBILE; // 中国移动
                } else if (mccmnc.equals("46001") || mccmnc.equals("46006") || mccmnc.equals("46009")) {
                    carrierType = CarrierType.CARRIER_UNION; // 中国联通
                } else if (mccmnc.equals("46003") || mccmnc.equals("46005") || mccmnc.equals("46011")) {
                    carrierType = CarrierType.CARRIER_TELECOM; // 中国电信
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return carrierType;

    }

    /**
     * Returns the UA without the app version: WebView's default UA plus the tag suffix, or a
     * synthesized UA from the build fields when WebView gives nothing or throws.
     */
    public static String getUAStringWithoutVersionCode(Context context) {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        // The fallback is assembled from the OS release, model and build id, and ends with the
        // same tag so callers can append the version either way.
        if (TextUtils.isEmpty(ua)) {
            StringBuilder buffer = new StringBuilder();
            final String base = "Mozilla/5.0 (Linux; Android ";
            buffer.append(base);
            String rv = android.os.Build.VERSION.RELEASE;
            buffer.append(rv);
            buffer.append("; ");
            rv = android.os.Build.MODEL;
            buffer.append(rv);
            buffer.append(" Build/");
            rv = Build.ID;
            buffer.append(rv);
            buffer.append(")");
            final String tail = " AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 mojia/";
            buffer.append(tail);
            ua = buffer.toString();
        } else {
            ua += " mojia/";
        }
        return ua;
    }

    /**
     * 在具体的请求之前获取uid
     */
    public static long getUid(ProcessPrefer prefer) {
        // An empty or non-numeric user id is sent as 0.
        String rv = prefer.getUserID();
        if (!TextUtils.isEmpty(rv)) {
            try {
                return Long.parseLong(rv);
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);
            }
        }
        return 0;
    }

    public static String getWma() {
        String rv = DeviceTool.getRealMac();
        return TextUtils.isEmpty(rv) ? "" : rv;
    }

    /**
     * Uses the same cache-then-append-version steps as the UA block in getCommonBuilder, but with
     * its own ProcessPrefer instance.
     */
    public static String getUAWithContext(final Context context) {
        ProcessPrefer prefer = new ProcessPrefer();
        String uaWithoutVersionCode = prefer.getAdUaWithoutVersioncode();
        String ua;
        if (TextUtils.isEmpty(uaWithoutVersionCode)) {
            uaWithoutVersionCode = getUAStringWithoutVersionCode(context);
            prefer.setAdUaWithoutVersioncode(uaWithoutVersionCode);
            uaWithoutVersionCode += AdUtil.getAppVersion();
        } else {
            uaWithoutVersionCode += AdUtil.getAppVersion();
        }
        ua = uaWithoutVersionCode;
        return ua;
    }

    public static String getNetworkType(final Context context) {
        String networkType = "unknown";
        // A null context, a missing ACCESS_NETWORK_STATE permission or no connected active network
        // all give "unknown".
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return networkType;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String netName = info.getSubtypeName();
            // Known mobile subtypes map directly to 2g, 3g or 4g; others fall to the subtype-name
            // checks in the default branch.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                // Some subtypes are matched by their raw integer codes rather than by
                // TelephonyManager constants.
                case 11:
                    networkType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    networkType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "4g";
                    break;
                default:
                    // Name checks run in the order 3G, 2G, 4G, then IWLAN, so the first match
                    // wins. An empty name, or one that matches none of them, leaves "unknown".
                    if (!TextUtils.isEmpty(netName) && IsNetWork3G(netName)) {
                        networkType = "3g";
                        break;
                    } else if (!TextUtils.isEmpty(netName) && IsNetWork2G(netName)) {
                        networkType = "2g";
                        break;
                    } else if (!TextUtils.isEmpty(netName) && IsNetWork4G(netName)) {
                        networkType = "4g";
                        break;
                    } else if (!TextUtils.isEmpty(netName) && IsNetWorkWifi(netName)) {
                        networkType = "wifi";
                        break;
                    }
            }
        }
        return networkType;
    }

    /**
     * 判断network类型
     *
     * @param netType 网络名
     */
    public static boolean IsNetWork2G(String netType) {
        // Exact, case-sensitive match against four subtype names.
        boolean is2G = false;
        //2g
        if (netType.equals("CDMA-1xRTT") ||
                netType.equals("EDGE") ||
                netType.equals("GPRS") ||
                netType.equals("GSM")
                ) {
            is2G = true;
        }
        return is2G;
    }

    public static boolean IsNetWork3G(String netType) {
        // The three full names are compared ignoring case, while the prefix and exact checks below
        // are case-sensitive. Example: "HSPA+" matches through the "HS" prefix.
        String[] NETWORK_TYPES = {
                "CDMA2000",
                "TD-SCDMA",
                "WCDMA"
        };
        boolean is3G = false;
        for (String netType2 : NETWORK_TYPES) {
            if (netType.equalsIgnoreCase(netType2)) {
                is3G = true;
                break;
            }
        }


        if (
                netType.startsWith("CDMA-EvDo")
                        || netType.equals("CDMA-eHRPD")
                        || netType.startsWith("DC")
                        || netType.startsWith("HS")
                        || netType.startsWith("TD")
                        || netType.equals("UMTS")
                        || is3G
                ) {
            return true;
        }
        return false;
    }

    public static boolean IsNetWork4G(String netType) {
        // Any name starting with "LTE" counts as 4G.
        return netType.startsWith("LTE");
    }

    /**
     * 判断wifi
     *
     * @param netType
     * @return
     */
    public static boolean IsNetWorkWifi(String netType) {
        // Only the exact name "IWLAN" counts as Wi-Fi.
        return netType.equals("IWLAN");
    }
}
