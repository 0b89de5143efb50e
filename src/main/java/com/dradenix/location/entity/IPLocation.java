package com.dradenix.location.entity;

/**
 * 高德 IP 定位接口的返回（Gson 按字段名解析）。status 为 1 表示成功，rectangle 为城市范围
 * "左下经度,左下纬度;右上经度,右上纬度"
 */
public class IPLocation {
    public int status;
    public String info;
    public String province;
    public String city;
    public String adcode;
    public String rectangle;
}
