/*
 * Response for one page of spots, the result type of the list, search and VIP search requests,
 * holding the spot items plus paging fields and state flags.
 */
package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SakuraSpotListInfo extends MJBaseRespRc {
    public List<SakuraListContentInfo> spot_list;
    public int page_end;
    public String page_cursor;
    public boolean isEmpty;
    public boolean isFailure;
    public boolean intercept;

}
