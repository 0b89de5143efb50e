/*
 * Holds indoor floor details for a POI: an ID, a numeric floor and a floor label. The static
 * convert factory copies these from the AMap indoor record, and the getters and setters expose the
 * three fields without validation.
 */
package com.dradenix.location.poi;

import com.amap.api.services.poisearch.IndoorData;

/**
 * 室内地图楼层信息表
 */
public class MJIndoorData {

    /**
     * Returns null for a null input, so MJPoiItem.convert can pass missing indoor data straight
     * through to getIndoorData.
     */
    public static MJIndoorData convert(IndoorData indoorData) {
        if (indoorData == null) {
            return null;
        }
        // Reads the three values once, at conversion time, so later setter calls change only this
        // object.
        return new MJIndoorData(indoorData.getPoiId(), indoorData.getFloor(), indoorData.getFloorName());
    }

    //室内ID
    private String poiId;
    //楼层数
    private int floor;
    //楼层号
    private String floorName;

    public MJIndoorData(String poiId, int floor, String floorName) {
        this.poiId = poiId;
        this.floor = floor;
        this.floorName = floorName;
    }

    /**
     * 获取楼层数
     *
     * @return 一个表示楼层数的整数
     */
    public int getFloor() {
        return floor;
    }

    /**
     * 返回楼层号
     *
     * @return 楼层号的字符串
     */
    public String getFloorName() {
        return floorName;
    }

    /**
     * 返回室内ID
     *
     * @return 室内ID的字符串
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * 制定楼层数
     *
     * @param floor 楼层
     */
    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * 指定楼层号
     *
     * @param floorName 楼层号
     */
    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    /**
     * 指定室内ID
     *
     * @param poiId 室内ID
     */
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
