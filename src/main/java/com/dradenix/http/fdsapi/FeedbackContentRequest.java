/*
 * Fetches the feed feedback reasons, parsed into FeedbackContent's title and option list.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedbackContent;

/**
 * 资讯反馈的可选原因
 */
public class FeedbackContentRequest extends FdsApiBaseRequest<FeedbackContent> {

    public FeedbackContentRequest() {
        super("feedback/content");
    }
}
