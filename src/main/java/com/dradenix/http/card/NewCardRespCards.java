/*
 * Holds one card from the new-card response as public fields, so it can pass between Android
 * components as a Parcel or through Java serialization. writeToParcel and the Parcel constructor
 * walk the same twenty fields in the same order. CREATOR is the entry point Android uses to
 * rebuild an instance. The nested cardData list relies on NewCardData.CREATOR for its own
 * elements.
 */
package com.dradenix.http.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class NewCardRespCards implements Serializable, Parcelable {
    public String classify;
    public String cardTitle;
    public String cardDesc;
    public int cardRate;
    /**
     * Written with writeStringArray and read with createStringArray, so a null array comes back as
     * null and not as an empty array.
     */
    public String[] cardTime;
    public String picUrl;
    public String labelWords;
    public String labelColor;
    public String wordsColor;
    public String buttonWords;
    public int sort;
    public int isHome;
    public int isRecommend;
    public int isSeason;
    public String linkParam;
    public String linkSubType;
    public String linkType;
    public long createTime;
    public int cardId;
    /**
     * Elements must be Parcelable NewCardData, because writeTypedList and
     * createTypedArrayList(NewCardData.CREATOR) handle them.
     */
    public List<NewCardData> cardData;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classify);
        dest.writeString(this.cardTitle);
        dest.writeString(this.cardDesc);
        dest.writeInt(this.cardRate);
        dest.writeStringArray(this.cardTime);
        dest.writeString(this.picUrl);
        dest.writeString(this.labelWords);
        dest.writeString(this.labelColor);
        dest.writeString(this.wordsColor);
        dest.writeString(this.buttonWords);
        dest.writeInt(this.sort);
        dest.writeInt(this.isHome);
        dest.writeInt(this.isRecommend);
        dest.writeInt(this.isSeason);
        dest.writeString(this.linkParam);
        dest.writeString(this.linkSubType);
        dest.writeString(this.linkType);
        dest.writeLong(this.createTime);
        dest.writeInt(this.cardId);
        dest.writeTypedList(this.cardData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public NewCardRespCards() {
    }

    protected NewCardRespCards(Parcel in) {
        this.classify = in.readString();
        this.cardTitle = in.readString();
        this.cardDesc = in.readString();
        this.cardRate = in.readInt();
        this.cardTime = in.createStringArray();
        this.picUrl = in.readString();
        this.labelWords = in.readString();
        this.labelColor = in.readString();
        this.wordsColor = in.readString();
        this.buttonWords = in.readString();
        this.sort = in.readInt();
        this.isHome = in.readInt();
        this.isRecommend = in.readInt();
        this.isSeason = in.readInt();
        this.linkParam = in.readString();
        this.linkSubType = in.readString();
        this.linkType = in.readString();
        this.createTime = in.readLong();
        this.cardId = in.readInt();
        this.cardData = in.createTypedArrayList(NewCardData.CREATOR);
    }

    /**
     * Android finds this reflectively, so it must stay public static final and be named exactly
     * CREATOR.
     */
    public static final Creator<NewCardRespCards> CREATOR = new Creator<NewCardRespCards>() {
        @Override
        public NewCardRespCards createFromParcel(Parcel source) {
            return new NewCardRespCards(source);
        }

        @Override
        public NewCardRespCards[] newArray(int size) {
            return new NewCardRespCards[size];
        }
    };
}
