/*
 * Plain holder for an outgoing feedback message, with private fields behind getters and setters:
 * the text, the coordinates, an error-log path, a city id and an image url.
 */
package com.dradenix.http.ugc.bean;

/**
 * 发送一条意见反馈的内容
 */
public class FeedBackSendMsg {
    private String msgContent;
    /**
     * Doubles default to 0.0, so a position that was never set reads as 0,0.
     */
    private double longitude;
    private double latitude;
    private String errorLogPath;
    /**
     * The city id is kept as a String, unlike the numeric city ids in the response beans.
     */
    private String cityID;
    /**
     * Object fields start as null and stay null until their setter runs.
     */
    private String imageUrl;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getErrorLogPath() {
        return errorLogPath;
    }

    public void setErrorLogPath(String errorLogPath) {
        this.errorLogPath = errorLogPath;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
