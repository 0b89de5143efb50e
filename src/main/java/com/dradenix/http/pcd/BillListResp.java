/*
 * Response entity for one page of BillItem records, with an int has_more flag.
 */
package com.dradenix.http.pcd;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 账单列表(分页)
 */
public class BillListResp extends MJBaseRespRc {
    public List<BillItem> bill_list;
    /** 1: 还有更多 */
    public int has_more;

    /**
     * Only exactly 1 counts; 0, 2 or any other value reads as no more.
     */
    public boolean hasMore() {
        return has_more == 1;
    }
}
