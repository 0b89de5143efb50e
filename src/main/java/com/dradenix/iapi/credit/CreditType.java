/*
 * Holds int codes 1 to 21 and 999 for credit task types, plus isClientTask, which reports whether
 * a code is in the set its switch lists. The class is a static holder that cannot be instantiated.
 */
package com.dradenix.iapi.credit;

public final class CreditType {
    /**
     * 999 lies outside the 1 to 21 run and is not one of isClientTask's cases, so isClientTask
     * returns false for it.
     */
    public static final int OTHER = 999;


    /**
     * 首次登陆
     */
    public final static int TYPE_FIRST_LOGIN = 1;
    /**
     * 头像
     */
    public final static int TYPE_PHOTO = 2;
    /**
     * 昵称
     */
    public final static int TYPE_NICK = 3;
    /**
     * 个性签名
     */
    public final static int TYPE_MOTTO = 4;
    /**
     * 性别
     */
    public final static int TYPE_SEX = 5;
    /**
     * 出生日期
     */
    public final static int TYPE_BIRTH = 6;
    /**
     * 生肖
     */
    public final static int TYPE_ZODIAC = 7;
    /**
     * 地区
     */
    public final static int TYPE_LOC = 8;
    /**
     * 交友
     */
    public final static int TYPE_FRIEND = 9;
    /**
     * 座右铭
     */
    public final static int TYPE_SIGN = 10;
    /**
     * 分享
     */
    public final static int TYPE_SHARE = 11;
    /**
     * 直播上传图片
     */
    public final static int TYPE_LIVE_UP = 12;
    /**
     * 直播被扫描
     */
    public final static int TYPE_LIVE_SCAN = 13;
    /**
     * 直播被点赞
     */
    public final static int TYPE_LIVE_PRAISE = 14;
    /**
     * 直播被评论
     */
    public final static int TYPE_LIVE_COMMENT = 15;

    /**
     * 主题资讯浏览
     */
    public final static int TYPE_FEED_SCAN = 16;

    /**
     * 视频浏览
     */
    public final static int TYPE_VIDEO_SCAN = 17;

    /**
     * 所有人登录
     */
    public final static int TYPE_ALL_NEWER = 18;

    /**
     * 首次购买会员
     */
    public final static int TYPE_FIRST_BUY_VIP = 19;

    /**
     * 美元直播图被浏览
     */
    public final static int TYPE_PICTURE_HOT = 20;

    /**
     * 美元直播图被点赞
     */
    public final static int TYPE_PICTURE_PRIASE = 21;

    /**
     * Throwing here, rather than only hiding the constructor, also blocks instantiation through
     * reflection.
     */
    private CreditType() {
        throw new AssertionError("No instance.");
    }

    /**
     * Returns true for 15 codes: 2 through 9 and 11 through 17. Codes 1, 10, 18 to 21, 999 and any
     * unknown value reach default and return false. For example, isClientTask(TYPE_SIGN) is false,
     * while isClientTask(TYPE_SHARE) is true.
     */
    public static boolean isClientTask(int type) {
        boolean isClient = false;
        switch (type) {
            case TYPE_PHOTO:
            case TYPE_NICK:
            case TYPE_MOTTO:
            case TYPE_SEX:
            case TYPE_BIRTH:
            case TYPE_ZODIAC:
            case TYPE_LOC:
            case TYPE_FRIEND:
            case TYPE_SHARE:
            case TYPE_LIVE_UP:
            case TYPE_LIVE_SCAN:
            case TYPE_LIVE_PRAISE:
            case TYPE_LIVE_COMMENT:
            case TYPE_FEED_SCAN:
            case TYPE_VIDEO_SCAN:
                isClient = true;
                break;
            default:
                break;

        }
        return isClient;

    }
}
