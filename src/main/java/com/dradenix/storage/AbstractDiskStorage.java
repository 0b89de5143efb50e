/*
 * Implements the Storage calls over files on disk. A subclass supplies the root and each
 * FileType's directory, and the overloads taking a type, folder and name join these into a full
 * path before handing it to a few shared path routines. Writes end in writeFile, which encrypts
 * the whole content with AES/CBC when getConfiguration says so, and then in writeBytes, which
 * creates the parent directories; reads end in readFile, which decrypts. Copy and move work on raw
 * bytes and never pass through the cipher, so an encrypted file stays encrypted at its new place.
 * Space queries run StatFs on the root or its nearest existing parent.
 */
package com.dradenix.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.core.content.FileProvider;

import com.dradenix.storage.helpers.FileType;
import com.dradenix.storage.helpers.OrderType;
import com.dradenix.storage.helpers.SimpleStorageConfiguration;
import com.dradenix.storage.helpers.SizeUnit;
import com.dradenix.tool.AppDelegate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link Storage} over a disk directory: a subclass gives where each {@link FileType} and folder
 * lives; the calls that take a whole path go through the *Impl methods, which a subclass may
 * change. Contents are encrypted when the configuration says so.
 */
public abstract class AbstractDiskStorage implements Storage {

    /**
     * Joined to the package name to form the FileProvider authority in getFileUri; getUriForFile
     * fails unless a provider with exactly that authority is declared for the app.
     */
    private static final String AUTHORITY_SUFFIX = ".storage.fileprovider";

    /** the storage root */
    protected abstract String buildAbsolutePath();

    /** the directory of a file type */
    protected abstract String buildPath(FileType type);

    /** a directory by its name under the root */
    protected abstract String buildPath(String dirName);

    /** a file of a file type */
    protected abstract String buildPath(FileType type, String fileName);

    /**
     * Looked up anew by every read, write and cipher step, and nothing here keeps it; a subclass
     * can override this to use another configuration.
     */
    protected SimpleStorageConfiguration getConfiguration() {
        return MJStorage.getConfiguration();
    }

    /**
     * Example: a type directory /data/pics with folder "trip" and name "a.png" gives
     * /data/pics/trip/a.png.
     */
    private String buildPath(FileType type, String folderName, String fileName) {
        return buildPath(type) + File.separator + folderName + File.separator + fileName;
    }

    private String buildFolderPath(FileType type, String folderName) {
        return buildPath(type) + File.separator + folderName;
    }

    /* ------------------- 可由子类改变的实现 -------------------*/

    /**
     * Writes the data to the file at this path, creating its directories.
     */
    protected boolean createFileImpl(String filePath, byte[] data) {
        // Goes through writeFile, so the data is encrypted first when configured; an I/O failure
        // gives false, while a cipher failure throws.
        return writeFile(filePath, data, false);
    }

    protected byte[] readFileImpl(String filePath) {
        // readFile closes the stream. A missing file makes the FileInputStream constructor throw
        // FileNotFoundException, an IOException, which is rethrown unchecked with the path;
        // decryption errors pass through as they are.
        try {
            return readFile(new FileInputStream(filePath));
        } catch (IOException e) {
            throw new RuntimeException("Failed to read file " + filePath, e);
        }
    }

    protected boolean createDirectoryImpl(String dirName) {
        // The argument is taken as a directory name under the root, through the subclass's
        // buildPath(String), not as an absolute path; an existing directory also gives true.
        return makeDirs(new File(buildPath(dirName)));
    }

    /* ------------------- 文件创建、删除 -------------------*/

    @Override
    public boolean createFile(FileType fileType, String fileName, Storable content) {
        // Storable's getBytes gives the bytes; from there the byte[] overloads decide the path and
        // the encryption.
        return createFile(fileType, fileName, content.getBytes());
    }

    @Override
    public boolean createFile(FileType fileType, String folderName, String fileName, Storable content) {
        return createFile(fileType, folderName, fileName, content.getBytes());
    }

    @Override
    public boolean createFile(String filePath, Storable content) {
        return createFile(filePath, content.getBytes());
    }

    @Override
    public boolean createFile(FileType fileType, String fileName, Bitmap content) {
        // The bitmap is stored as the PNG bytes from toBytes, whatever extension the file name
        // has.
        return createFile(fileType, fileName, toBytes(content));
    }

    @Override
    public boolean createFile(FileType fileType, String folderName, String fileName, Bitmap content) {
        return createFile(fileType, folderName, fileName, toBytes(content));
    }

    @Override
    public boolean createFile(String filePath, Bitmap content) {
        return createFile(filePath, toBytes(content));
    }

