/*
 * Builds a paged voiceList request and adds the current area's city id when one is stored.
 */
package com.dradenix.http.xm;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.xm.data.VoiceEntityData;
import com.dradenix.preferences.ProcessPrefer;

public class XMVoiceRequest extends XmBaseRequest<VoiceEntityData> {
	public XMVoiceRequest(int page) {
		super("json/voice/voiceList ");
		// Reads the current area from ProcessPrefer when the request is built. With no area, the
		// city parameter is omitted and only pageNo is sent.
		AreaInfo areaInfo = new ProcessPrefer().getCurrentArea();
		if (areaInfo != null) {
			addKeyValue("city", areaInfo.cityId);
		}
		addKeyValue("pageNo", page);
	}
}
