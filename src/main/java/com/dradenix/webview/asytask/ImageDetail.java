package com.dradenix.webview.asytask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One picture a page uploads: the local file, what its EXIF says, and the URL the server gave.
 */
public class ImageDetail {
    public String path;
    /**
     * 1 拍照图片，0 相册图片
     */
    public int picture_folder;
    /**
     * File the EXIF is read from for gallery pictures, when set
     */
    public String exifFrom;
    public String respUrl;
    public long take_time;
    public String device;
    public int orientation;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public String location;

    /**
     * The picture's EXIF data as JSON, as handed back to the page.
     */
    public JSONObject getGson() {
        JSONObject json = new JSONObject();
        try {
            json.put("take_time", take_time);
            json.put("device", device);
            json.put("orientation", orientation);
            json.put("width", width);
            json.put("height", height);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("location", location);
            json.put("picture_folder", picture_folder);
        } catch (JSONException e) {
            // only non-finite numbers fail
        }
        return json;
    }
}
