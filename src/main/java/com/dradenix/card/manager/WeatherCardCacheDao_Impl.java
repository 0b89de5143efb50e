/*
 * Stores a CardEntitiesResp in one weather_cards row: city_id plus 29 columns for each of the 3
 * cards, 88 columns in all. Both directions go through Gson's JSON tree. On write, the object
 * becomes a tree and each card field is bound by its kind in CARD_COLUMNS. On read, a tree is
 * built from the non-NULL columns and Gson turns it into a CardEntitiesResp. CARD_COLUMNS and
 * CARDS drive the INSERT text, the bind order and the read alike, so all three stay aligned.
 */
package com.dradenix.card.manager;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradenix.http.card.CardEntitiesResp;

import java.util.concurrent.Callable;

/**
 * Room DAO of the weather_cards table. Each of the three cards is embedded under a column prefix;
 * a card maps to its columns by field name through Gson, and card_time and datas are kept as JSON
 * text as WeatherCardTypeConverter does. A card whose columns are all NULL reads back as null.
 */
@SuppressWarnings("unchecked")
public final class WeatherCardCacheDao_Impl implements WeatherCardCacheDao {
    /** Card fields in column order; the type is T text, I integer or J JSON text */
    private static final String[][] CARD_COLUMNS = {
            {"classify_name", "T"}, {"classify_no", "T"}, {"card_title", "T"}, {"card_desc", "T"},
            {"card_rate", "I"}, {"card_time", "J"}, {"pic_url", "T"}, {"label_words", "T"}, {"label_color", "T"},
            {"words_color", "T"}, {"button_words", "T"}, {"tod_level", "I"}, {"tod_level_color", "T"},
            {"max_level", "I"}, {"tod_date", "T"}, {"tod_desc", "T"}, {"tod_sub_desc", "T"},
            {"tod_icon_url", "T"}, {"tom_level", "I"}, {"tom_date", "T"}, {"tom_desc", "T"},
            {"tom_icon_url", "T"}, {"dat_level", "I"}, {"link_param", "T"}, {"link_sub_type", "I"},
            {"link_type", "I"}, {"create_time", "I"}, {"sort", "I"}, {"datas", "J"}};
    /** Column prefix and the CardEntitiesResp field of each embedded card, in column order */
    private static final String[][] CARDS = {{"sport", "sport_card"}, {"allergy", "allergy_card"},
            {"sunstroke", "siriasis_card"}};

    private final RoomDatabase __db;
    /**
     * Gson matches JSON keys to CardEntitiesResp by serialized field name, so card field names
     * must equal the CARD_COLUMNS names.
     */
    private final Gson mGson = new Gson();
    private final EntityInsertionAdapter<CardEntitiesResp> __insertionAdapterOfCardEntitiesResp;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCache;

    public WeatherCardCacheDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCardEntitiesResp = new EntityInsertionAdapter<CardEntitiesResp>(__db) {
            @Override
            public String createQuery() {
                // city_id comes first, then each card in CARDS order with all of CARD_COLUMNS,
                // matching the index order in bind.
                StringBuilder names = new StringBuilder("`city_id`");
                StringBuilder values = new StringBuilder("?");
                for (String[] card : CARDS) {
                    for (String[] column : CARD_COLUMNS) {
                        // Prefix and field are joined without a separator, e.g. sport and
                        // card_title give sportcard_title.
                        names.append(",`").append(card[0]).append(column[0]).append('`');
                        values.append(",?");
                    }
                }
                return "INSERT OR REPLACE INTO `weather_cards`(" + names + ") VALUES (" + values + ")";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CardEntitiesResp value) {
                // By default Gson leaves null fields out of the tree, so an unset card or field is
                // read as missing below.
                JsonObject resp = mGson.toJsonTree(value).getAsJsonObject();
                stmt.bindLong(1, value.cityID);
                // Index 1 is city_id; card columns run from 2 to 88 in createQuery's order.
                int index = 2;
                for (String[] card : CARDS) {
                    JsonElement element = resp.get(card[1]);
                    // A missing or non-object card binds NULL to all 29 of its columns.
                    JsonObject entity = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
                    for (String[] column : CARD_COLUMNS) {
                        JsonElement v = entity == null ? null : entity.get(column[0]);
                        if (v == null || v.isJsonNull()) {
                            stmt.bindNull(index);
                        } else if ("I".equals(column[1])) {
                            stmt.bindLong(index, v.getAsLong());
                        } else if ("J".equals(column[1])) {
                            // toString gives compact JSON text, e.g. an array of 1 and 2 is stored
                            // as the text [1,2].
                            stmt.bindString(index, v.toString());
                        } else {
                            // getAsString also accepts numbers and booleans and stores their text
                            // form.
                            stmt.bindString(index, v.getAsString());
                        }
                        index++;
                    }
                }
            }
        };
        this.__preparedStmtOfDeleteCache = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM weather_cards WHERE city_id = ?";
            }
        };
    }

    @Override
    public void addCache(final CardEntitiesResp cards) {
        // The insert runs in its own transaction; an exception rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCardEntitiesResp.insert(cards);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCache(final int cityId) {
        // Acquired before the transaction and released in finally, so the shared statement returns
        // even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCache.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, cityId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteCache.release(_stmt);
        }
    }

    @Override
    public LiveData<CardEntitiesResp> getCache(final int cityId) {
        // Bound to this city for the LiveData's life; every rerun reuses it until finalize
        // releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM weather_cards WHERE city_id = ?", 1);
        _statement.bindLong(1, cityId);
        return __db.getInvalidationTracker().createLiveData(new String[]{"weather_cards"}, false,
                new Callable<CardEntitiesResp>() {
                    @Override
                    public CardEntitiesResp call() throws Exception {
                        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                        try {
                            // No row gives a null value.
                            return _cursor.moveToFirst() ? readRow(_cursor) : null;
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

    private CardEntitiesResp readRow(Cursor cursor) {
        JsonObject resp = new JsonObject();
        // Keyed by the field name cityID, not the column name, so Gson fills
        // CardEntitiesResp.cityID.
        resp.addProperty("cityID", cursor.getInt(cursor.getColumnIndexOrThrow("city_id")));
        for (String[] card : CARDS) {
            JsonObject entity = new JsonObject();
            for (String[] column : CARD_COLUMNS) {
                // E.g. allergy and tod_level give the column allergytod_level;
                // getColumnIndexOrThrow throws if the table lacks a column.
                int index = cursor.getColumnIndexOrThrow(card[0] + column[0]);
                if (cursor.isNull(index)) {
                    // NULL columns are left out of the tree, so Gson leaves those fields unset.
                    continue;
                }
                if ("I".equals(column[1])) {
                    entity.addProperty(column[0], cursor.getLong(index));
                } else if ("J".equals(column[1])) {
                    // JSON text is parsed back into a tree so Gson can rebuild lists and objects;
                    // text that is not valid JSON makes JsonParser throw.
                    entity.add(column[0], JsonParser.parseString(cursor.getString(index)));
                } else {
                    entity.addProperty(column[0], cursor.getString(index));
                }
            }
            // Empty objects are dropped, so a card written with every field null reads back the
            // same as a card never written.
            if (entity.size() > 0) {
                resp.add(card[1], entity);
            }
        }
        // Gson fills fields by name and ignores tree keys with no matching field.
        return mGson.fromJson(resp, CardEntitiesResp.class);
    }
}
