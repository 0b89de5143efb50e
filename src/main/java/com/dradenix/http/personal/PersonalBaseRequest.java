/*
 * Abstract base for personal message requests: it holds a shared host URL constant and passes a
 * null URL to the superclass constructor.
 */
package com.dradenix.http.personal;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class PersonalBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
	public static final String HOST = "https://psnlz.api.weather.example/personal/msg/";
	protected PersonalBaseRequest() {
		super(null);
	}
}
