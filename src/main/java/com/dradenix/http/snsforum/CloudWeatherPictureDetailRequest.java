/*
 * Fetches the detail of one cloud weather picture by picture_id, sent as POST_JSON with
 * DefaultEncryptParamImpl.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class CloudWeatherPictureDetailRequest extends BaseNewLiveRequest<CloudWeatherPictureDetail> {

    public CloudWeatherPictureDetailRequest(long pictureId) {
        super("forum/cloudweather/json/cloud_weather_picture_detail");
        addKeyValue("picture_id", pictureId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
