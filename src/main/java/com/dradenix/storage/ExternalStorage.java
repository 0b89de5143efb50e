/*
 * Resolves the external-storage locations of the storage layer: everything sits under the device
 * root from FilePathUtil plus the configurable root folder name, and each FileType or
 * sub-directory name is appended with the platform separator.
 */
package com.dradenix.storage;

import android.os.Environment;

import com.dradenix.storage.helpers.FileType;
import com.dradenix.storage.helpers.StorageType;
import com.dradenix.tool.FilePathUtil;

import java.io.File;

public class ExternalStorage extends AbstractDiskStorage
{
    @Override protected String buildAbsolutePath()
    {
        return FilePathUtil.getRootMobile() + StorageConstrains.sRootDir;
    }

    @Override protected String buildPath(FileType dirType)
    {
        // Example: with the default root name and FileType.CRASH this yields the FilePathUtil root
        // concatenated with moji, then /crash.
        return buildAbsolutePath() + File.separator + dirType.getDirPath();
    }

    @Override protected String buildPath(FileType dirType, String fileName)
    {
        return buildPath(dirType) + File.separator + fileName;
    }

    @Override protected String buildPath(String subDir)
    {
        return buildAbsolutePath() + File.separator + subDir;
    }

    @Override public StorageType getStorageType()
    {
        return StorageType.EXTERNAL;
    }

    ExternalStorage()
    {
    }

    public boolean isWritable()
    {
        String state = Environment.getExternalStorageState();
        // Only the mounted state counts as writable, so a read-only mount reports false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
