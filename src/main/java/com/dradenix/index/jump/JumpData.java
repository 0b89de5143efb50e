/*
 * Adapts one index content item to IWindowData, so it can be handed to code that expects window
 * data, such as IndexClickListener. Only the id and the three link fields are read from the item;
 * every display getter returns null and the show type returns 0.
 */
package com.dradenix.index.jump;

import com.dradenix.http.index.IndexResp;
import com.dradenix.http.show.IWindowData;

public class JumpData implements IWindowData {
    /**
     * Must be non-null, because each id and link getter dereferences it without a check.
     */
    private final IndexResp.IndexRegionListBean.IndexContentListBean content;

    @Override // com.dradenix.http.show.IWindowData
    public String getBox() {
        return null;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getBtnBox() {
        return null;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getBtnContent() {
        return null;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getContent() {
        return null;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getIcon() {
        return null;
    }

    @Override // com.dradenix.http.show.IWindowData
    public int getShowType() {
        return 0;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getTitle() {
        return null;
    }

    public JumpData(IndexResp.IndexRegionListBean.IndexContentListBean indextContentListBean) {
        this.content = indextContentListBean;
    }

    @Override // com.dradenix.http.show.IWindowData
    public long getId() {
        return this.content.content_id;
    }

    @Override // com.dradenix.http.show.IWindowData
    public String getLinkParam() {
        return this.content.link_param;
    }

    @Override // com.dradenix.http.show.IWindowData
    public int getLinkSubType() {
        return this.content.link_sub_type;
    }

    /**
     * A link type of 0 here makes IndexClickListener fall back to its default click instead of a
     * jump.
     */
    @Override // com.dradenix.http.show.IWindowData
    public int getLinkType() {
        return this.content.link_type;
    }
}
