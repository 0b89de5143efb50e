/*
 * Builds the scene detail request for one theme, sending a 0/1 VIP flag read from ProcessPrefer;
 * the two-argument constructor adds the background id after those keys.
 */
package com.dradenix.http.scenestore;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJToEntityRequest;

/**
 * 场景详情页
 */
public class SceneDetailRequest extends MJToEntityRequest<SceneDetail> {
	public final static String URL = "https://wbs.api.weather.example/json/wbground/detail";

	public SceneDetailRequest(String themeId) {
		super(URL);
		// The flag is read from preferences once, when the request is built.
		addKeyValue("isvip", new ProcessPrefer().getIsVip() ? 1 : 0);
		addKeyValue("themeId", themeId);
	}

	public SceneDetailRequest(String themeId, int backGroundId) {
		this(themeId);
		addKeyValue("backGroundId", backGroundId);
	}
}
