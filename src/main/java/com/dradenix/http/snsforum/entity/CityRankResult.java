package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CityRankResult extends MJBaseRespRc {

    public static class CityRank {
    }

    public static class LocationRank {
    }

    public static class Picture {
    }
}
