/*
 * Response of the weather service cards that Room also stores in weather_cards, with the three
 * embedded cards' columns flattened under their own prefixes into one row per city.
 */
package com.dradenix.http.card;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.dradenix.card.data.WeatherCardTypeConverter;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 天气服务卡片: 运动、过敏、中暑; also the cached row of a city (table weather_cards).
 */
@Entity(tableName = "weather_cards")
@TypeConverters(WeatherCardTypeConverter.class)
public class CardEntitiesResp extends MJBaseRespRc {
    /**
     * Primary key, so the table holds at most one cached row per city id.
     */
    @PrimaryKey
    @ColumnInfo(name = "city_id")
    public int cityID;
    @Embedded(prefix = "sport")
    public CardBaseEntity sport_card;
    @Embedded(prefix = "allergy")
    public CardBaseEntity allergy_card;
    @Embedded(prefix = "sunstroke")
    public CardBaseEntity siriasis_card;
}
