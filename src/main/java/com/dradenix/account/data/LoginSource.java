/*
 * Integer codes naming the screen or action that led the user to log in. AccountProvider's
 * loginWithSource and loginForResultWithSource methods pass them as the login_source extra. The
 * number alone identifies the source, so a new code must not reuse an existing value.
 */
package com.dradenix.account.data;

public  class LoginSource  {
    public static final int LIVEVIEW_UPLOAD=1;

    public static final int  LIVEVIEW_PRAISE=2;
    public static final int  LIVEVIEW_COMMENT=3;
    public static final int  LIVEVIEW_ATTENTION=4;
    public static final int  LIVEVIEW_COLLECTION=5;
    public static final int  LIVEVIEW_CHANNEL=6;
    public static final int  POSTCARD=7;
    public static final int  SUBJECT_PRAISE=8;
    public static final int  TAB_ME=9;
    public static final int  WEATHER_CORRECT=10;
    public static final int  FEED_COMMENT=11;
    public static final int  LIVEVIEW_MSG=12;
    public static final int LIVEVIEW_PROMOTION =14;
    public static final int SETTING =15;
    /** 特权免广告购买 */
    public static final int MEMBER_BUY=16;
    /**脸型预览*/
    public static final int MEMBER_FACE=17;
    /*特权推广页*/
    public static final int MEMBER_PROMOTION=18;
    public static final int CREDIT_TASK=19;
    public static final int CREDIT=20;
    /*点赞*/
    public static final int VIDEO_PRAISE=21;
    /*评论*/
    public static final int VIDEO_COMMENT=22;
    /*头像挂件*/
    public static final int KINSFOLK_HEADER=24;
    /*亲友计划*/
    public static final int KINSFOLK_ITEM=25;

}
