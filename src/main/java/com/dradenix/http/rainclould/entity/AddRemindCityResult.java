/*
 * Holds the result of adding a reminder city: its coordinates, id and name, plus cover,
 * repeat-subscription and city type values.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AddRemindCityResult extends MJBaseRespRc {
    public double lng;
    public double lat;
    public long city_id;
    public String city_name;
    public long coveredCityId;
    public boolean isCover;
    public int is_repeat_sub;
    public int city_type;
}
