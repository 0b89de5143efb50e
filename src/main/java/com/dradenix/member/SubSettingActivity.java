/*
 * Reads a MemberSubList and a subscription type ordinal from the launching intent, and closes at
 * once, before any layout is set, unless both are present and the account is VIP. Otherwise it
 * titles the page through titleOf and hands the list, type and activity to a SubSettingAdapter
 * shown in a vertical RecyclerView.
 */
package com.dradenix.member;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.member.adapter.SubSettingAdapter;
import com.dradenix.newmember.MemberUtils;

/**
 * 单项订阅设置（路由 member/subsetting，由 {@link MemberUtils#startSubSettingActivity} 打开）：
 * 编辑某一类订阅的景点/城市/等级。入参 sublist（{@link MemberSubList}）与 source（{@link MemberUtils.SubType} 序号）。
 * 结果以 RESULT_OK 返回，订阅列表据此刷新。非会员或缺少数据时直接关闭。
 */
public class SubSettingActivity extends MJActivity {

    public static final String KEY_SUB_LIST = "sublist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both reads guard against a null intent. A missing or wrong-typed extra leaves list as
        // something that fails the instanceof test below.
        Object list = getIntent() == null ? null : getIntent().getSerializableExtra(KEY_SUB_LIST);
        // -1 marks a missing type, so the negative check below rejects it.
        int type = getIntent() == null ? -1 : getIntent().getIntExtra(MemberUtils.KEY_SOURCE_ID, -1);
        if (!(list instanceof MemberSubList) || type < 0 || !AccountProvider.getInstance().getIsVip()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sub_setting);
        TextView title = findViewById(R.id.tv_sub_setting_title);
        if (title != null) {
            title.setText(titleOf(type));
        }
        RecyclerView recyclerView = findViewById(R.id.rv_sub_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubSettingAdapter((MemberSubList) list, type, this));
        // Set as soon as the page is built, before any edit, so the caller gets RESULT_OK even
        // when nothing is changed, unless a later setResult replaces it.
        setResult(RESULT_OK);
    }

    static int titleOf(int type) {
        MemberUtils.SubType[] types = MemberUtils.SubType.values();
        // An ordinal outside SubType.values(), such as values().length itself, returns the generic
        // title instead of throwing ArrayIndexOutOfBoundsException. Constants without a case below
        // reach the same title through default.
        if (type < 0 || type >= types.length) {
            return R.string.sub_setting_title;
        }
        switch (types[type]) {
            case TYPE_RED_LEAF:
                return R.string.sub_setting_title_red_leaf;
            case TYPE_SAKURA:
                return R.string.sub_setting_title_sakura;
            case TYPE_SUNSTROKE:
                return R.string.sub_setting_title_sunstroke;
            case TYPE_RAPEFLOWERS:
                return R.string.sub_setting_title_rape_flowers;
            case TYPE_ALLERGY:
                return R.string.sub_setting_title_allergy;
            default:
                return R.string.sub_setting_title;
        }
    }
}
