/*
 * Mutable holder for one address found by forward geocoding: string parts from province down to
 * building, a match level and a coordinate. Nothing is checked and nothing has a default, so each
 * getter returns null until its setter runs, and setters store whatever they receive, null
 * included. The point is stored and returned as the same reference, not copied.
 */
package com.dradenix.location.geo;

/**
 * 地理编码（地址转坐标）得到的一个地址
 */
public class MJGeoCodeAddress {

    /**
     * The whole address as a single string, kept alongside the split parts below.
     */
    private String formatAddress;
    private String province;
    private String city;
    private String district;
    private String adcode;
    private String township;
    private String neighborhood;
    private String building;
    private String level;
    /**
     * Coordinate of the matched address; null until setLatLonPoint runs.
     */
    private MJLatLonPoint latLonPoint;

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    /**
     * 匹配级别，如 "市"、"区县"、"兴趣点"
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public MJLatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(MJLatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }
}
