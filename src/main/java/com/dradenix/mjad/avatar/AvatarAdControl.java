/*
 * Plain holder grouping an ad id with its clothes and props ad controls.
 */
package com.dradenix.mjad.avatar;

public class AvatarAdControl {
    /**
     * 装扮id
     */
    public long mAdId;
    /**
     * 装扮控制
     */
    public AvatarClothesAdControl avatarClothesAdControl;
    /**
     * 道具控制
     */
    public AvatarPropsAdControl avatarPropsAdControl;
}
