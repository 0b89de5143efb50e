/*
 * Helpers for the skin shop: listing skins unpacked in the cache folder, moving a skin from that
 * cache into its working folder (decrypting files when needed), reading and patching the skin's
 * XML config, keeping a licence file, checking a skin locally and then against the server, parsing
 * server skin XML and picking a list item's UI state. Files may be stored encrypted with
 * CipherUtil or in plain form. Most readers first try decrypting to a temp file, then fall back to
 * a plain copy, and delete the temp file in a finally block. A typical apply goes loadSkin, then
 * parseSetting, which saves parsed skin records to SkinInfoSqliteManager and then sets the current
 * skin dir in SkinShopPref. validateLocalSkin ties together readSettingInfo, readLicence,
 * validateSkinFromServer and saveLicence.
 */
package com.dradenix.skinshop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.appwidget.core.MJWidgetManager;
import com.dradenix.appwidget.skin.CipherUtil;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.appwidget.skin.SkinInfoSqliteManager;
import com.dradenix.appwidget.skin.SkinManager;
import com.dradenix.http.payload.GetSkinApplyValidRequest;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.skinshop.SkinBaseFragment;
import com.dradenix.skinshop.entiy.SkinLicence;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every member is static, so all state lives in files, SkinShopPref and the SkinInfoSqliteManager
 * database.
 */
public class SkinUtil {
    public static final String PARAM_EMPTY = "";//如果后台返回null的,显示""

    //复制所有的皮肤到一个文件夹
    private static boolean copyFilesRecursively(File fromDir, File toDir) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (!toDir.exists())
                toDir.mkdirs();

