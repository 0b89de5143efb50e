/*
 * Holds the cached fields of a background ad on top of BaseExpiration: clear and blurred image
 * addresses, show-tracking parameters and URL, checksums of the ad and background sources, and
 * integer show, linkage and dynamic type flags.
 */
package com.dradenix.mjad.common.data;

public class AdBgExpiration extends BaseExpiration {
    public long id;
    /**
     * 清晰图
     */
    public String mClearImg;
    /**
     * 模糊图
     */
    public String mBlurImg;
    /**
     * 广告展示统计参数
     */
    public String mAdShowParams;
    /**
     * 上传展示url
     */
    public String mShowStaticsUrl;
    public String mAdSourceMD5;
    /**
     * 背景广告MD5
     */
    public String mBgSourceMD5;
    /**
     * 背景广告类型
     */
    public int mMojiAdShowType;
    /**
     * 是否和锁屏联动
     */
    public int mIsLinkage;
    /**
     * 点击区域
     */
    public int mLinkageType;
    /**
     * 存放动态链接信息
     */
    public String mImageInfo;
    /**
     * 动态类型
     */
    public int mDynamicType;
}
