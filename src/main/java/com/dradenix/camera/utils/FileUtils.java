/*
 * Static helpers for the photo flow: copying a stream into a file, creating and pruning temp
 * files, resolving and checking image extensions, turning content URIs into paths, and inserting
 * an image into MediaStore with its EXIF tags copied over. It can also start a one-shot location
 * lookup whose listener receives the image URI. The three temp-file helpers share the Constants
 * paths, and cleanTempDir ages out entries in the top temp directory. notifyMediaStoreUpdate runs
 * on the MJPools thread pool and chains insertImage with copyExif, using a file descriptor on Q
 * and above and a resolved path below.
 */
package com.dradenix.camera.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dradenix.camera.R;
import com.dradenix.camera.location.LocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class FileUtils {
    /**
     * 将InputStream写入文件
     *
     * @param source 输入流
     * @param target 目标文件
     * @throws Exception 目标文件为空或写入失败
     */
    public static void inputStreamToFile(InputStream source, File target) throws Exception {
        // Copies in 10 KB chunks until read returns -1. An IOException during the copy is replaced
        // by a generic Exception, and errors while closing are only logged.
        OutputStream topicImgOut = null;
        if (target != null) {
            try {
                topicImgOut = new FileOutputStream(target);
                byte buffer[] = new byte[1024 * 10];
                int nReadLen = 0;
                // read may return fewer bytes than the buffer holds, so only nReadLen bytes are
                // written each time.
                while ((nReadLen = source.read(buffer)) != -1) {
                    topicImgOut.write(buffer, 0, nReadLen);
                }

            } catch (IOException ioextp) {
                throw new Exception("保存选择的的文件失败");
            } finally {
                // The output is flushed before it is closed. The source is also closed here, so
                // the caller's stream is used up and closed when this returns normally or through
                // the catch.
                try {
                    if (topicImgOut != null) {
                        topicImgOut.flush();
                        topicImgOut.close();
                    }
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException e) {
                    MJLogger.e("FileUtils", e);
                }
            }
        } else {
            throw new Exception("保存选择的的文件失败");
        }
    }

    /**
     * Creates missing parent directories and an empty file, and returns an existing file
     * unchanged, not truncated. For example, ("abc", "jpg") gives root + "/" + rootName +
     * "/temp/abc.jpg". A createNewFile failure is only logged, and the File is still returned.
     */
    public static File getTempFile(String filename, String suffix) {

        File file = new File(FilePathUtil.getRootMobile(), Constants._MOJI_TEMP_ + filename + "." + suffix);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                MJLogger.e("FileUtils", e);
            }
        }
        return file;
    }

    /**
     * Same pattern as getTempFile, in the temp/compress/ subdirectory.
     */
    public static File getCompressTempFile(String filename, String suffix) {

        File file = new File(FilePathUtil.getRootMobile(), Constants._MOJI_TEMP_COMPRESS_ + filename + "." + suffix);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                MJLogger.e("FileUtils", e);
            }
        }
        return file;
    }

    /**
     * Same pattern as getTempFile, in the temp/crop/ subdirectory.
     */
    public static File getCropTempFile(String filename, String suffix) {

        File file = new File(FilePathUtil.getRootMobile(), Constants._MOJI_TEMP_CROP_ + filename + "." + suffix);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                MJLogger.e("FileUtils", e);
            }
        }
        return file;
    }

    /**
     * Only the direct children of temp/ are examined, so files inside crop/ and compress/ are not.
     * Those directories are removed only if they are old enough and empty, since File.delete does
     * not remove a non-empty directory.
     */
    public static void cleanTempDir() {
        File cacheDir = new File(FilePathUtil.getRootMobile(), Constants._MOJI_TEMP_);
        if (!cacheDir.exists()) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            long last = files[i].lastModified();
            // 24*60*60*1000 is 86,400,000 ms and fits in an int. A file modified 25 hours ago is
            // deleted, and one modified 23 hours ago is kept.
            if (System.currentTimeMillis() - last > (24 * 60 * 60 * 1000)) {
                files[i].delete();
            }
        }
    }

    /**
     * Takes an extension such as getMimeType returns and checks it by substring against the list.
     * For example, "PNG" is lowercased to "png", which ".png|" contains. A toast is shown whenever
     * the result is false.
     */
    public static boolean checkMimeType(Context context, String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            PatchedToast.makeText(context, context.getResources().getText(R.string.tip_type_not_image), Toast.LENGTH_SHORT).show();
            return false;
        }

        String allSupportMineType = ".jpg|.gif|.png|.bmp|.jpeg|.webp|";
        boolean isSupport = allSupportMineType.contains(mimeType.toLowerCase());
        if (!isSupport) {
            PatchedToast.makeText(context, context.getResources().getText(R.string.tip_type_not_image), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns a file extension, not a MIME type, and may return null. Content URIs try the
     * resolver's type first and the path second; other schemes try the path first. For example, a
     * content URI typed image/png gives "png".
     */
    public static String getMimeType(Activity activity, Uri uri) {
        String extension;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            if (TextUtils.isEmpty(extension)) {
                //尝试试另一种方式获取extension
                extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            }
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            if (TextUtils.isEmpty(extension)) {
                //尝试试另一种方式获取extension
                final MimeTypeMap mime = MimeTypeMap.getSingleton();
                extension = mime.getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            }
        }
        return extension;
    }

    /**
     * Returns at once. A single high-accuracy fix with address lookup is requested with a 5001 ms
     * timeout, and the result goes to LocationListener together with the URI.
     */
    public static void addExifInfo(Context context, Uri uri) {
        MJLocationManager manager = new MJLocationManager();
        MJLocationOptions options = new MJLocationOptions();
        options.allowMockLocation = false;
        options.forceWifiScan = false;
        options.locationOnce = true;
        options.needAddress = true;
        options.locationTimeOut = 5001L;
        options.interval = 2000L;
        options.killProcess = false;
        options.mode = MJLocationOptions.MJLocationMode.High_Accuracy;
        LocationListener listener = new LocationListener(context, uri);
        manager.startLocation(context, MJLocationManager.DEFAULT_SOURCE, options, listener);
    }

    /**
     * Returns null on Q and above. Otherwise it reads the DATA column of the first row, returns
     * null if there is no cursor or no such column, and always closes the cursor.
     */
    public static String convertContentUriToFilePath(ContentResolver resolver, Uri contentUri) {
        //android Q 以上不能直接通过content uri 获取 realpath
        if (DeviceTool.isSDKHigQ()) {  // android Q 以上，通过FileProvider 方式读取,无法获取到真实path
            MJLogger.e("FileUtils", "Android SDK >= Q, can not convert content uri to file path");
            return null;
        }
        final String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(contentUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(filePathColumn[0]);
            if (column_index == -1) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * The authority is the package name plus ".storage.fileprovider" and has to match the
     * FileProvider authority declared for the app.
     */
    public static final String getFileProviderName(Context context) {
        return context.getPackageName() + ".storage.fileprovider";
    }

    /**
     * Strips only the last extension: "/x/pic.v1.jpg" gives "pic.v1". An empty name gives "name".
     */
    public static String getFileNameByUri(Uri uri) {
        String name = new File(uri.getPath()).getName();
        if (TextUtils.isEmpty(name)) {
            name = "name";
        } else if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }

    /**
     * Runs on a pool thread, capturing context and uri. Any exception in the insert-then-copy
     * chain is only logged, so the caller receives no failure signal.
     */
    public static void notifyMediaStoreUpdate(Context context, Uri uri) {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    String insertPath = MediaStore.Images.Media.insertImage(contentResolver, uri.getPath(), null, null);
                    // Below Q the inserted item's content URI is turned into a file path, and on Q
                    // and above its file descriptor is opened for read and write instead.
                    if (DeviceTool.isSDKHigQ()) {
                        // android Q 以上取不到真实path，EXIF 经插入图片的文件描述符写入
                        try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(Uri.parse(insertPath), "rw")) {
                            FileUtils.copyExif(uri.getPath(), new ExifInterface(pfd.getFileDescriptor()));
                        }
                    } else {
                        String filePath = FileUtils.convertContentUriToFilePath(contentResolver, Uri.parse(insertPath));
                        FileUtils.copyExif(uri.getPath(), filePath);
                    }
                } catch (Exception e) {
                    MJLogger.e("FileUtils", e);
                }
            }
        });
    }

    /**
     * Opens the target by path and delegates to the overload below.
     */
    public static void copyExif(String oldPath, String newPath) throws Exception {
        copyExif(oldPath, new ExifInterface(newPath));
    }

    /**
     * Finds EXIF tag names by reflection: each public ExifInterface field whose name starts with
     * "TAG" is read statically, and its value is used as the attribute key. Only tags present in
     * the source are copied, and saveAttributes writes them all once at the end.
     */
    private static void copyExif(String oldPath, ExifInterface newExif) throws Exception {
        ExifInterface oldExif = new ExifInterface(oldPath);
        Field[] attributes = ExifInterface.class.getFields();
        for (int i = 0;i < attributes.length;i++){
            String name = attributes[i].getName();
            if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
                String fieldVal = attributes[i].get(ExifInterface.class).toString();
                String tagVal = oldExif.getAttribute(fieldVal);
                if (null != tagVal) {
                    newExif.setAttribute(fieldVal, tagVal);
                }

            }
        }
        newExif.saveAttributes();
    }
}
