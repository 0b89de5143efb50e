/*
 * Implements MainPageCardDao on Room. addData writes one row per city, deleteData removes a city's
 * row and returns the count, and getData returns LiveData that reruns its SELECT whenever
 * main_page_cards is invalidated. One MainPageCardDataConverter turns the card list into bytes on
 * write and back into a list on read. Each write runs in its own transaction on the calling
 * thread.
 */
package com.dradenix.card.mainpage.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dradenix.http.card.NewCardResp;

import java.util.concurrent.Callable;

/**
 * Room DAO of the main_page_cards table: city_id and the card list, stored as bytes by
 * MainPageCardDataConverter.
 */
public final class MainPageCardDao_Impl implements MainPageCardDao {
    private final RoomDatabase __db;
    /**
     * One converter instance serves both the insert binding and the read.
     */
    private final MainPageCardDataConverter __mainPageCardDataConverter = new MainPageCardDataConverter();
    private final EntityInsertionAdapter<NewCardResp> __insertionAdapterOfNewCardResp;
    private final SharedSQLiteStatement __preparedStmtOfDeleteData;

    public MainPageCardDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNewCardResp = new EntityInsertionAdapter<NewCardResp>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: a second insert for the same city_id, the primary key, replaces the
                // row instead of failing.
                return "INSERT OR REPLACE INTO `main_page_cards` (`city_id`,`cards`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewCardResp value) {
                stmt.bindLong(1, value.cityID);
                byte[] cards = __mainPageCardDataConverter.dataList2Bytes(value.cards);
                // A null array from the converter is stored as SQL NULL, which the cards column
                // allows.
                if (cards == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindBlob(2, cards);
                }
            }
        };
        this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM main_page_cards WHERE city_id=?";
            }
        };
    }

    @Override
    public void addData(final NewCardResp data) {
        // Throws if a coroutine (suspending) transaction is active, where this blocking call is
        // not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNewCardResp.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only after setTransactionSuccessful; an exception from insert
            // rolls the write back.
            __db.endTransaction();
        }
    }

    @Override
    public int deleteData(final int cityID) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is reused across calls; release in finally returns it even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
        _stmt.bindLong(1, cityID);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // Rows removed: 1 if the city had a row, else 0, since city_id is the primary key.
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteData.release(_stmt);
        }
    }

    @Override
    public LiveData<NewCardResp> getData(final int cityID) {
        // Acquired once and reused by every rerun of the LiveData, so it is released only in
        // finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM main_page_cards WHERE city_id=?", 1);
        _statement.bindLong(1, cityID);
        // false runs the query outside a transaction; the tracker reruns call() after each change
        // to main_page_cards.
        return __db.getInvalidationTracker().createLiveData(new String[]{"main_page_cards"}, false,
                new Callable<NewCardResp>() {
                    @Override
                    public NewCardResp call() throws Exception {
                        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                        try {
                            if (!_cursor.moveToFirst()) {
                                // A city without a row yields null, not an empty NewCardResp.
                                return null;
                            }
                            NewCardResp _result = new NewCardResp();
                            _result.cityID = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "city_id"));
                            int _cursorIndexOfCards = CursorUtil.getColumnIndexOrThrow(_cursor, "cards");
                            _result.cards = __mainPageCardDataConverter.bytes2DataList(
                                    _cursor.isNull(_cursorIndexOfCards) ? null : _cursor.getBlob(_cursorIndexOfCards));
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        _statement.release();
                    }
                });
    }
}
