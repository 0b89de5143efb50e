/*
 * Pairs an index content item with its position; the constructor leaves url unset.
 */
package com.dradenix.index.jump;

import com.dradenix.http.index.IndexResp;

public class ImageTag {
    public IndexResp.IndexRegionListBean.IndexContentListBean data;
    public int pos;
    public String url;

    public ImageTag(int i, IndexResp.IndexRegionListBean.IndexContentListBean indextContentListBean) {
        this.pos = i;
        this.data = indextContentListBean;
    }
}
