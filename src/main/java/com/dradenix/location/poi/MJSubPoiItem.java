package com.dradenix.location.poi;

import com.amap.api.services.poisearch.SubPoiItem;
import com.dradenix.location.geo.MJLatLonPoint;

/**
 * 地点的子兴趣点
 */

public class MJSubPoiItem {

    /**
     * Returns null when the input or its coordinate is null. MJPoiItem.convert adds that null to
     * its sub-POI list.
     */
    public static MJSubPoiItem convert(SubPoiItem subPoiItem) {
        if (subPoiItem == null || subPoiItem.getLatLonPoint() == null) {
            return null;
        }
        // Coordinates are copied into MJLatLonPoint so holders need no AMap types.
        MJSubPoiItem result = new MJSubPoiItem(subPoiItem.getPoiId(),
                new MJLatLonPoint(subPoiItem.getLatLonPoint().getLatitude(), subPoiItem.getLatLonPoint().getLongitude()),
                subPoiItem.getTitle(),
                subPoiItem.getSnippet());

        result.setSubName(subPoiItem.getSubName());
        result.setDistance(subPoiItem.getDistance());
        result.setSubTypeDes(subPoiItem.getSubTypeDes());
        return result;
    }

    private String subName;
    private String subTypeDes;
    private String snippet;
    private String title;
    private String poiId;
    private MJLatLonPoint latLonPoint;
    /**
     * Defaults to 0, unlike MJPoiItem's -1, so a 0 can mean either never set or zero metres.
     */
    private int distance;

    /**
     * 创建一个新的含有子兴趣点描述的POI。
     *
     * @param poiId       兴趣点的ID
     * @param latLonPoint 兴趣点的经纬度
     * @param title       兴趣点的标题
     * @param snippet     兴趣点代码段
     */
    public MJSubPoiItem(String poiId, MJLatLonPoint latLonPoint, String title, String snippet) {
        // Only id, point, title and snippet are set here. subName, subTypeDes and distance need
        // their setters.
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    /**
     * 返回兴趣点到中心点的距离，单位是米。
     *
     * @return 返回兴趣点到中心点的距离的整型数字。
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 返回兴趣点的经纬度。
     *
     * @return 返回兴趣点的经纬度。
     */
    public MJLatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /**
     * 返回兴趣点的ID。
     *
     * @return 返回兴趣点的ID字符串。
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * 返回兴趣点的代码段。
     *
     * @return 兴趣点代码段。
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * 返回兴趣点的名称。
     *
     * @return 返回兴趣点的名称。
     */
    public String getSubName() {
        return subName;
    }

    /**
     * 返回兴趣点的分类描述。
     *
     * @return 兴趣点的分类描述。
     */
    public String getSubTypeDes() {
        return subTypeDes;
    }

    /**
     * 返回四级地址的标题
     *
     * @return 四级地址的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 指定兴趣点到中心点的距离，单位是米。
     *
     * @param distance 兴趣点到中心点的距离的整形数字。
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * 修改四级地址的经纬度点
     *
     * @param latLonPoint 四级地址的经纬度点
     */
    public void setLatLonPoint(MJLatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    /**
     * 修改四级地址的POI ID
     *
     * @param poiId 四级地址的POI ID
     */
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * 修改四级地址的代码段
     *
     * @param snippet 四级地址的代码段
     */
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * 指定兴趣点的名称。
     *
     * @param name 兴趣点的名称。
     */
    public void setSubName(String name) {
        subName = name;
    }

    /**
     * 指定兴趣点的分类描述。
     *
     * @param subTypeDes 兴趣点的分类描述。
     */
    public void setSubTypeDes(String subTypeDes) {
        this.subTypeDes = subTypeDes;
    }

    /**
     * 修改四级地址的标题
     *
     * @param title 四级地址的标题
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
