/*
 * Lists cities for the member indexes. Each IndexCity holds a name, an id, a parent id, a city
 * type and double coordinates.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class IndexCityResult extends MJBaseRespRc {

    public List<IndexCity> cityList;

    /**
     * Static and Serializable, so MemberIndex can hold one as a field and still be serialized as a
     * whole.
     */
    public static class IndexCity implements Serializable {
        /**
         * cityName : 广州
         * cityId : 123456
         * pid : 120000
         * city_type : 1
         * lat : 23
         * lon : 113.001111
         */

        public String cityName;
        public long cityId;
        public long pid;
        public int city_type;
        public double lat;
        public double lon;

    }
}
