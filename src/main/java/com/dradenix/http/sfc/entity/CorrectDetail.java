/*
 * Holds one correction record: the from and to values, photo id and URLs, location, correction id,
 * creation time and adoption state.
 */
package com.dradenix.http.sfc.entity;

/**
 * The type Correct detail.
 */
public class CorrectDetail {
    public int from;
    public int to;
    public int photo_id;
    public String photo_thumb_url;
    public String photo_artwork_url;
    public String location;
    public long correct_id;
    public long create_time;
    /**
     * 0 未采纳，1 已采纳
     */
    public int is_adopt;
}
