/*
 * Holds process-wide update and expiry intervals in milliseconds. They default to 18 hours and 36
 * hours, since 2 × 64800000 = 129600000.
 */
package com.dradenix.httpdns.config;

public class UpdateTimeConfig {
    //默认18H(毫秒)
    private static long updateTime = 64800000L;
    //实际过期时间 2*updateTime
    private static long  expiredTime = 2*updateTime;

    public static long getUpdateTime() {
        return updateTime;
    }

    public static long getExpiredTime() {
        return expiredTime;
    }

    /**
     * Each value is replaced on its own. Setting only the update time to 10 hours leaves expiry at
     * 36 hours.
     */
    public static void updateUserConfig(long userUpdateTime, long userExpiredTime) {
        updateTime = userUpdateTime <= 60 ? updateTime : userUpdateTime;
        expiredTime = userExpiredTime <= 60 ? expiredTime : userExpiredTime;
    }
}
