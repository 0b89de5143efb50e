/*
 * Calls the identify endpoint for one picture and parses the reply into the same
 * CloudWeatherPictureDetail type as the detail request, sent as POST_JSON.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CloudWeatherPictureIdentifyRequest extends BaseNewLiveRequest<CloudWeatherPictureDetail> {

    public CloudWeatherPictureIdentifyRequest(long pictureId) {
        super("forum/cloudweather/json/cloud_weather_picture_identify");
        addKeyValue("picture_id", pictureId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
