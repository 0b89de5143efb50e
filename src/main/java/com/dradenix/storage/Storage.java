package com.dradenix.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dradenix.storage.helpers.FileType;
import com.dradenix.storage.helpers.OrderType;
import com.dradenix.storage.helpers.SizeUnit;
import com.dradenix.storage.helpers.StorageType;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * SDK的文件存储管理，提供以下基本的支持：
 *
 * 1. 文件的创建、删除支持。
 *
 * 2. 文件的读取、写入支持。
 *
 * 3. 文件的不同属性访问支持。
 *
 * 4. 文件的内容支持
 *
 * 5. 重名文件检测
 *
 * 6. 存储空间大小检测
 *
 */
public interface Storage
{

    /* ------------------- 文件创建、删除接口 -------------------*/

    /**
     * 该接口用于创建生成自定义数据类型
     *
     * @param fileType  文件类型，主要依靠该分类标记进行文件管理
     * @param fileName  文件名称
     * @param content   自定义的可格式化字段
     *
     * @return 文件是否创建成功
     */
    boolean createFile(FileType fileType, String fileName, Storable content);
    /**
     * Variant with folderName adds a folder level under the fileType directory.
     */
    boolean createFile(FileType fileType, String folderName, String fileName, Storable content);
    /**
     * Takes a full path instead of a FileType, so the caller chooses the location.
     */
    boolean createFile(String filePath, Storable content);

    /**
     * 该接口用于创建生成Bitmap图片文件
     *
     * @param fileType  文件类型，主要依靠该分类标记进行文件管理
     * @param fileName  文件名称
     * @param content   需要生成的Bitmap内容
     *
     * @return 文件是否创建成功
     */
    boolean createFile(FileType fileType, String fileName, Bitmap content);
    boolean createFile(FileType fileType, String folderName, String fileName, Bitmap content);
    boolean createFile(String filePath, Bitmap content);

    /**
     * 该接口用于创建生成字节流文件
     *
     * @param fileType  文件类型，主要依靠该分类标记进行文件管理
     * @param fileName  文件名称
     * @param content   创建的字节流内容
     * @return 文件是否创建成功
     */
    boolean createFile(FileType fileType, String fileName, byte[] content);
    boolean createFile(FileType fileType, String folderName, String fileName, byte[] content);
    /**
     * Full-path variant; the caller resolves the location.
     */
    boolean createFile(String filePath, byte[] content);

    /**
     * 这个接口用于生成文本文件的内容
     *
     * @param fileType  文件类型，主要依靠该分类标记进行文件管理
     * @param fileName  文件名称
     * @param content   字符串文本内容
     * @return 文件是否创建成功
     */
    boolean createFile(FileType fileType,String fileName, String content);
    boolean createFile(FileType fileType,String folderName, String fileName, String content);
    /**
     * Here fileName is the whole path, matching the other single-string overloads.
     */
    boolean createFile(String fileName, String content);

    /**
     * 此方法用于创建文件夹路径
     *
     * @param fileType 文件的分类
     * @return 是否创建文件成功
     */
    boolean createDirectory(FileType fileType, String folderName);
    /**
     * Takes a path rather than a FileType and folder name.
     */
    boolean createDirectory(String filePath);

    /**
     * 删除一个文件
     *
     * @param fileName  文件名称
     * @return  是否删除成功
     */
    boolean deleteFile(String fileName);
    boolean deleteFile(FileType fileType, String fileName);
    boolean deleteFile(FileType fileType, String folderName, String fileName);

    /**
     * Removes the folder under the fileType directory along with its contents.
     */
    boolean deleteDirectory(FileType fileType, String folderName);
    boolean deleteDirectory(String dirName);

    /* ------------------- 文件存储内容接口 -------------------*/

    /**
     * 分享功能中的文件内容支持，支持文件路径格式的变更
     *
     * @param intent    原始的intent内容
     * @param path      文件路径
     */
    Intent processIntent2Share(Intent intent, String path);
    /**
     * Resolves the path from fileType and fileName, then proceeds as with a plain path.
     */
    Intent processIntent2Share(Intent intent, FileType fileType, String fileName);
    Intent processIntent2Share(Intent intent, FileType fileType, String folderName, String fileName);

    /*-------------------- 附加功能 ---------------------*/

