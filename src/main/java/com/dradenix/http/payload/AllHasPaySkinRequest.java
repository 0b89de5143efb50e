/*
 * Builds a GET request for the pay-skin order list endpoint on the payload host, sending the
 * caller's snsID under the key SnsID.
 */
package com.dradenix.http.payload;

import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

public class AllHasPaySkinRequest extends PayloadBaseRequestV2 {
    private static String allHasPaySkinPath = "skinpay/skinuserorder/getAllHasPaySkinList.action";

    public AllHasPaySkinRequest(String snsID) {
        super(allHasPaySkinPath);
        addKeyValue("SnsID", snsID);
    }

    @Override
    protected MJMethod method() {
        return new GET();
    }
}
