package com.dradenix.location.poi;

import com.amap.api.services.core.LatLonPoint;

/**
 * 输入提示查询条件
 */

public class MJInputTipsQuery implements Cloneable {
    /**
     * 搜索关键词
     */
    private String keyword;
    /**
     * poi查询类型
     */
    private String type = null;
    /**
     * 查询城市
     */
    private String city;
    /**
     * 是否限制在当前城市
     */
    private boolean cityLimit = false;

    /**
     * 范围中心点
     */
    private LatLonPoint location;


    /**
     * 输入提示查询构造参数
     *
     * @param keyword 查询关键字，用户输入的内容。
     * @param city    查询城市，可选值：城市中文、中文全拼、citycode、adcode
     */
    public MJInputTipsQuery(String keyword, String city) {
        // type starts as null and cityLimit as false until their setters are called.
        this.keyword = keyword;
        this.city = city;
    }

    /**
     * 返回要查询的城市
     *
     * @return 要查询的城市。
     */
    public String getCity() {
        return city;
    }

    /**
     * 返回是否只返回当前城市的数据
     *
     * @return 是否只返回当前城市的数据。
     */
    public boolean getCityLimit() {
        return cityLimit;
    }

    /**
     * 返回要查询的关键字
     *
     * @return 要查询的关键字。
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * 获取经纬度范围
     *
     * @return 经纬度范围
     */
    public LatLonPoint getLocation() {
        return location;
    }

    /**
     * 返回要查询的分类码
     *
     * @return 要查询的分类码。
     */
    public String getType() {
        return type;
    }

    /**
     * 设置只返回当前城市的数据。
     *
     * @param limit 是否只返回当前城市的数据。
     */
    public void setCityLimit(boolean limit) {
        // Takes effect only when MJInputTips is built or its setQuery is called with this object.
        cityLimit = limit;
    }

    /**
     * 设置查询经纬度范围
     *
     * @param location 范围中心点
     */
    public void setLocation(LatLonPoint location) {
        // The point is kept as given and copied into the AMap query only when MJInputTips reads
        // this object.
        this.location = location;
    }

    /**
     * 设置要查询的分类码
     *
     * @param type 要查询的分类码。
     */
    public void setType(String type) {
        this.type = type;
    }
}
