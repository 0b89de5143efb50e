/*
 * Requests map data for one typhoon, sending only its number.
 */
package com.dradenix.http.show;

/**
 * 获取台风地图接口
 */
public class TyphoonMapInfoRequest extends ShowBaseRequest<TyphoonMapInfo> {
    private static String mapPath = "json/typhoon/get_typhoon_map";

	public TyphoonMapInfoRequest(String typhoon_num) {
		super(mapPath);
		addKeyValue("typhoon_num", typhoon_num);
	}
}
