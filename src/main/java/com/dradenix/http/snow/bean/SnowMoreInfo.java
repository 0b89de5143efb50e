/*
 * Groups a record info, a history page, a message and three status flags in public fields.
 */
package com.dradenix.http.snow.bean;

public class SnowMoreInfo {
    public SnowRecordInfo info;
    public SnowRecordHistory history;
    public String msg;
    public boolean isOnLyHistory;
    public boolean isEmpty;
    public boolean isFailure;
}
