/*
 * Plain mutable holder for an access token, a MAC algorithm and key, a numeric user id, an icon
 * and a nickname, exposed through getters and setters that do no validation or conversion.
 */
package com.dradenix.share.entity;

public class MiInfo {

    private String accessToken;
    private String macAlgorithm;
    private String macKey;
    /**
     * A primitive long, so it reads 0 until set, while the String fields read null.
     */
    private long userId;
    private String miliaoIcon;
    private String miliaoNick;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getMacAlgorithm() {
        return this.macAlgorithm;
    }

    public String getMacKey() {
        return this.macKey;
    }

    public String getMiliaoIcon() {
        return this.miliaoIcon;
    }

    public String getMiliaoNick() {
        return this.miliaoNick;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public void setMiliaoIcon(String miliaoIcon) {
        this.miliaoIcon = miliaoIcon;
    }

    public void setMiliaoNick(String miliaoNick) {
        this.miliaoNick = miliaoNick;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
