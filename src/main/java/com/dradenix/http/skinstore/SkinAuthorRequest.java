/*
 * Fetches a page of skin authors from a static XML file whose name holds the range; for example,
 * from 0 and to 19 give authorNew0-19.xml. Capitalized app parameters are added.
 */
package com.dradenix.http.skinstore;

import com.dradenix.common.MJProperty;

public class SkinAuthorRequest extends SkinStoreBaseRequest {
    private static String authorPathPrefix = "data/xml/skin/skinstore/authorNew";

    public SkinAuthorRequest(final int from, final int to) {
        super(authorPathPrefix + from + "-" + to + ".xml");
        addKeyValue("UserID", MJProperty.getUid());
        addKeyValue("Version", MJProperty.getAppVersion());
        addKeyValue("Platform", 1);
    }


}
