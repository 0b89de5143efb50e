/*
 * Resolves skin directories on external storage and in the app cache, creating each one on demand.
 * The ID-based lookups and the current-skin lookup normalise a skin ID by removing every "skin_"
 * and then every "skin" from it. As a result, "skin_12", "skin12" and "12" all end up as "skin_12"
 * under the top folder or as "skin12" in the cache. Creation failures are only logged, and each
 * method still returns the File, which may not exist.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

public class SkinFolder
{
    //获取当前皮肤的目录
    public static File getCurrentSkinFolder(Context context)
    {
        // Reads the selected skin ID from a fresh SettingRepeater and maps it to its folder under
        // the top folder. Through string concatenation, a null ID gives "skin_null" and an empty
        // one gives "skin_".
        File currentFolder;
        File topFolder = getSkinTopFolder(context);
        SettingRepeater stting=new SettingRepeater();
        String skinId = stting.getSkinID();
        MJLogger.i("SKinFolder", "CurrentskinId------------"+skinId);
        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin_")){
            skinId=skinId.replace("skin_", "");
        }
        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin")){
            skinId=skinId.replace("skin", "");
        }
        currentFolder=new File(topFolder, "skin_"+skinId);

        if (!currentFolder.exists())
        {
            if (!currentFolder.mkdirs())
            {
                MJLogger.w("SkinFolder", "createFolderFailed:" + currentFolder.getAbsolutePath());
            }
        }
        return currentFolder;
    }
    /**
     * Uses the directory returned by FileTool.getMojiDir itself as the cache root, creating it
     * when it is absent.
     */
    public static File getSkinCachesDir(Context context)
    {
        File rootFolder = FileTool.getMojiDir(context);
        if (!rootFolder.exists())
        {
            if (!rootFolder.mkdirs())
            {
                MJLogger.w("SkinFolder", "createFolderFailed:" + rootFolder.getAbsolutePath());
            }
        }
        return rootFolder;
    }
    //获取皮肤的缓存目录
    public static File getSkinCachesByID(Context context, String skinId)
    {
        MJLogger.i("SKinFolder", "CachesskinId------------"+skinId);
        File  caches=getSkinCachesDir(context);

        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin_")){
            skinId=skinId.replace("skin_", "");
        }
        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin")){
            skinId=skinId.replace("skin", "");
        }
        // Cache folders carry no underscore: for example, ID "skin_7" becomes folder "skin7" here
        // but "skin_7" in getSkinFolderByID.
        File currentFolder=new File(caches, "skin"+skinId);

        if (!currentFolder.exists())
        {
            if (!currentFolder.mkdirs())
            {
                MJLogger.w("SkinFolder", "createFolderFailed:" + currentFolder.getAbsolutePath());
            }
        }
        return currentFolder;
    }
    //获取皮肤的目录
    public static File getSkinFolderByID(Context context, String skinId)
    {
        MJLogger.i("SKinFolder", "SkinFolderskinId------------"+skinId);
        File currentFolder;
        File topFolder = getSkinTopFolder(context);

        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin_")){
            skinId=skinId.replace("skin_", "");
        }
        if(!TextUtils.isEmpty(skinId)&&skinId.contains("skin")){
            skinId=skinId.replace("skin", "");
        }
        currentFolder=new File(topFolder, "skin_"+skinId);

        if (!currentFolder.exists())
        {
            if (!currentFolder.mkdirs())
            {
                MJLogger.w("SkinFolder", "createFolderFailed:" + currentFolder.getAbsolutePath());
            }
        }
        return currentFolder;
    }
    //获取皮肤的最上层目录
    public static File getSkinTopFolder(Context context)
    {
        // Places the top folder under the external storage root and puts an empty .nomedia file in
        // it, which tells the Android media scanner to skip its images. An IOException while
        // creating that file is logged, and the folder is still returned.
        File  sd=Environment.getExternalStorageDirectory();

        File topFolder=new File(sd, "com.dradenix.mjweather");

        if (!topFolder.exists())
        {
            if (!topFolder.mkdirs())
            {
                MJLogger.w("SkinFolder", "createFolderFailed:" + topFolder.getAbsolutePath());
            }
        }

        File noMedia = new File(topFolder, ".nomedia");
        try
        {
            if (!noMedia.exists())
            {
                if (!noMedia.createNewFile())
                {
                    MJLogger.w("SkinFolder", "createFileFailed:" + noMedia.getAbsolutePath());
                }
            }
        }
        catch (IOException e)
        {
            MJLogger.e("SkinFolder", e);
        }
        return topFolder;
    }

}
