/*
 * Represents one POI search hit in the app's own types, built from an AMap PoiItem by the static
 * convert factory. convert copies the coordinates, title and snippet into final fields and copies
 * the descriptive strings through setters. It also wraps entrance and exit coordinates as
 * MJLatLonPoint and nests converted sub-POIs and indoor data. Identity is the POI ID alone: equals
 * and hashCode both use only poiId, so items with the same ID but different details are equal and
 * hash alike.
 */
package com.dradenix.location.poi;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.SubPoiItem;
import com.dradenix.location.geo.MJLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * POI搜索到的结果
 */

public class MJPoiItem {

    /**
     * Returns null when the item or its coordinate is missing, because the position is needed to
     * build the final point field. Other values are copied as given, so a null type description
     * from AMap replaces the empty-string default.
     */
    public static MJPoiItem convert(PoiItem poiItem) {
        if (poiItem == null || poiItem.getLatLonPoint() == null) {
            return null;
        }
        // Latitude and longitude go into a new MJLatLonPoint, so the item keeps no reference to
        // the AMap point object.
        MJPoiItem poi = new MJPoiItem(poiItem.getPoiId(),
                new MJLatLonPoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()),
                poiItem.getTitle(),
                poiItem.getSnippet());
        poi.setBusinessArea(poiItem.getBusinessArea());

        poi.setAdName(poiItem.getAdName());
        poi.setCityName(poiItem.getCityName());
        poi.setProvinceName(poiItem.getProvinceName());
        poi.setTypeDes(poiItem.getTypeDes());
        poi.setTel(poiItem.getTel());
        poi.setAdCode(poiItem.getAdCode());
        // convert always overwrites the -1 default here, so -1 only remains on items built with
        // the constructor and never given a distance.
        poi.setDistance(poiItem.getDistance());
        poi.setCityCode(poiItem.getCityCode());

        // Entrance and exit are optional and stay null when AMap has none.
        if (poiItem.getEnter() != null) {
            poi.setEnter(new MJLatLonPoint(poiItem.getEnter().getLatitude(), poiItem.getEnter().getLongitude()));
        }

        if (poiItem.getExit() != null) {
            poi.setExit(new MJLatLonPoint(poiItem.getExit().getLatitude(), poiItem.getExit().getLongitude()));
        }

        poi.setWebsite(poiItem.getWebsite());
        poi.setPostcode(poiItem.getPostcode());
        poi.setEmail(poiItem.getEmail());
        poi.setDirection(poiItem.getDirection());
        poi.setIndoorMap(poiItem.isIndoorMap());
        poi.setProvinceCode(poiItem.getProvinceCode());
        poi.setParkingType(poiItem.getParkingType());

        // The empty default list is kept when AMap has no sub-POIs. MJSubPoiItem.convert returns
        // null for an entry without coordinates, so the list can hold nulls: three sub-POIs with
        // one missing its point give a list of three with one null element.
        if (poiItem.getSubPois() != null && !poiItem.getSubPois().isEmpty()) {
            ArrayList<MJSubPoiItem> subPoiItems = new ArrayList<>(poiItem.getSubPois().size());
            for (SubPoiItem subPoiItem : poiItem.getSubPois()) {
                subPoiItems.add(MJSubPoiItem.convert(subPoiItem));
            }
            poi.setSubPois(subPoiItems);
        }

        // MJIndoorData.convert yields null for absent indoor data, so getIndoorData can return
        // null.
        poi.setIndoorDate(MJIndoorData.convert(poiItem.getIndoorData()));

