/*
 * Enumerates the card kinds a page can show, including weather sections, ad slots and feed items;
 * a new card kind gets a constant here.
 */
package com.dradenix.viewcontrol;

/**
 * 需要显示"卡片"的地方，需要添加此处
 */
public enum CardType {
    CONDITION,
    FORECAST_24_HOURS,
    FORECAST_15_DAYS,
    MIDDLE_AD,
    INDEX,
    ZODIAC,
    BOTTOM_AD,
    FOOTER,
    WEATHER_CARD,
    ABOVE_15_DAYS_AD,
    ABOVE_24_HOUR_AD,
    BEFORE_FEED,
    NORMAL_NEWS,
    MANAGER,
    STREAM,
    FEED_AD,
    FEED_VIDEO,
    FEED_VIDEO_SMALL_PIC,
    FEEDS_LIST;
}
