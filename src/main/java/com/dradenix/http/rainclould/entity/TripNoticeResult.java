/*
 * Response for a trip notice: an address, a list of text lines, and trip index data typed from
 * MemberIndex.
 */
package com.dradenix.http.rainclould.entity;

import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class TripNoticeResult extends MJBaseRespRc {
    public String address;
    public List<String> cnts;
    public MemberIndex.TripIndex data;
}
