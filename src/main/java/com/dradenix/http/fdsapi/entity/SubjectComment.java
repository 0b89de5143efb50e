/*
 * Subject comment page: comment_number and page_cursor sit beside a list of Comment items, each
 * with its own replies. Comment and ReplyComment map their snake_case response fields onto
 * LiveViewCommentImpl getters, so shared comment views can read both without knowing these JSON
 * names. Comment is typed over ReplyComment, which lets getReplyCommentList hand replies to the
 * same views. ReplyComment adds its own id and the nick it answers.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题的评论列表(分页)
 */
public class SubjectComment extends MJBaseRespRc {
    public int comment_number;
    public String page_cursor;
    public ArrayList<Comment> comment_list;

    /**
     * Inner class, so each Comment is tied to an enclosing SubjectComment instance.
     */
    public class Comment extends LiveViewCommentImpl<Comment.ReplyComment> {
        public long comment_id;
        public long sns_id;
        public String nick;
        public String face;
        public String comment;
        public String city_name;
        public long create_time;
        public List<ReplyComment> reply_comment_list;
        /**
         * Expand state of the reply list; it defaults to false, and only setExpandMoreComment
         * changes it here.
         */
        private boolean isExpand;

        @Override
        public long getSnsId() {
            return sns_id;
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
        public String getLocation() {
            return city_name;
        }

        @Override
        public long getCreateTime() {
            return create_time;
        }

        @Override
        public String getComment() {
            return comment;
        }

        /**
         * Id of this top-level comment; replies return their parent's id here.
         */
        @Override
        public long getCommentId() {
            return comment_id;
        }

        @Override
        public boolean getExpandMoreComment() {
            return isExpand;
        }

        @Override
        public void setExpandMoreComment(boolean expand) {
            isExpand = expand;
        }

        @Override
        public List<ReplyComment> getReplyCommentList() {
            // Returns the field's list itself, so changes made by the caller alter this comment's
            // replies.
            return reply_comment_list;
        }

        /**
         * 回复. comment_id is the top-level comment, id this reply.
         */
        public class ReplyComment extends LiveViewCommentImpl {
            public long id;
            public long comment_id;
            public long sns_id;
            public String nick;
            public String face;
            public String comment;
            public String city_name;
            public long create_time;
            public String to_nick;

            @Override
            public long getSnsId() {
                return sns_id;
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
            public String getLocation() {
                return city_name;
            }

            @Override
            public long getCreateTime() {
                return create_time;
            }

            @Override
            public String getComment() {
                return comment;
            }

            /**
             * Returns the parent comment's id, so a reply and its parent match on getCommentId;
             * getReplyCommentId tells replies apart.
             */
            @Override
            public long getCommentId() {
                return comment_id;
            }

            @Override
            public long getReplyCommentId() {
                return id;
            }

            /**
             * to_nick is the nick this reply answers.
             */
            @Override
            public String getReplyedNick() {
                return to_nick;
            }
        }
    }
}
