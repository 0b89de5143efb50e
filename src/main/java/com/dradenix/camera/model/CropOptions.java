/*
 * Holds crop settings that can be passed through an Intent or Bundle. Instances come only from the
 * nested Builder or from CREATOR, because both constructors are private. Builder.create() decides
 * needCrop from the aspect and output values. Parceling writes needCrop as an int and then four
 * ints, in the same order the Parcel constructor reads them.
 */
package com.dradenix.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CropOptions implements Parcelable{
    private boolean needCrop = false;
    private CropOptions(){}
    private int aspectX = 0;
    private int aspectY = 0;

    private int outputX = 0;
    private int outputY = 0;
    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public boolean isNeedCrop() {
        return needCrop;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (needCrop, aspectX, aspectY, outputX, outputY) must match the Parcel
        // constructor exactly, or the fields will be read into the wrong slots.
        dest.writeInt(needCrop?1:0);
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        public CropOptions createFromParcel(Parcel source) {
            return new CropOptions(source);
        }
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };

    private CropOptions(Parcel source) {
        // Any value other than 1 reads back as false.
        needCrop = source.readInt()==1?true:false;
        aspectX = source.readInt();
        aspectY = source.readInt();
        outputX = source.readInt();
        outputY = source.readInt();
    }

    public static class Builder {
        /**
         * The Builder owns this single instance, so every create() returns the same object, and
         * later setter calls still change it.
         */
        private CropOptions options ;
        public Builder(){
            options = new CropOptions();
        }
        public Builder setAspectX(int x){
            options.setAspectX(x);
            return this;
        }
        public Builder setAspectY(int y){
            options.setAspectY(y);
            return this;
        }
        public Builder setOutputX(int x){
            options.setOutputX(x);
            return this;
        }
        public Builder setOutputY(int y){
            options.setOutputY(y);
            return this;
        }
        /**
         * Cropping is enabled when both aspect values or both output sizes are positive, e.g.
         * aspect 1:1 with output 0x0 sets needCrop, but aspect 4:0 with output 0x0 leaves it
         * false. A flag that is already true is never cleared.
         */
        public CropOptions create(){
            if(options.getAspectX()>0 && options.getAspectY()>0){
                options.setNeedCrop(true);
            }
            if(options.getOutputX()>0 && options.getOutputY()>0){
                options.setNeedCrop(true);
            }
            return options;
        }
    }
}
