/*
 * Fetches the GetSkinXml resource for one SkinID by GET, with no common parameters.
 */
package com.dradenix.http.skinstore;

public class GetSkinXmlRequest extends SkinStoreBaseRequest {
    private static String skinXmlPath = "skin/GetSkinXml";

    public GetSkinXmlRequest(final String paramSkinId) {

        super(skinXmlPath);
        addKeyValue("SkinID", paramSkinId);
    }
}
