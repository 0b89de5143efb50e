/*
 * Gson-mapped reply of the growth-center request. It carries the user's star, rank, grade, inkrity
 * and ink_shell balances, the values for the next grade and star, and an optional banner.
 */
package com.dradenix.http.credit.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CreditHomeResp extends MJBaseRespRc {

    @SerializedName("star")
    public int star;

    @SerializedName("rank")
    public String rank;

    @SerializedName("grade")
    public int grade;

    @SerializedName("inkrity")
    public int inkrity;

    @SerializedName("ink_shell")
    public int ink_shell;

    @SerializedName("banner_info")
    public BannerInfo banner_info;

    @SerializedName("next_grade_value")
    public int next_grade_value;

    @SerializedName("upgrade_value")
    public int upgrade_value;

    @SerializedName("upstar_value")
    public int upstar_value;

    @SerializedName("grade_difference")
    public int grade_difference;

    /**
     * Holds a banner image and its link fields. banner_info stays null when the key is missing
     * from the JSON.
     */
    public static class BannerInfo {

        @SerializedName("banner_url")
        public String banner_url;

        @SerializedName("link_type")
        public int link_type;

        @SerializedName("link_sub_type")
        public int link_sub_type;

        @SerializedName("link_param")
        public String link_param;
    }

}
