/*
 * Extends BaseExpiration with the local path of a dynamic ad's zip file.
 */
package com.dradenix.mjad.common.data;

public class AdDynamicExpiration extends BaseExpiration {
    /**
     * 动态zip包文件路径
     */
    public String mZipFilePath;
}
