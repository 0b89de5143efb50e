/*
 * Air quality detail response whose result is a list. Each entry holds one city's reading, its
 * monitoring points and two trend series, forecast and hourly. Every nested class, including the
 * AqiBean inside CityAqiBean, is Serializable so an entry can be serialized whole; adding a
 * non-serializable field anywhere in this tree would make that throw.
 */
package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 空气质量详情页
 */
public class AqiDetailEntity extends MJBaseRespRc {
    public long update_timestamp;
    /** 空气质量预警 */
    public String aqi_alert;
    public List<ResultBean> result;

    public static class ResultBean implements Serializable {
        public CityAqiBean city_aqi;
        public List<PointListBean> point_list;
        public List<TrendForecastBean> trend_forecast;
        public List<TrendHourBean> trend_hour;

        public static class CityAqiBean implements Serializable {
            public String name;
            public int value;
            public String level;
            public int colour_level;
            public long public_time;
            /**
             * Coordinates are named latitude and longitude here but lat and lng in PointListBean,
             * so mapping code must use each class's own names.
             */
            public double latitude;
            public double longitude;
            /**
             * rank and total together give a position such as 12 of 300.
             */
            public int rank;
            public int total;
            /** 附近的监测点名称 */
            public String nearby;
            public AqiBean aqi;
            /** 客户端合并的均值 */
            public int averageValue;
            /**
             * These two go with averageValue as its colour level and level text.
             */
            public int averageColourLevel;
            public String averageLevel;
            public boolean isLocation;
        }

        /**
         * 监测点
         */
        public static class PointListBean implements Serializable {
            public String name;
            public String distance;
            public int value;
            public String level;
            public int colour_level;
            public double lat;
            public double lng;
        }

        public static class TrendForecastBean implements Serializable {
            /**
             * time is a raw long; this class does not fix its unit.
             */
            public long time;
            public String level;
            public int colour_level;
        }

        public static class TrendHourBean implements Serializable {
            public long time;
            public int value;
            public String level;
            public int colour_level;
        }
    }
}
