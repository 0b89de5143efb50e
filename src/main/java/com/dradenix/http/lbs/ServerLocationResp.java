/*
 * Server location result: the resolved city's id and name in result.
 */
package com.dradenix.http.lbs;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ServerLocationResp extends MJBaseRespRc {

    public CityEntity result;

    public static class CityEntity {
        public int city_id;
        public String city_name;
    }
}
