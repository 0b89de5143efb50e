/*
 * Fetches the subscription list, sending only the membership flag, and parses the reply into
 * SunstrokeSubscribeBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;

public class SunstrokeSublistRequest extends SunstrokeBaseRequest<SunstrokeSubscribeBean> {
    public SunstrokeSublistRequest(int isMember) {
        super("/sub_list");
        addKeyValue("isMember", isMember);
    }
}
