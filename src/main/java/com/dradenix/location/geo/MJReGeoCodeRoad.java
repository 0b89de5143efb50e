/*
 * Mutable holder for one road near a reverse-geocoded point: its id, name, distance, direction and
 * coordinate.
 */
package com.dradenix.location.geo;

/**
 * 逆地理编码结果中的一条道路
 */
public class MJReGeoCodeRoad {

    private String id;
    private String name;
    /**
     * A primitive float, so it reads 0 until set, and an unset value cannot be told apart from a
     * real zero.
     */
    private float distance;
    private String direction;
    /**
     * Kept as the same reference it was set with.
     */
    private MJLatLonPoint latLngPoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 道路到查询点的距离（米）
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public MJLatLonPoint getLatLngPoint() {
        return latLngPoint;
    }

    public void setLatLngPoint(MJLatLonPoint latLngPoint) {
        this.latLngPoint = latLngPoint;
    }
}
