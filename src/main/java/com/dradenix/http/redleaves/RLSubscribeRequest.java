/*
 * Builds the attraction/add request that subscribes to one attraction, parsed into
 * RLSubscribeResult and sent through POST_JSON with DefaultEncryptParamImpl.
 */
package com.dradenix.http.redleaves;

import com.dradenix.http.redleaves.entity.RLSubscribeResult;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class RLSubscribeRequest extends RLBaseRequest<RLSubscribeResult> {

    public RLSubscribeRequest(long attractionId) {
        super("attraction/add");
        addKeyValue("type", 0);
        addKeyValue("attraction_id", attractionId);
        // A null client id becomes an empty string, so the terminal key is always present.
        String clientId = new ProcessPrefer().getClientId();
        String terminal = "";
        if (clientId != null) {
            terminal = clientId;
        }
        addKeyValue("terminal", terminal);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
