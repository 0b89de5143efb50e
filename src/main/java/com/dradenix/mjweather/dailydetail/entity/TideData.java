/*
 * Holds one tide port's data: the port name, the sea-level text, a baseline kept as an integer,
 * and lists of 24-hour trend points and high/low tide ranges.
 */
package com.dradenix.mjweather.dailydetail.entity;

import com.dradenix.index.TideRangeData;

import java.util.ArrayList;

/**
 * 一个潮汐观测港口的数据：名称、潮高基准、24 小时趋势点和当天的高低潮
 */
public class TideData {

    private String portName;
    private String seaLevel;
    /**
     * 基准面乘以 100 后的整数；-100000 表示没有
     */
    private int baseline;
    /**
     * Both lists are public and start empty, so readers can iterate them without a null check
     * unless they are reassigned.
     */
    public ArrayList<TideTrend24Hour> tideTrends = new ArrayList<>();
    public ArrayList<TideRangeData> tideRanges = new ArrayList<>();

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getSeaLevel() {
        return seaLevel;
    }

    public void setSeaLevel(String seaLevel) {
        this.seaLevel = seaLevel;
    }

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }
}
