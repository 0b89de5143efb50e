/*
 * Pairs an event with a flag that chooses how toString serialises it: real-time JSON when isRT is
 * true, otherwise the server string form.
 */
package com.dradenix.statistics.entity;

import androidx.annotation.NonNull;

import com.dradenix.statistics.EventEntity;

import org.json.JSONObject;

public class InvalidEntity {
    public EventEntity eventEntity;
    public boolean isRT;

    public InvalidEntity(EventEntity eventEntity, boolean isRT) {
        this.eventEntity = eventEntity;
        this.isRT = isRT;
    }

    @NonNull
    @Override
    public String toString() {
        // A null event, or a null real-time JSON object, yields an empty string rather than
        // throwing.
        if (eventEntity == null) {
            return "";
        }
        if (isRT) {
            JSONObject jsonObject = eventEntity.toRTJSONObject();
            if (jsonObject == null) {
                return "";
            }
            return jsonObject.toString();
        } else {
            return eventEntity.toServerString();
        }
    }
}
