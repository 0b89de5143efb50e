/*
 * Binds AbsZipDBManager to the egg database by returning a new AdEggDBHelper.
 */
package com.dradenix.mjad.common.db;

/**
 * cn:动态背景数据库操作 游戏数据库操作
 */

public class AdEggDBManager extends AbsZipDBManager {


    @Override
    protected AbsZipDBHelper initAbsZipDBHelper() {
        return new AdEggDBHelper();
    }

}
