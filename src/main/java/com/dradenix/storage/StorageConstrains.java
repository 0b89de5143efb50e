/*
 * Holds mutable folder names used to build the external root and DCIM paths; initPathConfig
 * overwrites both.
 */
package com.dradenix.storage;

/**
 * 外部存储空间初始化文件时进行的配置属性设置
 */
public class StorageConstrains {

    public static String sRootDir = "moji";

    public static String sDCIMDir = "Moji";

    @SuppressWarnings("unused")
    public static final void initPathConfig(String rootPath, String dcimPath){

        sRootDir = rootPath;

        sDCIMDir = dcimPath;
    }
}
