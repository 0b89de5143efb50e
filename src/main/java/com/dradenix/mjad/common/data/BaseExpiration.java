/*
 * Holds an expiry time and a cache key for one resource.
 */
package com.dradenix.mjad.common.data;

public class BaseExpiration {
    /**
     *  资源过期的时间
     *  */
    public long mEndTime;

    /**
     * 缓存的key值
     */
    public String mMD5;
}
