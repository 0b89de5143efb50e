/*
 * Base for app store requests, sent by GET: the constructor prepends a test or production host to
 * the subpath, and addOldParam appends shared user, version, channel and device keys. Subclasses
 * add their own keys first, then call it.
 */
package com.dradenix.http.appmoji001;

import com.dradenix.common.MJProperty;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.tool.DeviceTool;

public abstract class AppMoji001BaseRequest<M extends AbsBaseEntity> extends MJToEntityRequest<M> {
    protected AppMoji001BaseRequest(String subUrl) {
        // The host is fixed from the static test flag at construction, so changing the flag later
        // does not move existing requests.
        super((MJBaseRequest.isUseTestHost ? "https://appstore.test.example/" : "https://app.store.example/") + subUrl);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }

    protected void addOldParam() {
        addKeyValue("UserId", MJProperty.getUid());
        addKeyValue("Mversion", MJProperty.getAppVersion());
        addKeyValue("PartnerID", MJProperty.getChannel());
        // IMEI is left out, not sent empty, unless ProcessPrefer allows it.
        if (new ProcessPrefer().enableHttpImei()) {
            addKeyValue("IMEI", DeviceTool.getIMEI());
        }
        addKeyValue("Model", MJProperty.getDevice());
        addKeyValue("OsVersion", MJProperty.getOSVersion());
        addKeyValue("Device", "phone");
        addKeyValue("Platform", "1000");
    }
}
