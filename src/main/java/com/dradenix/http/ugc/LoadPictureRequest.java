/*
 * Builds a request for a single picture by id. It adds 1/0 flags for webp support and Wi-Fi, read
 * when the request is built.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.LoadPictureResp;
import com.dradenix.tool.DeviceTool;

public class LoadPictureRequest extends UGCBaseRequest<LoadPictureResp> {
    public LoadPictureRequest(String pictureId) {
        super("json/liveview/get_picture");
        addKeyValue("picture_id", pictureId);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
        addKeyValue("is_wifi", DeviceTool.isWifi() ? 1 : 0);
    }
}
