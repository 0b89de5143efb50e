/*
 * Serializable record of one ad: ids, dedup and tracking URLs, layout and corner-badge settings,
 * touch coordinates, third-party SDK slot ids and monitor links. The constructor sets each String
 * it touches to an empty string and the four touch coordinates to -999. Code reading a fresh
 * object therefore sees empty text instead of null. Fields the constructor leaves alone keep Java
 * defaults (null, 0, false).
 */
package com.dradenix.mjad.base.data;

import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.PageType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.gdt.data.PageMonitors;

import java.io.Serializable;

/**
 * 注意，添加字段的时候，要考虑到网络数据可能会为null,会导致id设置的值，完全基于填充默认值
 */

public class MojiRecordData implements Serializable {
  /**
   * Fixed at 1; if it changes, data serialized under the old value fails to deserialize with an
   * InvalidClassException.
   */
  private static final long serialVersionUID = 1L;
  public long id;                   // sub_id id	long	1	广告id

  public String adShowParams;      // show_params 展示时候的消重参数
  public String adClickParams;     // click_params 点击时候消重参数

  public String clickStaticsUrl;    // 点击统计的链接
  public String showStaticsUrl;    // 展示统计的链接
  public String sessionId;          //sessionId
  public String closeStaticsUrl;  //关闭

  public int priority;                      //当同时获取多个广告数据通知时，可以根据优先级进行展示
  public int dieDuration;                   //过期时长
  public int indexAvatar;                    //策略的标识
  public MojiAdPosition position;            //广告属于哪一个逻辑页

  public boolean isReplaceAvatra;            // 策略中心分组中的实验参数 0 不替换，1 替换
  public PageType pageType;                    //广告允许显示的页面类型

  public AdImageInfo bannerImage;        //普通广告格式的图片信息

  public int addCoordinate;             //是否添加坐标  0 是没坐标，1增加坐标,所以用int啦，否则boolean解析不了

  /**
   * All four start at -999 from the constructor, not 0, so a real 0 coordinate can be told apart
   * from one that was never filled in.
   */
  public int down_x;                    //广告数据自带的down点
  public int down_y;
  public int up_x;
  public int up_y;

  public String address;                // 录屏的坐标信息
  public String lon;
  public String lat;

  public int iconPosition;              //右上角小标，可以通过不为0的iconPosition生成弧形三角形标
  public String iconDescription;        //右上角小标小标的文字描述

  public AdImageInfo logo;              // ADV
  public String advertiser;            //广告主
  public String conversionUrl;

  /**
   * The constructor does not set this, so it starts at 0, which is neither of the two values
   * listed.
   */
  public int isShowLogo;        // -1 不现实 1 显示
  public int logoStyle;                // 角标类型,可能为 1 2 3,默认是1
  public String redirectDesc;          // 角标文案

  public int viewWidth;                    //视图宽
  public int adViewHeight;                 //视图高
  public boolean isShowCloseBtn;              //是否需要显示关闭图片

  public LinkNode<AdSkipParams> paramsLinkNode;         //skipUrl + censor 的链表
  public LinkNode<AdSkipParams> defaultLinkNode;         //default_url + censor 的链表

  public String skipListShowMonitoring;        // 列表中的广告曝光链接
  public boolean isRoll;                //视图是否是满屏的,//关闭按钮布局是根据这个来定的
  public int adPrice;                    //品牌广告appPrice的广告报价

  public WeChatMiniProgram weChatMiniProgram;  // 微信小程序

  /**
   * Reference fields not named here, such as position, pageType, bannerImage, logo, redirectDesc,
   * weChatMiniProgram and both link nodes, stay null. Numeric fields not named here stay 0.
   * isShowCloseBtn is the only boolean set to true.
   */
  public MojiRecordData() {
    id = 0;
    adShowParams = "";
    adClickParams = "";
    clickStaticsUrl = "";
    showStaticsUrl = "";
    closeStaticsUrl = "";
    sessionId = "";
    addCoordinate = 0;

    down_x = -999;
    down_y = -999;
    up_x = -999;
    up_y = -999;

    address = "";                // 录屏的坐标信息
    lon = "";
    lat = "";
    advertiser = "";
    conversionUrl = "";
    iconDescription = "";

    skipListShowMonitoring = "";
    // These fields are declared below the constructor. Declaration order does not matter, so they
    // are still empty strings after construction.
    gameSdkAppId = "";
    gameSdkId = "";
    gameSdkHost = "";
    rewardVideoId = "";
    fullVideoId = "";
    expressBannerId = "";
    expressInteractionId = "";
    loadingNativeId = "";
    materialMD5 = "";
    // The close button is shown by default unless later data sets this flag to false.
    isShowCloseBtn = true;
  }

  public int monitorSendType; //gamesdk用的上报类型
  public int property_type;      // 属性扩展：1游戏，2应用 3 小游戏
  public boolean uploadSDKTime;      //为true 则上传 加载sdk耗时
  public boolean showAlert;      //是否跳转后有弹框的情况

  public int lockFrequency;             // 锁定的频控
  public String gameSdkAppId;
  public String gameSdkId;
  public String gameSdkHost; //黑洞serverHost
  public String rewardVideoId;    //gdt的视频激励id
  public String fullVideoId;        //gdt的全屏视频激励id
  public String expressBannerId;              //广点通的banner id
  public String expressInteractionId;         //广点通的插屏id
  public String loadingNativeId;          //广点通的开屏id
  public PageMonitors pageMonitors;          //广告落地页上报链接
  public DownloadMonitors downloadMonitors;  //下载类广告上报链接

  public boolean uploadBidPriceSDKTimeoutAd;//大于0的bidPrice返回看到广告，拿不到数据，走超时判断，如果是false， 那么就已起超时，走下一个
  public int bidPriceSDKTimeout;
  public String materialMD5;//只要还是素材还是视频素材的Md5

}
