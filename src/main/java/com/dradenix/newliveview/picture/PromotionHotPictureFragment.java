/*
 * Supplies the hot-list variant of the picture grid for a promotion. The newInstance methods pack
 * the list type, the promotion id, the category tag and, in the second form, the source into the
 * arguments PictureFragment.init reads. createRequest builds a PromotionHotPictureRequest. The
 * three tracking hooks report load, click and praise events keyed by the promotion id, with
 * property1 set to 1. Because PictureFragment.praise checks for this class, praises made here also
 * carry the promotion id.
 */
package com.dradenix.newliveview.picture;

import android.os.Bundle;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门图片列表
 */
public class PromotionHotPictureFragment extends PictureFragment {

	public static PictureFragment newInstance(int type, long id, String cat) {
		PictureFragment fragment = new PromotionHotPictureFragment();
		Bundle bundle = new Bundle(3);
		bundle.putInt(KEY_PICTURE_TYPE, type);
		bundle.putLong(KEY_ID, id);
		bundle.putString(KEY_CAT, cat);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same as above plus the source handed to the adapter; without it init reads 0.
	 */
	public static PictureFragment newInstance(int type, long id, String cat, int fromSource) {
		PictureFragment fragment = new PromotionHotPictureFragment();
		Bundle bundle = new Bundle(3);
		bundle.putInt(KEY_PICTURE_TYPE, type);
		bundle.putLong(KEY_ID, id);
		bundle.putString(KEY_CAT, cat);
		bundle.putInt("key_from_source", fromSource);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	AbsWaterFallPictureRequest createRequest(long id, int type, int length, String cursor) {
		AbsWaterFallPictureRequest request = new PromotionHotPictureRequest(id, type, length, cursor);
		return request;
	}

	@Override
	void trackLoad(boolean refresh) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("property1","1"); // 1 为热门, 2 为最新
			jsonObject.put("property2",refresh ? "0" : "1");// 其中'0'为刷新，'1'为加载更多
		} catch (JSONException e) {
			MJLogger.e("PromotionHotPictureFragment", e);
		}
		// A JSON error is only logged, and the event is still sent with whatever properties were
		// set.
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_LOAD, mId + "", jsonObject);
	}

	@Override
	void trackClick() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("property1", "1"); // 1 为热门, 2 为最新
		} catch (JSONException e) {
			MJLogger.e("PromotionHotPictureFragment", e);
		}
		// Clicks carry only the list kind, keyed by the promotion id.
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_CLICK, mId + "", jsonObject);
	}

	@Override
	void trackPraise(WaterFallPicture waterFallPicture) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("property1", "1"); // 1 为热门, 2 为最新
			// The praised picture's id is added so the event identifies which item was liked.
			jsonObject.put("property3", waterFallPicture.id); // 图片 id
		} catch (JSONException e) {
			MJLogger.e("PromotionHotPictureFragment", e);
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_PRAISE, mId + "", jsonObject);
	}
}
