/*
 * Keeps the last saved AvatarInfo, serialized with Java serialization, through LastAvatarDBHelper.
 * Saving overwrites every existing row, or inserts one when the table is empty, so repeated saves
 * through this class leave a single row. Loading deserializes the first row. Each method opens the
 * database and closes it together with the helper before returning, so no connection is kept
 * between calls.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LastAvatrDBManager {
	private LastAvatarDBHelper dbHelper = null;

	public LastAvatrDBManager(Context context) {
		dbHelper = new LastAvatarDBHelper(context);
	}

	/**
	 * Removes all rows; errors are logged, and the helper is closed regardless.
	 */
	public void clear() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete(LastAvatarDBHelper.TABLE_NAME, null, null);
		} catch (Exception e) {
			MJLogger.e("LastAvatrDBManager", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		dbHelper.close();

	}

	public AvatarInfo getLastAvatarInfo() {
		AvatarInfo suitAvatarInfo = null;
		SQLiteDatabase db = null;
		ByteArrayInputStream input = null;
		ObjectInputStream dataInput = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query(LastAvatarDBHelper.TABLE_NAME, // table name
					null, // columns
					null, // selection
					null, // selection args
					null, // group by
					null, // having
					null); // order by
			// Only the first row is read; an empty table or a deserialization failure yields null.
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getColumnIndex(LastAvatarDBHelper.COLUMNS_DATA);
				byte[] data = cursor.getBlob(count);
				input = new ByteArrayInputStream(data);
				dataInput = new ObjectInputStream(input);
				suitAvatarInfo = (AvatarInfo) dataInput.readObject();
			}
		} catch (Exception e) {
			MJLogger.e("LastAvatrDBManager", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					MJLogger.e("LastAvatrDBManager", e);
				}
			}
			if (dataInput != null) {
				try {
					dataInput.close();
				} catch (IOException e) {
					MJLogger.e("LastAvatrDBManager", e);
				}
			}
			// Both the database and the helper are closed on every call, so the next call opens a
			// fresh connection.
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return suitAvatarInfo;
	}

	/**
	 * 保存最近一次的形象数据，已有则更新，否则插入
	 * 
	 * @param suitAvatarinfo 要保存的数据
	 * @return 是否保存成功
	 */
	public boolean saveLastAvatarSuit(AvatarInfo suitAvatarinfo) {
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
			values.put(LastAvatarDBHelper.COLUMNS_DATA, output.toByteArray());
			// A null where clause updates every row. Zero affected rows means the table is empty,
			// so a first row is inserted, and -1 from insert reports failure.
			int id = db.update(LastAvatarDBHelper.TABLE_NAME, values, null, null);
			if (id == 0) {
				long newId = db.insert(LastAvatarDBHelper.TABLE_NAME, null, values);
				if (((int) newId) == -1) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			MJLogger.e("LastAvatrDBManager", e);
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					MJLogger.e("LastAvatrDBManager", e);
				}
			}
			if (dataOutput != null) {
				try {
					dataOutput.close();
				} catch (IOException e) {
					MJLogger.e("LastAvatrDBManager", e);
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
