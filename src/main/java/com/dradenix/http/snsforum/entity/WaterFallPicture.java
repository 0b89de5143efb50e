package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class WaterFallPicture implements Serializable {
    // 是否点过赞
    public boolean is_praise;
    // 赞数量
    public long praise_num;

    // 缩略图高度、宽度 单位px
    public int thumb_height;
    public int thumb_width;
    //图片宽高 单位px
    public int width;
    public int height;
    public long id;
    //图片路径
    public String path;
    //图片的原始路径
    public String full_path;
    //上传照片时自己添加的位置信息或者自动定位的位置信息
    public String location;
    //时间分类类型 0：今天、1：昨天，2：本月
    public int time_type;
    // 距离
    public int distance;
    //创建时间
    public long create_time;
    //界面相应的位置
    public int itemPosition;
}
