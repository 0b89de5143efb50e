/*
 * Requests the tag list with no parameters of its own, parsed into SkyWatchersTagListResult.
 */
package com.dradenix.http.skywatchers;

import com.dradenix.http.skywatchers.entity.SkyWatchersTagListResult;

public class SkyWatchersTagListRequest extends BaseSkyWatchersRequest<SkyWatchersTagListResult> {
    public SkyWatchersTagListRequest() {
        super("weather/json/tag_list");
    }

}
