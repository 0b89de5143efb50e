/*
 * Response listing cities, each with a numeric id, a name and its province.
 */
package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 可订阅中暑提醒的城市
 */
public class SunstrokeCitysBean extends MJBaseRespRc {
    public List<CityInfo> citys;

    public static class CityInfo {
        /**
         * A long id. SunstrokeSubscribeBean stores cityId as an int, so converting from this field
         * to that one narrows the value.
         */
        public long cityId;
        public String cityName;
        public String province;
    }
}
