/*
 * Keeps one lazily built Room database of cached card responses, stored under the name
 * weather_card_cache. Callers reach the rows through getDatabase and then weatherCardCacheDao.
 * When the version changes, the tables are rebuilt and the cached data is dropped rather than
 * migrated.
 */
package com.dradenix.card.manager;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.dradenix.card.data.WeatherCardTypeConverter;
import com.dradenix.http.card.CardEntitiesResp;
import com.dradenix.tool.AppDelegate;

/**
 * Room database of the weather card cache. A schema change drops the old cache.
 */
@Database(entities = {CardEntitiesResp.class}, version = 2, exportSchema = false)
@TypeConverters(WeatherCardTypeConverter.class)
public abstract class WeatherCardCacheDatabase extends RoomDatabase {

    // Volatile, so a thread that sees a non-null value outside the lock also sees the fully built
    // database.
    private static volatile WeatherCardCacheDatabase sInstance;

    public abstract WeatherCardCacheDao weatherCardCacheDao();

    public static WeatherCardCacheDatabase getDatabase() {
        if (sInstance == null) {
            synchronized (WeatherCardCacheDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(AppDelegate.getAppContext(), WeatherCardCacheDatabase.class,
                            "weather_card_cache").fallbackToDestructiveMigration().build();
                }
            }
        }
        return sInstance;
    }
}
