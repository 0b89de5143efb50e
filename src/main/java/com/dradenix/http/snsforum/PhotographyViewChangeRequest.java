/*
 * Requests another batch of photography videos for the home page change button.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.PhotographyVideoChangeResult;

/**
 * 摄影视频"换一换"
 */
public class PhotographyViewChangeRequest extends BaseNewLiveRequest<PhotographyVideoChangeResult> {

    public PhotographyViewChangeRequest(String pageCursor) {
        super("forum/homepage/v1/json/video_change");
        // As with the city change, a null or empty cursor is not sent.
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
