/*
 * One page of picture comments: the cursor, the total count, a has_more flag and the comments on
 * this page.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class PictureCommentListResult extends MJBaseRespRc {
    public String page_cursor;
    public int comment_number;
    public boolean has_more;
    public ArrayList<PictureComment> comment_list;
}
