/*
 * One page of praised pictures as UserPicture items, with the cursor for the next page.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class PraisePictureResult extends MJBaseRespRc {
    public String page_cursor;
    public ArrayList<UserPicture> praise_picture_list;
}
