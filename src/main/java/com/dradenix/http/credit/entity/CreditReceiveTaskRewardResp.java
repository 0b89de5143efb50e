/*
 * Gson-mapped reply to claiming a task reward. It carries the user's grade, star, rank, balances
 * and progress values after the claim, plus the upgrade and has_gift flags. It can also travel in
 * a Parcel: writeToParcel and the Parcel constructor handle eleven fields, and CREATOR rebuilds an
 * instance. Fields inherited from MJBaseRespRc are not part of the Parcel form.
 */
package com.dradenix.http.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dradenix.requestcore.entity.MJBaseRespRc;

public class CreditReceiveTaskRewardResp extends MJBaseRespRc implements Parcelable {

    @SerializedName("cur_grade")
    public int cur_grade;

    @SerializedName("cur_star")
    public int cur_star;

    @SerializedName("cur_rank")
    public String cur_rank;

    @SerializedName("upgrade")
    public boolean upgrade;

    @SerializedName("has_gift")
    public boolean has_gift;

    @SerializedName("cur_inkrity")
    public int cur_inkrity;

    @SerializedName("cur_ink_shell")
    public int cur_ink_shell;

    @SerializedName("next_grade_value")
    public int next_grade_value;

    @SerializedName("upstar_value")
    public int upstar_value;

    @SerializedName("upgrade_value")
    public int upgrade_value;

    @SerializedName("grade_difference")
    public int grade_difference;

    /**
     * The Parcel order differs from the field declaration order, starting with cur_inkrity,
     * cur_ink_shell and cur_rank. It only has to match writeToParcel, so the two must always be
     * edited together.
     */
    protected CreditReceiveTaskRewardResp(Parcel in) {
        cur_inkrity = in.readInt();
        cur_ink_shell = in.readInt();
        cur_rank = in.readString();
        // Each boolean takes one byte, 1 or 0, and this read must stay between cur_rank and
        // cur_grade.
        upgrade = in.readByte() != 0;
        cur_grade = in.readInt();
        cur_star = in.readInt();
        has_gift = in.readByte() != 0;
        next_grade_value = in.readInt();
        upstar_value = in.readInt();
        upgrade_value = in.readInt();
        grade_difference = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor's read order, so changing one without the other shifts every
        // later value.
        dest.writeInt(cur_inkrity);
        dest.writeInt(cur_ink_shell);
        dest.writeString(cur_rank);
        dest.writeByte((byte) (upgrade ? 1 : 0));
        dest.writeInt(cur_grade);
        dest.writeInt(cur_star);
        dest.writeByte((byte) (has_gift ? 1 : 0));
        dest.writeInt(next_grade_value);
        dest.writeInt(upstar_value);
        dest.writeInt(upgrade_value);
        dest.writeInt(grade_difference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditReceiveTaskRewardResp> CREATOR = new Creator<CreditReceiveTaskRewardResp>() {
        @Override
        public CreditReceiveTaskRewardResp createFromParcel(Parcel in) {
            return new CreditReceiveTaskRewardResp(in);
        }

        @Override
        public CreditReceiveTaskRewardResp[] newArray(int size) {
            return new CreditReceiveTaskRewardResp[size];
        }
    };
}
