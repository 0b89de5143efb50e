/*
 * Fetches the image list of a topic or comment.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.ImageList;

import java.util.Map;

/**
 * 话题或评论的图片列表
 */
public class GetImageListRequest extends ForumBaseRequest<ImageList> {

    public GetImageListRequest(Map<String, String> params) {
        super("topic/json/get_image_list");
        // Copies each params entry as a key-value pair here instead of handing the map to the base
        // constructor.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addKeyValue(entry.getKey(), entry.getValue());
        }
    }
}
