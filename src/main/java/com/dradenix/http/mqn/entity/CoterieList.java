/*
 * Response entity holding one list of Coterie items together with a page_cursor string.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class CoterieList extends MJBaseRespRc {
    public String page_cursor;
    public ArrayList<Coterie> list;
}
