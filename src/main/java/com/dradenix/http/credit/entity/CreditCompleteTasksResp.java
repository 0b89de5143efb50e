/*
 * Gson-mapped reply to a task-completion report that can also travel in a Parcel. writeToParcel
 * and the Parcel constructor handle the same eight fields in the same order, and CREATOR rebuilds
 * instances from a Parcel. Fields inherited from MJBaseRespRc are not written or read here, so
 * they are not part of the Parcel form.
 */
package com.dradenix.http.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CreditCompleteTasksResp extends MJBaseRespRc implements Parcelable {

    @SerializedName("show")
    public boolean show;

    @SerializedName("copy_writer")
    public String copy_writer;

    @SerializedName("inkrity")
    public int inkrity;

    @SerializedName("ink_shell")
    public int ink_shell;

    @SerializedName("other")
    public String other;

    @SerializedName("type")
    public int type;

    @SerializedName("task_num")
    public int task_num;

    @SerializedName("done_list")
    public List<Integer> done_list;

    protected CreditCompleteTasksResp(Parcel in) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        show = in.readByte() != 0;
        copy_writer = in.readString();
        inkrity = in.readInt();
        ink_shell = in.readInt();
        other = in.readString();
        type = in.readInt();
        task_num = in.readInt();
        // The elements are boxed Integers. readArrayList returns a raw ArrayList and resolves the
        // elements with Integer's class loader.
        done_list = in.readArrayList(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeString(copy_writer);
        dest.writeInt(inkrity);
        dest.writeInt(ink_shell);
        dest.writeString(other);
        dest.writeInt(type);
        dest.writeInt(task_num);
        // This must stay the last write, to match the constructor, where done_list is read last.
        dest.writeList(done_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditCompleteTasksResp> CREATOR = new Creator<CreditCompleteTasksResp>() {
        @Override
        public CreditCompleteTasksResp createFromParcel(Parcel in) {
            return new CreditCompleteTasksResp(in);
        }

        @Override
        public CreditCompleteTasksResp[] newArray(int size) {
            return new CreditCompleteTasksResp[size];
        }
    };
}
