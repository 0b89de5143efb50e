/*
 * Requests the first page of a block's flow. page_past is always 0, so only block_id and
 * page_length vary.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.BlockFlowResult;

public class BlockFlowRequest extends BaseNewLiveRequest<BlockFlowResult> {

    public BlockFlowRequest(long blockId, int pageLength) {
        super("forum/block/json/get_block_flow");
        addKeyValue("block_id", blockId);
        addKeyValue("page_past", 0);
        addKeyValue("page_length", pageLength);
    }

}
