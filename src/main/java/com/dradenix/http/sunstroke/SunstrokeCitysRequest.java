/*
 * Parameterless request for the city list, built from cityListPath and parsed into
 * SunstrokeCitysBean.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;

public class SunstrokeCitysRequest extends SunstrokeCitysBaseRequest<SunstrokeCitysBean> {


    private static String cityListPath = "/get_citys";

    public SunstrokeCitysRequest() {
        super(cityListPath);
    }
}
