/*
 * Fills in the city-hot variant of the shared PictureFragment picture feed. Its factories write
 * picture type, city id, city name and optionally a source position into the fragment arguments.
 * createRequest wraps its four arguments in a CityHotPictureRequest with no extra area data.
 * Tracking sends city-index load, click and praise events rather than picture-index ones, each
 * with property1 "1".
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.CityHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新鲜热轮图城市 热门
 */
public class CityHotPictureFragment extends PictureFragment {
    /**
     * The three values go under the same literal keys used by the other feed fragments; Bundle(3)
     * is only a starting capacity.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName) {
        CityHotPictureFragment f = new CityHotPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        f.setArguments(args);

        return f;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int pageNum, int size, String type) {
        // Unlike the area-hot variant, no current-area city is looked up or added.
        return new CityHotPictureRequest(id, pageNum, size, type);
    }

    @Override
    void trackLoad(boolean isFirst) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
            // property2 is "0" for the first load and "1" for later loads.
            object.put("property2", isFirst ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        // A JSONException is only logged and the event still goes out, with mId turned into the
        // event's string value.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_LOAD, "" + mId, object);
    }

    @Override
    void trackClick() {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PIC_CLICK, "" + mId, object);
    }

    @Override
    void trackPraise(WaterFallPicture pictureInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
            // pictureInfo must not be null, since its id is read here before the event is sent.
            object.put("property3", pictureInfo.id);
        } catch (JSONException e) {
            MJLogger.e("CityHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CITY_INDEX_PRAISE, "" + mId, object);
    }

    /**
     * Also stores on_last_position under key_from_source; the Bundle grows beyond its starting
     * capacity of 3.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName, int on_last_position) {
        PictureFragment f = new CityHotPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        args.putInt("key_from_source", on_last_position);
        f.setArguments(args);

        return f;
    }
}
