/*
 * Fetches a skin's comments as a string for a From-to-To range, adding the capitalized common
 * parameters from addSkinCommonParamUpper.
 */
package com.dradenix.http.skinstore;

public class GetSkinCommentsRequest extends SkinStoreBaseRequest {
    private static String skinCommentsPath = "skin/SkinComment";

    public GetSkinCommentsRequest(final String skinId, final String from, final String to) {
        super(skinCommentsPath);

        addKeyValue("SkinID", skinId);
        addKeyValue("From", from);
        addKeyValue("To", to);
        addSkinCommonParamUpper();
    }
}
