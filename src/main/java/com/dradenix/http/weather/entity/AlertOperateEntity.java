/*
 * Holds the reply of the alert operate request in two lists. One holds web operate cards keyed by
 * alert; the other holds native cards, each with its pictures. Gson matches alert_id, picture_id,
 * picture_list, operate_list and native_list to their JSON keys through SerializedName.
 */
package com.dradenix.http.weather.entity;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class AlertOperateEntity extends MJBaseRespRc {

    public class OperateInfo implements Serializable {
        @SerializedName("alert_id")
        public long alertId;
        public String url;
        public String title;
        public int height;
        public int width;
        public String h5_url;
    }

    public class PictureInfo implements Serializable {
        @SerializedName("picture_id")
        public long pictureId;
        public int height;
        public int width;
        public String url;
    }

    public class NativeInfo implements Serializable {

        @SerializedName("alert_id")
        public long alertId;
        public String title;
        public String nativeParam;
        /**
         * Pictures that belong to this native card.
         */
        @SerializedName("picture_list")
        public List<PictureInfo> pictureList;


    }
    /**
     * Either list stays null when its key is missing from the JSON, so check before iterating.
     */
    @SerializedName("operate_list")
    public List<OperateInfo> operateList;
    @SerializedName("native_list")
    public List<NativeInfo>  nativeList;
}
