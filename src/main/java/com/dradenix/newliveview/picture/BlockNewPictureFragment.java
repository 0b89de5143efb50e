/*
 * Fills in the area-new variant of the shared PictureFragment picture feed. Its factories store
 * picture type, city id, city name and, in the second one, a source position as fragment
 * arguments. createRequest hands its four arguments straight to a BlockNewPictureRequest without
 * any area lookup. Load, click and praise tracking use the same picture-index events as the
 * area-hot feed but with property1 "2".
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockNewPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新鲜热轮图首页 片区新鲜
 */
public class BlockNewPictureFragment extends PictureFragment {

    /**
     * Stores the three values under the same literal keys as the other feeds' factories; Bundle(3)
     * only sets a starting capacity.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName) {
        PictureFragment f = new BlockNewPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        f.setArguments(args);

        return f;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int size, int userId, String type) {
        return new BlockNewPictureRequest(id, size, userId, type);
    }

    @Override
    void trackLoad(boolean isFirst) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "2");
            // property2 is "0" on the first load and "1" afterwards.
            object.put("property2", isFirst ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        // A JSONException is only logged and the event is still sent; mId is turned into a string
        // by concatenation.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, "" + mId, object);
    }

    @Override
    void trackClick() {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "2");
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, "" + mId, object);
    }

    @Override
    void trackPraise(WaterFallPicture pictureInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "2");
            // pictureInfo.id is read directly, so a null picture throws before the event is sent.
            object.put("property3", pictureInfo.id);
        } catch (JSONException e) {
            MJLogger.e("BlockNewPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, "" + mId, object);
    }

    /**
     * Adds key_from_source to the three values of the other factory; the Bundle grows past its
     * starting capacity of 3.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName, int on_last_position) {
        PictureFragment f = new BlockNewPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        args.putInt("key_from_source", on_last_position);
        f.setArguments(args);

        return f;
    }
}
