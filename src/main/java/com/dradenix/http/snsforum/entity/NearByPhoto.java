/*
 * Response listing nearby photos, each with a numeric id, an image path, a distance and a flag
 * that marks photos inserted on the device rather than returned by the server.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的实景图片
 */
public class NearByPhoto extends MJBaseRespRc {
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public int id;
        public String path;
        /**
         * 距离，单位米
         */
        public long distance;
        /**
         * 本地刚上传的照片，不是服务器返回的
         */
        public boolean isFromPhoto;
    }
}
