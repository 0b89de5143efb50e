/*
 * Applies for the closed beta with no parameters; the reply's status says whether the user may
 * join.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.BetaApplyInfoResult;

/**
 * 申请参加内测
 */
public class InternalBetaApplyRequest extends BaseNewLiveRequest<BetaApplyInfoResult> {

    public InternalBetaApplyRequest() {
        super("user/closedbeta/json/apply");
    }
}
