/*
 * Holds the dynamic configuration as one String array per key, so a key that is absent leaves its
 * field null. Every value stays a string; any number, time or on/off switch has to be parsed by
 * whoever reads it. Since readers take index 0, they must check for null and for an empty array
 * first.
 */
package com.dradenix.http.upt.bean;

/**
 * 动态配置: each switch or value is a string array, usually read at index 0.
 */
public class BaseConfig {
    /**
     * Reading [0] of a null or empty array throws, so check the length before indexing any of
     * these fields.
     */
    public String[] adLogHttps;
    public String[] adNetStat;
    public String[] autoHomePage;
    public String[] autoHomeUrl;
    public String[] avatar;
    public String[] callUp;
    public String[] callUpBlkD;
    public String[] cardDismiss;
    public String[] disableAdDeviceID;
    public String[] disableAdLocation;
    public String[] disableIMEI;
    public String[] disXP;
    public String[] domainHttps;
    public String[] floatBallBadge;
    public String[] floatBallBlk;
    public String[] floatBallPercent;
    public String[] floorPercent;
    public String[] h5AlertFreq;
    public String[] h5alertMethod;
    public String[] moji_domains;
    public String[] newCard;
    public String[] oneClickLogin;
    public String[] onePixelActivity;
    public String[] onePixelBlackList;
    public String[] push_previous_time;
    public String[] pushLock;
    public String[] showParentCity;
    public String[] sign;
    public String[] skinShopOff;
    public String[] srcCfg;
    public String[] storageDialogInterval;
    public String[] storageDialogTimes;
    public String[] thirdAlertApp;
    public String[] thirdAlertH5;
    public String[] uploadLargeLog;
    public String[] vipSceneExp;
}
