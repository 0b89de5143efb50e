/*
 * One page of hot pictures as UserPicture items, with the cursor to request the next page.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class HotPictureResult extends MJBaseRespRc {
    public String page_cursor;
    public ArrayList<UserPicture> hot_picture_list;
}
