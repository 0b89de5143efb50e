package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class UserPhotoListResult extends MJBaseRespRc {

    public static class PerMonthItem {
    }

    public static class PicItem {
    }
}
