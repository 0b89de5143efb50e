/*
 * Response holding a page of TyphoonLiveCard entries and a cursor for paging.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class TyphoonLiveList extends MJBaseRespRc
{
  public List<TyphoonLiveCard> live_list;
  public String page_cursor;
}
