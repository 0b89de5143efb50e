/*
 * Response for live radar images: a global int and a list of image entries, each with its map
 * corner coordinates, a time and a URL, plus readable toString output for both levels.
 */
package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * @description 中国实况档图片
 */
public class SFCRadarResp extends MJBaseRespRc {

    public int global;
    public List<RealEntity> real;

    /**
     * The list prints through each RealEntity's own toString.
     */
    @Override
    public String toString() {
        return "SFCRadarResp{" +
                "global=" + global +
                ", real=" + real +
                '}';
    }

    /**
     * Each entry places one image between its top-left and bottom-right corners; the field names
     * keep the rightButtom spelling.
     */
    public static class RealEntity {

        public double leftTopLat;
        public double leftTopLon;
        public double rightButtomLat;
        public double rightButtomLon;
        public int time;
        public String url;

        /**
         * Produces text like RealEntity{leftTopLat=40.0, ..., time=5, url='a.png'}, with only url
         * wrapped in quotes.
         */
        @Override
        public String toString() {
            return "RealEntity{" +
                    "leftTopLat=" + leftTopLat +
                    ", leftTopLon=" + leftTopLon +
                    ", rightButtomLat=" + rightButtomLat +
                    ", rightButtomLon=" + rightButtomLon +
                    ", time=" + time +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
