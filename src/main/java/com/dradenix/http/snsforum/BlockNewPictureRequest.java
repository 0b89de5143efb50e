/*
 * Requests a page of a block's new pictures. Paging comes from the abstract base.
 */
package com.dradenix.http.snsforum;

public class BlockNewPictureRequest extends AbsWaterFallPictureRequest {

    public BlockNewPictureRequest(long blockId, int pagePast, int pageLength, String pageCursor) {
        super("forum/block/json/get_new_flow", pagePast, pageLength, pageCursor);
        addKeyValue("block_id", blockId);
    }
}
