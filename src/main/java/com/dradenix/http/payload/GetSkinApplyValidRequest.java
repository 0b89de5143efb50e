/*
 * Builds a GET request to the skin apply-valid endpoint that carries the skin ID and the device's
 * real MAC address. The path is built once, when the class loads, and the common SNS query string
 * from SkinHttpUtil is appended after "?" before any key is added.
 */
package com.dradenix.http.payload;

import com.dradenix.http.skinstore.data.SkinHttpUtil;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.tool.DeviceTool;

public class GetSkinApplyValidRequest extends PayloadBaseRequestV2 {
    private static String applyValidPath = "skinpay/skinuserapply/applyValid.action?" + SkinHttpUtil.getCommonSnsParams();

    public GetSkinApplyValidRequest(String skinID) {
        super(applyValidPath);
        addKeyValue("SkinID", skinID);
        addKeyValue("MacAddress", DeviceTool.getRealMac());
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
