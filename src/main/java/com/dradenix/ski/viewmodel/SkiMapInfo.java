/*
 * Map result holder: a success flag and the list of spot map entries.
 */
package com.dradenix.ski.viewmodel;

import com.dradenix.common.bean.spot.SpotMaps;

import java.util.List;

public class SkiMapInfo {

	public boolean success;
	public List<SpotMaps.spot_maps.spot_map> map;
}
