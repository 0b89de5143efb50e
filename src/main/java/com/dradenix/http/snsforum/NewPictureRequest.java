/*
 * Submits metadata for already uploaded pictures to create a live post. The three constructors
 * chain, each filling in one more default: the shortest uses type 1, the middle one passes null
 * tag ids, and only the longest adds keys, so any new key belongs there.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;

import java.util.ArrayList;

/**
 * 发布实景：图片已上传，这里提交图片信息
 */
public class NewPictureRequest extends BaseNewLiveRequest<UpLoadPictureSuccessResult> {

    /**
     * Ordinary upload, type 1.
     */
    public NewPictureRequest(ArrayList<NewPictureResult> pictures, long uploadTime, String networkType, long cityId,
                             long activityId, double latitude, double longitude, String location, String message,
                             int locationType, int watermark) {
        // Delegates with type 1; the tag ids then become null through the next constructor.
        this(pictures, uploadTime, networkType, cityId, activityId, latitude, longitude, location, message,
                locationType, watermark, 1);
    }

    public NewPictureRequest(ArrayList<NewPictureResult> pictures, long uploadTime, String networkType, long cityId,
                             long activityId, double latitude, double longitude, String location, String message,
                             int locationType, int watermark, int type) {
        // Passes null tagIds, which the full constructor treats as empty, so no tag_ids key is
        // sent.
        this(pictures, uploadTime, networkType, cityId, activityId, latitude, longitude, location, message,
                locationType, watermark, type, null);
    }

    /**
     * @param activityId 0 表示不参加活动，此时不发送 activity_id
     * @param tagIds     逗号分隔的标签 id，为空时不发送
     */
    public NewPictureRequest(ArrayList<NewPictureResult> pictures, long uploadTime, String networkType, long cityId,
                             long activityId, double latitude, double longitude, String location, String message,
                             int locationType, int watermark, int type, String tagIds) {
        super("forum/picture/json/new_picture");
        addKeyValue("picture_list", pictures);
        addKeyValue("upload_time", uploadTime);
        addKeyValue("net_type", networkType);
        addKeyValue("city_id", cityId);
        // As with feedback uploads, activity_id is sent only for a non-zero id.
        if (activityId != 0) {
            addKeyValue("activity_id", activityId);
        }
        addKeyValue("latitude", latitude);
        addKeyValue("longitude", longitude);
        addKeyValue("location", location);
        addKeyValue("message", message);
        addKeyValue("location_type", locationType);
        addKeyValue("is_watermark", watermark);
        addKeyValue("type", type);
        // A null or empty tag string sends no tag_ids; a non-empty one such as "3,7" is sent as
        // is, without splitting or checking.
        if (!TextUtils.isEmpty(tagIds)) {
            addKeyValue("tag_ids", tagIds);
        }
    }
}
