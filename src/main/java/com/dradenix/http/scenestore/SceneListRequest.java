/*
 * Requests the scene list from the fixed list URL, sending the caller's VIP state as isVip 1 or 0.
 */
package com.dradenix.http.scenestore;

import com.dradenix.requestcore.MJToEntityRequest;

/**
 * Scene list.
 */
public class SceneListRequest extends MJToEntityRequest<SceneList> {
	public final static String URL = "https://wbs.api.weather.example/json/wbground/list";
	public SceneListRequest(boolean isVip) {
		super(URL);
		addKeyValue("isVip", isVip ? 1 : 0);
	}
}
