/*
 * Response for the allergy map: a list of cities, each with an id, a name, coordinates and a
 * level.
 */
package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 过敏地图: 区域内各城市的过敏等级
 */
public class AllergyAreaQueryBean extends MJBaseRespRc {
    /**
     * One entry per city returned for the queried area or position.
     */
    public List<AllergyAreas> citys;

    public static class AllergyAreas {
        public long city_id;
        public String city_name;
        public double lat;
        public double lon;
        /** 过敏等级 */
        public int incident;
    }
}
