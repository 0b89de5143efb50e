package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.ChannelListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * Requests channel/channel_list for a given channel_type, sent as a JSON POST whose parameters
 * pass through DefaultEncryptParamImpl instead of the base request's method.
 */
public class ChannelListRequest extends FdsApiBaseRequest<ChannelListResult>{
    public ChannelListRequest( int type){
        super("channel/channel_list");
        addKeyValue("channel_type",type);
    }
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
