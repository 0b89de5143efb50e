/*
 * Lists the relation names from the newmember_family_relations array and acts on a tapped row by
 * the mode read from the intent. In TYPE_ADD_RELATION mode the tapped name is written into the
 * passed MemberFamily, and that object is saved through EditInfoPresenter; editSuccess returns
 * that same object. In TYPE_ADD mode the name goes to EditInfoActivity, and its OK result Intent
 * is forwarded unchanged as this screen's result.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.dradenix.base.MJActivity;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.member.R;
import com.dradenix.newmember.familymessage.presener.EditInfoPresenter;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

/**
 * 选择订阅人关系（爸爸、妈妈……）。
 * <ul>
 * <li>{@link #TYPE_ADD}（type_key = 1）：选好后进入 {@link EditInfoActivity} 填写资料，保存成功后把
 * {@link EditInfoActivity#KEY_FAMILY} 原样回传给亲友列表；</li>
 * <li>{@link #TYPE_ADD_RELATION}（type_key = 2，Family_key 为已有订阅人）：直接把关系保存到服务端，
 * 成功后以 Family_key 回传更新后的订阅人。</li>
 * </ul>
 */
public class SelectSubscribePersonActivity extends MJActivity implements AdapterView.OnItemClickListener {

    public static final String KEY_TYPE = "type_key";
    public static final String KEY_FAMILY = "Family_key";
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ADD_RELATION = 2;

    /**
     * Matched in onActivityResult so only results from the edit screen are forwarded.
     */
    private static final int REQUEST_EDIT_INFO = 101;

    /**
     * Stays TYPE_ADD when there is no intent or no type extra.
     */
    private int mType = TYPE_ADD;
    /**
     * Needed only in relation mode; it is null in add mode unless the caller passes one.
     */
    private MemberFamily mFamily;
    private String[] mRelations;
    private EditInfoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subscribe_person);
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(KEY_TYPE, TYPE_ADD);
            mFamily = (MemberFamily) intent.getSerializableExtra(KEY_FAMILY);
        }
        // Relation mode has nothing to update without a subscriber, so the screen closes.
        if (mType == TYPE_ADD_RELATION && mFamily == null) {
            finish();
            return;
        }
        // List positions match indexes of this array one to one, which onItemClick relies on.
        mRelations = getResources().getStringArray(R.array.newmember_family_relations);
        ListView listView = findViewById(R.id.lv_relation);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRelations));
        listView.setOnItemClickListener(this);
        mPresenter = new EditInfoPresenter(this, new EditInfoPresenter.EditInfoPresenterCallback() {
            @Override
            public void fail(String msg) {
                // Errors only show a toast; the screen stays open so another relation can be
                // chosen.
                ToastTool.showToast(msg);
            }

            @Override
            public void addSuccess(long id) {
            }

            @Override
            public void editSuccess() {
                // mFamily is the object changed in onItemClick, so the result carries the new
                // member_role.
                Intent data = new Intent();
                data.putExtra(KEY_FAMILY, mFamily);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the array, and clicks for which Utils.canClick() is false, are
        // ignored.
        if (!Utils.canClick() || position < 0 || position >= mRelations.length) {
            return;
        }
        String relation = mRelations[position];
        if (mType == TYPE_ADD_RELATION) {
            // The role is set on the local object before the request, and the object keeps it even
            // if the save fails.
            mFamily.member_role = relation;
            mPresenter.updateFamilyInfo(mFamily);
        } else {
            Intent intent = new Intent(this, EditInfoActivity.class);
            intent.putExtra(EditInfoActivity.KEY_TYPE, EditInfoActivity.TYPE_ADD);
            intent.putExtra(EditInfoActivity.KEY_RELATION, relation);
            startActivityForResult(intent, REQUEST_EDIT_INFO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is forwarded; backing out of the edit screen leaves this
        // list open.
        if (requestCode == REQUEST_EDIT_INFO && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
