/*
 * Requests the profile data shown on a personal page.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.InformationResult;

/**
 * 个人主页资料
 */
public class InformationRequest extends BaseNewLiveRequest<InformationResult> {

    /**
     * @param otherSnsId 0 为自己，此时不发送 other_snsid
     */
    public InformationRequest(long otherSnsId) {
        super("user/personal/json/information");
        // For zero, no key is added at all, so the request carries only its path.
        if (otherSnsId != 0) {
            addKeyValue("other_snsid", otherSnsId);
        }
    }
}
