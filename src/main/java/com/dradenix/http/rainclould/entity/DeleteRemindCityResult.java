/*
 * Response to a reminder-city delete, carrying an untyped tag and the city id.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeleteRemindCityResult extends MJBaseRespRc {
    public Object tag;
    public long cityId;
}
