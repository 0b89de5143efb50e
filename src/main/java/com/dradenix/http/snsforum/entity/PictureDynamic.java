/*
 * Holds one picture post from the forum feed and flattens it into an Android Parcel so it can be
 * passed between components. The post carries its author, city, praise state, images, tags,
 * comments and badge fields. writeToParcel and the Parcel constructor are a pair that must handle
 * the same fields in the same order, and that order is not the declaration order below. The nested
 * Tab and Image types each supply a CREATOR, which the outer constructor passes to
 * createTypedArrayList to rebuild the tag and picture lists.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PictureDynamic implements Parcelable {
    public long sns_id;
    public String sns_nick;
    public int city_id;
    public String city_name;
    public int praise_number;
    public boolean is_praised;
    //动态id
    public long dynamic_id;
    //动态的图片集合
    public ArrayList<Image> picture_list;
    public ArrayList<Tab> tag_list;
    public int comment_count;
    public ArrayList<DynamicComment> comment_list;
    public long create_time;
    public int is_more_comment;
    public String face;
    public String sign;
    public String group_message;
    // 是否同城
    public int is_local;
    public int is_watermark_show;

    public int is_city_show;//0 2 ：不显示 1：显示
    public boolean is_concern;
    public boolean is_followed;
    //vip认证信息
    // 是否是VIP
    public boolean is_vip;
    //认证类型：0：不是认证用户；1：黄v大神认证；2：蓝v景区认证；3：原创作者认证
    public int offical_type;
    //认证的自定义名称，如：气象爱好者认证
    public String offical_title;
    // 活动 ID
    public long activity_id;

    /**
     * Android reads this static field to rebuild instances: createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<PictureDynamic> CREATOR = new Parcelable.Creator<PictureDynamic>() {
        public PictureDynamic createFromParcel(Parcel in) {
           return new PictureDynamic(in);
        }

        public PictureDynamic[] newArray(int size) {
             return new PictureDynamic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor replays one to one.
     * Inserting, removing or reordering a write without the matching read shifts every later
     * value, so the reads that follow pick up the wrong bytes. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeLong(this.sns_id);
        out.writeString(this.sns_nick);
        out.writeInt(this.city_id);
        out.writeString(this.city_name);
        out.writeInt(this.praise_number);
        // Booleans travel as a single byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        out.writeByte((byte) (is_praised ? 1 : 0));
        out.writeLong(this.dynamic_id);
        // Each list is written as its length followed by each element's own writeToParcel. A null
        // list is written as length -1 and comes back as null, not as an empty list.
        out.writeTypedList(this.picture_list);
        out.writeTypedList(this.tag_list);
        out.writeInt(this.comment_count);
        out.writeTypedList(this.comment_list);
        out.writeLong(this.create_time);
        out.writeInt(this.is_more_comment);
        out.writeString(this.face);
        out.writeString(this.group_message);
        out.writeInt(this.is_local);
        out.writeInt(this.is_city_show);
        out.writeInt(this.is_watermark_show);
        out.writeString(this.sign);
        out.writeString(this.offical_title);
        out.writeInt(this.offical_type);
        out.writeByte((byte) (is_concern ? 1 : 0));
        out.writeByte((byte) (is_followed ? 1 : 0));
        out.writeLong(this.activity_id);
        out.writeByte((byte) (is_vip ? 1 : 0));
    }

    /**
     * Leaves every field at its Java default, so the three lists stay null until they are
     * assigned.
     */
    public PictureDynamic() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must be written
     * and read at the same position in both methods; appending it at the end of both keeps the
     * existing positions intact.
     */
    protected PictureDynamic(Parcel in) {
        this.sns_id = in.readLong();
        this.sns_nick = in.readString();
        this.city_id = in.readInt();
        this.city_name = in.readString();
        this.praise_number = in.readInt();
        this.is_praised = in.readByte() != 0;
        this.dynamic_id = in.readLong();
        this.picture_list = in.createTypedArrayList(Image.CREATOR);
        this.tag_list = in.createTypedArrayList(Tab.CREATOR);
        this.comment_count = in.readInt();
        this.comment_list = in.createTypedArrayList(DynamicComment.CREATOR);
        this.create_time = in.readLong();
        this.is_more_comment = in.readInt();
        this.face = in.readString();
        this.group_message = in.readString();
        this.is_local = in.readInt();
        this.is_city_show = in.readInt();
        this.is_watermark_show = in.readInt();
        this.sign = in.readString();
        this.offical_title = in.readString();
        this.offical_type = in.readInt();
        this.is_concern = in.readByte() != 0;
        this.is_followed = in.readByte() != 0;
        this.activity_id = in.readLong();
        this.is_vip = in.readByte() != 0;
    }

    /**
     * Tag with an id and a display name, parcelled as a long followed by a string. Its public
     * Parcel constructor and its CREATOR let the outer class rebuild tag_list.
     */
    public static class Tab implements Parcelable {
        public long tag_id;
        public String tag_name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int arg1) {
            out.writeLong(this.tag_id);
            out.writeString(this.tag_name);
        }

        public Tab() {
        }

        public Tab(Parcel in) {
            this.tag_id = in.readLong();
            this.tag_name = in.readString();
        }

        public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {
            public Tab createFromParcel(Parcel in) {
                return new Tab(in);
            }

            public Tab[] newArray(int size) {
                return new Tab[size];
            }
        };
    }

    /**
     * Picture entry that exposes its fields through the IPictureImpl accessors. url() returns
     * picture_url, so original_url travels in the parcel but no accessor here returns it.
     */
    public static class Image extends IPictureImpl {
        public String original_url;
        public long picture_id;
        public String picture_url;
        public int width;
        public int height;
        public String nick;
        public int is_watermark_show;

        @Override
        public long id() {
            return picture_id;
        }

        @Override
        public String url() {
            return picture_url;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public String getNick() {
            return nick;
        }

        /**
         * Any nonzero value turns the watermark on: 1 or 2 gives true, and only 0 gives false.
         */
        @Override
        public boolean showWatermark() {
            return is_watermark_show != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int arg1) {
            out.writeString(this.original_url);
            out.writeLong(this.picture_id);
            out.writeString(this.picture_url);
            out.writeInt(this.width);
            out.writeInt(this.height);
            out.writeString(this.nick);
            out.writeInt(this.is_watermark_show);
        }

        public Image() {
        }

        /**
         * Private, so outside code can only build an Image from a parcel through CREATOR. The
         * reads mirror writeToParcel, starting with original_url.
         */
        private Image(Parcel in) {
            this.original_url = in.readString();
            this.picture_id = in.readLong();
            this.picture_url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.nick = in.readString();
            this.is_watermark_show = in.readInt();
        }

        public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            public Image[] newArray(int size) {
                return new Image[size];
            }
        };


    }
}
