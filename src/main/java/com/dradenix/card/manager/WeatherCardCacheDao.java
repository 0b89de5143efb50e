/*
 * Room DAO contract for weather_cards. addCache inserts a city's row or replaces it, deleteCache
 * removes it, and getCache returns LiveData that reruns its SELECT on table changes and holds null
 * while the city has no row.
 */
package com.dradenix.card.manager;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dradenix.http.card.CardEntitiesResp;

/**
 * Weather card cache, one row per city (AreaInfo cache key in city_id).
 */
@Dao
public interface WeatherCardCacheDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addCache(CardEntitiesResp cards);

    @Query("DELETE FROM weather_cards WHERE city_id = :cityId")
    void deleteCache(int cityId);

    @Query("SELECT * FROM weather_cards WHERE city_id = :cityId")
    LiveData<CardEntitiesResp> getCache(int cityId);
}
