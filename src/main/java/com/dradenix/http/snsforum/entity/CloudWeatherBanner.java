/*
 * Adapts a cloud weather banner to IBanner. Only getImageUrl returns a field (url); every other
 * accessor returns a fixed null, 0 or false.
 */
package com.dradenix.http.snsforum.entity;

public class CloudWeatherBanner implements IBanner {

    /**
     * These fields come with the response; of them, only url is read by the IBanner methods below.
     */
    public int id;
    public String url;
    public int width;
    public int height;
    public String title;
    public String desc;

    @Override
    public String getImageUrl() {
        return url;
    }

    /**
     * Returns null, as getNativeParam does, so this banner has no jump target of either kind.
     */
    @Override
    public String getJumpUrl() {
        return null;
    }

    @Override
    public String getNativeParam() {
        return null;
    }

    @Override
    public int getParticipationNum() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int height() {
        return 0;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public boolean isH5() {
        return false;
    }

    @Override
    public boolean isPromotion() {
        return false;
    }

    @Override
    public int width() {
        return 0;
    }
}
