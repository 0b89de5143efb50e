/*
 * Next batch of photography videos as HomeVideo items, with the cursor for the following batch.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class PhotographyVideoChangeResult extends MJBaseRespRc {
    public String page_cursor;
    public List<HomeVideo> video_list;
}
