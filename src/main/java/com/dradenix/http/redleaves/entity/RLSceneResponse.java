/*
 * Paged response listing maple-viewing Spot entries, with page_cursor alongside.
 */
package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * 赏枫景点列表(分页)
 */
public class RLSceneResponse extends MJBaseRespRc {
    public ArrayList<Spot> attractions;
    public String page_cursor;
}
