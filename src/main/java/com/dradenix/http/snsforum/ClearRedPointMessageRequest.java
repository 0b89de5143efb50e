/*
 * Clears a message point by position and point_id. It extends MJToEntityRequest directly with an
 * absolute path, so the forum host is not prepended.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class ClearRedPointMessageRequest extends MJToEntityRequest<MJBaseRespRc> {

    /**
     * This is the complete request address, and no host or slash is added in front of it.
     */
    final static protected String PATH = "https://msg.api.weather.example/message/msg/json/clear_red_point_msg";

    public ClearRedPointMessageRequest(int position, long pointId) {
        super(PATH);
        addKeyValue("position", position);
        addKeyValue("point_id", pointId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
