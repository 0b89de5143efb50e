/*
 * Click targets for SDK ads, keyed by id 0 to 2; getAdSdkType returns null for any other id.
 */
package com.dradenix.mjad.enumdata;

public enum MojiAdSdkType {
    /**
     * 默认方式，跳转到url
     */
    OPEN_URL(0),
    /**
     * 打开jd
     */
    OPEN_JD(1),
    /**
     * 打开taobao
     */
    OPEN_TAOBAO(2);


    public int id;

    MojiAdSdkType(int id) {
        this.id = id;
    }

    public static MojiAdSdkType getAdSdkType(int id) {
        for (MojiAdSdkType type : MojiAdSdkType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
