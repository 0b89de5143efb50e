/*
 * Heatstroke reminder subscriptions. Each entry names a city, a population group and the chosen
 * reminder rank, together with the levels that can be selected. Every class here is Serializable.
 */
package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 中暑提醒订阅列表
 */
public class SunstrokeSubscribeBean extends MJBaseRespRc implements Serializable {
    public List<SubScraibeInfo> mSubInfoList;

    public static class SubScraibeInfo implements Serializable {
        /** 订阅id, 新订阅为空 */
        public String id;
        public int cityId;
        public String cityName;
        /** 人群 */
        public int type;
        /** 提醒等级 */
        public int rank;
        /**
         * Selectable levels, each pairing a rank value with its description.
         */
        public List<Levels> levels;

        public static class Levels implements Serializable {
            public int rank;
            public String desc;
        }
    }
}
