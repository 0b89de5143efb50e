/*
 * Response model for a list of member exchange codes. Each MemberExCodeDetail holds the fields
 * from the server plus two UI flags, is_select and is_expand. A detail can be passed between
 * Android components as Serializable or as Parcelable. Because a Parcel carries no field names,
 * the Parcel constructor and writeToParcel must handle the same fields in the same order and with
 * the same types.
 */
package com.dradenix.http.msc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class MemberExCode extends MJBaseRespRc {

    public List<MemberExCodeDetail> convert_code_list;

    public static class MemberExCodeDetail implements Serializable, Parcelable {
        public String codeMasterDesc;  //code标题
        public String codeName; //code名称
        public String codeSlaveDesc; //code描述
        public String convertCodeInfo; //券码
        public long createTime; //券创建时间
        public long endTime; //券有效期-结束时间
        public long startTime;  //券有效期-开始时间
        public String functionCode; //券可用范围
        public int useCycleType; //券使用周期类型
        public int useCycleValue; //券可用次数
        public int status; //可用状态
        /**
         * MoJiMemberCodeDeleteRequest reads this flag to decide which convertCodeInfo values it
         * sends. The flag survives parceling.
         */
        public boolean is_select = false; //是否选中
        public boolean is_expand; //是否展开


        @Override
        public String toString() {
            return "MemberExCodeDetail{" +
                    "codeMasterDesc='" + codeMasterDesc + '\'' +
                    ", codeName='" + codeName + '\'' +
                    ", codeSlaveDesc='" + codeSlaveDesc + '\'' +
                    ", convertCodeInfo='" + convertCodeInfo + '\'' +
                    ", createTime=" + createTime +
                    ", endTime=" + endTime +
                    ", startTime=" + startTime +
                    ", functionCode=" + functionCode +
                    ", useCycleType=" + useCycleType +
                    ", useCycleValue=" + useCycleValue +
                    ", status=" + status +
                    ", is_select=" + is_select +
                    ", is_expand=" + is_expand +
                    '}';
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them: four strings, three
         * longs, one string, three ints and two bytes. Adding or reordering a field on only one
         * side shifts every value read after it. The constructor is protected, so outside
         * subclasses new instances come through CREATOR.
         */
        protected MemberExCodeDetail(Parcel in) {
            codeMasterDesc = in.readString();
            codeName = in.readString();
            codeSlaveDesc = in.readString();
            convertCodeInfo = in.readString();
            createTime = in.readLong();
            endTime = in.readLong();
            startTime = in.readLong();
            functionCode = in.readString();
            useCycleType = in.readInt();
            useCycleValue = in.readInt();
            status = in.readInt();
            // Each boolean is stored as one byte. Any non-zero byte reads back as true, which
            // matches the 1 or 0 written in writeToParcel.
            is_select = in.readByte() != 0;
            is_expand = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(codeMasterDesc);
            dest.writeString(codeName);
            dest.writeString(codeSlaveDesc);
            dest.writeString(convertCodeInfo);
            dest.writeLong(createTime);
            dest.writeLong(endTime);
            dest.writeLong(startTime);
            dest.writeString(functionCode);
            dest.writeInt(useCycleType);
            dest.writeInt(useCycleValue);
            dest.writeInt(status);
            dest.writeByte((byte) (is_select ? 1 : 0));
            dest.writeByte((byte) (is_expand ? 1 : 0));
        }

        /**
         * Returns 0 because none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is the static field Android looks up to rebuild details from a Parcel. newArray
         * supplies typed arrays when a Parcel holds an array of details.
         */
        public static final Creator<MemberExCodeDetail> CREATOR = new Creator<MemberExCodeDetail>() {
            @Override
            public MemberExCodeDetail createFromParcel(Parcel in) {
                return new MemberExCodeDetail(in);
            }

            @Override
            public MemberExCodeDetail[] newArray(int size) {
                return new MemberExCodeDetail[size];
            }
        };

    }

}
