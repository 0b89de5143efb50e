/*
 * Supplies the background table name, database file name and schema version 1.
 */
package com.dradenix.mjad.common.db;

/**
 * 数据库帮助类
 *
 */
public class AdBackgroundDBHelper extends AbsZipDBHelper{

	public AdBackgroundDBHelper() {
    	super("adDynamicBg.db", 1);
	}
	
    @Override
    public String getTableName() {
        return "DynamicInfo";
    }
}
