/*
 * Holds one city id, passed in when the object is created.
 */
package com.dradenix.iapi.member;

/**
 * 订阅城市变化
 */
public class EventBusSubscribeCityChange {
    public long cityId;

    public EventBusSubscribeCityChange(long cityId) {
        this.cityId = cityId;
    }
}