    @Override
    public boolean createFile(FileType fileType, String fileName, byte[] content) {
        // The FileType forms call writeFile directly and skip createFileImpl, so only the
        // plain-path overload reaches a subclass's override of that hook.
        return writeFile(buildPath(fileType, fileName), content, false);
    }

    @Override
    public boolean createFile(FileType fileType, String folderName, String fileName, byte[] content) {
        return writeFile(buildPath(fileType, folderName, fileName), content, false);
    }

    @Override
    public boolean createFile(String filePath, byte[] content) {
        return createFileImpl(filePath, content);
    }

    @Override
    public boolean createFile(FileType fileType, String fileName, String content) {
        return createFile(fileType, fileName, content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean createFile(FileType fileType, String folderName, String fileName, String content) {
        return createFile(fileType, folderName, fileName, content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean createFile(String fileName, String content) {
        // The argument is a full path despite its name, since it ends in createFileImpl.
        return createFile(fileName, content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean createDirectory(FileType fileType, String folderName) {
        // The folder lives under the type's directory; makeDirs creates missing parents and
        // returns true when the folder is already there.
        return makeDirs(new File(buildFolderPath(fileType, folderName)));
    }

    @Override
    public boolean createDirectory(String filePath) {
        return createDirectoryImpl(filePath);
    }

    @Override
    public boolean deleteFile(String fileName) {
        // File.delete removes only files and empty directories, so a non-empty directory gives
        // false here; deleteDirectory removes the contents first.
        return new File(fileName).delete();
    }

    @Override
    public boolean deleteFile(FileType fileType, String fileName) {
        return new File(buildPath(fileType, fileName)).delete();
    }

    @Override
    public boolean deleteFile(FileType fileType, String folderName, String fileName) {
        return new File(buildPath(fileType, folderName, fileName)).delete();
    }

    @Override
    public boolean deleteDirectory(FileType fileType, String folderName) {
        // Deletes children depth-first and then the folder; the result is only that of the final
        // delete.
        return deleteRecursive(new File(buildFolderPath(fileType, folderName)));
    }

    @Override
    public boolean deleteDirectory(String dirName) {
        return deleteRecursive(new File(buildPath(dirName)));
    }

    /* ------------------- 分享 -------------------*/

    @Override
    public Intent processIntent2Share(Intent intent, String path) {
        // The uri comes from getFileUri, so from Android 7.0 on the path must lie under a root of
        // the file provider's configuration, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(path));
        // The receiving app gets read access to the content uri only through this flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public Intent processIntent2Share(Intent intent, FileType fileType, String fileName) {
        return processIntent2Share(intent, buildPath(fileType, fileName));
    }

    @Override
    public Intent processIntent2Share(Intent intent, FileType fileType, String folderName, String fileName) {
        return processIntent2Share(intent, buildPath(fileType, folderName, fileName));
    }

    /* ------------------- 文件列表与属性 -------------------*/

    @Override
    public List<File> getFiles(FileType fileType, OrderType orderType) {
        return getFiles(buildPath(fileType), orderType);
    }

    @Override
    public List<File> getFiles(FileType fileType, String folder, OrderType orderType) {
        return getFiles(buildFolderPath(fileType, folder), orderType);
    }

    @Override
    public List<File> getFiles(String absolutePath, OrderType orderType) {
        // A null filter lists every entry, subdirectories included; a null order leaves them in
        // whatever order listFiles gave, which File does not define.
        List<File> files = getFiles(absolutePath, (FileFilter) null);
        if (orderType != null) {
            Collections.sort(files, orderType.getComparator());
        }
        return files;
    }

    @Override
    public List<File> getFiles(String absolutePath, FileFilter filter) {
        File[] files = new File(absolutePath).listFiles(filter);
        // listFiles gives null when the path is not a directory or cannot be read, and that
        // becomes an empty list; copying into an ArrayList makes the result growable, unlike
        // Arrays.asList.
        return files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
    }

    @Override
    public List<File> getFiles(FileType fileType, FileFilter filter) {
        return getFiles(buildPath(fileType), filter);
    }

    @Override
    public List<File> getFiles(FileType fileType, String folder, FileFilter filter) {
        return getFiles(buildFolderPath(fileType, folder), filter);
    }

    @Override
    public List<File> getNestedFiles(FileType fileType) {
        return getNestedFiles(buildPath(fileType));
    }

    @Override
    public List<File> getNestedFiles(FileType fileType, String folderName) {
        return getNestedFiles(buildFolderPath(fileType, folderName));
    }

    @Override
    public List<File> getNestedFiles(String absolutePath) {
        List<File> out = new ArrayList<>();
        // Collects only non-directory entries, depth-first; directories themselves are left out,
        // and a missing path gives an empty list.
        collectFiles(new File(absolutePath), out);
        return out;
    }

    private void collectFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // Null for a plain file or an unreadable directory, which is then skipped without error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, out);
            } else {
                out.add(file);
            }
        }
    }

    @Override
    public File getFile(FileType fileType, String fileName) {
        return new File(buildPath(fileType, fileName));
    }

    @Override
    public File getFile(FileType fileType, String folder, String fileName) {
        return new File(buildPath(fileType, folder, fileName));
    }

    @Override
    public File getFile(String filePath) {
        return new File(filePath);
    }

    @Override
    public Uri getFileUri(FileType fileType, String fileName) {
        return getFileUri(buildPath(fileType, fileName));
    }

    @Override
    public Uri getFileUri(FileType fileType, String folder, String fileName) {
        return getFileUri(buildPath(fileType, folder, fileName));
    }

    /**
     * A content uri of the app's file provider from Android 7.0 on, else a file uri.
     */
    @Override
    public Uri getFileUri(String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = AppDelegate.getAppContext();
            return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    @Override
    public boolean isFileExist(FileType fileType, String fileName) {
        return new File(buildPath(fileType, fileName)).exists();
    }

    @Override
    public boolean isFileExist(FileType fileType, String folder, String fileName) {
        return new File(buildPath(fileType, folder, fileName)).exists();
    }

    @Override
    public boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }

    @Override
    public boolean isDirectoryExists(FileType fileType, String directoryName) {
        // False both when nothing is there and when a plain file has that name.
        return new File(buildFolderPath(fileType, directoryName)).isDirectory();
    }

    @Override
    public boolean isDirectoryExists(String directoryName) {
        return new File(buildPath(directoryName)).isDirectory();
    }

    @Override
    public String getRelativePath(FileType fileType) {
        return fileType.getDirPath();
    }

    @Override
    public String getRelativePath(FileType fileType, String fileName) {
        return fileType.getDirPath() + File.separator + fileName;
    }

    @Override
    public String getRelativePath(FileType fileType, String folder, String fileName) {
        return fileType.getDirPath() + File.separator + folder + File.separator + fileName;
    }

    /* ----------- 内容读写 -----------*/

    @Override
    public String readTextFile(FileType fileType, String fileName) {
        return readText(buildPath(fileType, fileName));
    }

    @Override
    public String readTextFile(FileType fileType, String folder, String fileName) {
        return readText(buildPath(fileType, folder, fileName));
    }

    @Override
    public String readTextFile(String filePath) {
        return new String(readFileImpl(filePath), StandardCharsets.UTF_8);
    }

    private String readText(String path) {
        try {
            return new String(readFile(new FileInputStream(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Failed to read file " + path, e);
        }
    }

    @Override
    public boolean appendFile(FileType fileType, String folderName, String fileName, String content) {
        return appendFile(buildPath(fileType, folderName, fileName), content);
    }

    @Override
    public boolean appendFile(FileType fileType, String fileName, String content) {
        return appendFile(buildPath(fileType, fileName), content);
    }

    /**
     * Appends the text as it is (appended text is not encrypted).
     */
    @Override
    public boolean appendFile(String filePath, String content) {
        return writeFile(filePath, content.getBytes(StandardCharsets.UTF_8), true);
    }

    @Override
    public boolean rename(File file, String newFileName) {
        // The file stays in its parent directory and only its name changes; renameTo reports
        // failure as false, without an exception.
        return file.renameTo(new File(file.getParentFile(), newFileName));
    }

    @Override
    public double getSize(File file, SizeUnit unit) {
        // A directory counts as the sum of all files inside it, and a missing file as 0. Example:
        // 3,145,728 bytes in MB gives 3,145,728 / 1,048,576 = 3.0.
        return (double) sizeOf(file) / unit.inBytes();
    }

    private long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    @Override
    public boolean copy(File file, String path) {
        // A directory is recreated as path/<its name> and filled child by child; &= keeps copying
        // after a failure, yet the result is false if any step failed.
        if (file.isDirectory()) {
            File dir = new File(path, file.getName());
            boolean ok = makeDirs(dir);
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    ok &= copy(child, dir.getAbsolutePath());
                }
            }
            return ok;
        }
        try {
            // The bytes are copied as stored, without decrypting or encrypting, and an existing
            // target file is overwritten.
            return writeBytes(new File(path, file.getName()), readAll(new FileInputStream(file)), false);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean copy(File file, FileType pathType, String path) {
        return copy(file, buildPath(pathType) + File.separator + path);
    }

    @Override
    public boolean copy(File file, FileType pathType, String folderName, String path) {
        // Here the file-name slot of buildPath holds the destination directory, so the copy lands
        // in type/folder/path/<name>.
        return copy(file, buildPath(pathType, folderName, path));
    }

    @Override
    public boolean move(File file, String path) {
        // The destination is path/<name>; its parent is created first so that renameTo has
        // somewhere to go.
        File target = new File(path, file.getName());
        makeDirs(target.getParentFile());
        if (file.renameTo(target)) {
            return true;
        }
        // renameTo fails across file systems, among other cases. The source is then copied and
        // deleted, and it is deleted only when every copy step succeeded.
        return copy(file, path) && deleteRecursive(file);
    }

    @Override
    public boolean move(File file, FileType pathType, String path) {
        return move(file, buildPath(pathType) + File.separator + path);
    }

    @Override
    public boolean move(File file, FileType pathType, String folderName, String path) {
        return move(file, buildPath(pathType, folderName, path));
    }

    /* --------------- 空间 ----------------*/

    @Override
    public long getFreeSpace(SizeUnit unit) {
        StatFs statFs = new StatFs(buildAbsolutePathExisting());
        // Integer division truncates: 1,500 available bytes in KB gives 1.
        return statFs.getAvailableBytes() / unit.inBytes();
    }

    @Override
    public long getUsedSpace(SizeUnit unit) {
        StatFs statFs = new StatFs(buildAbsolutePathExisting());
        // Counts everything used on the file system, not only this storage; getFreeBytes includes
        // blocks reserved from apps.
        return (statFs.getTotalBytes() - statFs.getFreeBytes()) / unit.inBytes();
    }

    /** the root, or its nearest existing parent, for StatFs */
    private String buildAbsolutePathExisting() {
        File file = new File(buildAbsolutePath());
        // StatFs needs a path that exists: with root /a/b/c and only /a existing, the loop stops
        // at /a.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null ? file.getAbsolutePath() : File.separator;
    }

    /* --------------- 读写与加密 ----------------*/

    /**
     * Reads the whole stream (closing it), decrypted when the configuration is encrypted.
     */
    protected byte[] readFile(FileInputStream stream) throws IOException {
        // Decryption follows the current configuration, so a file must be read under the same
        // setting it was written with.
        byte[] data = readAll(stream);
        if (getConfiguration().isEncrypted()) {
            data = encrypt(data, Cipher.DECRYPT_MODE);
        }
        return data;
    }

    private byte[] readAll(FileInputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The buffer size comes from the configuration, 8 KB unless its builder set otherwise.
            byte[] buffer = new byte[getConfiguration().getChunkSize()];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }

    /**
     * AES/CBC with the configuration's key and IV; mode is {@link Cipher#ENCRYPT_MODE} or
     * {@link Cipher#DECRYPT_MODE}.
     */
    protected byte[] encrypt(byte[] content, int mode) {
        SimpleStorageConfiguration configuration = getConfiguration();
        try {
            // With PKCS5 padding the ciphertext is the content rounded up to the next 16-byte
            // block: 20 bytes become 32, and a full 16 also becomes 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(configuration.getSecretKey(), "AES"),
                    new IvParameterSpec(configuration.getIvParameter()));
            return cipher.doFinal(content);
        } catch (Exception e) {
            // Any cipher failure, such as a wrong key or bad padding on decrypt, becomes an
            // unchecked exception; callers of createFile see it thrown rather than a false result.
            throw new RuntimeException("Failed to encrypt/descrypt", e);
        }
    }

    private boolean writeFile(String path, byte[] data, boolean append) {
        // The whole content is encrypted as one piece, so readFile can only decrypt the file as a
        // whole.
        if (!append && getConfiguration().isEncrypted()) {
            data = encrypt(data, Cipher.ENCRYPT_MODE);
        }
        return writeBytes(new File(path), data, append);
    }

    private boolean writeBytes(File file, byte[] data, boolean append) {
        // The result of makeDirs is not checked; when the parent cannot be made, FileOutputStream
        // fails and the catch returns false.
        makeDirs(file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static boolean makeDirs(File dir) {
        // True when the directory already exists or mkdirs made it; a null parent, as for a bare
        // relative name, gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    private static boolean deleteRecursive(File file) {
        // listFiles gives null for a plain file, so it is deleted directly; a child that fails to
        // delete leaves its directory non-empty, and that directory's delete returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }
}
