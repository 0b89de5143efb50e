/*
 * Holds one operation event entry for a page region of a city, with its link, picture, sort order
 * and a list of entrance resource beans. Two entries are equal when cityID, region_no and page_no
 * match ignoring case. Every other field is left out of equality and hashing, so a set or map of
 * these objects keeps one entry per city, region and page.
 */
package com.dradenix.opevent.model;

import com.dradenix.http.me.MeServiceEntity;

import java.util.ArrayList;

/**
 * 运营活动
 */

public class OperationEvent {
    public String cityID;
    /**
     * 区域名称
     */
    public String region_name = "";
    /**
     * 区域编号
     */
    public String region_no;
    /**
     * 页面ID
     */
    public String page_no;
    /**
     * 活动ID
     */
    public int entrance_id;
    /**
     * 活动名称
     */
    public String entrance_name;
    /**
     * 链接参数值
     */
    public String link_param;
    /**
     * 链接类型次类别
     */
    public int link_sub_type;
    /**
     * 链接类型
     */
    public int link_type;
    /**
     * 图片地址
     */
    public String picture_path;
    /**
     * 排序
     */
    public int sort;
    /**
     * 标题
     */
    public String title;
    /**
     * 问候语
     */
    public String greeting;
    /**
     * Nested entrance resources. The field stays null until something assigns it, and toString
     * prints it as it is.
     */
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list;

    /**
     * Equality reads cityID, region_no and page_no of both objects and compares them with
     * equalsIgnoreCase, so a page_no of "W" matches "w".
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;
        // 判断是否为空以及类型
        if (object != null && object instanceof OperationEvent) {
            // 强转
            OperationEvent event = (OperationEvent) object;
            // 判断CityID、RegionNo、PageNo
            if (event.cityID.equalsIgnoreCase(this.cityID)
                    && event.region_no.equalsIgnoreCase(this.region_no)
                    && event.page_no.equalsIgnoreCase(this.page_no)

            ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = ignoreCaseHash(cityID);
        result = 31 * result + ignoreCaseHash(region_no);
        result = 31 * result + ignoreCaseHash(page_no);
        return result;
    }

    /**
     * Hashes a string the way String.hashCode does, but on case-folded characters. This mirrors
     * the upper-then-lower comparison of equalsIgnoreCase, so equal objects get equal hashes, and
     * null hashes to 0. Example: "AB" and "ab" both fold to 'a','b', giving 31*97+98 = 3105.
     */
    private static int ignoreCaseHash(String value) {
        if (value == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }

    /**
     * Title and greeting are not part of this text.
     */
    @Override
    public String toString() {
        return "OperationEvent{" +
                "cityID='" + cityID + '\'' +
                ", region_name='" + region_name + '\'' +
                ", region_no='" + region_no + '\'' +
                ", page_no='" + page_no + '\'' +
                ", entrance_id=" + entrance_id +
                ", entrance_name='" + entrance_name + '\'' +
                ", link_param='" + link_param + '\'' +
                ", link_sub_type=" + link_sub_type +
                ", link_type=" + link_type +
                ", picture_path='" + picture_path + '\'' +
                ", sort=" + sort +
                ", entrance_res_list=" + entrance_res_list +
                '}';
    }
}
