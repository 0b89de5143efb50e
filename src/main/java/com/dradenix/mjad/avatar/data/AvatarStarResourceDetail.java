package com.dradenix.mjad.avatar.data;

import java.util.List;

/**
 * Describe: skybox 业务key
 */
public class AvatarStarResourceDetail {
    public int position_id;
    public int avatarId;
    public long updateTime;//就是那个资源接口的那个logtime
    /**
     * Nothing here sets up the list, so it may be null.
     */
    public List<AvatarStarSentenseInfo> sentenses;//后面的播放语音句子
    public AvatarStarClothInfo cloth;//涨地板那个句子 会配一次  这里可以做成List 预留的
}
