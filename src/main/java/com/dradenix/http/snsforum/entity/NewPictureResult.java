package com.dradenix.http.snsforum.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so field changes affect any stored or passed instances.
 */
public class NewPictureResult implements Serializable {

    public long correct_id;
    public String path;//远程全路径
    public String full_path;//一次未压缩
    public String location;//地点
    public String device;//设备
    public long take_time;//拍摄时间
    public double longitude;//经
    public double latitude;//纬
    public int width;
    public int height;
    public String type;//类型
    public int orientation;
    public int lbs_type;
    public long city_id;
    public String province;//省
    public String city;//市
    public String district;//区
    public String street;//街道
    public String w_condition;//天气状况
    public int w_aqi;//空气质量
    public int w_icon;//icon
    public int w_temperature;//温度
    public int w_wind_level;//风力
    public String weather_desc;//天气描述
    public int location_type;

    /**
     * 图集id
     */
    public int picture_folder;
    //标签
    public ArrayList<Label> tag_list = new ArrayList<>();
    public String message;
}
