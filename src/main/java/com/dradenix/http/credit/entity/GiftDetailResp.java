/*
 * Gson-mapped gift detail reply: a list of presents, each with an id, type, name, description, use
 * status and an expand_param string.
 */
package com.dradenix.http.credit.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class GiftDetailResp extends MJBaseRespRc {

    @SerializedName("present_list")
    public List<Present> present_list;

    public static class Present {

        @SerializedName("present_id")
        public long present_id;

        @SerializedName("type")
        public int type;

        @SerializedName("name")
        public String name;

        @SerializedName("desc")
        public String desc;

        @SerializedName("use_status")
        public int use_status;

        /**
         * Kept as a raw String, so Gson does not map it to ExpandParam by itself.
         */
        @SerializedName("expand_param")
        public String expand_param;

    }

    /**
     * A pair of value and value_desc strings, mapped by Gson from keys of the same names.
     */
    public static class ExpandParam {
        @SerializedName("value")
        public String value;

        @SerializedName("value_desc")
        public String value_desc;
    }
}
