/*
 * Response model holding a success flag and the list of spot map entries.
 */
package moji.com.mjweatherservicebase.card;

import com.dradenix.common.bean.spot.SpotMaps;

import java.util.List;

public class RFlowersMapInfo {
    public boolean                          success;
    public List<SpotMaps.spot_maps.spot_map> map;
}
