/*
 * Fetches the app store tabs for a visit position and location from appstore/gettabs into
 * AppTabInfoResult, plus the shared parameters.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.http.appmoji001.data.AppTabInfoResult;

public class GetAppTabRequest extends AppMoji001BaseRequest<AppTabInfoResult> {
    public GetAppTabRequest(String visitPosition, int location) {
        super("appstore/gettabs");
        addKeyValue("Location", location);
        addKeyValue("VisitPosition", visitPosition);
        addOldParam();
    }
}
