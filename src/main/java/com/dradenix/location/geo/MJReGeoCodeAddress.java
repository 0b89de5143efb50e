/*
 * Mutable holder for the address that a coordinate resolves to: administrative parts from province
 * down to building, two codes, a formatted line and nearby roads. Nothing is checked and nothing
 * has a default, so each getter returns null until its setter runs. The roads list is kept and
 * returned as the same reference it was set with, not copied.
 */
package com.dradenix.location.geo;

import java.util.List;

/**
 * 逆地理编码得到的地址
 */
public class MJReGeoCodeAddress {

    /**
     * The whole address as a single line, kept alongside the split parts below.
     */
    private String formatAddress;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String township;
    private String neighborhood;
    private String building;
    /**
     * Null until setRoads runs, which is a different state from the empty list that the getter's
     * comment allows.
     */
    private List<MJReGeoCodeRoad> roads;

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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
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
     * 附近的道路，可能为空列表
     */
    public List<MJReGeoCodeRoad> getRoads() {
        return roads;
    }

    public void setRoads(List<MJReGeoCodeRoad> roads) {
        this.roads = roads;
    }
}
