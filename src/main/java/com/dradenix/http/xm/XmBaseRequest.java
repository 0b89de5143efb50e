/*
 * Abstract base for requests to one fixed host. Subclasses pass a path that is appended after the
 * host's trailing slash, and M must extend AbsBaseEntity.
 */
package com.dradenix.http.xm;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.AbsBaseEntity;

public abstract class XmBaseRequest<M extends AbsBaseEntity> extends MJToEntityRequest<M> {

	protected XmBaseRequest(String path) {
		super("https://xxm.api.weatherapp.example/" + path);

	}
}
