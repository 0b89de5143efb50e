/*
 * One page of waterfall-layout pictures with the cursor to fetch the next page.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class WaterFallPictureResult extends MJBaseRespRc {
    public String page_cursor;
    public List<WaterFallPicture> picture_list;
}
