/*
 * Holds the query-string fragments that SkinHttpUtil joins into request parameters; most start
 * with "&" so they can follow an earlier pair, and some carry a fixed value instead of ending in
 * "=".
 */
package com.dradenix.http.skinstore.data;

public class SkinHttpConstants {
  public static final String skinMaskCodeServer = "skinpay@skinstore.example";
  /** 统一上传参数：VersionType */
  public static final String URL_PARAM_VERSION_TYPE = "&VersionType=";

  /** 统一上传参数：UserID */
  public static final String URL_PARAM_USER_ID = "&UserID=";

  /**
   * Same key as URL_PARAM_USER_ID without the leading "&", so it can open a parameter string;
   * getCommonUrlParams also emits this form when asked for URL_PARAM_USER_ID.
   */
  public static final String URL_FIRST_PARAM_USER_ID = "UserID=";

  /** 统一上传参数：IMEI */
  public static final String URL_PARAM_IMEI = "&IMEI=";

  /** 统一上传参数：DV */
  public static final String URL_PARAM_DV = "&DV=";

  /** 统一上传参数：Version */
  public static final String URL_PARAM_VERSION = "&Version=";

  /** 统一上传参数：BaseOSVer */
  public static final String URL_PARAM_BASEOSVER = "&BaseOSVer=";

  /** 统一上传参数：PartnerKey */
  public static final String URL_PARAM_PARTNERKEY = "&PartnerKey=";

  /** 统一上传参数：Platform=Android */
  public static final String URL_PARAM_PLATFORM_ANDROID = "&Platform=Android";

  /** 统一上传参数：Model */
  public static final String URL_PARAM_MODEL = "&Model=";

  /** 统一上传参数：Device=phone */
  public static final String URL_PARAM_DEVICE_PHONE = "&Device=phone";

  /** 应用商店统一上传参数：Platform=1000 */
  public static final String URL_PARAM_APPSOTRE_PLATFORM_ANDROID = "&Platform=1000";

  /**
   * Key only; getAppStroeCommonParams appends the SDK level right after it.
   */
  public static final String URL_PARAM_APPSTORE_OSVERSION = "&OsVersion=";
}
