/*
 * Returns the skin screen setting that fits a widget size and the device resolution, taken from
 * the cache table or parsed from the skin's XML. getSkinInfo first asks SkinInfoSqliteManager for
 * cached JSON. On a miss for a widget with no rows at this resolution, it calls parseSkinProperty
 * to open the skin source and parseSkinXml to build SkinInfo objects through a SkinEngine chosen
 * by the XML itself. Every parsed setting is then serialized with Gson and saved, so later calls
 * for other sizes are served from the table. Errors are logged and give null or partial results
 * instead of exceptions.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinManager {

    /**
     * The first pass runs the file through CipherUtil decryption; if that yields null or no
     * settings, the second pass reads the file unchanged. For an ORG skin both passes read the
     * same asset.
     */
    public List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> parseSkinProperty(Context context, String skinID) {
        List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> skinInfos = parseSkinPropertyReal(context, skinID, false);
        if (skinInfos == null || skinInfos.isEmpty()) {
            MJLogger.i("SkinManager", "parseSkinProperty encrypted failed try decrypted");
            skinInfos = parseSkinPropertyReal(context, skinID, true);
        }
        return skinInfos;

    }

    /**
     * 解析皮肤的属性信息
     *
     * @param context
     * @param skinID
     * @return List<SkinInfo>
     */
    private List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> parseSkinPropertyReal(Context context, String skinID, boolean decrypted) {
        MJLogger.i("SkinManager", "parseSkinPropertyReal skinID:" + skinID + ", decrypted:" + decrypted);
        // An empty ID returns null here, so parseSkinProperty retries and also ends with null.
        if (TextUtils.isEmpty(skinID))
            return null;
        InputStream ins = null;
        File dike = null;
        List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> skinInfo = null;
        try {
            // An ID containing ORG or org reads the bundled asset, and a digits-only ID reads
            // setting.xml from that skin's folder; any other ID leaves ins null, so the method
            // returns null.
            if (skinID.contains("ORG") || skinID.contains("org")) {
                AssetManager assetManager = context.getAssets();
                ins = assetManager.open("org.txt");
            } else if (TextUtils.isDigitsOnly(skinID)) {
                File dir = SkinFolder.getSkinFolderByID(context, skinID);

                File xmlFile = new File(dir, "setting.xml");
                // The XML is first written to the temporary file ss.s in the same folder, either
                // copied or decrypted as the flag says. The stream then reads that copy, and the
                // finally block deletes it.
                dike = new File(dir, "ss.s");
                if (decrypted) {
                    FileTool.copyFile(xmlFile, dike);
                } else {
                    CipherUtil cu = CipherUtil.getASkinCipherUtil();
                    cu.doDecryptFile(xmlFile, dike);
                }
                ins = new FileInputStream(dike);
            }
            if (ins != null) {
                // Parsing uses the device resolution string, the same string getSkinInfo uses as
                // the cache key.
                skinInfo = parseSkinXml(ins, new Resolution().getResolutionString(context));
            }
        } catch (Throwable e) {
            MJLogger.e("SkinManager", e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    MJLogger.e("SkinManager", e);
                }
            }
            // The working copy is deleted even when decryption or parsing fails, so it does not
            // stay in the skin folder.
            if (dike != null) {
                dike.delete();
            }
        }

        return skinInfo;
    }

    /**
     * 解析皮肤的属性信息
     *
     * @param ins
     * @param resolutionStr
     * @return List<SkinInfo>
     */
    private List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> parseSkinXml(InputStream ins, String resolutionStr) {

        // Set by the SkinInformation element; until that element appears, SingleScreenSetting,
        // DrawPicture and DrawText elements are skipped.
        SkinEngine skinEngine = null;

        XmlPullParser parser = Xml.newPullParser();
        List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> skinInfos = null;
        // The setting currently being filled. Each DrawPicture or DrawText is attached to it when
        // its end tag arrives, and it is still set after its own closing tag.
        SkinInfo info = null;
        SkinInfo.DrawText drawText = null;
        SkinInfo.DrawPicture drawPicture = null;
        try {
            parser.setInput(ins, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("DrawPicture".equals(tag)) {
                            if (null != info && null != skinEngine)
                                drawPicture = skinEngine.parseDrawPicture(parser);
                        } else if ("DrawText".equals(tag)) {
                            if (null != info && null != skinEngine)
                                drawText = skinEngine.parseDrawText(parser);
                        } else if ("SkinInformation".equals(tag)) {
                            // Name and engine version go into static fields of SkinInfo, so all
                            // instances share them and the next parse overwrites them.
                            SkinInfo.skinName = parser.getAttributeValue(null, "Name");
                            SkinInfo.skinEngineVersion = parser.getAttributeValue(null, "SkinEngineVersion");
                            // The version string selects the SkinEngine that parses the rest of
                            // the document.
                            skinEngine = SkinEngineFactory.buildSkinEngine(SkinInfo.skinEngineVersion);
                        } else if ("SingleScreenSetting".equals(tag)) {
                            if (null != skinEngine)
                                info = skinEngine.parseSetting(parser, resolutionStr);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if ("DrawText".equals(tag)) {
                            if (null != info)
                                info.mDrawTextArr.add(drawText);
                        } else if ("DrawPicture".equals(tag)) {
                            if (null != info)
                                info.addDrawPicture(drawPicture);

                        } else if ("SingleScreenSetting".equals(tag)) {
                            if (null != info) {
                                // skinInfos is created at START_DOCUMENT, the parser's first
                                // event, so it is non-null here.
                                skinInfos.add(info);
                                MJLogger.i("SkinManager", "parseProperty:add info");
                            }
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        // Reached once, as the first event; if setInput fails first, the method
                        // returns null.
                        skinInfos = new ArrayList<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>();
                        break;
                }

                eventType = parser.next();
            }
        } catch (IOException e) {
            MJLogger.e("SkinManagerparseProperty", e);
        } catch (XmlPullParserException e) {
            MJLogger.e("SkinManagerparseProperty", e);
            MJLogger.e("SkinManagerparseProperty", e.getMessage());
        }
        return skinInfos;
    }

    /**
     * 得到此widget指定尺寸的皮肤属性信息类
     *
     * @param context
     * @param widgetSize 指定widget尺寸
     * @return SkinInfo 皮肤属性信息类
     */
    public SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> getSkinInfo(Context context, EWidgetSize widgetSize) {
        // The current skin ID from SettingRepeater is passed as the widget name, so cache rows are
        // keyed by skin ID.
        return getSkinInfo(context, new SettingRepeater().getSkinID(), widgetSize);
    }

    /**
     * 得到制定widgetName的指定尺寸的皮肤属性信息类 ，首先判断此widgetName是否有一个属性对应缓存
     *
     * @param context
     * @param widgetName 查询的widgetName
     * @param widgetSize 指定widget尺寸
     * @return SkinInfo 皮肤属性信息类
     */
    public SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> getSkinInfo(Context context, String widgetName, EWidgetSize widgetSize) {
        try {
            String resolutionStr = new Resolution().getResolutionString(context);
            SkinInfoSqliteManager manager = SkinInfoSqliteManager.getInstance();
            // An empty string means there is no row for this name, resolution and size.
            String strSkinInfo = manager.findOneSkin(widgetName, resolutionStr, widgetSize);
            SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> result = null;
            MJLogger.d("HelloK", strSkinInfo);
            Gson gson = new Gson();
            if (TextUtils.isEmpty(strSkinInfo)) {
                //是否存在这条widget的数据，若不存在，那么需要一次性为此widget解析并保存所有数据
                if (!manager.isExistThisWidget(widgetName, new Resolution().getResolutionString(context))) {

                    // widgetName is passed as the skin ID, so parsing only finds a source when it
                    // contains ORG or org or is all digits.
                    List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> skinInfos = parseSkinProperty(context, widgetName);
                    /*
                     * 将该皮肤的xml中所有resolution保存
                     * resolution可能一个或多个，但每个对应widgetSize有且只有一个
                     */
                    if (null != skinInfos && !skinInfos.isEmpty()) {
                        // Every parsed setting is saved, including other resolutions and sizes;
                        // result keeps the last one that matches both size and resolution.
                        for (SkinInfo skinInfo : skinInfos) {
                            if (widgetSize.equals(skinInfo.skinType) && resolutionStr.equals(skinInfo.resolution)) {
                                result = skinInfo;
                            }
                            String info = gson.toJson(skinInfo, new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
                            }.getType());
                            // Example: a skin with settings for sizes A and B at resolution R. The
                            // first call for A saves rows (R,A) and (R,B) and returns A's object,
                            // and a later call for B finds (R,B) and takes the else branch.
                            manager.saveSkinInfo(skinInfo.resolution, skinInfo.skinType, info, widgetName);
                        }
                    }
                }
                return result;
            } else {
                // Rebuilds the object with the same TypeToken used when saving, so the DrawPicture
                // and DrawText lists come back with their element types.
                return gson.fromJson(strSkinInfo, new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Any exception, including one from Gson while reading stored text, gives null.
            MJLogger.e("SkinManager", e.getMessage());
            return null;
        }
    }

}
