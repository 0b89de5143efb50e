/*
 * Room type converters that store string arrays and lists of card data items as JSON text through
 * Gson, and read them back. Each call builds a fresh Gson instance.
 */
package com.dradenix.card.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradenix.http.card.CardBaseEntity;

import java.lang.reflect.Type;
import java.util.List;

public class WeatherCardTypeConverter {

    @TypeConverter
    public static String[] Str2StrArray(String value) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(value, String[].class);
    }

    @TypeConverter
    public static String StrArray2Str(String[] value) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(value);
    }

    @TypeConverter
    public static String dataList2Str(List<CardBaseEntity.Data> value) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(value);
    }

    @TypeConverter
    public static List<CardBaseEntity.Data> str2DataList(String value) {
        Gson gson = new GsonBuilder().create();
        // The TypeToken keeps the element type, which erasure would lose, so the items come back
        // as CardBaseEntity.Data.
        Type type = new TypeToken<List<CardBaseEntity.Data>>() {
        }.getType();
        return gson.fromJson(value, type);
    }
}
