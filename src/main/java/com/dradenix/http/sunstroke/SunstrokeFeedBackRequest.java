/*
 * Sends feel feedback for a city as a JSON POST through DefaultEncryptParamImpl and expects a
 * plain MJBaseRespRc.
 */
package com.dradenix.http.sunstroke;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class SunstrokeFeedBackRequest extends SunstrokeBaseRequest<MJBaseRespRc>{

    public SunstrokeFeedBackRequest( long cityId,int feel,int x,int type) {
        super("/save_feedback");
        addKeyValue("city_id",cityId);
        addKeyValue("feel",feel);
        // -1 means "not given": x = -1 leaves outDoor out, while x = 0 sends outDoor=0, and type
        // works the same way.
        if(x != -1){
            addKeyValue("outDoor",x);
        }
        if(type != -1){
            addKeyValue("type",type);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
