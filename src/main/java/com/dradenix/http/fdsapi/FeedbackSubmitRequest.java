package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Submits feedback to feedback/submit, sending the push type, the H5 URL, the title and a string
 * of option ids as four parameters.
 */
public class FeedbackSubmitRequest extends FdsApiBaseRequest<MJBaseRespRc> {
    public FeedbackSubmitRequest(int pushType, String h5Url, String title, String optionIds) {
        super("feedback/submit");
        addKeyValue("push_type", pushType);
        addKeyValue("h5_url", h5Url);
        addKeyValue("title", title);
        addKeyValue("option_ids", optionIds);
    }
}
