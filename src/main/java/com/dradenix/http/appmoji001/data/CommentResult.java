/*
 * Response for a page of app comments plus a total count. Every item field is read-only except the
 * avatar address.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 应用评论(分页, token为下一页游标)
 */
public class CommentResult extends MJBaseRespResult {
    /**
     * Kept separately from the size of data, which holds only the current page.
     */
    public int total;
    public List<CommentInfo> data;

    public static class CommentInfo {
        private String nickname;
        private String faceurl;
        private String content;
        /**
         * The rating arrives as a String and must be parsed before it can be used as a number.
         */
        private String stars;
        private String time;
        private String token;

        public String getNickname() {
            return nickname;
        }

        public String getFaceurl() {
            return faceurl;
        }

        public String getContent() {
            return content;
        }

        public String getStars() {
            return stars;
        }

        public String getTime() {
            return time;
        }

        public String getToken() {
            return token;
        }

        /**
         * The only setter, so the avatar address is the one field the client can replace after
         * parsing.
         */
        public void setFaceurl(String faceurl) {
            this.faceurl = faceurl;
        }
    }
}
