/*
 * Sends a user's flower-state feedback for a spot or a city as an encrypted JSON POST, with
 * coordinates only when they are known.
 */
package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 油菜花言值
 */
public class RapeFlowersFeedBackRequest extends RapeFlowersBaseRequest<MJBaseRespRc> {


    public RapeFlowersFeedBackRequest(int spotId, int cityId, int spotState, double lat, double lon) {
        super("rapeseed/feed_back");
        // Exactly one id is sent: spotId 0 with cityId 101 sends only city_id=101, while spotId 5
        // sends spot_id=5 and ignores cityId.
        if(spotId>0) {
            addKeyValue("spot_id", spotId);
        }else{
            addKeyValue("city_id", cityId);
        }
        addKeyValue("spot_status", spotState);
        // A coordinate equal to RapeFlowersNearbyRequest.INVALID_COORDINATE is left out on its
        // own, so lon can be sent while lat is not.
        if(lon!= RapeFlowersNearbyRequest.INVALID_COORDINATE){
            addKeyValue("lon", lon);
        }
        if(lat!= RapeFlowersNearbyRequest.INVALID_COORDINATE){
            addKeyValue("lat", lat);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