        return poi;
    }

    /**
     * Position, title and snippet are final and fixed at construction; every other field has a
     * setter.
     */
    protected final MJLatLonPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    private String businessArea;
    private String cityCode;
    private String cityName;
    private String adName;
    private String provinceName;
    /**
     * typeDes starts as an empty string and distance as -1; both hold until a setter or convert
     * replaces them.
     */
    private String typeDes = "";
    private String tel;
    private String adCode;
    private int distance = -1;
    private MJLatLonPoint enter;
    private MJLatLonPoint exit;
    private String website;
    private String postcode;
    private String email;
    private String direction;
    private String poiId;
    private boolean indoorMap;
    private String provinceCode;
    private String parkingType;
    /**
     * Starting with an empty list makes getSubPois non-null unless setSubPois is given null.
     */
    private List<MJSubPoiItem> subPois = new ArrayList<>();
    private MJIndoorData indoorData;

    /**
     * MJPoiItem的构函数。
     *
     * @param poiId   poi点id
     * @param point   poi点的经纬度坐标
     * @param title   poi点的标题
     * @param snippet poi点的内容片段
     */
    public MJPoiItem(String poiId, MJLatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    /**
     * Compares only poiId and requires the exact class, so a subclass instance never equals an
     * MJPoiItem; two items whose IDs are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (MJPoiItem.class != obj.getClass()) {
            return false;
        }
        MJPoiItem other = (MJPoiItem) obj;
        if (poiId == null) {
            return other.poiId == null;
        } else return poiId.equals(other.poiId);
    }

    /**
     * 返回POI所在地区的行政区域编码
     *
     * @return POI所在地区的行政区域编码
     */
    public String getAdCode() {
        return adCode;
    }

    /**
     * 返回POI所在地区的行政区域名称
     *
     * @return POI所在地区的行政区域名称
     */
    public String getAdName() {
        return adName;
    }

    /**
     * 返回商圈信息
     *
     * @return 商圈信息。
     */
    public String getBusinessArea() {
        return businessArea;
    }

    /**
     * 返回城市码
     *
     * @return 城市码。
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 返回城市名称
     *
     * @return 城市名称。
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * 返回POI的方位信息
     *
     * @return POI的方位信息
     */
    public String getDirection() {
        return direction;
    }

    /**
     * 如果使用距离排序，返回起点到此POI的距离，单位是米。
     *
     * @return 起点到此POI的距离，单位是米。
     */
    public int getDistance() {
        // Returns -1 for an item whose distance was never set.
        return distance;
    }

    /**
     * 返回POI的电子邮箱信息
     *
     * @return POI的电子邮箱信息
     */
    public String getEmail() {
        return email;
    }

    /**
     * 返回停车场入口坐标
     *
     * @return 停车场入口坐标
     */
    public MJLatLonPoint getEnter() {
        return enter;
    }

    /**
     * 返回停车场出口坐标
     *
     * @return 停车场出口坐标
     */
    public MJLatLonPoint getExit() {
        return exit;
    }

    /**
     * 返回室内信息
     *
     * @return 室内信息
     */
    public MJIndoorData getIndoorData() {
        return indoorData;
    }

    /**
     * 返回POI的经纬度坐标
     *
     * @return POI的经纬度坐标
     */
    public MJLatLonPoint getLatLonPoint() {
        return mPoint;
    }

    /**
     * 返回POI的停车场类型
     *
     * @return POI的停车场类型
     */
    public String getParkingType() {
        return parkingType;
    }

    /**
     * 返回POI的id
     *
     * @return POI的id
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * 返回POI的邮编
     *
     * @return POI的邮编
     */
    public String getPostcode() {
        return postcode;
    }

    /**
     * 返回POI所在省份的行政区域编码，为了兼容行政区域查询，可能没有值。其他情况均能获取。
     *
     * @return POI所在地区的省编号
     */
    public String getProvinceCode() {
        return provinceCode;
    }

    /**
     * 返回POI所在地区的省份名称
     *
     * @return POI所在地区的省份名称
     */
    public String getProvinceName() {
        return provinceName;
    }

    /**
     * POI信息的标识内容。
     *
     * @return POI信息的标识内容。
     */
    public String getSnippet() {
        return mSnippet;
    }

    /**
     * 父子关系下的子POI信息
     *
     * @return 子POI信息
     */
    public List<MJSubPoiItem> getSubPois() {
        // Returns the stored list itself, so a caller that adds or removes entries changes this
        // item.
        return subPois;

    }

    /**
     * POI的联系电话信息
     *
     * @return POI的联系电话信息
     */
    public String getTel() {
        return tel;
    }

    /**
     * POI的标题
     *
     * @return POI的标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * POI的分类描述
     *
     * @return POI的分类描述
     */
    public String getTypeDes() {
        return typeDes;
    }

    /**
     * POI的网页信息
     *
     * @return POI的网页信息
     */
    public String getWebsite() {
        return website;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With prime 31 and start 1 the hash is 31 + poiId.hashCode(), or 31 for a null ID. This
        // stays consistent with equals, which also looks only at the ID.
        result = prime * result + ((poiId == null) ? 0 : poiId.hashCode());
        return result;
    }

    /**
     * 是否是室内图
     *
     * @return boolean
     */
    public boolean isIndoorMap() {
        return indoorMap;
    }

    /**
     * 指定POI所在地区的行政区域编码
     *
     * @param adCode POI所在地区的行政区域编码
     */
    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * 指定POI所在地区的行政区域名称
     *
     * @param adName POI所在地区的行政区域名称
     */
    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * 设置商圈信息
     *
     * @param businessArea 商圈信息。
     */
    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    /**
     * 设置城市码
     *
     * @param cityCode 城市码。
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * 设置城市名称
     *
     * @param cityName 城市名称。
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * 指定POI的方位信息
     *
     * @param direction POI的方位信息
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * 指定起点到此POI的距离，单位是米。
     *
     * @param distance 起点到此POI的距离，单位是米。
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * 指定POI的电子邮箱信息
     *
     * @param email POI的电子邮箱信息
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 设置停车场入口坐标
     *
     * @param enter 停车场入口坐标
     */
    public void setEnter(MJLatLonPoint enter) {
        this.enter = enter;
    }

    /**
     * 设置停车场出口坐标
     *
     * @param exit 停车场出口坐标
     */
    public void setExit(MJLatLonPoint exit) {
        this.exit = exit;
    }

    /**
     * 指定室内信息
     *
     * @param indoorData 室内信息
     */
    public void setIndoorDate(MJIndoorData indoorData) {
        this.indoorData = indoorData;
    }

    /**
     * 指定是否是室内
     *
     * @param isIndoor 是否是室内地图
     */
    public void setIndoorMap(boolean isIndoor) {
        indoorMap = isIndoor;
    }

    /**
     * 指定POI的停车场类型
     *
     * @param parkingType POI的停车场类型
     */
    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    /**
     * 指定POI的邮编信息
     *
     * @param postcode POI的邮编信息
     */
    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    /**
     * 指定POI所在省份的行政区域编码
     *
     * @param provinceCode POI所在地区的省编号
     */
    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * 指定POI所在地区的省份名称
     *
     * @param provinceName POI所在地区的省份名称
     */
    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * 设置父子关系下的子POI信息
     *
     * @param subPois 子POI信息
     */
    public void setSubPois(List<MJSubPoiItem> subPois) {
        // Stores the given list reference as is; passing null makes getSubPois return null.
        this.subPois = subPois;
    }

    /**
     * 指定POI的联系电话信息
     *
     * @param tel POI的联系电话信息
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * 指定POI的分类描述
     *
     * @param typeDes POI的分类描述
     */
    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    /**
     * 指定POI的网页信息
     *
     * @param webSite POI的网页信息
     */
    public void setWebsite(String webSite) {
        website = webSite;
    }

    @Override
    public String toString() {
        // Gives the title alone, so a display that calls toString shows the title; it returns null
        // when the title is null.
        return mTitle;
    }
}
