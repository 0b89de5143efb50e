/*
 * Holds PercentModel, a Parcelable record of a weather id, its display text and a percentage
 * value, so it can be passed through Android Parcels. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (int, String, float), because a Parcel is read back by
 * position.
 */
package com.dradenix.mjweathercorrect.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherCorrectPercentModel {

    public static class PercentModel implements Parcelable {
        public int weatherId;
        public String percentText;
        public float weatherPercent;

        public PercentModel(int weatherId, String percentText, float weatherPercent) {
            this.weatherId = weatherId;
            this.percentText = percentText;
            this.weatherPercent = weatherPercent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.weatherId);
            dest.writeString(this.percentText);
            dest.writeFloat(this.weatherPercent);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them. Changing one method
         * without the other would shift every later field.
         */
        PercentModel(Parcel in) {
            this.weatherId = in.readInt();
            this.percentText = in.readString();
            this.weatherPercent = in.readFloat();
        }

        /**
         * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
         * allocate typed arrays.
         */
        public static final Creator<PercentModel> CREATOR = new Creator<PercentModel>() {
            @Override
            public PercentModel createFromParcel(Parcel source) {
                return new PercentModel(source);
            }

            @Override
            public PercentModel[] newArray(int size) {
                return new PercentModel[size];
            }
        };
    }

}
