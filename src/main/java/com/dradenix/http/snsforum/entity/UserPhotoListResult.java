/*
 * Personal photo album response in two shapes: month groups, each with a count and its own
 * pictures, or one flat page of pictures with a cursor and a has_more flag. Each PicItem maps its
 * server fields onto the IPictureImpl getters and also carries local-only flags for date headers,
 * selection and deletion. PicItem is Serializable, has the ParcelCreator lint check suppressed,
 * and declares no CREATOR of its own.
 */
package com.dradenix.http.snsforum.entity;

import android.annotation.SuppressLint;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人相册：personal_picture_list 按月分组，picture_list 为某个月的图片
 */
public class UserPhotoListResult extends MJBaseRespRc {
    public String page_cursor;
    public boolean has_more;
    public ArrayList<PerMonthItem> personal_picture_list;
    public ArrayList<PicItem> picture_list;

    public static class PerMonthItem implements Serializable {
        /**
         * 如 "2019"
         */
        public String year;
        /**
         * 如 "05"
         */
        public String month;
        public int count;
        public ArrayList<PicItem> picture_list;
    }

    /**
     * isLocal 为 true 时是本地插入的日期标题，picture_url 中是日期；isCheck、isDel 为本地状态
     */
    @SuppressLint("ParcelCreator")
    public static class PicItem extends IPictureImpl implements Serializable {
        public long picture_id;
        public String picture_url;
        public int width;
        public int height;
        public long create_time;
        public boolean is_hot;
        public boolean isLocal;
        public boolean isCheck;
        public boolean isDel;

        @Override
        public long id() {
            return picture_id;
        }

        @Override
        public String url() {
            // For a local date header this returns date text rather than an address, so callers
            // must check isLocal before loading it as an image.
            return picture_url;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        /**
         * The hot badge comes straight from the server's is_hot flag.
         */
        @Override
        public boolean showHotIcon() {
            return is_hot;
        }

        /**
         * Reports the local isDel mark, not any server state. isCheck has no getter and is read
         * from the field directly.
         */
        @Override
        public boolean isDelete() {
            return isDel;
        }
    }
}
