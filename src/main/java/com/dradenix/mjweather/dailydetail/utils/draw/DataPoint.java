/*
 * Extends a canvas point with three optional labels: the value above the point, the x-axis text,
 * and extra content. All labels are null until set.
 */
package com.dradenix.mjweather.dailydetail.utils.draw;

/**
 * 曲线上的一个数据点：坐标以及点上方显示的数值、横轴下方的文字和附加内容（如海平面高度）
 */
public class DataPoint extends FloatPoint {

    private String dataContent;
    /**
     * Also carries marker texts that other code matches against, for example to find the
     * axis-label entries or the "now" point.
     */
    private String xContent;
    private String extraContent;

    public DataPoint(float x, float y) {
        super(x, y);
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public String getXContent() {
        return xContent;
    }

    public void setXContent(String xContent) {
        this.xContent = xContent;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }
}
