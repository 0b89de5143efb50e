/*
 * One page of comments on a dynamic: the cursor for the next page, the total comment count and the
 * comments on this page.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DynamicCommentListResult extends MJBaseRespRc {
    public String page_cursor;
    public int comment_number;
    public ArrayList<DynamicComment> comment_list;
}
