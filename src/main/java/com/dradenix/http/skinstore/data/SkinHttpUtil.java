/*
 * Builds the shared query strings and the MD5 request signatures for the skin store. The two
 * common-parameter builders start with a bare "UserID=" pair, pass a list of constant fragments to
 * getCommonUrlParams, which looks up each fragment's runtime value, and then pass the result to
 * appendSnsId. Each signature method puts fixed and caller-supplied fields in a map and sorts them
 * into a "key=value&..." string with createLinkString. It appends a fixed suffix and mallUrl, then
 * hashes the text with encryptToMD5 into an uppercase hex sign. No state is kept between calls;
 * values are read at call time from MJProperty, Build or ProcessPrefer.
 */
package com.dradenix.http.skinstore.data;

import android.os.Build;
import android.text.TextUtils;

import com.dradenix.common.MJProperty;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinHttpUtil {
  private static final String TAG = "SkinHttpUtil";

  /**
   * 皮肤 公共Post参数拼接
   *
   * @return
   */
  public static String getCommonSkinParams() {
    // The string opens with the unprefixed UserID pair, so every fragment listed below must begin
    // with "&"; each one does.
    String uid = MJProperty.getUid();
    StringBuilder params = new StringBuilder();
    params.append(SkinHttpConstants.URL_FIRST_PARAM_USER_ID).append(uid);
    params.append(
        SkinHttpUtil.getCommonUrlParams(
            new String[] {
                SkinHttpConstants.URL_PARAM_VERSION,
                SkinHttpConstants.URL_PARAM_BASEOSVER,
                SkinHttpConstants.URL_PARAM_PARTNERKEY,
                SkinHttpConstants.URL_PARAM_MODEL,
                SkinHttpConstants.URL_PARAM_DEVICE_PHONE,
                SkinHttpConstants.URL_PARAM_VERSION_TYPE,
                SkinHttpConstants.URL_PARAM_DV
            }));
    // Platform is a hard-coded 1 here, unlike getCommonSnsParams, which sends Platform=Android
    // through the fragment list.
    params.append("&Platform=").append("1");
    ProcessPrefer prefer = new ProcessPrefer();
    // The SnsId is read at call time, so repeated calls can return strings with or without the
    // SnsID pair.
    String result = appendSnsId(params.toString(), prefer.getSnsId());
    return result;
  }

  /**
   * Same as getCommonSkinParams, except the platform comes from URL_PARAM_PLATFORM_ANDROID, placed
   * directly after UserID, and no numeric Platform pair is added.
   */
  public static String getCommonSnsParams() {
    String uid = MJProperty.getUid();
    StringBuilder params = new StringBuilder();
    params.append(SkinHttpConstants.URL_FIRST_PARAM_USER_ID).append(uid);
    params.append(
        SkinHttpUtil.getCommonUrlParams(
            new String[] {
                SkinHttpConstants.URL_PARAM_PLATFORM_ANDROID,
                SkinHttpConstants.URL_PARAM_VERSION,
                SkinHttpConstants.URL_PARAM_BASEOSVER,
                SkinHttpConstants.URL_PARAM_PARTNERKEY,
                SkinHttpConstants.URL_PARAM_MODEL,
                SkinHttpConstants.URL_PARAM_DEVICE_PHONE,
                SkinHttpConstants.URL_PARAM_VERSION_TYPE,
                SkinHttpConstants.URL_PARAM_DV
            }));
    ProcessPrefer prefer = new ProcessPrefer();
    String result = appendSnsId(params.toString(), prefer.getSnsId());
    return result;
  }

  /**
   * Builds a separate parameter set whose first fragment already begins with "&", so the result
   * has no bare leading key. Location and PartnerID are fixed, and the user key is spelled UserId
   * rather than UserID.
   */
  public static String getAppStroeCommonParams() {
    // 添加其它通用参数
    StringBuilder params = new StringBuilder();
    params.append(SkinHttpConstants.URL_PARAM_APPSOTRE_PLATFORM_ANDROID);
    params.append(SkinHttpConstants.URL_PARAM_DEVICE_PHONE);
    params.append(SkinHttpConstants.URL_PARAM_APPSTORE_OSVERSION)
        .append(Build.VERSION.SDK_INT);
    // Model names can contain spaces or other reserved characters; encode turns a space into "+".
    params.append(SkinHttpConstants.URL_PARAM_MODEL)
        .append(URLEncoder.encode(Build.MODEL));
    params.append("&Location=").append("33");
    params.append("&UserId=").append(MJProperty.getUid());
    params.append("&Mversion=").append(MJProperty.getAppVersion());
    params.append("&PartnerID=").append("5000");
    ProcessPrefer prefer = new ProcessPrefer();
    // IMEI is appended only when this ProcessPrefer switch is on, and then always last.
    boolean isAddIMEI = prefer.enableHttpImei();
    if (isAddIMEI) {
      params.append(SkinHttpConstants.URL_PARAM_IMEI).append(DeviceTool.getIMEI());
    }
    return params.toString();
  }

  /**
   * Emits fragments in the order given in str, each followed by its current value; a string that
   * matches no branch adds nothing. For example {URL_PARAM_VERSION_TYPE, URL_PARAM_DV} yields
   * "&VersionType=1&DV=540", and an empty array yields "".
   */
  public static String getCommonUrlParams(String[] str) {
    String uid = MJProperty.getUid();
    StringBuilder params = new StringBuilder();
    for (String s : str) {
      if (SkinHttpConstants.URL_PARAM_USER_ID.equals(s)) {
        // Requesting URL_PARAM_USER_ID emits the unprefixed UserID= key, so it fits only as the
        // first element.
        params.append(SkinHttpConstants.URL_FIRST_PARAM_USER_ID).append(uid);
      } else if (SkinHttpConstants.URL_PARAM_PLATFORM_ANDROID.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_PLATFORM_ANDROID);
      } else if (SkinHttpConstants.URL_PARAM_VERSION.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_VERSION).append(MJProperty.getAppVersion());
      } else if (SkinHttpConstants.URL_PARAM_BASEOSVER.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_BASEOSVER).append(Build.VERSION.SDK_INT);
      } else if (SkinHttpConstants.URL_PARAM_PARTNERKEY.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_PARTNERKEY).append(MJProperty.getChannel());
      } else if (SkinHttpConstants.URL_PARAM_MODEL.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_MODEL).append(URLEncoder.encode(Build.MODEL));
      } else if (SkinHttpConstants.URL_PARAM_DEVICE_PHONE.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_DEVICE_PHONE);
      } else if (SkinHttpConstants.URL_PARAM_VERSION_TYPE.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_VERSION_TYPE + "1");
      } else if (SkinHttpConstants.URL_PARAM_DV.equals(s)) {
        params.append(SkinHttpConstants.URL_PARAM_DV + "540");
      } else if (SkinHttpConstants.URL_PARAM_IMEI.equals(s)) {
        // IMEI 不在此处拼接
      }
    }
    return params.toString();
  }

  /**
   * Signs an order-state query from eight fields. Sorted by key they are appId, language, orderNo,
   * platform, skinId, snsId, userId, version, e.g. "appId=web_skinpay&language=CN&orderNo=...".
   * The MD5 of that text plus the fixed suffix and mallUrl becomes sign, returned as a fragment
   * starting with "&" that repeats appId.
   */
  public static String getEncodeSignForGetOrderState(
      String skinId, String orderNo, String mallUrl, String snsId) {
    String userId = MJProperty.getUid();
    Map<String, String> params = new HashMap<>();
    params.put("appId", "web_skinpay");
    params.put("skinId", skinId);
    params.put("orderNo", orderNo);
    params.put("snsId", snsId);
    params.put("platform", "android");
    params.put("language", "CN");
    // Appending "" does not change the signed text: createLinkString would already render a null
    // value as "null".
    params.put("version", MJProperty.getAppVersion() + "");
    params.put("userId", userId);
    String sortParams = createLinkString(params);
    String sign = SkinHttpUtil.encryptToMD5(sortParams + "K" + "Android" + mallUrl);
    return "&sign=" + sign + "&appId=web_skinpay";
  }

  /**
   * Same field set and signing as getEncodeSignForGetOrderState; only the parameter order differs,
   * with snsId first.
   */
  public static String getEncodeSignForCancleOrder(
      String snsId, String skinId, String orderNo, String mallUrl) {
    String userId = MJProperty.getUid();
    Map<String, String> params = new HashMap<>();
    params.put("appId", "web_skinpay");
    params.put("skinId", skinId);
    params.put("orderNo", orderNo);
    params.put("snsId", snsId);
    params.put("platform", "android");
    params.put("language", "CN");
    params.put("version", MJProperty.getAppVersion());
    params.put("userId", userId);
    String sortParams = createLinkString(params);
    String sign = SkinHttpUtil.encryptToMD5(sortParams + "K" + "Android" + mallUrl);
    return "&sign=" + sign + "&appId=web_skinpay";
  }

  /**
   * Adds payType and payMoney to the signed set; after sorting they fall between orderNo and
   * platform, as "...orderNo=..&payMoney=..&payType=..&platform=..".
   */
  public static String getEncodeSignForPayOrder(
      String skinId, String orderNo, String payType, String payMon, String mallUrl, String snsId) {
    String userId = MJProperty.getUid();
    Map<String, String> params = new HashMap<>();
    params.put("appId", "web_skinpay");
    params.put("skinId", skinId);
    params.put("orderNo", orderNo);
    params.put("payType", payType);
    params.put("payMoney", payMon);
    params.put("snsId", snsId);
    params.put("platform", "android");
    params.put("language", "CN");
    params.put("version", MJProperty.getAppVersion() + "");
    params.put("userId", userId);
    String sortParams = createLinkString(params);
    String sign = SkinHttpUtil.encryptToMD5(sortParams + "K" + "Android" + mallUrl);
    return "&sign=" + sign + "&appId=web_skinpay";
  }

  // 添加订单的sign
  public static String getEncodeSignForAddOrder(String snsId, String skinId, String mallUrl) {
    String userId = MJProperty.getUid();
    Map<String, String> params = new HashMap<>();
    params.put("appId", "web_skinpay");
    params.put("skinId", skinId);
    params.put("snsId", snsId);
    params.put("platform", "android");
    params.put("language", "CN");
    params.put("version", MJProperty.getAppVersion());
    params.put("userId", userId);
    String sortParams = createLinkString(params);
    String sign = SkinHttpUtil.encryptToMD5(sortParams + "K" + "Android" + mallUrl);
    return "&sign=" + sign + "&appId=web_skinpay";
  }

  /**
   * Keys are sorted in ascending String order, case-sensitive with uppercase first, so the same
   * fields give the same text whatever the HashMap iteration order. Null values print as "null",
   * and an empty map gives "". Example: {b=2, a=1} becomes "a=1&b=2".
   */
  public static String createLinkString(Map<String, String> map) {
    List<String> keys = new ArrayList<>(map.keySet()); // 按键从小到大排序
    Collections.sort(keys);
    String prestr = "";
    for (int j = 0; j < keys.size(); j++) {
      String key = keys.get(j);
      String value = map.get(key);
      // The last pair gets no trailing "&".
      if (j == keys.size() - 1) {
        prestr = prestr + key + "=" + value;
      } else {
        prestr = prestr + key + "=" + value + "&";
      }
    }
    return prestr;
  }

  /**
   * MD5 加密
   *
   * @param src 要加密的字符串
   * @return 加密后的字符串
   */
  public static String encryptToMD5(String src) {
    MessageDigest md5 = null;
    byte[] byteArray = null;
    try {
      md5 = MessageDigest.getInstance("MD5");
      byteArray = src.getBytes(Charset.forName("UTF-8"));
      byte[] md5Bytes = md5.digest(byteArray);
      return bytesToHex(md5Bytes);
    } catch (Exception e) {
      MJLogger.e(TAG, e);
    }
    return bytesToHex(byteArray);
  }

  /**
   * Renders each byte as two hex digits and uppercases the whole string, so an MD5 digest of 16
   * bytes becomes 32 characters.
   */
  private static String bytesToHex(byte[] bytes) {
    StringBuffer md5str = new StringBuffer("");
    int digital;
    for (int i = 0; i < bytes.length; i++) {
      digital = bytes[i];
      // Java bytes are signed; adding 256 maps -128..-1 to 128..255, e.g. -1 becomes 255 and
      // prints "ff".
      if (digital < 0) {
        digital += 256;
      }
      // Values below 16 would print as one digit, so a zero is put first: 10 gives "0a".
      if (digital < 16) {
        md5str.append("0");
      }
      md5str.append(Integer.toHexString(digital));
    }
    return md5str.toString().toUpperCase();
  }

  /**
   * Adds the SnsID pair only when snsId is non-empty and not the literal text "null"; otherwise
   * param comes back unchanged.
   */
  private static String appendSnsId(String param, String snsId) {
    StringBuilder builder = new StringBuilder(param);
    if (!TextUtils.isEmpty(snsId) && !"null".equals(snsId)) {
      builder.append("&SnsID=").append(snsId);
    }
    return builder.toString();
  }
}
