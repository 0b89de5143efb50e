/*
 * Fetches the sunstroke page for a city id and type through SunstrokeBaseRequest, parsing the
 * reply into SunstrokeMainBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;

public class SunstrokeMainRequest extends SunstrokeBaseRequest<SunstrokeMainBean> {
    public SunstrokeMainRequest(long cityId, int type) {
        super("/get_siriasis_page");
        addKeyValue("cityId", cityId);
        addKeyValue("type", type);
    }
}
