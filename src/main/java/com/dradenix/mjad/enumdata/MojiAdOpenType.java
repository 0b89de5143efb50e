/*
 * Maps numeric ids 0 to 5 to the ways an ad click is opened, from the default browser to launching
 * an app.
 */
package com.dradenix.mjad.enumdata;

/**
 * Describe: 广告点击类型
 */
public enum MojiAdOpenType {

    /**
     * 默认方式，浏览器打开
     */
    OPEN_DEFAULT_URL(0),
    /**
     * 原生专题
     */
    OPEN_NATIVE(1),
    /**
     * 第三方sdk
     */
    OPEN_SDK(2),
    /**
     * 微信小程序
     */
    OPEN_MINI_PROGRAM(3),
    /**
     * 唤起app
     */
    OPEN_APP(4),
    /**
     * 今日头条小游戏
     */
    OPEN_TOUTIAO_GAME(5);
    public int id;

    MojiAdOpenType(int id) {
        this.id = id;
    }

    /**
     * Linear search over values(); an unknown id such as 6 returns null, so callers must check for
     * null.
     */
    public static MojiAdOpenType getAdOpenType(int id) {
        for (MojiAdOpenType type : MojiAdOpenType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
