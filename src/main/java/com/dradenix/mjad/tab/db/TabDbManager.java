/*
 * Stores one AdTab, written with Java serialization, as a blob in TabAdInfo and reads it back. The
 * list-based methods wrap that single entry: saving a list keeps its first element, and getDatas
 * returns zero or one item. Every access opens the helper and closes it in finally. The
 * synchronized methods serialize access on the instance.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.BaseDbManger;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last tab bar ad, serialized, so the bar can be restyled before the next response.
 */
public class TabDbManager extends BaseDbManger<AdTab> {
    private static final String TAG = "TabDbManager";
    private final TabAdDbHelper dbHelper = new TabAdDbHelper(AppDelegate.getAppContext());

    @Override
    public List<AdTab> getDatas() {
        // The list has zero or one element and is never null.
        List<AdTab> list = new ArrayList<>();
        AdTab adTab = getData();
        if (adTab != null) {
            list.add(adTab);
        }
        return list;
    }

    /**
     * Null when nothing is stored or the stored bytes no longer match the AdTab class.
     */
    @Override
    public synchronized AdTab getData() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only the first row is read. saveData replaces the row with id 1, so repeated saves
            // keep a single row.
            cursor = db.query(TabAdDbHelper.TABLE_TAB, new String[]{"data"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                return (AdTab) input.readObject();
            }
        } catch (Exception e) {
            // Read and deserialization errors are logged, and the method falls through to return
            // null.
            MJLogger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return null;
    }

    @Override
    public void deleteData(String id) {
        // The id is ignored and the whole table is cleared, since only one ad is kept.
        deleteData();
    }

    @Override
    public synchronized void deleteData() {
        try {
            dbHelper.getWritableDatabase().delete(TabAdDbHelper.TABLE_TAB, null, null);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            dbHelper.close();
        }
    }

    @Override
    public void saveData(List<AdTab> list) {
        if (list != null && !list.isEmpty()) {
            // Only the first element is stored, and the rest are dropped. A null or empty list
            // changes nothing.
            saveData(list.get(0));
        }
    }

    /**
     * Replaces the stored tab ad; null stores nothing.
     */
    @Override
    public synchronized void saveData(AdTab adTab) {
        if (adTab == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            output.writeObject(adTab);
            // The flush pushes any buffered object data into the byte array before toByteArray
            // reads it.
            output.flush();
            ContentValues values = new ContentValues();
            // The fixed id 1 makes replace overwrite the previous ad instead of adding another
            // row.
            values.put("id", 1);
            values.put("data", bytes.toByteArray());
            dbHelper.getWritableDatabase().replace(TabAdDbHelper.TABLE_TAB, null, values);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        } finally {
            dbHelper.close();
        }
    }
}
