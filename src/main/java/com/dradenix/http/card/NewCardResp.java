package com.dradenix.http.card;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 首页卡片; also the cached row of a city (table main_page_cards).
 */
@Entity(tableName = "main_page_cards")
public class NewCardResp extends MJBaseRespRc {
    /** Cache key of the city, set by the client before caching */
    @PrimaryKey
    @ColumnInfo(name = "city_id")
    public int cityID;
    public List<NewCardRespCards> cards;
}
