/*
 * Builds two lookup tables, one from alert type numbers 1 to 30 to drawable resources and one to
 * string resources, and creates a new ArrayMap on each call. Each map is sized for its 30 entries,
 * so filling it needs no growth. Neither map keeps state between calls, and the class holds no
 * fields, so any instance gives the same result.
 */
package com.dradenix.mjweather.alert;

import androidx.collection.ArrayMap;

import moji.com.mjweather.R;

class AlertHelper {
    /**
     * Key n maps to R.drawable.alert_n, so get(7) returns R.drawable.alert_7. A key outside 1 to
     * 30, such as 0 or 31, returns null, and unboxing that null into an int throws
     * NullPointerException.
     */
    ArrayMap<Integer, Integer> getAlertIconMap() {
        ArrayMap<Integer, Integer> integerArrayMap = new ArrayMap<>(30);
        integerArrayMap.put(1, R.drawable.alert_1);
        integerArrayMap.put(2, R.drawable.alert_2);
        integerArrayMap.put(3, R.drawable.alert_3);
        integerArrayMap.put(4, R.drawable.alert_4);
        integerArrayMap.put(5, R.drawable.alert_5);
        integerArrayMap.put(6, R.drawable.alert_6);
        integerArrayMap.put(7, R.drawable.alert_7);
        integerArrayMap.put(8, R.drawable.alert_8);
        integerArrayMap.put(9, R.drawable.alert_9);
        integerArrayMap.put(10, R.drawable.alert_10);
        integerArrayMap.put(11, R.drawable.alert_11);
        integerArrayMap.put(12, R.drawable.alert_12);
        integerArrayMap.put(13, R.drawable.alert_13);
        integerArrayMap.put(14, R.drawable.alert_14);
        integerArrayMap.put(15, R.drawable.alert_15);
        integerArrayMap.put(16, R.drawable.alert_16);
        integerArrayMap.put(17, R.drawable.alert_17);
        integerArrayMap.put(18, R.drawable.alert_18);
        integerArrayMap.put(19, R.drawable.alert_19);
        integerArrayMap.put(20, R.drawable.alert_20);
        integerArrayMap.put(21, R.drawable.alert_21);
        integerArrayMap.put(22, R.drawable.alert_22);
        integerArrayMap.put(23, R.drawable.alert_23);
        integerArrayMap.put(24, R.drawable.alert_24);
        integerArrayMap.put(25, R.drawable.alert_25);
        integerArrayMap.put(26, R.drawable.alert_26);
        integerArrayMap.put(27, R.drawable.alert_27);
        integerArrayMap.put(28, R.drawable.alert_28);
        integerArrayMap.put(29, R.drawable.alert_29);
        integerArrayMap.put(30, R.drawable.alert_30);
        return integerArrayMap;
    }

    /**
     * Uses the same numbering as the icon map, so one key picks a matching pair; key 12 gives
     * R.drawable.alert_12 and R.string.weather_alert_12. Like the icon map, a key outside 1 to 30
     * returns null rather than a default string.
     */
    ArrayMap<Integer, Integer> getAlertTextMap() {
        ArrayMap<Integer, Integer> integerArrayMap = new ArrayMap<>(30);
        integerArrayMap.put(1,R.string.weather_alert_1);
        integerArrayMap.put(2,R.string.weather_alert_2);
        integerArrayMap.put(3,R.string.weather_alert_3);
        integerArrayMap.put(4,R.string.weather_alert_4);
        integerArrayMap.put(5,R.string.weather_alert_5);
        integerArrayMap.put(6,R.string.weather_alert_6);
        integerArrayMap.put(7,R.string.weather_alert_7);
        integerArrayMap.put(8,R.string.weather_alert_8);
        integerArrayMap.put(9,R.string.weather_alert_9);
        integerArrayMap.put(10,R.string.weather_alert_10);
        integerArrayMap.put(11,R.string.weather_alert_11);
        integerArrayMap.put(12,R.string.weather_alert_12);
        integerArrayMap.put(13,R.string.weather_alert_13);
        integerArrayMap.put(14,R.string.weather_alert_14);
        integerArrayMap.put(15,R.string.weather_alert_15);
        integerArrayMap.put(16,R.string.weather_alert_16);
        integerArrayMap.put(17,R.string.weather_alert_17);
        integerArrayMap.put(18,R.string.weather_alert_18);
        integerArrayMap.put(19,R.string.weather_alert_19);
        integerArrayMap.put(20,R.string.weather_alert_20);
        integerArrayMap.put(21,R.string.weather_alert_21);
        integerArrayMap.put(22,R.string.weather_alert_22);
        integerArrayMap.put(23,R.string.weather_alert_23);
        integerArrayMap.put(24,R.string.weather_alert_24);
        integerArrayMap.put(25,R.string.weather_alert_25);
        integerArrayMap.put(26,R.string.weather_alert_26);
        integerArrayMap.put(27,R.string.weather_alert_27);
        integerArrayMap.put(28,R.string.weather_alert_28);
        integerArrayMap.put(29,R.string.weather_alert_29);
        integerArrayMap.put(30,R.string.weather_alert_30);
        return integerArrayMap;
    }
}
