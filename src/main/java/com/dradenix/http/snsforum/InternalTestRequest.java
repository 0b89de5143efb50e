/*
 * Fetches the closed beta event information; the request carries only its path.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ClosedBetaInfoResult;

/**
 * 内测活动信息
 */
public class InternalTestRequest extends BaseNewLiveRequest<ClosedBetaInfoResult> {

    public InternalTestRequest() {
        super("user/closedbeta/json/info");
    }
}
