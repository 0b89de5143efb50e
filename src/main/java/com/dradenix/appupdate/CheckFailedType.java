/*
 * Outcomes of checking a downloaded package, one value per check.
 */
package com.dradenix.appupdate;

/**
 * 安装包校验结果：通过，或哪一项不符（MD5、包名、签名、版本号）
 */
public enum CheckFailedType {
    SUCCESS, APKMD5, PACKAGENAME, SIGNDAILED, VERSIONCODE
}
