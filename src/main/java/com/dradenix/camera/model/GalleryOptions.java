/*
 * Holds image-picking options: how many images may be chosen, whether only one is allowed, a
 * source code and whether the gallery viewer is used. The nested Builder fills in one private
 * instance, and create() forces the limit to 1 when single is set. Parceling writes single,
 * useGallery, limit and from, in the order the Parcel constructor reads them back.
 */
package com.dradenix.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryOptions implements Parcelable{
    /**
     * Values meant for from(); the class stores them but does not act on them.
     */
    public static final int FROM_POSTCARD = 1;
    public static final int FROM_SKY_WATCHER = 2;
    private int limit;
    private int from;
    private boolean single;

    /**默认没有看图功能，只能从相机，和相册获取图片，*/
    private boolean useGallery;
    private GalleryOptions(){}
    public int getFrom() {
        return from;
    }

    public int getLimit() {
        return limit;
    }

    public boolean getSingle() {
        return single;
    }

    public boolean isGallery() {
        return useGallery;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void useGallery(boolean bool) {
        this.useGallery = bool;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go in as 1 or 0. The write order must stay in step with the Parcel constructor.
        dest.writeInt(single?1:0);
        dest.writeInt(useGallery?1:0);
        dest.writeInt(limit);
        dest.writeInt(from);
    }

    public static final Creator<GalleryOptions> CREATOR = new Creator<GalleryOptions>() {
        public GalleryOptions createFromParcel(Parcel source) {
            return new GalleryOptions(source);
        }
        public GalleryOptions[] newArray(int size) {
            return new GalleryOptions[size];
        }
    };

    private GalleryOptions(Parcel source) {
        // Any int other than 1 reads back as false.
        single = source.readInt()==1?true:false;
        useGallery = source.readInt()==1?true:false;
        limit = source.readInt();
        from = source.readInt();
    }

    public static class Builder {
        private GalleryOptions options;
        public Builder(){
            options = new GalleryOptions();
        }
        public Builder setSingle(boolean single){
            options.setSingle(single);
            return this;
        }
        public Builder setLimit(int limit){
            options.setLimit(limit);
            return this;
        }
        public Builder from(int type){
            options.setFrom(type);
            return this;
        }
        public Builder useGallery(boolean bool){
            options.useGallery(bool);
            return this;
        }

        /**
         * Single mode overrides the limit whatever order the builder calls came in, e.g.
         * setLimit(9) then setSingle(true) gives a limit of 1. Leaving single false keeps the
         * limit as set, which starts at 0.
         */
        public GalleryOptions create(){
            if(options.getSingle()){
                options.setLimit(1);
            }
            return options;
        }
    }
}
