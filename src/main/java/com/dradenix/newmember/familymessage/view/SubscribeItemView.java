/*
 * Inflates its layout into itself and shows one MemberFamily passed to refresh, keeping it in
 * mData. The edit, delete and add-relation controls report back through OnUserHandlerListener
 * using that stored item. Clicks do nothing until both a listener is set and refresh has stored a
 * non-null item.
 */
package com.dradenix.newmember.familymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

/**
 * 亲友天气短信列表中的一位订阅人：称呼/关系、手机号、城市、接收时间，以及编辑、删除；
 * 还没有关系的订阅人显示“添加关系”。对方回复退订（is_td == 1）时标出已退订。
 */
public class SubscribeItemView extends FrameLayout implements View.OnClickListener {

    private TextView mNameView;
    private TextView mRelationView;
    private TextView mAddRelationView;
    private TextView mPhoneView;
    private TextView mAddressView;
    private TextView mTimeView;
    private TextView mUnsubscribeView;

    /**
     * The last item passed to refresh, possibly null; the click handlers read it.
     */
    private MemberFamily mData;
    private OnUserHandlerListener mListener;

    public SubscribeItemView(Context context) {
        this(context, null);
    }

    public SubscribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame makes the inflated views its children, so the findViewById calls
        // below search the item's own layout.
        LayoutInflater.from(context).inflate(R.layout.view_family_subscribe_item, this, true);
        mNameView = findViewById(R.id.tv_name);
        mRelationView = findViewById(R.id.tv_relation);
        mAddRelationView = findViewById(R.id.tv_add_relation);
        mPhoneView = findViewById(R.id.tv_phone);
        mAddressView = findViewById(R.id.tv_address);
        mTimeView = findViewById(R.id.tv_time);
        mUnsubscribeView = findViewById(R.id.tv_unsubscribe);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        mAddRelationView.setOnClickListener(this);
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        mListener = listener;
    }

    public MemberFamily getData() {
        return mData;
    }

    /**
     * A null item is stored and the method returns at once, leaving the text views as they were.
     */
    public void refresh(MemberFamily data) {
        mData = data;
        if (data == null) {
            return;
        }
        // The phone number stands in as the name when member_name is empty.
        mNameView.setText(TextUtils.isEmpty(data.member_name) ? (data.phone == null ? "" : data.phone) : data.member_name);
        // Exactly one of the relation text and the add-relation link is visible.
        if (TextUtils.isEmpty(data.member_role)) {
            mRelationView.setVisibility(View.GONE);
            mAddRelationView.setVisibility(View.VISIBLE);
        } else {
            mRelationView.setVisibility(View.VISIBLE);
            mRelationView.setText(DeviceTool.getStringById(R.string.newmember_family_relation, data.member_role));
            mAddRelationView.setVisibility(View.GONE);
        }
        mPhoneView.setText(data.phone == null ? "" : data.phone);
        mAddressView.setText(data.location == null ? "" : data.location);
        mTimeView.setText(data.receive_time == null ? "" : data.receive_time);
        // Only an is_td value of 1 shows the unsubscribed mark; every other value hides it.
        mUnsubscribeView.setVisibility(data.is_td == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null || mData == null || !Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_edit) {
            mListener.edit(mData);
        } else if (id == R.id.btn_delete) {
            // Delete passes only f_id, not the whole item.
            mListener.delete(mData.f_id);
        } else if (id == R.id.tv_add_relation) {
            mListener.addRelation(mData);
        }
    }

    /**
     * Each callback gets the item stored by the last refresh, or for delete its f_id.
     */
    public interface OnUserHandlerListener {
        void edit(MemberFamily familyMessage);

        void addRelation(MemberFamily familyMessage);

        void delete(long f_id);
    }
}
