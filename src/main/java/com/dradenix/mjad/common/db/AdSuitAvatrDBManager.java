/*
 * Stores and loads one serialized AvatarSuitAdInfo per city through AdSuitAvatarDBHelper. Saving
 * turns the object into bytes with Java serialization and writes them into the data column, either
 * updating the city's row or inserting one. Loading reads the first row of the table back and
 * deserializes it. Every method opens the database, does its work, then closes both the database
 * and the helper, so no connection is held between calls.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AdSuitAvatrDBManager {
	private AdSuitAvatarDBHelper dbHelper = null;

	public AdSuitAvatrDBManager(Context context) {
		dbHelper = new AdSuitAvatarDBHelper(context);
	}

	/**
	 * Deletes every row; failures are only logged, and the helper is closed afterwards either way.
	 */
	public void clear() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(AdSuitAvatarDBHelper.TABLE_NAME, null, null);
		} catch (Exception e) {
			MJLogger.e("AdSuitAvatrDBManager", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		dbHelper.close();
	}

	public AvatarSuitAdInfo getAdAvatarSuitInfo() {
		AvatarSuitAdInfo mAvatarSuitAdInfo = null;
		SQLiteDatabase db = null;
		ByteArrayInputStream input = null;
		ObjectInputStream dataInput = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The query has no selection, so the first row returned is used whatever its cityId.
			cursor = db.query(AdSuitAvatarDBHelper.TABLE_NAME, // table name
					null, // columns
					null, // selection
					null, // selection args
					null, // group by
					null, // having
					null); // order by
			// An empty table or any failure, including an object that cannot be deserialized,
			// leaves the result null.
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getColumnIndex(AdSuitAvatarDBHelper.COLUMNS_DATA);
				byte[] data = cursor.getBlob(count);
				input = new ByteArrayInputStream(data);
				dataInput = new ObjectInputStream(input);
				mAvatarSuitAdInfo = (AvatarSuitAdInfo) dataInput.readObject();
			}
		} catch (Exception e) {
			MJLogger.e("AdSuitAvatrDBManager", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					MJLogger.e("AdSuitAvatrDBManager", e);
				}
			}
			if (dataInput != null) {
				try {
					dataInput.close();
				} catch (IOException e) {
					MJLogger.e("AdSuitAvatrDBManager", e);
				}
			}
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return mAvatarSuitAdInfo;
	}

	/**
	 * 保存城市的形象套装广告数据，已有则更新，否则插入
	 * 
	 * @param cityId 城市ID
	 * @param suitAvatarinfo 要保存的数据
	 * @return 是否保存成功
	 */
	public boolean saveAdAvatarSuit(int cityId, AvatarSuitAdInfo suitAvatarinfo) {
		ByteArrayOutputStream output = null;
		ObjectOutputStream dataOutput = null;
		SQLiteDatabase db = null;
		try {
			output = new ByteArrayOutputStream();
			dataOutput = new ObjectOutputStream(output);
			dataOutput.writeObject(suitAvatarinfo);
			dataOutput.flush();
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(AdSuitAvatarDBHelper.COLUMNS_CITYID, cityId);
			values.put(AdSuitAvatarDBHelper.COLUMNS_DATA, output.toByteArray());
			// Rows whose cityId equals the argument are overwritten. Zero updated rows means the
			// city has no row yet, so one is inserted, and an insert result of -1 means the insert
			// failed.
			int id = db.update(AdSuitAvatarDBHelper.TABLE_NAME, values, AdSuitAvatarDBHelper.COLUMNS_CITYID + "=?", new String[] { String.valueOf(cityId) });
			if (id == 0) {
				long newId = db.insert(AdSuitAvatarDBHelper.TABLE_NAME, null, values);
				if (((int) newId) == -1) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			MJLogger.e("AdSuitAvatrDBManager", e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					MJLogger.e("AdSuitAvatrDBManager", e);
				}
			}
			if (dataOutput != null) {
				try {
					dataOutput.close();
				} catch (IOException e) {
					MJLogger.e("AdSuitAvatrDBManager", e);
				}
			}
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}

		return false;
	}

}
