/*
 * Holds the list of member price offers and lets each offer be written into an Android Parcel.
 * MemberPrice flattens its fields in writeToParcel and rebuilds them in the same order in its
 * Parcel constructor. It nests one FamilyGoods, which does the same for its own fields. Reads must
 * follow the write order exactly, because a Parcel stores values by position, not by name.
 */
package com.dradenix.http.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class PricesResult extends MJBaseRespRc {
    public List<MemberPrice> member_price_list;

    public static class MemberPrice implements Parcelable {
        /**
         * standard_price : 400
         * sell_price : 400
         * cycle_type : 2
         * cycle_value : 6
         * goods_id : 123
         * goods_name : name
         * goods_desc : desc
         * third_flag : ios_price_001
         * goods_type : 0
         * price_type : 0
         */

        public int standard_price;
        public int sell_price;
        public int cycle_type;
        public int cycle_value;
        public long goods_id;
        public String goods_name;
        public String goods_desc;
        public String third_flag;
        public int goods_type;
        public int price_type;
        /**
         * is_recommend : 0//没有推荐,1年的推荐1年,半年的推荐半年,月度的没有
         * 是否推荐标记 成果标记1，否则标记0
         */
        public int is_recommend;

        public int gift_cycle_value;
        public String activity_desc;
        public int gift_inkrity;
        public int renewals_gift_inkrity;
        public String gift_inkrity_desc;

        //家庭组打包销售订单信息
        public FamilyGoods family_goods_info;


        /**
         * Reads fields in exactly the order writeToParcel writes them, with the nested FamilyGoods
         * last. Changing the order on only one side shifts every later read. For example, swapping
         * gift_inkrity_desc and activity_desc here would silently give each field the other's
         * text.
         */
        protected MemberPrice(Parcel in) {
            standard_price = in.readInt();
            sell_price = in.readInt();
            cycle_type = in.readInt();
            cycle_value = in.readInt();
            // goods_id is a long and must pair with readLong. An int read here would misalign
            // every field after it.
            goods_id = in.readLong();
            goods_name = in.readString();
            goods_desc = in.readString();
            third_flag = in.readString();
            goods_type = in.readInt();
            price_type = in.readInt();
            is_recommend = in.readInt();
            gift_cycle_value = in.readInt();
            gift_inkrity= in.readInt();
            renewals_gift_inkrity= in.readInt();
            gift_inkrity_desc= in.readString();
            activity_desc= in.readString();
            // The FamilyGoods class loader is passed so its CREATOR can be found. A null
            // family_goods_info written by writeParcelable comes back as null.
            family_goods_info = in.readParcelable(FamilyGoods.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the contract for the Parcel constructor. The long goods_id is in
            // the fifth slot on both sides.
            dest.writeInt(standard_price);
            dest.writeInt(sell_price);
            dest.writeInt(cycle_type);
            dest.writeInt(cycle_value);
            dest.writeLong(goods_id);
            dest.writeString(goods_name);
            dest.writeString(goods_desc);
            dest.writeString(third_flag);
            dest.writeInt(goods_type);
            dest.writeInt(price_type);
            dest.writeInt(is_recommend);
            dest.writeInt(gift_cycle_value);
            dest.writeInt(gift_inkrity);
            dest.writeInt(renewals_gift_inkrity);
            dest.writeString(gift_inkrity_desc);
            dest.writeString(activity_desc);
            // flags are passed on unchanged to the nested FamilyGoods.
            dest.writeParcelable(family_goods_info, flags);
        }

        @Override
        public int describeContents() {
            // 0 means none of the flattened fields is a file descriptor.
            return 0;
        }

        /**
         * Android finds this field by its name, so it must stay public, static, final and named
         * CREATOR.
         */
        public static final Creator<MemberPrice> CREATOR = new Creator<MemberPrice>() {
            @Override
            public MemberPrice createFromParcel(Parcel in) {
                return new MemberPrice(in);
            }

            @Override
            public MemberPrice[] newArray(int size) {
                // Returns an array of the given size with every slot null.
                return new MemberPrice[size];
            }
        };
    }

    /**
     * Bundle offer nested in MemberPrice. It is written with writeParcelable, which puts the class
     * name into the Parcel ahead of these fields.
     */
    public static class FamilyGoods implements Parcelable {
        /**
         * goods_id : 125
         * standard_price : 300
         * sell_price : 300
         */
        public long goods_id;
        public int standard_price;
        public int sell_price;
        public String third_flag;
        public String upgrade_family_desc;
        public String family_member_desc;
        public int gift_cycle_value;
        public int gift_inkrity;
        public int renewals_gift_inkrity;
        public String gift_inkrity_desc;


        /**
         * Mirrors writeToParcel field by field: one long, two ints, three strings, three ints,
         * then one string.
         */
        protected FamilyGoods(Parcel in) {
            goods_id = in.readLong();
            standard_price = in.readInt();
            sell_price = in.readInt();
            third_flag = in.readString();
            upgrade_family_desc = in.readString();
            family_member_desc = in.readString();
            gift_cycle_value = in.readInt();
            gift_inkrity= in.readInt();
            renewals_gift_inkrity= in.readInt();
            gift_inkrity_desc= in.readString();

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(goods_id);
            dest.writeInt(standard_price);
            dest.writeInt(sell_price);
            dest.writeString(third_flag);
            dest.writeString(upgrade_family_desc);
            dest.writeString(family_member_desc);
            dest.writeInt(gift_cycle_value);
            dest.writeInt(gift_inkrity);
            dest.writeInt(renewals_gift_inkrity);
            dest.writeString(gift_inkrity_desc);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * MemberPrice's readParcelable needs this CREATOR to rebuild a FamilyGoods.
         */
        public static final Creator<FamilyGoods> CREATOR = new Creator<FamilyGoods>() {
            @Override
            public FamilyGoods createFromParcel(Parcel in) {
                return new FamilyGoods(in);
            }

            @Override
            public FamilyGoods[] newArray(int size) {
                return new FamilyGoods[size];
            }
        };
    }
}
