/*
 * Supplies AbsZipDBHelper with the database file adDynamicMona.db at version 1 and the table name
 * DynamicMonaInfo.
 */
package com.dradenix.mjad.common.db;

/**
 * cn:动态背景数据库帮助类 游戏数据库帮助类
 */

public class AdMonaDBHelper extends AbsZipDBHelper {

    private static final String TABLE_NAME_MONA = "DynamicMonaInfo";

    public AdMonaDBHelper() {
        super("adDynamicMona.db", 1);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME_MONA;
    }

}
