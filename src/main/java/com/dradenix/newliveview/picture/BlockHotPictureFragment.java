/*
 * Fills in the area-hot variant of the shared PictureFragment picture feed. The static factories
 * pack picture type, city id and city name into the fragment arguments, the second one adding a
 * source position. createRequest builds a BlockHotPictureRequest that also carries the city of the
 * currently selected area. The three tracking hooks send picture-index load, click and praise
 * events tagged with property1 "1" and the inherited mId.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.BlockHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新鲜热轮图首页 片区热门
 */
public class BlockHotPictureFragment extends PictureFragment {

    /**
     * The argument keys are string literals repeated in every factory of these fragments, so
     * renaming one means changing each copy.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName) {
        PictureFragment f = new BlockHotPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        f.setArguments(args);

        return f;
    }

    @Override
    AbsWaterFallPictureRequest createRequest(long id, int pageNum, int size, String type) {
        // With no current area the request gets -1 as its city id instead of failing.
        AreaInfo info = MJAreaManager.getCurrentArea();
        long cityId = info != null ? info.cityId : -1;
        return new BlockHotPictureRequest(id, pageNum, size, type, cityId);
    }

    @Override
    void trackLoad(boolean isFirst) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
            // property2 is "0" for the first load and "1" for any later page.
            object.put("property2", isFirst ? "0" : "1");
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        // A JSONException while filling the object is only logged, so the event is still sent with
        // whatever properties were set; "" + mId turns the id into the event's string value.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_LOAD, "" + mId, object);
    }

    @Override
    void trackClick() {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PIC_CLICK, "" + mId, object);
    }

    @Override
    void trackPraise(WaterFallPicture pictureInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("property1", "1");
            // pictureInfo is dereferenced here, so a null picture throws before any event is sent.
            object.put("property3", pictureInfo.id);
        } catch (JSONException e) {
            MJLogger.e("BlockHotPictureFragment", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_INDEX_PRAISE, "" + mId, object);
    }

    /**
     * Same as the three-argument factory plus key_from_source; Bundle(3) is only a starting
     * capacity, so the fourth key still fits.
     */
    public static PictureFragment newInstance(int picType, long cityId, String cityName, int on_last_position) {
        PictureFragment f = new BlockHotPictureFragment();

        final Bundle args = new Bundle(3);
        args.putInt("key_picture_type", picType);
        args.putLong("key_id", cityId);
        args.putString("key_cat", cityName);
        args.putInt("key_from_source", on_last_position);
        f.setArguments(args);

        return f;
    }
}