    /**
     * 给出fileType下的文件List集合
     *
     * @param fileType  文件类型
     * @param orderType 排序方式
     * @return 文件集合
     */
    List<File> getFiles(FileType fileType, OrderType orderType);

    /**
     * 获取给出fileType下的所有文件集合
     * @param fileType  文件类型
     * @return  文件内部的所有文件集合（深度遍历）
     */
    List<File> getNestedFiles(FileType fileType);

    /**
     * 获取给出fileType/folder下的文件集合
     * @param fileType  文件类型
     * @param folder    文件夹名称
     * @param orderType 排序方式
     * @return  文件对象集合
     */
    List<File> getFiles(FileType fileType, String folder, OrderType orderType);
    /**
     * absolutePath is used as given, not resolved against a FileType.
     */
    List<File> getFiles(String absolutePath, OrderType orderType);

    /**
     * Only files the filter accepts are returned.
     */
    List<File> getFiles(String absolutePath, FileFilter filter);

    List<File> getFiles(FileType fileType, FileFilter filter);

    List<File> getFiles(FileType fileType, String folder, FileFilter filter);

    /**
     * Walks the folder and all its subfolders, not just the top level.
     */
    List<File> getNestedFiles(FileType fileType, String folderName);

    List<File> getNestedFiles(String absolutePath);

    File getFile(FileType fileType, String fileName);

    File getFile(FileType fileType, String folder, String fileName);

    File getFile(String filePath);

    Uri getFileUri(FileType fileType, String fileName);

    Uri getFileUri(FileType fileType, String folder, String fileName);

    Uri getFileUri(String filePath);

    boolean isFileExist(FileType fileType, String fileName);

    boolean isFileExist(FileType fileType, String folder, String fileName);

    boolean isFileExist(String filePath);

    boolean isDirectoryExists(FileType fileType, String directoryName);

    boolean isDirectoryExists(String directoryName);

    /**
     * Path of the fileType directory relative to the storage root.
     */
    String getRelativePath(FileType fileType);

    String getRelativePath(FileType fileType, String fileName);

    String getRelativePath(FileType fileType, String folder, String fileName);

    /* ----------- 文件内容读写接口 -----------*/

    /**
     * 读取完整的文本文档内容
     *
     * @param fileType  文件类型
     * @param fileName  文件名称
     * @return  文件的字符串内容
     */
    String readTextFile(FileType fileType, String fileName);
    String readTextFile(FileType fileType, String folder, String fileName);
    String readTextFile(String filePath);

    /**
     * 文件追加
     *
     * @return 是否追加成功
     */
    boolean appendFile(FileType fileType, String folderName, String fileName, String content);

    /**
     * 文件追加
     *
     * @return 是否追加成功
     */
    boolean appendFile(FileType fileType, String fileName, String content);
    /**
     * Appends to the file at filePath.
     */
    boolean appendFile(String filePath, String content);

    boolean rename(File newName, String newFileName);

    /**
     * 获取目录或是文件的大小
     *
     * @param file  待计算大小的文件或目录
     * @param unit  SizeUnit为枚举类型的大小单位
     *
     * @return  文件的大小
     */
    double getSize(File file, SizeUnit unit);

    /**
     * 将文件或文件夹复制到目标目录下
     *
     * @param file  待复制的文件或文件夹
     * @param path  目标路径
     *
     * @return  true - 复制成功
     *          false- 复制失败
     */
    boolean copy(File file, String path);
    boolean copy(File file, FileType pathType, String path);
    boolean copy(File file, FileType pathType, String folderName, String path);

    /**
     * 将文件或文件夹移动到目标目录下
     *
     * @param file  待移动的文件或文件夹
     * @param path  目标路径
     *
     * @return  true - 移动成功
     *          false- 移动失败
     */
    boolean move(File file, String path);
    boolean move(File file, FileType pathType, String path);
    boolean move(File file, FileType pathType, String folderName, String path);

    /* --------------- 空间管理接口 ----------------*/

    /**
     * @return 获取存储空间中的剩余空间大小
     */
    long getFreeSpace(SizeUnit unit);

    /**
     *  存储空间中使用的存储大小
     *
     * @return 存储空间中已使用的空间
     */
    long getUsedSpace(SizeUnit unit);

    /**
     * ExternalStorage always returns EXTERNAL and InternalStorage always returns INTERNAL.
     */
    StorageType getStorageType();
}