            // If fromDir is not a readable directory, listFiles returns null and the loop throws.
            // The catch below turns that into a false result.
            for (File file : fromDir.listFiles()) {
                if (file.isDirectory()) {
                    if (!copyFilesRecursively(file, new File(toDir, file.getName())))
                        return false;
                } else {
                    String des = file.getName();
                    // The name is lowercased before the ".png" test, so upper-case extensions are
                    // stripped too. replace removes every occurrence, not only a trailing one.
                    des = des.toLowerCase();
                    if (des.contains(".png")) {
                        des = des.replace(".png", "");
                    }
                    File desf = new File(toDir, des);
                    fis = new FileInputStream(file);
                    fos = new FileOutputStream(desf);
                    byte[] buffer;
                    // Uses a 5 KB buffer. Each file is streamed chunk by chunk, and len limits
                    // each write to the bytes actually read.
                    buffer = new byte[5120];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fis.close();
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
            return false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MJLogger.e("SkinUtil", e);
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    MJLogger.e("SkinUtil", e);
                }
            }
        }

    }

    /**
     * Maps null and the literal text "null" to PARAM_EMPTY and trims anything else. For example, "
     * 1 " becomes "1". saveLicence uses it so the payType attribute is never written as null.
     */
    private static String trimOrEmpty(String value) {
        if (null == value || "null".equals(value)) {
            return PARAM_EMPTY;
        } else {
            return value.trim();
        }
    }

    /**
     * Builds a fresh directory list on each call, so it rescans the cache folder every time.
     */
    public static boolean existsSkin(String id) {
        return existsSkin(id, getSkinDirList());
    }

    public static boolean existsSkin(String id, List<String> mDirlist) {
        // Directory names carry a "skin" prefix, so id "123" matches the entry "skin123". The
        // entry "ORG" from getSkinDirList can only match an id of "ORG" written as "skinORG",
        // which that list never holds.
        if (mDirlist.contains("skin" + id)) {
            return true;
        } else {
            return false;
        }
    }

    public static final String SETTINGFILENAME = "setting.xml";
    /**
     * Name of the temporary plain-text copy of a config or licence. It is created next to the file
     * being read or written, so readSkinInfoFile, writeSkinInfoFile and readSettingFile all use
     * the same path in a given folder.
     */
    public static final String SETTINGTEMPFILE = "a.t";
    /**
     * Output file that writeSkinInfoFile serializes the patched XML into before it is copied or
     * encrypted back over the config.
     */
    public static final String SETTINGTEMPFILE2 = "a.t2";


    /**
     * Reads the first SkinInformation element of a config into a SkinSDInfo. With needBackup
     * false, the file is decrypted into the temp file. With true, it is copied as plain text.
     * Returns null if the file is missing or unreadable, decryption fails, parsing throws, or no
     * such element exists. loadSkinInformation relies on that null to retry the other way.
     */
    private static SkinSDInfo readSkinInfoFile(File configFile, boolean needBackup) {
        if (null == configFile || !configFile.exists() || !configFile.canRead()) {
            return null;
        }
        MJLogger.i("SkinUtil", "loadSkinInformationReal file:" + configFile.getAbsolutePath()
                + ", decrypted:" + needBackup);
        File fileTemp = new File(configFile.getParent(), SETTINGTEMPFILE);
        FileInputStream inputStream = null;
        try {
            // needBackup only chooses plain copy versus decryption. Both paths leave the XML to
            // parse in fileTemp.
            if (needBackup) {
                FileTool.copyFile(configFile, fileTemp);
            } else {
                try {
                    CipherUtil.getASkinCipherUtil().doDecryptFile(configFile, fileTemp);
                } catch (Exception e) {
                    MJLogger.e("SkinUtil", e);
                    return null;
                }
            }
            inputStream = new FileInputStream(fileTemp);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        String tag = xmlParser.getName();

                        // Returns at the first SkinInformation start tag. Any later elements are
                        // never read.
                        if ("SkinInformation".equals(tag)) {
                            String name = xmlParser.getAttributeValue(null, "Name");
                            String author = xmlParser.getAttributeValue(null, "Author");
                            String description = xmlParser.getAttributeValue(null, "Description");
                            String directoryName = xmlParser.getAttributeValue(null, "DirectoryName");
                            String SkinId = xmlParser.getAttributeValue(null, "SkinId");
                            String skinVerson = xmlParser.getAttributeValue(null, "SkinVersion");
                            String skinEnginVersion = xmlParser.getAttributeValue(null, "SkinEngineVersion");
                            String skinShowType = xmlParser.getAttributeValue(null, "SkinShowType");
                            // These defaults apply when an attribute is absent. A present but
                            // non-numeric value throws in parseFloat, the outer catch logs it, and
                            // the method returns null.
                            float SkinVersion = 2.0f;
                            float SkinEngineVersion = 5.0f;
                            if (skinVerson != null) {
                                SkinVersion = Float.parseFloat(skinVerson);
                            }
                            if (skinEnginVersion != null) {
                                SkinEngineVersion = Float.parseFloat(skinEnginVersion);
                            }
                            SkinSDInfo skinInfo = new SkinSDInfo();
                            skinInfo.setName(name);
                            skinInfo.setId(SkinId);
                            skinInfo.setAuthor(author);
                            skinInfo.setDescription(description);
                            skinInfo.setDirectory(directoryName);
                            skinInfo.setSkinVerson(SkinVersion);
                            skinInfo.setSkinEnginVersion(SkinEngineVersion);
                            if (skinShowType != null) {
                                skinInfo.setShowType(skinShowType);
                            }

                            return skinInfo;
                        }
                        break;
                    }
                }
                evtType = xmlParser.next();
            }

        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every exit, including the early returns, so no decrypted copy is left in the
            // skin folder.
            try {
                if (fileTemp.exists() && !fileTemp.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
            }
        }
        return null;
    }

    /**
     * @param serverKey："ORG":默认皮肤  "ORG_WHITE":默认白色皮肤  "ORG_7910":默认7910皮肤 "ORG_BLACK":默认黑色皮肤
     */
    public static boolean isDefaultSkin(String serverKey) {
        // Calling equals on the literals makes a null key simply return false.
        return "ORG".equals(serverKey) || "ORG_WHITE".equals(serverKey) || "ORG_7910".equals(serverKey) ||
                "ORG_BLACK".equals(serverKey);
    }

    public static boolean isCurrentSkinDir(String path) {
        // Compares the stored current skin dir with path using exact, case-sensitive equals.
        // parseSetting stores the id with the "skin" prefix removed, so callers pass the bare id.
        return SkinShopPref.getsInstance().getCurrentSkinDir().equals(path);
    }

    /**
     * "ORG" is always the first entry, even though no ORG folder is checked. Installed skins
     * follow as folder names such as "skin123".
     */
    public static List<String> getSkinDirList() {
        List<String> dirList = new ArrayList<String>();
        dirList.add("ORG");
        collectSkinDirs(dirList);
        return dirList;
    }


    /**
     * Adds each cache subfolder whose name starts with "skin" and that contains setting.xml.
     * Folders holding only verify.xml are skipped. Failures are logged and leave the list as it
     * was.
     */
    private static void collectSkinDirs(List<String> skinList) {
        try {
            File skinCacheDir = SkinFolder.getSkinCachesDir(AppDelegate.getAppContext());
            File[] skinDirs = skinCacheDir.listFiles();
            if (skinDirs != null) {
                for (File skinDir : skinDirs) {
                    if (skinDir.isDirectory() && skinDir.getName().startsWith("skin")) {
                        if (new File(skinDir, SETTINGFILENAME).exists()) {
                            skinList.add(skinDir.getName());
                        }
                    }
                }
            }

        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        }
    }

    /**
     * Removes four files from the app's private files dir, named by the given prefix plus fixed
     * suffixes. Context.deleteFile just returns false for a file that is not there, so missing
     * files are harmless.
     */
    public static void deleteFastSkinNumberFiles(Context context, String defaultSkin) {
        context.deleteFile(defaultSkin + "n41_0.png");
        context.deleteFile(defaultSkin + "n42_0.png");
        context.deleteFile(defaultSkin + "n41_1.png");
        context.deleteFile(defaultSkin + "n42_1.png");

    }

    /**
     * Moves a skin from its cache folder into its working folder. It returns 900 when it
     * completes, including for any dirPath containing "ORG" or "org", where nothing is copied. It
     * returns 901 when the recursive copy fails or an exception or OutOfMemoryError is caught.
     */
    public static int loadSkin(Context context, String dirPath) {
        try {
            File srcDir = SkinFolder.getSkinCachesByID(context, dirPath);
            File destDir = SkinFolder.getSkinFolderByID(context, dirPath);
            // Clears the files named after the skin that is current before the switch, not the one
            // being loaded.
            deleteFastSkinNumberFiles(context, SkinShopPref.getsInstance().getCurrentSkinDir());

            if (!dirPath.contains("ORG") && !dirPath.contains("org")) {
                //非默认皮肤
                boolean needDecrypt = new File(srcDir, "verify.xml").exists();
                if (needDecrypt) {
                    SkinSDInfo info = loadSkinInformation(dirPath, true);
                    if (info == null || !(info.getSkinEnginVersion() >= 6.1f)) {
                        needDecrypt = false;
                    } 
                }
                if (needDecrypt) {
                    CipherUtil mCipherUtil = CipherUtil.getASkinCipherUtil();
                    // Unlike copyFilesRecursively, this loop handles only the top level of srcDir.
                    // Subfolders are not walked. destDir is not created here, so it must already
                    // exist.
                    for (File fromF : srcDir.listFiles()) {
                        String des = fromF.getName().toLowerCase();
                        if (des.contains(".png")) {
                            des = des.replace(".png", "");
                        }
                        File toF = new File(destDir, des);
                        // Config, licence, preview and info files are copied as they are. Every
                        // other file is decrypted. The names are compared after lowercasing and
                        // ".png" removal.
                        if (des.equals("skininfo.txt") || des.equals("verify.xml") || des.equals("setting.xml") || des.equals("ms.t") || des.equals("preview.jpg") || des.contains("trans_widget_preview")) {
                            Util.copyFile(fromF, toF);
                        } else {
                            mCipherUtil.doDecryptFile(fromF, toF);
                            MJLogger.i("解析皮肤小铺", fromF.getAbsolutePath() + "----" + toF.getAbsolutePath());
                        }
                    }
                } else {
                    if (!copyFilesRecursively(srcDir, destDir)) {
                        return 901;
                    }
                }

            }
            return 900;
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } catch (OutOfMemoryError error) {
            MJLogger.e("SkinUtil", error);
            System.gc();
        }
        return 901;
    }

    /**
     * With unzipFile true, the config is read from the cache folder; with false, from the working
     * folder. setting.xml is preferred and verify.xml is used when it is missing. Decryption is
     * tried first and a plain read second. Returns null when both fail.
     */
    public static SkinSDInfo loadSkinInformation(String serverKey, boolean unzipFile) {
        SkinSDInfo info = null;
        try {
            File skinFolder = null;
            if (unzipFile) {
                skinFolder = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), serverKey);
            } else {
                skinFolder = SkinFolder.getSkinFolderByID(AppDelegate.getAppContext(), serverKey);
            }
            File configFile = new File(skinFolder, SETTINGFILENAME);
            if (!configFile.exists()) {
                configFile = new File(skinFolder, "verify.xml");
            }
            info = readSkinInfoFile(configFile, false);
            if (null == info) {
                //先按加密取解析失败,就按不加密取解析
                MJLogger.i("SkinUtil", "loadSkinInformation encrypted failed try decrypted");
                info = readSkinInfoFile(configFile, true);
            }
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        }
        return info;
    }

    /**
     * validateLocalSkin returns these codes. validateSkinFromServer passes the server's integer
     * straight through, so 0, -1, 2, 3 and 4 must keep matching the server's codes.
     * NO_NET_CONNECTED and VALIDATE_DAMAGE come only from local checks.
     */
    public static final int NO_NET_CONNECTED = -99;
    public static final int IS_FROM_DETAIL = -199;
    public static final int DOWNLOAD_FAIL = -2;
    public static final int VALIDATE_FAIL = -1;
    public static final int VALIDATE_SUCCESS = 0;
    public static final int VALIDATE_UNLOGIN = 2;
    public static final int VALIDATE_UNBUY = 3;
    public static final int VALIDATE_MAXDEVICE = 4;

    public static final int DOWNLOAD_SUCCESS = 5;
    public static final int VALIDATE_DAMAGE = 73;

    /**
     * Fills in SkinId, Name, Author and SkinEngineVersion on the config's root element, but only
     * where that attribute is empty, and then writes the file back in the same form it was read.
     * With needEncrypt true, the file is parsed as plain XML. With false, it is decrypted into a.t
     * first. Returns true when nothing needed changing or the replace succeeded. It returns false
     * on any exception or a failed copy or rename.
     */
    private static boolean writeSkinInfoFile(SkinSDInfo skinInfo, File configFile, boolean needEncrypt) {
        FileOutputStream fos = null;

        File cacheFile = new File(configFile.getParent(), SETTINGTEMPFILE);
        File outputFile = new File(configFile.getParent(), SETTINGTEMPFILE2);
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = null;
            CipherUtil cipherUtil = CipherUtil.getASkinCipherUtil();
            if (needEncrypt) {
                doc = docBuilder.parse(configFile);
            } else {
                cipherUtil.doDecryptFile(configFile, cacheFile);
                doc = docBuilder.parse(cacheFile);
            }


            Element root = doc.getDocumentElement();
            boolean changed = false;

            // Existing attribute values are never overwritten, and empty values from skinInfo are
            // never written.
            if (TextUtils.isEmpty(root.getAttribute("SkinId")) && !TextUtils.isEmpty(skinInfo.getId())) {
                root.setAttribute("SkinId", skinInfo.getId());
                changed = true;
            }

            if (TextUtils.isEmpty(root.getAttribute("Name")) && !TextUtils.isEmpty(skinInfo.getName())) {
                root.setAttribute("Name", skinInfo.getName());
                changed = true;
            }

            if (TextUtils.isEmpty(root.getAttribute("Author")) && !TextUtils.isEmpty(skinInfo.getAuthor())) {
                root.setAttribute("Author", skinInfo.getAuthor());
                changed = true;
            }

            // A version of 0.0 counts as "unknown" and is not written. For example, 6.2 is stored
            // as the string "6.2".
            if (TextUtils.isEmpty(root.getAttribute("SkinEngineVersion")) && 0.0f != skinInfo.getSkinEnginVersion()) {
                root.setAttribute("SkinEngineVersion", String.valueOf(skinInfo.getSkinEnginVersion()));
                changed = true;
            }


            // Returning here still runs the finally block, so the decrypted a.t is removed without
            // the file being rewritten.
            if (!changed) {
                return true;
            }

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            fos = new FileOutputStream(outputFile);

            transformer.transform(new DOMSource(doc), new StreamResult(fos));
            fos.flush();

            // a.t, the decrypted input, is cleared so the same name can receive the final bytes
            // produced from a.t2.
            if (cacheFile.exists() && !cacheFile.delete()) {
                MJLogger.w("SkinUtil", "delete decoded file failed");
            }
            // A file read as plain is written back plain; a file that was decrypted is encrypted
            // again. This keeps the config's on-disk form unchanged.
            if (needEncrypt) {
                if (!FileTool.copyFile(outputFile, cacheFile)) {
                    return false;
                }
            } else {
                cipherUtil.doEncryptFile(outputFile.getAbsolutePath(), cacheFile.getAbsolutePath());
            }
            // The first rename may fail because the target exists. The old config is then deleted
            // and the rename tried once more. Between those steps the config file is briefly
            // absent.
            if (!cacheFile.renameTo(configFile)) {
                if (configFile.exists() && !configFile.delete()) {
                    MJLogger.w("SkinUtil", "delete old file failed");
                }
                if (!cacheFile.renameTo(configFile)) {
                    MJLogger.w("SkinUtil", "rename new file failed");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    MJLogger.e("SkinUtil", e);
                }
            }

            // Both temp files are removed on every path, whether the write succeeded, returned
            // early or threw.
            try {
                if (cacheFile.exists() && !cacheFile.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
                if (outputFile.exists() && !outputFile.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
            }
        }

        return false;
    }

    /**
     * Decrypt-then-write is tried first and the plain write second. A config that is plain, or
     * broken in both forms, thus costs one failed attempt before the other.
     */
    public static boolean saveSkinInfo(String installDirectory, SkinSDInfo info) {
        File configFile = new File(installDirectory, SETTINGFILENAME);
        if (!configFile.exists()) {
            configFile = new File(installDirectory, "verify.xml");
        }
        boolean success = writeSkinInfoFile(info, configFile, false);
        if (!success) {
            //先按加密取解析失败,就按不加密取解析
            MJLogger.i("SkinUtil", "saveSkinInfo encrypted failed try decrypted");
            success = writeSkinInfoFile(info, configFile, true);
        }
        return success;
    }

    /**
     * Same decrypt-or-copy flow as readSkinInfoFile. It reads the MAC, skin id, version and engine
     * version from the first SkinInformation element. Unlike readSkinInfoFile, a decryption
     * failure is not caught separately and just falls through to the outer catch, giving null.
     */
    private static SkinSettingInfo readSettingFile(File configFile, boolean needBackup) {
        File fileTemp = new File(configFile.getParentFile(), SETTINGTEMPFILE);
        FileInputStream inputStream = null;

        try {
            if (needBackup) {
                FileTool.copyFile(configFile, fileTemp);
            } else {
                CipherUtil.getASkinCipherUtil().doDecryptFile(configFile, fileTemp);
            }
            inputStream = new FileInputStream(fileTemp);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        String tag = xmlParser.getName();

                        if ("SkinInformation".equals(tag)) {
                            SkinSettingInfo skinInfo = new SkinSettingInfo();
                            String Mac = xmlParser.getAttributeValue(null, "Mac");
                            String Skinid = xmlParser.getAttributeValue(null, "SkinId");
                            String SkinVersion = xmlParser.getAttributeValue(null, "SkinVersion");
                            skinInfo.Mac = Mac;
                            skinInfo.Skinid = Skinid;
                            skinInfo.SkinVersion = SkinVersion;
                            try {
                                // A missing attribute makes parseFloat throw, and so does a
                                // non-numeric one. The error is logged and SkinEngineVersion keeps
                                // its default, while the other fields are still returned.
                                skinInfo.SkinEngineVersion = Float.parseFloat(xmlParser.getAttributeValue(null, "SkinEngineVersion"));
                            } catch (Exception e) {
                                MJLogger.e("SkinUtil", e);
                            }
                            return skinInfo;
                        }
                        break;
                    }
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    MJLogger.e("SkinUtil", e);
                }
            }

            try {
                if (fileTemp.exists() && !fileTemp.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
            }
        }
        return null;
    }

    /**
     * A null skin gives a result with noSetting set instead of null. The lookup key is the skin
     * id, or the dir path name when the id is empty or the text "null" in any case. When both are
     * unusable, the result is again noSetting.
     */
    public static SkinSettingInfo readSettingInfo(SkinSDInfo skinSDInfo) {
        if (null == skinSDInfo) {
            SkinSettingInfo settingInfo = new SkinSettingInfo();
            settingInfo.noSetting = true;
            return settingInfo;
        }
        String lookupName;
        if (TextUtils.isEmpty(skinSDInfo.getId()) || "null".equalsIgnoreCase(skinSDInfo.getId())) {
            if (TextUtils.isEmpty(skinSDInfo.getDirPathName()) || "null".equalsIgnoreCase(skinSDInfo.getDirPathName())) {
                SkinSettingInfo settingInfo = new SkinSettingInfo();
                settingInfo.noSetting = true;
                return settingInfo;
            } else {
                lookupName = skinSDInfo.getDirPathName();
            }
        } else {
            lookupName = skinSDInfo.getId();
        }
        MJLogger.i("SkinUtil", "readSettingInfo skin:" + lookupName);
        // Only setting.xml in the working folder is read here. There is no verify.xml fallback,
        // unlike loadSkinInformation.
        String path = SkinFolder.getSkinFolderByID(AppDelegate.getAppContext(), lookupName).getAbsolutePath() + File.separator + SETTINGFILENAME;
        return readSettingInfoFromFile(path);
    }

    /**
     * An empty path or a missing or unreadable file yields noSetting. If the file exists but both
     * the decrypted and plain parses fail, the result is null, and validateLocalSkin handles that
     * case separately.
     */
    public static SkinSettingInfo readSettingInfoFromFile(String path) {
        MJLogger.i("SkinUtil", "readSettingInfoFromFile path:" + path);
        if (TextUtils.isEmpty(path)) {
            SkinSettingInfo settingInfo = new SkinSettingInfo();
            settingInfo.noSetting = true;
            return settingInfo;
        }
        File configFile = new File(path);
        if (!configFile.exists() || !configFile.canRead()) {
            SkinSettingInfo settingInfo = new SkinSettingInfo();
            settingInfo.noSetting = true;
            return settingInfo;
        }
        SkinSettingInfo settingInfo = readSettingFile(configFile, false);
        if (null == settingInfo) {
            //先按加密取解析失败,就按不加密取解析
            MJLogger.i("SkinUtil", "readSettingInfoFromFile encrypted failed try decrypted");
            settingInfo = readSettingFile(configFile, true);
        }
        return settingInfo;
    }

    /**
     * Removes "skin_" and then "skin" from the id, so "skin_123" and "skin123" both become "123".
     * If the database has no records for this id at the current screen resolution, it loads the
     * skin if needed and parses it. Each parsed SkinInfo is stored as JSON. Only then does it
     * switch the current skin and notify the widget manager. Returns 900 on success and 901 when
     * parsing yields nothing.
     */
    public static int parseSetting(Context mContext, String id) {
        if (!TextUtils.isEmpty(id) && id.contains("skin_"))
            id = id.replace("skin_", "");
        if (!TextUtils.isEmpty(id) && id.contains("skin")) {
            id = id.replace("skin", "");
        }
        SkinInfoSqliteManager mManager = SkinInfoSqliteManager.getInstance();

        MJLogger.i("SkinUtil", "do setting parse");
        if (!mManager.isExistThisWidget(id, new Resolution().getResolutionString(mContext))) {
            MJLogger.i("SkinUtil", "do skinInfo parse");
            File mskinInfo = SkinFolder.getSkinFolderByID(mContext, id);
            // The skin is copied out of the cache only when its working folder is missing or
            // empty. loadSkin's 900 or 901 result is not checked, and parseSkinProperty's result
            // decides the outcome.
            if (null == mskinInfo || !mskinInfo.exists() || null == mskinInfo.list() || mskinInfo.list().length == 0) {
                loadSkin(mContext, id);
            }
            SkinManager mSkinManager = new SkinManager();
            List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> mSkinInfoList = mSkinManager.parseSkinProperty(mContext, id);
            if (mSkinInfoList != null && !mSkinInfoList.isEmpty()) {
                MJLogger.i("SkinUtil", "do parse data");
                for (SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> mSkinInfo : mSkinInfoList) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken keeps the generic parameters, so Gson serializes
                    // DrawPicture and DrawText fields by their declared types.
                    String skinJson = gson.toJson(mSkinInfo, new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
                    }.getType());
                    MJLogger.i("数据解析", skinJson);
                    mManager.saveSkinInfo(mSkinInfo.resolution, mSkinInfo.skinType, skinJson, id);
                }
                // The current skin dir is updated only after every record is saved, so changeSkin
                // runs once the database holds this skin's data.
                SkinShopPref.getsInstance().setCurrentSkinDir(id);
                MJWidgetManager.getInstance().changeSkin(mContext);
                return 900;
            } else {
                MJLogger.i("SkinUtil", "parseSetting:" + 901);
                return 901;
            }
        } else {
            // Records for this id and resolution already exist, so no parsing is done and the skin
            // is applied directly.
            SkinShopPref.getsInstance().setCurrentSkinDir(id);
            MJWidgetManager.getInstance().changeSkin(mContext);

            return 900;
        }
    }

    /**
     * Same id normalization and database caching as parseSetting. It neither copies from the cache
     * nor changes the current skin, and an empty parse result just returns.
     */
    public static void parseDowlandSetting(Context mContext, String id) {
        if (!TextUtils.isEmpty(id) && id.contains("skin_"))
            id = id.replace("skin_", "");
        if (!TextUtils.isEmpty(id) && id.contains("skin")) {
            id = id.replace("skin", "");
        }
        SkinInfoSqliteManager mManager = SkinInfoSqliteManager.getInstance();

        if (!mManager.isExistThisWidget(id, new Resolution().getResolutionString(mContext))) {
            SkinManager mSkinManager = new SkinManager();
            List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> mSkinInfoList = mSkinManager.parseSkinProperty(mContext, id);
            if (mSkinInfoList == null || mSkinInfoList.isEmpty()) {
                return;
            }
            for (SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> mSkinInfo : mSkinInfoList) {
                Gson gson = new Gson();
                String skinJson = gson.toJson(mSkinInfo, new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
                }.getType());
                mManager.saveSkinInfo(mSkinInfo.resolution, mSkinInfo.skinType, skinJson, id);
            }
        }
    }

    /**
     * 把以K为单位的大小转成KB或M显示
     */
    public static String kToM(String size) {
        // Takes a size in kilobytes, optionally with a "K" suffix. Up to 1024 is shown as "<n>KB",
        // larger values as megabytes with at most one trailing zero removed. For example, "512K"
        // gives "512KB", "1536K" gives "1.5M" and "2048K" gives "2.0M". An empty input returns a
        // fixed placeholder string. Non-numeric input is logged and returned with "K" already
        // removed.
        try {
            if (TextUtils.isEmpty(size)) {
                size = "暂无";
                return size;
            }
            size = size.replace("K", "");
            int SIZE = Integer.parseInt(size);
            if (SIZE <= 1024) {
                return SIZE + "KB";
            }
            double k = (double) SIZE;
            double g = k / 1024;
            try {
                // "#.00" always prints two decimals, so 2048/1024 = 2.0 becomes "2.00", and the
                // endsWith check trims it to "2.0". Values below 1 are not reached here because
                // the method returned earlier for 1024 and under.
                DecimalFormat df = new DecimalFormat("#.00");
                size = df.format(g);
                if (size.endsWith("0")) {
                    size = size.substring(0, size.length() - 1);

                }
                return size + "M";
            } catch (Exception e1) {
                MJLogger.e("SkinUtil", e1);
            }

        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        }
        return size;
    }

    /**
     * Parses server skin XML. It returns null for empty input and the last Skin element's data
     * otherwise. Each Skin start tag replaces skinInfo with a new object, and tags seen before the
     * first Skin are ignored. Price parsing is not guarded, so a non-numeric Price throws out of
     * this method.
     */
    public static SkinSDInfo parseSkinInfo(String xmlStr) throws Exception {
        if (TextUtils.isEmpty(xmlStr))
            return null;

        XmlPullParser xmlParser = Xml.newPullParser();
        xmlParser.setInput(new StringReader(xmlStr));

        SkinSDInfo skinInfo = null;
        int evtType = xmlParser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            switch (evtType) {
                case XmlPullParser.START_TAG: {
                    if ("Skin".equals(xmlParser.getName())) {
                        skinInfo = new SkinSDInfo();
                    }

                    if (null != skinInfo) {
                        if ("SkinId".equals(xmlParser.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag. The next() call at the bottom then moves past it.
                            skinInfo.setId(xmlParser.nextText());
                        } else if ("Name".equals(xmlParser.getName())) {
                            skinInfo.setName(xmlParser.nextText());
                        } else if ("Author".equals(xmlParser.getName())) {
                            skinInfo.setAuthor(xmlParser.nextText());
                        } else if ("DownNumber".equals(xmlParser.getName())) {
                            skinInfo.setDownNumber(xmlParser.nextText());
                        } else if ("Rating".equals(xmlParser.getName())) {
                            skinInfo.setRating(xmlParser.nextText());
                        } else if ("PublishTime".equals(xmlParser.getName())) {
                            skinInfo.setPublishTime(xmlParser.nextText());
                        } else if ("SkinSize".equals(xmlParser.getName())) {
                            skinInfo.setSkinSize(xmlParser.nextText());
                        } else if ("SkinIconAddress".equals(xmlParser.getName())) {
                            // Icon and image elements carry their data as url, width and height
                            // attributes, not as text.
                            skinInfo.setSkinIconAddress(xmlParser.getAttributeValue("", "url"));
                            skinInfo.setSkinIconWidth(xmlParser.getAttributeValue("", "width"));
                            skinInfo.setSkinIconHeight(xmlParser.getAttributeValue("", "height"));

                        } else if ("SkinZipAddress".equals(xmlParser.getName())) {
                            skinInfo.setSkinZipAddress(xmlParser.nextText());
                        } else if ("SkinImage1".equals(xmlParser.getName())) {
                            skinInfo.setSkinImage1(xmlParser.getAttributeValue("", "url"));
                            skinInfo.setSkinImage1_Width(xmlParser.getAttributeValue("", "width"));
                            skinInfo.setSkinImage1_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinImage2".equals(xmlParser.getName())) {
                            skinInfo.setSkinImage2(xmlParser.getAttributeValue("", "url"));
                            skinInfo.setSkinImage2_Width(xmlParser.getAttributeValue("", "width"));
                            skinInfo.setSkinImage2_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinImage3".equals(xmlParser.getName())) {
                            skinInfo.setSkinImage3(xmlParser.getAttributeValue("", "url"));
                            skinInfo.setSkinImage3_Width(xmlParser.getAttributeValue("", "width"));
                            skinInfo.setSkinImage3_Height(xmlParser.getAttributeValue("", "height"));
                        } else if ("SkinDetailInfo".equals(xmlParser.getName())) {
                            skinInfo.setSkinDetailInfo(xmlParser.nextText());
                        } else if ("PayType".equals(xmlParser.getName())) {
                            skinInfo.setPayType(xmlParser.nextText());
                        } else if ("Price".equals(xmlParser.getName())) {
                            // Integer division drops the remainder, so a Price of "250" is stored
                            // as 2 and "99" as 0.
                            skinInfo.setPrice(Integer.parseInt(xmlParser.nextText()) / 100);
                        } else if ("SkinEnginVersion".equals(xmlParser.getName())) {
                            String tmp = xmlParser.nextText();
                            if (null != tmp) {
                                try {
                                    skinInfo.setSkinEnginVersion(Float.parseFloat(tmp));
                                } catch (Exception e) {
                                    MJLogger.e("SkinUtil", e);
                                }
                            }
                        } else if ("DownloadURL".equals(xmlParser.getName())) {
                            skinInfo.setSkinApkAddress(xmlParser.nextText());
                        } else if ("SkinShowType".equals(xmlParser.getName())) {
                            String tmp = xmlParser.nextText();
                            if (null != tmp) {
                                skinInfo.setShowType(tmp);
                            }
                        } else if ("SkinResolution".equals(xmlParser.getName())) {
                            String tmp = xmlParser.nextText();
                            if (null != tmp) {
                                skinInfo.setSkinResolution(tmp);
                            }
                        } else if ("AuthorId".equals(xmlParser.getName())) {
                            try {
                                // A missing or non-numeric AuthorId or AuthorType is logged and
                                // left unset, and parsing continues.
                                skinInfo.setAuthorId(Long.parseLong(xmlParser.nextText()));
                            } catch (Exception e) {
                                MJLogger.e("SkinUtil", e);
                            }
                        } else if ("AuthorType".equals(xmlParser.getName())) {
                            try {
                                skinInfo.setAuthorType(Long.parseLong(xmlParser.nextText()));
                            } catch (Exception e) {
                                MJLogger.e("SkinUtil", e);
                            }
                        }
                    }
                    break;
                }
            }
            evtType = xmlParser.next();
        }
        return skinInfo;
    }

    /**
     * Writes a licence for the skin into installDirectory. The plain XML is built in memory, saved
     * as ms.a, encrypted into ms.t, and ms.a is deleted. readLicence reads ms.t back. Errors are
     * logged, not thrown.
     */
    public static void saveLicence(String installDirectory, SkinSDInfo skinInfo) {
        XmlSerializer writer = Xml.newSerializer();
        StringWriter fileOutputSrt = new StringWriter();
        File cacheFile = new File(installDirectory + File.separator + "ms.a");
        try {
            // A failed create is only logged. Util.saveFile is then trusted to write the content.
            if (!cacheFile.exists() && !cacheFile.createNewFile()) {
                MJLogger.w("SkinUtil", "createFileFailed:" + cacheFile.getAbsolutePath());
            }
            writer.setOutput(fileOutputSrt);
            writer.startTag("", "skin");
            writer.startTag("", "secret");
            writer.attribute("", "mac", Util.getMac());
            // The imei and snsid attributes are written only when available, so readLicence may
            // find them absent and get null.
            if (DeviceTool.getIMEI() != null)
                writer.attribute("", "imei", DeviceTool.getIMEI());
            writer.attribute("", "skinid", skinInfo.getId());
            writer.attribute("", "payType", trimOrEmpty(skinInfo.getPayType()));
            // The time attribute holds the current epoch milliseconds as text. Nothing in this
            // file reads it back for checks.
            writer.attribute("", "time", "" + System.currentTimeMillis());
            String sns = SkinShopPref.getsInstance().getSnsID();
            if (!TextUtils.isEmpty(sns)) {
                writer.attribute("", "snsid", sns);
            }
            writer.endTag("", "secret");
            writer.endTag("", "skin");
            writer.endDocument();
            Util.saveFile(cacheFile, fileOutputSrt.toString());

            // The encrypted output always goes to ms.t, the name readLicence decrypts and loadSkin
            // copies unchanged.
            CipherUtil.getASkinCipherUtil().doEncryptFile(cacheFile.getAbsolutePath(), installDirectory + File.separator + "ms.t");
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } finally {
            try {
                if (cacheFile.exists() && !cacheFile.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
            }
        }
    }

    /**
     * Decrypts ms.t from the skin's working folder into a temp ms.a and reads the first secret
     * element's attributes into a SkinLicence. Returns null when decryption fails, parsing throws
     * or no secret element exists. The temp file is deleted in finally.
     */
    public static SkinLicence readLicence(String skinId) {
        FileInputStream inputStream = null;
        File skinFolder = SkinFolder.getSkinFolderByID(AppDelegate.getAppContext(), skinId);
        CipherUtil cipherUtil = CipherUtil.getASkinCipherUtil();
        File fileTemp = new File(skinFolder, "ms.a");
        try {
            File ms = new File(skinFolder, "ms.t");
            try {
                cipherUtil.doDecryptFile(ms, fileTemp);
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
                return null;
            }
            inputStream = new FileInputStream(fileTemp);
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "utf-8");
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: {
                        String tag = xmlParser.getName();

                        if ("secret".equals(tag)) {
                            SkinLicence skinInfo = new SkinLicence();
                            skinInfo.mac = xmlParser.getAttributeValue(null, "mac");
                            skinInfo.imei = xmlParser.getAttributeValue(null, "imei");
                            skinInfo.skinid = xmlParser.getAttributeValue(null, "skinid");
                            skinInfo.snsid = xmlParser.getAttributeValue(null, "snsid");
                            skinInfo.time = xmlParser.getAttributeValue(null, "time");
                            skinInfo.payType = xmlParser.getAttributeValue(null, "payType");
                            return skinInfo;
                        }
                        break;
                    }
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    MJLogger.e("SkinUtil", e);
                }
            }

            try {
                if (fileTemp.exists() && !fileTemp.delete()) {
                    MJLogger.w("SkinUtil", "delete decoded file failed");
                }
            } catch (Exception e) {
                MJLogger.e("SkinUtil", e);
            }
        }
        return null;
    }

    /**
     * 判断本地皮肤是否可用
     */
    public static int validateLocalSkin(SkinSDInfo skinInfo) {
        // Checks whether a local skin may be used. A missing setting file gives VALIDATE_DAMAGE.
        // Skins with no shop id in the setting, and a blank or non-numeric id, take the
        // third-party path, which checks the device MAC. Other skins take the shop path, which
        // checks the stored licence. If the licence is missing or does not match, the server is
        // asked, and a success writes a new licence. Any exception gives VALIDATE_FAIL.
        try {
            SkinSettingInfo settingInfo = SkinUtil.readSettingInfo(skinInfo);
            if (null != settingInfo) {
                // noSetting means readSettingInfo found no file or no usable key. It differs from
                // a null result, which means parsing failed.
                if (settingInfo.noSetting) {
                    return SkinUtil.VALIDATE_DAMAGE;
                }
                // The third-party path is chosen only when the setting has no Skinid and the given
                // id is blank or not all digits. For example, id "123" with no setting Skinid
                // still takes the shop path.
                if (TextUtils.isEmpty(settingInfo.Skinid) &&
                        (TextUtils.isEmpty(skinInfo.getId()) || !TextUtils.isDigitsOnly(skinInfo.getId()))) {
                    //第三方皮肤
                    MJLogger.i("SkinUtil", "validateLocalSkin settingInfo do not have skinID try skinMAC validate");
                    // Third-party skins below engine version 6.2 skip the MAC check and succeed at
                    // the end of this branch.
                    if (settingInfo.SkinEngineVersion >= 6.2f) {
                        final String mac = Util.getMac();
                        // When the device MAC cannot be read or is invalid, the check passes as
                        // long as the setting records some MAC at all, because no comparison is
                        // possible.
                        if (TextUtils.isEmpty(mac) || Util.invalidMac(mac)) {
                            MJLogger.i("SkinUtil", "validateLocalSkin can not get valid userMAC:" + mac);
                            if (TextUtils.isEmpty(settingInfo.Mac)) {
                                MJLogger.i("SkinUtil", "validateLocalSkin settingInfo do not have mac info");
                                return SkinUtil.VALIDATE_FAIL;
                            }
                            MJLogger.i("SkinUtil", "validateLocalSkin no userMAC has settingMAC return success");
                            return SkinUtil.VALIDATE_SUCCESS;
                        }
                        if (TextUtils.isEmpty(settingInfo.Mac)) {
                            MJLogger.i("SkinUtil", "validateLocalSkin settingInfo do not have mac info");
                            return SkinUtil.VALIDATE_FAIL;
                        }
                        // The comparison ignores case, so "AA:BB" and "aa:bb" match.
                        if (settingInfo.Mac.equalsIgnoreCase(mac)) {
                            MJLogger.i("SkinUtil", "validateLocalSkin userMAC match settingMAC return success");
                            return SkinUtil.VALIDATE_SUCCESS;
                        } else {
                            MJLogger.i("SkinUtil", "validateLocalSkin userMAC:" + mac + ", NOT MATCH settingMAC:" + settingInfo.Mac);
                            return SkinUtil.VALIDATE_FAIL;
                        }
                    }
                    MJLogger.i("SkinUtil", "validateLocalSkin settingInfo null return success");
                    return SkinUtil.VALIDATE_SUCCESS;
                } else {
                    //皮肤小铺皮肤
                    MJLogger.i("SkinUtil", "validateLocalSkin for skinShop skin:" + settingInfo.Skinid + ", " + skinInfo.getId());
                    // The licence is read from the skin's working folder by skinInfo's id.
                    SkinLicence licence = readLicence(skinInfo.getId());
                    if (null != licence) {
                        // A payType of "0" succeeds without checking the MAC, the account or the
                        // skin id.
                        if ("0".equals(licence.payType)) {
                            //免费直接下载
                            MJLogger.i("SkinUtil", "validateLocalSkin free skin return success");
                            return SkinUtil.VALIDATE_SUCCESS;
                        }
                        final String snsid = new ProcessPrefer().getSnsId();
                        final String mac = Util.getMac();
                        // All three checks must pass. The MAC passes if either side is missing, or
                        // the device MAC is invalid, or they match. The account id passes if
                        // either side is empty or they match. The skin id passes if the licence
                        // has none or it matches the setting's or skinInfo's id. For example, a
                        // licence with a different non-empty snsid fails and falls through to the
                        // server.
                        if (((TextUtils.isEmpty(licence.mac) || TextUtils.isEmpty(mac) || Util.invalidMac(mac)) || licence.mac.equalsIgnoreCase(mac)) && ((TextUtils.isEmpty(licence.snsid) || TextUtils.isEmpty(snsid) || licence.snsid.equalsIgnoreCase(snsid))) && ((TextUtils.isEmpty(licence.skinid) || licence.skinid.equalsIgnoreCase(settingInfo.Skinid) || licence.skinid.equalsIgnoreCase(skinInfo.getId())))) {
                            MJLogger.i("SkinUtil", "validateLocalSkin pay skin user mac & snsID & skinID match return success");
                            return SkinUtil.VALIDATE_SUCCESS;
                        }
                    } else {
                        MJLogger.i("SkinUtil", "validateLocalSkin licence null");
                    }
                    //本地许可证不可用,需要重新验证
                    int result = SkinUtil.validateSkinFromServer(skinInfo.getId());
                    MJLogger.i("SkinUtil", "validateLocalSkin server validate result:" + result);
                    // After a server success, the licence is written to both the working and cache
                    // folders, so the next local check and a later reload from cache both find it.
                    if (SkinUtil.VALIDATE_SUCCESS == result) {
                        SkinUtil.saveLicence(SkinFolder.getSkinFolderByID(AppDelegate.getAppContext(), skinInfo.getId()).getAbsolutePath(), skinInfo);
                        SkinUtil.saveLicence(SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), skinInfo.getId()).getAbsolutePath(), skinInfo);
                        return SkinUtil.VALIDATE_SUCCESS;
                    } else if (!SkinShopPref.getsInstance().isLogin()) {
                        return VALIDATE_UNLOGIN;
                    } else {
                        return result;
                    }
                }
            } else {
                // Reached when settingInfo is null, meaning both the decrypted and plain parses of
                // setting.xml failed.
                MJLogger.i("SkinUtil", "validateLocalSkin engine version less than 6.2 return success");
                return SkinUtil.VALIDATE_SUCCESS;
            }
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        }
        return SkinUtil.VALIDATE_FAIL;
    }

    /**
     * 验证皮肤是否可用
     */
    public static int validateSkinFromServer(String skinId) {
        // An empty response counts as no network and gives NO_NET_CONNECTED (-99). Otherwise the
        // trimmed body is parsed as the result code, so " 3 " gives 3 (VALIDATE_UNBUY). A
        // non-numeric body gives VALIDATE_FAIL.
        GetSkinApplyValidRequest request = new GetSkinApplyValidRequest(skinId);
        String result = request.executeSync();
        if (TextUtils.isEmpty(result)) {
            return SkinUtil.NO_NET_CONNECTED;
        }
        //code: 0,-1,2(未登陆),3(未购买),4(机器达到上限)
        try {
            int resultCode = Integer.parseInt(result.trim());
            return resultCode;
        } catch (Exception e) {
            MJLogger.e("SkinUtil", e);
        }
        return SkinUtil.VALIDATE_FAIL;
    }

    /**
     * Chooses the button state for a skin list item. For any class other than SkinLocalFragment,
     * checks run in this order: current, then applicable, downloading, needs payment and free. For
     * SkinLocalFragment only "useing" or "apply" can result. serverDirList is checked with
     * existsSkin, so it must hold "skin"-prefixed names like those from getSkinDirList.
     */
    public static SkinBaseFragment.SkinState getSkinState(SkinSDInfo info
            , List<String> serverDirList, String className) {
        if (!"SkinLocalFragment".equals(className)) {
            String id = info.getId();
            if (isCurrentSkinDir(id)) {
                return SkinBaseFragment.SkinState.useing;
            } else if (isDefaultSkin(info.getDirPathName()) || existsSkin(id, serverDirList)) {
                return SkinBaseFragment.SkinState.apply;
            } else if (info.getIsDownLoading() == 1) {
                return SkinBaseFragment.SkinState.downloading;
            } else {
                // Only payType "1" with a nonzero price is treated as paid. A skin already bought
                // shows download instead of price, and everything else is free.
                if ("1".equals(info.getPayType()) && info.getPrice() != 0) {
                    //如果已经购买过免费下载
                    if (SkinPayedStateMgr.getInstance().containsPayedSkin(info.getId())) {
                        return SkinBaseFragment.SkinState.download;
                    } else {
                        return SkinBaseFragment.SkinState.price;
                    }
                }
                return SkinBaseFragment.SkinState.free;
            }
        } else {
            String dirPathName = info.getDirPathName();
            if (isDefaultSkin(dirPathName)) {
                if (isCurrentSkinDir(dirPathName)) {
                    return SkinBaseFragment.SkinState.useing;
                } else {
                    return SkinBaseFragment.SkinState.apply;
                }
            } else {
                // Local folders named like "skin123" are compared as "123", matching the bare id
                // that parseSetting stores as the current skin dir. Folders without "skin" are
                // always "apply".
                if (dirPathName.contains("skin")) {
                    String id = dirPathName.replace("skin", "");
                    if (isCurrentSkinDir(id)) {
                        return SkinBaseFragment.SkinState.useing;
                    } else {
                        return SkinBaseFragment.SkinState.apply;
                    }
                } else {
                    return SkinBaseFragment.SkinState.apply;
                }
            }
        }
    }

    /**
     * Replaces a JPEG of bmp at quality 90 in the app's private files dir under savePathName. The
     * old file is deleted first, and any failure is logged and swallowed.
     */
    public static void saveBitmapToPrivateDirForJPG(Context context, String savePathName, Bitmap bmp) {
        try {
            context.deleteFile(savePathName);
        } catch (Exception e) {
            MJLogger.d("SkinUtil", e.getMessage() + "");
        }

        FileOutputStream fos = null;
        try {
            // openFileOutput truncates any existing file. The mode flag sets the file's read
            // permission for other apps.
            fos = context.openFileOutput(savePathName, Context.MODE_WORLD_READABLE);
            // compress returns false when the bitmap cannot be encoded. The stream is then left
            // unflushed and closed in finally, possibly leaving an empty or partial file.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
            } else {
                MJLogger.e("SkinUtil", "failed to compress bmp to file");
            }
        } catch (Exception e) {
            MJLogger.e("SkinUtil", "failed to open file: ", e);
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                MJLogger.e("SkinUtil", "saveBitmapToPrivateDir IOException ", e);
            }
        }

    }
}
