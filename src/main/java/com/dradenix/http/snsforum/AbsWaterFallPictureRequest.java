/*
 * Abstract base for paged picture flows parsed into WaterFallPictureResult. Subclasses add their
 * own id keys after this constructor runs.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.WaterFallPictureResult;

public abstract class AbsWaterFallPictureRequest extends BaseNewLiveRequest<WaterFallPictureResult> {

    public AbsWaterFallPictureRequest(String uri, int pagePast, int pageLength, String pageCursor) {
        super(uri);
        addKeyValue("page_past", pagePast);
        addKeyValue("page_length", pageLength);
        // A null or empty cursor leaves the page_cursor key out entirely.
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
