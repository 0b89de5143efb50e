/*
 * Carries an avatar whose download state changed, plus a code for the screen that raised it, so
 * that list fragments subscribed on the EventBus can update their copies and ignore their own
 * posts.
 */
package com.dradenix.mjweather.assshop.event;

import com.dradenix.mjad.avatar.data.AvatarInfo;

public class AvatarStateChangedEvent {
    public AvatarInfo mAvsData;
    public int mFrom;
    //表示事件来源于弹框中
    public static final int EVENT_FROM_DIALOG = 1;
    //事件来源于小助手-小助手列表
    public static final int EVENT_FROM_MO = 2;
    //事件来源于小助手-明星助手列表
    public static final int EVENT_FROM_STAR = 3;
    //事件来源于设置-我的页面下载/停用按钮
    public static final int EVENT_FROM_SETTING = 4;


    public AvatarStateChangedEvent(AvatarInfo avsData, int from) {
        mAvsData = avsData;
        mFrom = from;
    }
}
