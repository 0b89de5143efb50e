/*
 * Praises a picture by picture_id, with an optional activity_id. The one-argument constructor
 * passes 0 for the activity.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ClickPraiseResult;

public class ClickPraiseRequest extends BaseNewLiveRequest<ClickPraiseResult> {

    public ClickPraiseRequest(long picId) {
        this(picId, 0);
    }

    public ClickPraiseRequest(long picId, long activityId) {
        super("forum/praise/json/picture_praise");
        addKeyValue("picture_id", picId);
        // An activityId of 0, the one-argument default, omits activity_id.
        if (activityId != 0) {
            addKeyValue("activity_id", activityId);
        }
    }
}
