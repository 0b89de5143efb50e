/*
 * Models a comment-list response. FeedComment carries counts, a paging cursor and a list of
 * top-level Comment entries. Each Comment may hold ReplyComment children and Pictrue attachments.
 * Comment and ReplyComment both extend LiveViewCommentImpl and map their raw fields onto its
 * getters, returning fixed defaults (0, null or false) where no field backs a getter. The only
 * mutable view state is the expand flag that each Comment keeps.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

public class FeedComment extends MJBaseRespRc {

    public int comment_number;
    /**
     * Starts as an empty list rather than null, so a freshly built instance can be iterated
     * without a null check.
     */
    public ArrayList<Comment> comment_list = new ArrayList<FeedComment.Comment>();
    public int praise_number;
    public boolean has_more;
    public boolean is_praised;

    public String page_cursor;

    /**
     * Non-static inner class, so every Comment is bound to an enclosing FeedComment; its type
     * argument ties getReplyCommentList to ReplyComment.
     */
    public class Comment extends LiveViewCommentImpl<Comment.ReplyComment> {

        public long create_time;
        public long comment_id;
        public boolean is_del;
        public String nick;
        public String comment;
        public String face;
        public String city_name;
        public long feed_id;
        public long sns_id;
        public int praise_count;
        /**
         * Returned as-is by getReplyCommentList, so callers get null when no replies were set.
         */
        public List<ReplyComment> reply_comment_list;

        /**
         * None of these reply-target fields feeds a getter in this class; getReplyedNick here
         * returns null rather than to_nick.
         */
        public String to_nick;
        public long to_createTime;
        public String to_comment;
        public ArrayList<Pictrue> picture_list;

        /**
         * Written by setExpandMoreComment and read back by getExpandMoreComment; false until set.
         */
        private boolean is_expand;

        @Override
        public void setExpandMoreComment(boolean isExpand) {
            is_expand = isExpand;
        }

        @Override
        public boolean getExpandMoreComment() {
            return is_expand;
        }

        /**
         * Top-level comments report 0 for the target and replied ids and for the official type,
         * and null for the replied nick, since no field backs these getters.
         */
        @Override
        public long getToSnsId() {
            return 0;
        }

        @Override
        public String getComment() {
            return comment;
        }

        @Override
        public String getLocation() {
            return city_name;
        }

        @Override
        public String getNick() {
            return nick;
        }

        @Override
        public String getFace() {
            return face;
        }

        @Override
        public long getSnsId() {
            return sns_id;
        }

        @Override
        public long getCommentId() {
            return comment_id;
        }

        @Override
        public long getCreateTime() {
            return create_time;
        }

        @Override
        public long getReplyCommentId() {
            return 0;
        }

        @Override
        public String getReplyedNick() {
            return null;
        }

        @Override
        public int getOfficialType() {
            return 0;
        }

        @Override
        public List<ReplyComment> getReplyCommentList() {
            return reply_comment_list;
        }

        @Override
        public long getReplyedCommentId() {
            return 0;
        }

        /**
         * Also non-static, so a reply needs an enclosing Comment. Unlike Comment it keeps no
         * expand state: setExpandMoreComment does nothing and getExpandMoreComment always returns
         * false.
         */
        public class ReplyComment extends LiveViewCommentImpl {

            private long id;
            public long create_time;
            public long comment_id;
            public String nick;
            public String city_name;
            public long feed_id;
            public long sns_id;
            public String comment;
            public boolean is_del;
            public List<ReplyComment> reply_comment_list;
            public long source_id;
            public String to_nick;
            public String to_comment;

            @Override
            public void setExpandMoreComment(boolean isExpand) {
            }

            @Override
            public boolean getExpandMoreComment() {
                return false;
            }

            @Override
            public long getToSnsId() {
                return 0;
            }

            @Override
            public String getComment() {
                return comment;
            }

            @Override
            public String getLocation() {
                return city_name;
            }

            @Override
            public String getNick() {
                return nick;
            }

            /**
             * Replies have no avatar field, so the face is always null.
             */
            @Override
            public String getFace() {
                return null;
            }

            @Override
            public long getSnsId() {
                return sns_id;
            }

            @Override
            public long getCommentId() {
                return comment_id;
            }

            @Override
            public long getCreateTime() {
                return create_time;
            }

            /**
             * Returns the private id, whereas Comment returns 0 from the same getter.
             */
            @Override
            public long getReplyCommentId() {
                return id;
            }

            /**
             * Maps to_nick to the replied nick, the one reply-target field this class exposes.
             */
            @Override
            public String getReplyedNick() {
                return to_nick;
            }

            @Override
            public int getOfficialType() {
                return 0;
            }

            /**
             * Returns null whatever reply_comment_list holds, so nesting through this getter stops
             * at one level.
             */
            @Override
            public List getReplyCommentList() {
                return null;
            }

            @Override
            public long getReplyedCommentId() {
                return 0;
            }

        }

        /**
         * Picture attachment of a Comment, held in picture_list; also a non-static inner class.
         */
        public class Pictrue {

            public String pictureUrl;
            public int pictureWidth;
            public int pictureHeight;
            public int pictureType;
            public String pictureIndex;
            public String full_pictureUrl;
        }
    }
}
