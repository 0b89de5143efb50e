/*
 * Names five cache groups, each carrying its integer id in value, from 0 to 4.
 */
package com.dradenix.mjad.common.data;

/**
 * 自定义广告组id
 */

public enum AdCacheGroupID {
    GROUP_DEFAULT(0),//默认组id
    GROUP_1(1),
    GROUP_2(2),
    GROUP_3(3),
    GROUP_4(4);

    public int value;

    AdCacheGroupID(int value) {
        this.value = value;
    }
}
