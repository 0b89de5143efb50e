/*
 * Requests a page of a block's hot pictures, optionally limited to a city.
 */
package com.dradenix.http.snsforum;

public class BlockHotPictureRequest extends AbsWaterFallPictureRequest {

    public BlockHotPictureRequest(long blockId, int pagePast, int pageLength, String pageCursor, long cityId) {
        super("forum/block/json/get_hot_flow", pagePast, pageLength, pageCursor);
        addKeyValue("block_id", blockId);
        // A cityId of 0 or less omits city_id.
        if (cityId > 0L) {
            addKeyValue("city_id", cityId);
        }
    }
}
