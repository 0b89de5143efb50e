package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class HotCityListResp extends MJBaseRespRc {

    public static class HotCityItem {
    }

    public static class HotCityList {
    }
}
