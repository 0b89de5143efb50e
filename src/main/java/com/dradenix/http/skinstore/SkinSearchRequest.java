/*
 * Searches skins by keyword for a From-to-To range by GET, sending the screen width and height
 * along with a fixed Type of 0 and Order of 1.
 */
package com.dradenix.http.skinstore;

import com.dradenix.common.MJProperty;

public class SkinSearchRequest extends SkinStoreBaseRequest {
    private static String searchPath = "skin/SearchSkin";

    public SkinSearchRequest(final int from, final int to, final String keyword, final int screeenWidth,
                             final int screeenHeight) {
        super(searchPath);

        // Platform, Version and UserID are the same three keys that addSkinCommonParamUpper adds,
        // set inline here.
        addKeyValue("Platform", 1);
        addKeyValue("Version", MJProperty.getAppVersion());
        addKeyValue("UserID", MJProperty.getUid());
        addKeyValue("From", from);
        addKeyValue("To", to);
        addKeyValue("Type", 0);
        addKeyValue("Order", 1);
        addKeyValue("Keyword", keyword);
        addKeyValue("Width", screeenWidth);
        addKeyValue("Height", screeenHeight);
    }

}
