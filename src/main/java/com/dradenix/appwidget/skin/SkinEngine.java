/*
 * Declares the hooks a skin engine implements to read picture items, text items and full skin
 * settings from an XML pull parser.
 */
package com.dradenix.appwidget.skin;

import org.xmlpull.v1.XmlPullParser;

public abstract class SkinEngine {
    protected abstract SkinInfo.DrawPicture parseDrawPicture(XmlPullParser xmlParser);

    protected abstract SkinInfo.DrawText parseDrawText(XmlPullParser xmlParser);

    protected abstract SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> parseSetting(XmlPullParser xmlParser, String path);

}
