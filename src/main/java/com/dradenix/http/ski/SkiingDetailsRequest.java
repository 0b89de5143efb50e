/*
 * Requests the detail of one ski spot into SkiingDetailResp; member is sent as given, whereas the
 * list requests convert a boolean.
 */
package com.dradenix.http.ski;

/**
 * 滑雪场详情
 *
 */
public class SkiingDetailsRequest extends SkiBaseRequest<SkiingDetailResp> {

	public SkiingDetailsRequest(int skiingId, int member) {
		super("skiing/get_skiing_detail");
		addKeyValue("skiing_id", skiingId);
		addKeyValue("member",member);
	}
}
