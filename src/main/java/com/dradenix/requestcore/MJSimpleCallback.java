/*
 * Entity callback that turns every failure into a code plus a displayable message. Transport
 * failures get a localized text chosen by code. Entities whose OK() is false pass on their own
 * code and description.
 */
package com.dradenix.requestcore;

import androidx.annotation.NonNull;

import com.dradenix.requestcore.entity.AbsBaseEntity;
import com.dradenix.tool.DeviceTool;

public abstract class MJSimpleCallback<M extends AbsBaseEntity> extends MJBaseHttpCallback<M> {

    @Override
    protected void onFailed(MJException e) {
        String message = DeviceTool.getStringById(R.string.network_exception);
        // Example: 197 or 198 map to the update-timeout text, and 199 or 602 to the server-error
        // text. 1001 and any other code keep the network-exception text.
        switch (e.getCode()) {
            case 198:
            case 197:
                message = DeviceTool.getStringById(R.string.weather_update_time_out);
                break;
            case 199:
                message = DeviceTool.getStringById(R.string.server_exception);
                break;
            case 602:
                message = DeviceTool.getStringById(R.string.server_exception);
                break;
            case 1001:
                message = DeviceTool.getStringById(R.string.network_exception);
            default:
                break;
        }
        onFailed(e.getCode(), message);
    }

    protected abstract void onFailed(int code, @NonNull String message);

    @Override
    protected void check(M t) {
        // A null entity is reported as 601 (HTTP_RESULT_EMPTY). A null description becomes an
        // empty string, so the message passed on is never null.
        if (t == null) {
            onFailed(601, DeviceTool.getStringById(R.string.server_exception));
        } else if (t.OK()) {
            onSuccess(t);
        } else {
            int code = t.getCode();
            String msg = t.getDesc();
            if (msg == null) {
                msg = "";
            }
            onFailed(code, msg);
        }
    }
}
