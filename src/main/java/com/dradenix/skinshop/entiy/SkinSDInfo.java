package com.dradenix.skinshop.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 皮肤商店中的一款皮肤：服务器列表项、详情或本地皮肤目录中读出的信息。
 */
public class SkinSDInfo implements Parcelable {
    private String id;
    private String name;
    private String author;
    private String description;
    private String dirPathName;
    private String directory;
    private String imageUrl;
    private String payType;
    private String publishTime;
    private String rating;
    private String showType;
    private String skinApkAddress;
    private String skinDetailInfo;
    private String skinIconAddress;
    private String skinIconWidth;
    private String skinIconHeight;
    private String skinImage1;
    private String skinImage1_Width;
    private String skinImage1_Height;
    private String skinImage2;
    private String skinImage2_Width;
    private String skinImage2_Height;
    private String skinImage3;
    private String skinImage3_Width;
    private String skinImage3_Height;
    private String skinResolution;
    private String skinSize;
    private String skinZipAddress;
    private String commentsNum;
    private String downNumber;
    private String skinIcon4x1path;
    private String skinIcon4x2path;
    private String statusNum;
    private String statusMsg;
    private float skinEnginVersion;
    private float skinVerson;
    private int price;
    private long authorId;
    private long authorType;
    private int isDownLoading;

    public SkinSDInfo() {
    }

