/*
 * Shows one coupon detail passed in the intent and lets the user copy its code. onCreate validates
 * the extra, keeps it in mDetail and fills each text view through setText, which tolerates nulls.
 * The validity line comes from the static formatValidity, and onClick reads mDetail again when
 * copying.
 */
package com.dradenix.member;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberExCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 卡券使用详情（路由 member/myCodeDetails）：我的卡券里适用范围为 "100" 的券点击后进入，
 * 展示券名、说明、券码（可复制）与有效期。由 MemberMyCodeActivity 以请求码 35 打开，返回后它会刷新列表。
 * 入参 code_details：{@link MemberExCode.MemberExCodeDetail}；缺失时直接关闭。
 */
public class MemberMyCodeDetailsActivity extends MJActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller puts the Parcelable detail.
     */
    public static final String KEY_CODE_DETAILS = "code_details";

    private MemberExCode.MemberExCodeDetail mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable p = getIntent() == null ? null : getIntent().getParcelableExtra(KEY_CODE_DETAILS);
        // instanceof is also false for null. So a missing intent, a missing extra or a different
        // Parcelable type all end here, before any layout is set.
        if (!(p instanceof MemberExCode.MemberExCodeDetail)) {
            finish();
            return;
        }
        mDetail = (MemberExCode.MemberExCodeDetail) p;
        setContentView(R.layout.activity_member_my_code_details);
        setText(R.id.tv_code_name, mDetail.codeName);
        setText(R.id.tv_code_master_desc, mDetail.codeMasterDesc);
        setText(R.id.tv_code_slave_desc, mDetail.codeSlaveDesc);
        setText(R.id.tv_code, mDetail.convertCodeInfo);
        setText(R.id.tv_code_valid_time, formatValidity(mDetail.startTime, mDetail.endTime));
        findViewById(R.id.btn_copy_code).setOnClickListener(this);
    }

    /**
     * A view missing from the layout is skipped, and null text is set as an empty string.
     */
    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * 有效期 "yyyy.MM.dd-yyyy.MM.dd"；缺少开始或结束时间时只显示有的那一端
     */
    static String formatValidity(long start, long end) {
        // A new formatter on each call, using the Chinese locale and the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // Times of zero or less count as absent. Both absent gives an empty string, and only the
        // end present gives just the end date. Both present gives the start, a hyphen, then the
        // end.
        String s = start > 0 ? format.format(new Date(start)) : "";
        String e = end > 0 ? format.format(new Date(end)) : "";
        if (TextUtils.isEmpty(s)) {
            return e;
        }
        if (TextUtils.isEmpty(e)) {
            return s;
        }
        return s + "-" + e;
    }

    @Override
    public void onClick(View v) {
        // Copies only for the copy button, and only when there is a non-empty code.
        if (v.getId() == R.id.btn_copy_code && mDetail != null && !TextUtils.isEmpty(mDetail.convertCodeInfo)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The toast appears only after the clip was actually set.
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("code", mDetail.convertCodeInfo));
                toast(R.string.member_code_copied);
            }
        }
    }
}
