/*
 * Response listing reminder cities in scene_remind_list, each with coordinates and a city id.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RemindCityListResult extends MJBaseRespRc {
    public List<RemindCity> scene_remind_list;

    /**
     * Uses the same field names as the matching fields of AddRemindCityResult.
     */
    public class RemindCity {
        public double lng;
        public double lat;
        public long city_id;
    }
}
