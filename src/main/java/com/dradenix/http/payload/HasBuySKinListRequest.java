/*
 * Builds a JSON POST to the paid-skin list endpoint with the user's SNS ID and a paging range.
 */
package com.dradenix.http.payload;

import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class HasBuySKinListRequest extends PayloadBaseRequestV2 {
    private static String paySkinListPath = "skinpay/skin/getPaySkinListV1.action";

    public HasBuySKinListRequest(String snsId, int pageField, int pageSize) {
        super(paySkinListPath);
        addKeyValue("sns_id", snsId);
        // The first paging int is sent under "from" and the second, pageSize, under "to".
        addKeyValue("from", pageField);
        addKeyValue("to", pageSize);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON();
    }
}