    protected SkinSDInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        author = in.readString();
        description = in.readString();
        dirPathName = in.readString();
        directory = in.readString();
        imageUrl = in.readString();
        payType = in.readString();
        publishTime = in.readString();
        rating = in.readString();
        showType = in.readString();
        skinApkAddress = in.readString();
        skinDetailInfo = in.readString();
        skinIconAddress = in.readString();
        skinIconWidth = in.readString();
        skinIconHeight = in.readString();
        skinImage1 = in.readString();
        skinImage1_Width = in.readString();
        skinImage1_Height = in.readString();
        skinImage2 = in.readString();
        skinImage2_Width = in.readString();
        skinImage2_Height = in.readString();
        skinImage3 = in.readString();
        skinImage3_Width = in.readString();
        skinImage3_Height = in.readString();
        skinResolution = in.readString();
        skinSize = in.readString();
        skinZipAddress = in.readString();
        commentsNum = in.readString();
        downNumber = in.readString();
        skinIcon4x1path = in.readString();
        skinIcon4x2path = in.readString();
        statusNum = in.readString();
        statusMsg = in.readString();
        skinEnginVersion = in.readFloat();
        skinVerson = in.readFloat();
        price = in.readInt();
        authorId = in.readLong();
        authorType = in.readLong();
        isDownLoading = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(dirPathName);
        dest.writeString(directory);
        dest.writeString(imageUrl);
        dest.writeString(payType);
        dest.writeString(publishTime);
        dest.writeString(rating);
        dest.writeString(showType);
        dest.writeString(skinApkAddress);
        dest.writeString(skinDetailInfo);
        dest.writeString(skinIconAddress);
        dest.writeString(skinIconWidth);
        dest.writeString(skinIconHeight);
        dest.writeString(skinImage1);
        dest.writeString(skinImage1_Width);
        dest.writeString(skinImage1_Height);
        dest.writeString(skinImage2);
        dest.writeString(skinImage2_Width);
        dest.writeString(skinImage2_Height);
        dest.writeString(skinImage3);
        dest.writeString(skinImage3_Width);
        dest.writeString(skinImage3_Height);
        dest.writeString(skinResolution);
        dest.writeString(skinSize);
        dest.writeString(skinZipAddress);
        dest.writeString(commentsNum);
        dest.writeString(downNumber);
        dest.writeString(skinIcon4x1path);
        dest.writeString(skinIcon4x2path);
        dest.writeString(statusNum);
        dest.writeString(statusMsg);
        dest.writeFloat(skinEnginVersion);
        dest.writeFloat(skinVerson);
        dest.writeInt(price);
        dest.writeLong(authorId);
        dest.writeLong(authorType);
        dest.writeInt(isDownLoading);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkinSDInfo> CREATOR = new Creator<SkinSDInfo>() {
        @Override
        public SkinSDInfo createFromParcel(Parcel in) {
            return new SkinSDInfo(in);
        }

        @Override
        public SkinSDInfo[] newArray(int size) {
            return new SkinSDInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDirPathName() {
        return dirPathName;
    }

    public void setDirPathName(String dirPathName) {
        this.dirPathName = dirPathName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSkinApkAddress(String skinApkAddress) {
        this.skinApkAddress = skinApkAddress;
    }

    public String getSkinDetailInfo() {
        return skinDetailInfo;
    }

    public void setSkinDetailInfo(String skinDetailInfo) {
        this.skinDetailInfo = skinDetailInfo;
    }

    public String getSkinIconAddress() {
        return skinIconAddress;
    }

    public void setSkinIconAddress(String skinIconAddress) {
        this.skinIconAddress = skinIconAddress;
    }

    public String getSkinIconWidth() {
        return skinIconWidth;
    }

    public void setSkinIconWidth(String skinIconWidth) {
        this.skinIconWidth = skinIconWidth;
    }

    public String getSkinIconHeight() {
        return skinIconHeight;
    }

    public void setSkinIconHeight(String skinIconHeight) {
        this.skinIconHeight = skinIconHeight;
    }

    public String getSkinImage1() {
        return skinImage1;
    }

    public void setSkinImage1(String skinImage1) {
        this.skinImage1 = skinImage1;
    }

    public String getSkinImage1_Width() {
        return skinImage1_Width;
    }

    public void setSkinImage1_Width(String skinImage1_Width) {
        this.skinImage1_Width = skinImage1_Width;
    }

    public String getSkinImage1_Height() {
        return skinImage1_Height;
    }

    public void setSkinImage1_Height(String skinImage1_Height) {
        this.skinImage1_Height = skinImage1_Height;
    }

    public String getSkinImage2() {
        return skinImage2;
    }

    public void setSkinImage2(String skinImage2) {
        this.skinImage2 = skinImage2;
    }

    public String getSkinImage2_Width() {
        return skinImage2_Width;
    }

    public void setSkinImage2_Width(String skinImage2_Width) {
        this.skinImage2_Width = skinImage2_Width;
    }

    public String getSkinImage2_Height() {
        return skinImage2_Height;
    }

    public void setSkinImage2_Height(String skinImage2_Height) {
        this.skinImage2_Height = skinImage2_Height;
    }

    public String getSkinImage3() {
        return skinImage3;
    }

    public void setSkinImage3(String skinImage3) {
        this.skinImage3 = skinImage3;
    }

    public String getSkinImage3_Width() {
        return skinImage3_Width;
    }

    public void setSkinImage3_Width(String skinImage3_Width) {
        this.skinImage3_Width = skinImage3_Width;
    }

    public String getSkinImage3_Height() {
        return skinImage3_Height;
    }

    public void setSkinImage3_Height(String skinImage3_Height) {
        this.skinImage3_Height = skinImage3_Height;
    }

    public void setSkinResolution(String skinResolution) {
        this.skinResolution = skinResolution;
    }

    public String getSkinSize() {
        return skinSize;
    }

    public void setSkinSize(String skinSize) {
        this.skinSize = skinSize;
    }

    public void setSkinZipAddress(String skinZipAddress) {
        this.skinZipAddress = skinZipAddress;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getDownNumber() {
        return downNumber;
    }

    public void setDownNumber(String downNumber) {
        this.downNumber = downNumber;
    }

    public void setSkinIcon4x1path(String skinIcon4x1path) {
        this.skinIcon4x1path = skinIcon4x1path;
    }

    public void setSkinIcon4x2path(String skinIcon4x2path) {
        this.skinIcon4x2path = skinIcon4x2path;
    }

    public void setStatusNum(String statusNum) {
        this.statusNum = statusNum;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public float getSkinEnginVersion() {
        return skinEnginVersion;
    }

    public void setSkinEnginVersion(float skinEnginVersion) {
        this.skinEnginVersion = skinEnginVersion;
    }

    public void setSkinVerson(float skinVerson) {
        this.skinVerson = skinVerson;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorType(long authorType) {
        this.authorType = authorType;
    }

    public int getIsDownLoading() {
        return isDownLoading;
    }

    public void setIsDownLoading(int isDownLoading) {
        this.isDownLoading = isDownLoading;
    }
}
