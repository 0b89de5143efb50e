/*
 * The kinds of row in the city management list; a city section is the only one.
 */
package com.dradenix.areamanagement.entity;

/**
 * 城市管理列表的条目类型
 */
public enum ITEM_TYPE {
    SECTION_CITY
}
