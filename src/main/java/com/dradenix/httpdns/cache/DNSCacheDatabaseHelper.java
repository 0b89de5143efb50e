/*
 * SQLite cache of HTTP DNS results in two tables: domain holds one row per DomainModel keyed by
 * its id, and ip holds its addresses linked by domain_id. saveDomainModel writes a model and all
 * its addresses in one transaction. getDomainModel reads the domain row first and then its
 * addresses. Both methods are synchronized on the helper, so on one instance a read never runs in
 * the middle of a save.
 */
package com.dradenix.httpdns.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.httpdns.model.DomainModel;
import com.dradenix.httpdns.model.IpModel;

import java.util.ArrayList;

/**
 * The HTTP DNS cache on disk: one row a domain and operator, one row an address.
 */
public class DNSCacheDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mj_http_dns.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_DOMAIN = "domain";
    private static final String TABLE_IP = "ip";

    public DNSCacheDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DOMAIN + " (id TEXT PRIMARY KEY, domain TEXT, sp TEXT, ttl INTEGER,"
                + " update_time INTEGER, last_fail_time INTEGER)");
        // The ip table has no key or index, so an address listed twice in a model is stored twice.
        db.execSQL("CREATE TABLE " + TABLE_IP + " (domain_id TEXT, ip TEXT, priority INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade drops and recreates both tables, so no cached row survives a version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOMAIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IP);
        onCreate(db);
    }

    /**
     * Replaces the domain's row and its addresses.
     */
    public synchronized void saveDomainModel(DomainModel model) {
        SQLiteDatabase db = getWritableDatabase();
        // The replace, delete and inserts share one transaction, so a failure part way keeps the
        // previous row and addresses instead of leaving a domain with only some of its addresses.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("domain", model.domain);
            values.put("sp", model.sp);
            values.put("ttl", model.ttl);
            values.put("update_time", model.updateTime);
            values.put("last_fail_time", model.lastFailTime);
            // CONFLICT_REPLACE swaps in the new row when the id already exists, so saving the same
            // id twice keeps one domain row.
            db.insertWithOnConflict(TABLE_DOMAIN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Old addresses are removed first; without this a second save would add its addresses
            // beside those of the first.
            db.delete(TABLE_IP, "domain_id = ?", new String[]{model.id});
            // A null ipModelArr saves the domain with no addresses, and a later read then returns
            // an empty list.
            if (model.ipModelArr != null) {
                for (IpModel ip : model.ipModelArr) {
                    ContentValues ipValues = new ContentValues();
                    ipValues.put("domain_id", model.id);
                    ipValues.put("ip", ip.ip);
                    ipValues.put("priority", ip.priority);
                    db.insert(TABLE_IP, null, ipValues);
                }
            }
            // Without this mark endTransaction rolls back every step, which is what happens when
            // any statement above throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The domain with its addresses, or null.
     */
    public synchronized DomainModel getDomainModel(String id) {
        // Because the lock is shared with saveDomainModel, this read cannot see a save between its
        // delete and its inserts.
        SQLiteDatabase db = getReadableDatabase();
        DomainModel model = null;
        // try-with-resources closes the cursor even if getColumnIndexOrThrow throws for a missing
        // column.
        try (Cursor cursor = db.query(TABLE_DOMAIN, null, "id = ?", new String[]{id}, null, null, null)) {
            if (cursor.moveToFirst()) {
                model = new DomainModel();
                model.id = id;
                model.domain = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
                model.sp = cursor.getString(cursor.getColumnIndexOrThrow("sp"));
                model.ttl = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"));
                model.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                model.lastFailTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_fail_time"));
            }
        }
        // An unknown id returns null without querying the ip table.
        if (model == null) {
            return null;
        }
        // A found domain always gets a list, possibly empty, so only the domain itself can come
        // back null.
        model.ipModelArr = new ArrayList<>();
        // The query has no ORDER BY, so the list is not sorted by priority.
        try (Cursor cursor = db.query(TABLE_IP, new String[]{"ip", "priority"}, "domain_id = ?", new String[]{id},
                null, null, null)) {
            while (cursor.moveToNext()) {
                IpModel ip = new IpModel();
                // Columns are read by position, matching the projection order of ip then priority;
                // reordering the projection without these indexes swaps the values.
                ip.ip = cursor.getString(0);
                ip.priority = cursor.getInt(1);
                model.ipModelArr.add(ip);
            }
        }
        return model;
    }
}
