/*
 * Handles a tap on a life-index item. For a non-null index, it first reports a click event with
 * the index code, then either hands the tap to the item's ad control or opens the item's target.
 * For an ad whose click URL contains a w5 ids entry, the URL is parsed as JSON and the sense value
 * is written into its propertys object before the click is delegated. Non-ad items, and ads
 * without a usable control, are routed by mUrl: forum opens the forum screen, typhoon does
 * nothing, and any other non-null URL opens the in-app browser through a security dialog.
 */
package com.dradenix.mjweather.weather.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.forum.ui.ForumMainActivity;
import com.dradenix.index.jump.IndexJumpHelper;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.IndexList;
import com.dradenix.webview.BrowserActivity;

import java.util.HashMap;

import moji.com.mjweather.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活指数的点击事件
 *
 */
public class LifeIndexOnListener implements View.OnClickListener {

	private IndexList.Index index;
	/**
	 * Ad controls keyed by the index id in string form; may be null.
	 */
	private HashMap<String, CommonAdControl> adControls;
	/**
	 * Value written into the ad click JSON under the key sense.
	 */
	private final String sense;

	public LifeIndexOnListener(
			IndexList.Index index,
			HashMap<String, CommonAdControl> adControls,
			String sense) {
		this.index = index;
		this.adControls = adControls;
		this.sense = sense;
	}

	@Override
	public void onClick(View v) {
		
		// A null index records no event and does nothing.
		if (index == null) {
			return;
		}
		String code = String.valueOf(index.mCode);
		JSONObject indexObject = new JSONObject();
		try {
			indexObject.put("property1", code);
		} catch (JSONException e) {
			MJLogger.e("LifeIndexOnListener", e);
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_INDEX_CLICK, code, indexObject);

		// String form of the index id, used as the key into adControls.
		final String id = String.valueOf(index.id);
		//如果是广告
		if (index.isAd) {
			if (adControls != null) {
				// The tap is delegated only when a control exists for this id and has a non-empty
				// clickUrl; otherwise it falls through to the URL routing below, as for a non-ad
				// item.
				if (id != null && adControls.get(id) != null && adControls.get(id).getAdInfo() != null && !TextUtils.isEmpty(adControls.get(id).getAdInfo().clickUrl)) {
					String clickUrl = adControls.get(id).getAdInfo().clickUrl;
					// Only click URLs holding a w5 ids entry are rewritten, and the whole string
					// must then parse as a JSON object.
					if(clickUrl.contains("\"ids\":\"w5\"")){
						try {
							JSONObject jsonRoot = new JSONObject(clickUrl);
							if(jsonRoot.has("propertys")){
								//拼接sense字段
								JSONObject jsons = jsonRoot.optJSONObject("propertys");
								if(jsons != null){
									jsons.put("sense",sense);
								}
								// The rewritten JSON is stored back on the ad info, so later
								// clicks see a URL that already has sense; put replaces any
								// earlier value.
								adControls.get(id).getAdInfo().clickUrl = jsonRoot.toString();
							}
						} catch (Exception e) {
							// A parse failure is only logged, and the click is still delegated
							// with the URL unchanged.
							MJLogger.e("LifeIndexOnListener",e.getMessage());
						}
					}
					adControls.get(id).setClick(v);
					return;
				}

			}
		}
		if (index.mUrl != null && index.mUrl.equals("forum")) {
			EventManager.getInstance().notifEvent(EVENT_TAG.FORUM_CLICK_CIRCLE);
			ForumMainActivity.startMe(AppDelegate.getAppContext(), 1);
			return;
		} else if (index.mUrl != null && index.mUrl.equals("typhoon")) {
			return;
		}else if(index.mUrl != null){
			Intent intent = new Intent(AppDelegate.getAppContext(), BrowserActivity.class);
            // Code 1 also gets a title extra holding the string resource id.
            if (index.mCode == 1) {
                // 限行指数
                intent.putExtra("title", R.string.life_item_car_limit);
            }
            intent.putExtra("index_title", index.mTitle);
            intent.putExtra("index_desc", index.mDescription);
            intent.putExtra("index_code", index.mCode);
            // The raw mUrl is passed through IndexJumpHelper.wapUrlLocal before being handed to
            // the browser.
            intent.putExtra("target_url", IndexJumpHelper.wapUrlLocal(index.mUrl));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SecurityDialogActivity.open(AppDelegate.getAppContext(), intent);
			return;
		}else {
			return;
		}

	}
}
