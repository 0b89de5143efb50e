/*
 * Maps storage requests onto the app's private internal space. Six transient FileTypes resolve to
 * sub-folders of the cache directory, while every other type and any plain directory name goes
 * through Context.getDir, which yields a private app directory. File contents are written and read
 * through the context's private file streams, encrypted on write when the shared configuration
 * asks for it. Every path and stream depends on AppDelegate already holding an application
 * context.
 */
package com.dradenix.storage;

import android.content.Context;
import android.os.Environment;

import com.dradenix.storage.helpers.FileType;
import com.dradenix.storage.helpers.StorageType;
import com.dradenix.tool.AppDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;

public class InternalStorage extends AbstractDiskStorage {

    @Override
    protected String buildAbsolutePath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    @Override
    protected String buildPath(FileType type) {

        // cache-type files live under the app's cache directory
        if (type == FileType.DOWNLOAD
                || type == FileType.IMGCACHE
                || type == FileType.DRAFTBOX
                || type == FileType.FEED_SHARE
                || type == FileType.TEMP
                || type == FileType.AD
        ) {
            File dir = AppDelegate.getAppContext().getCacheDir();
            // Only the path is built here; the cache sub-folder itself is not created.
            File subDir = new File(dir, type.getDirPath());
            return subDir.getAbsolutePath();
        }

        // getDir creates the directory if absent and Android prefixes the name, so DATABASE maps
        // to a folder named app_db.
        return AppDelegate.getAppContext().getDir(type.getDirPath(), Context.MODE_PRIVATE)
                .getAbsolutePath();
    }

    @Override
    protected String buildPath(String dirName) {
        return AppDelegate.getAppContext().getDir(dirName, Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    protected String buildPath(FileType type, String fileName) {
        String absPath;

        if (type == FileType.DOWNLOAD
                || type == FileType.IMGCACHE
                || type == FileType.DRAFTBOX
                || type == FileType.FEED_SHARE
                || type == FileType.TEMP
                || type == FileType.AD) {
            File dir = AppDelegate.getAppContext().getCacheDir();
            File subDir = new File(dir, type.getDirPath());
            absPath = new File(subDir, fileName).getAbsolutePath();
        } else {
            File dir = AppDelegate.getAppContext().getDir(type.getDirPath(),
                    Context.MODE_PRIVATE);
            absPath = dir.getAbsolutePath() + File.separator + fileName;
        }

        return absPath;
    }

    @Override
    protected boolean createFileImpl(String fileName, byte[] data) {
        boolean success = true;

        try {
            if (getConfiguration().isEncrypted()) {
                // The buffer is replaced before writing, so the stored bytes are the cipher output
                // rather than the caller's data.
                data = encrypt(data, Cipher.ENCRYPT_MODE);
            }

            FileOutputStream fos = AppDelegate.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(data);
            } finally {
                // Closing in finally releases the stream even when write fails; the IOException
                // then surfaces as a RuntimeException, so the method either returns true or
                // throws.
                fos.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to create private file on internal storage", e);
        }

        return success;
    }

    @Override
    protected byte[] readFileImpl(String filePath) {
        byte[] data;
        try {
            FileInputStream fis = AppDelegate.getAppContext().openFileInput(filePath);
            data = readFile(fis);
        } catch (IOException e) {
            throw new RuntimeException("Failed to create private file on internal storage", e);
        }

        return data;
    }

    @Override
    protected boolean createDirectoryImpl(String dirName) {
        boolean success = true;

        // getDir creates a missing directory, so false only comes back when that creation failed.
        File file = AppDelegate.getAppContext().getDir(dirName, Context.MODE_PRIVATE);
        if (!file.exists()) {
            success = false;
        }

        return success;
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.INTERNAL;
    }

    InternalStorage() {
    }
}
