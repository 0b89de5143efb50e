/*
 * Room access to the main_page_cards table by city_id: an observable read for one city, an insert
 * that replaces any row it conflicts with, and a delete that returns how many rows it removed.
 */
package com.dradenix.card.mainpage.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dradenix.http.card.NewCardResp

@Dao
internal interface MainPageCardDao {

    /**
     * The returned LiveData runs the query again whenever the table changes, and it holds null
     * while the city has no row.
     */
    @Query("SELECT * FROM main_page_cards WHERE city_id=:cityID")
    fun getData(cityID: Int): LiveData<NewCardResp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addData(data: NewCardResp)

    @Query("DELETE FROM main_page_cards WHERE city_id=:cityID")
    fun deleteData(cityID: Int): Int
}
