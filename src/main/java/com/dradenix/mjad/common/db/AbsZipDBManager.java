/*
 * Reads and writes expiration records (a key string and an end time) in the table of a helper that
 * a subclass supplies at construction. Each public operation opens its own database handle, logs
 * and swallows any exception, then closes both the handle and the helper, so no connection stays
 * open between calls. Writes run in a transaction that commits only when all of its statements
 * finish without an exception.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.common.data.AdDynamicExpiration;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsZipDBManager extends BaseDbManger<AdDynamicExpiration> {

	private AbsZipDBHelper dbHelper;
	public AbsZipDBManager() {
		// Called from this constructor, so a subclass's implementation runs before that subclass's
		// own fields are initialised and must not depend on them.
		dbHelper = initAbsZipDBHelper();
	}
	protected abstract AbsZipDBHelper initAbsZipDBHelper();

	@Override
	public List<AdDynamicExpiration> getDatas() {
		List<AdDynamicExpiration> adData = new ArrayList<AdDynamicExpiration>();
		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			if (db != null) {
				String selectQuery = "SELECT * FROM "+dbHelper.getTableName()+";";
				cursor = db.rawQuery(selectQuery, null);
				// Rows are appended in cursor order; if an exception stops the loop, the rows read
				// so far are still returned.
				while (cursor.moveToNext()) {
					if(cursor!=null&&!cursor.isClosed()){
						getDynamicAdData(cursor,adData);
					}

				}
			}
		} catch (Exception e) {
			MJLogger.e("DynamicDbManager",e);
		} finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
			dbHelper.close();
		}
		return adData;
	}

	/**
	 * 得到不在线动态广告
	 *
	 * @param cursor
	 * @param adData
	 */
	private void getDynamicAdData(Cursor cursor,List<AdDynamicExpiration>adData) {
		AdDynamicExpiration result = new AdDynamicExpiration();
		// The MD5 column's value is stored in mZipFilePath and the end time in mEndTime.
		result.mZipFilePath = cursor.getString(cursor
				.getColumnIndex(AbsZipDBHelper.MD5));
		result.mEndTime = cursor.getLong(cursor
				.getColumnIndex(AbsZipDBHelper.LAST_END_TIME));
		adData.add(result);
	}
	

	/**
	 * 插入新的数据库
	 * 
	 * @param datas
	 */
	@Override
	public void saveData(List<AdDynamicExpiration> datas) {
		// A null or empty list returns without opening the database.
		if(datas==null||datas.isEmpty()){
			return;
		}	
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				// One transaction covers the whole batch: an exception skips
				// setTransactionSuccessful, so endTransaction rolls back every insert made in this
				// call.
				db.beginTransaction();
				ContentValues values = null;
				for (AdDynamicExpiration data : datas) {
					values = new ContentValues();
					values.put(AbsZipDBHelper.MD5, data.mZipFilePath);
					values.put(AbsZipDBHelper.LAST_END_TIME, data.mEndTime);
					// With CONFLICT_REPLACE, a row is replaced only when a constraint conflict
					// occurs.
					db.insertWithOnConflict(dbHelper.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MJLogger.e("DynamicFileEndTimeDbManager",e);
		} finally{
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			dbHelper.close();
		}
	}


	/**
	 * 根据mdPsw更新过期时间
	 * 
	 */
	public void updateData(String mdPsw, long endTime){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				// The end time is written into the SQL text as a long literal, while the key is
				// bound as a parameter; if no row matches, nothing changes and no error is raised.
				String updateQuery = "UPDATE " + dbHelper.getTableName() + " SET "+AbsZipDBHelper.LAST_END_TIME+"="+endTime
							+" WHERE " + AbsZipDBHelper.MD5 + "=?;";
                db.execSQL(updateQuery, new Object[]{mdPsw});
                db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			MJLogger.e("AbsZipDBManager",e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * 通过md删除数据库表中对应的信息条
	 * @param md :md
	 */
	@Override
	public void deleteData(String md){
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				// Removes every row whose key equals md.
				String updateQuery = "DELETE FROM " + dbHelper.getTableName() + " WHERE "+AbsZipDBHelper.MD5+"=?;";
				db.execSQL(updateQuery, new Object[]{md});
				db.setTransactionSuccessful();
			}
	    }catch (Exception e) {
			MJLogger.e("AbsZipDBManager",e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			dbHelper.close();
		}
	}

	@Override
	public void saveData(AdDynamicExpiration data){
		// A single record is wrapped in a one-element list so that it reuses the batch insert and
		// its transaction.
		if(data==null){
			return;
		}
		List<AdDynamicExpiration> datas = new ArrayList<AdDynamicExpiration>();
		datas.add(data);
		saveData(datas);
	}

	@Override
	public void deleteData(){}

	@Override
	public AdDynamicExpiration getData(){
		return null;
	}
}
