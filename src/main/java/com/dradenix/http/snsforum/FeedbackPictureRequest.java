/*
 * Submits metadata for already uploaded pictures as weather-correction feedback: the picture list,
 * city, optional activity, coordinates, location text, message, location type and watermark flag.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;

import java.util.ArrayList;

/**
 * 天气纠错反馈的实景图片：图片已上传，这里提交图片信息
 */
public class FeedbackPictureRequest extends BaseNewLiveRequest<UpLoadPictureSuccessResult> {

    /**
     * @param activityId 0 表示不参加活动，此时不发送 activity_id
     */
    public FeedbackPictureRequest(ArrayList<NewPictureResult> pictures, long cityId, long activityId, double latitude,
                                  double longitude, String location, String message, int locationType, int watermark) {
        super("forum/picture/json/feedback_picture");
        addKeyValue("picture_list", pictures);
        addKeyValue("city_id", cityId);
        // activity_id is left out only for 0, so any non-zero id is sent, negative ones included,
        // while every other key is always added.
        if (activityId != 0) {
            addKeyValue("activity_id", activityId);
        }
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("location", location);
        addKeyValue("message", message);
        addKeyValue("location_type", locationType);
        addKeyValue("is_watermark", watermark);
    }
}
