/*
 * Base for the subscription requests: each subclass passes a relative path, which the constructor
 * appends to one fixed server prefix.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class MemberSubBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {

    public MemberSubBaseRequest(String serverPath) {
        super("https://api.weather-service.example/" + serverPath);
    }
}
