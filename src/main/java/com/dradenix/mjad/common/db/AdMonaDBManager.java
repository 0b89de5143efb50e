/*
 * Binds AbsZipDBManager to the mona database by returning a new AdMonaDBHelper.
 */
package com.dradenix.mjad.common.db;

/**
 * cn:动态背景数据库操作 游戏数据库操作
 */

public class AdMonaDBManager extends AbsZipDBManager {


    @Override
    protected AbsZipDBHelper initAbsZipDBHelper() {
        return new AdMonaDBHelper();
    }

}
