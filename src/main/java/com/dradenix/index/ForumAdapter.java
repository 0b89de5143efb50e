/*
 * Reuses VideoAdapter's list handling for forum items and differs only by inflating
 * R.layout.item_forum for every view type.
 */
package com.dradenix.index;

import com.dradenix.http.index.IndexResp;

import java.util.List;

public class ForumAdapter extends VideoAdapter {
    public ForumAdapter(List<IndexResp.IndexRegionListBean.IndexContentListBean> list) {
        super(list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_forum;
    }
}
