/*
 * Abstract base for rain-cloud requests. It prefixes each endpoint with a fixed host, and
 * subclasses supply the path, parameters and HTTP method.
 */
package com.dradenix.http.rainclould;

import androidx.annotation.NonNull;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public abstract class RainCloudBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    /**
     * Shared path segment. For example, CATEGORY + "/disasterList" yields "json/va/disasterList".
     */
    protected final static String CATEGORY = "json/va";

    protected RainCloudBaseRequest(@NonNull String endPoint) {
        super("https://aidx.api.example/" + endPoint);
    }

}
