/*
 * Shows a membership privilege section. bind() flattens the right_list of every RightType in mData
 * into one list, gives it to a two-row horizontal grid adapter and shows the total count on the
 * "more" label. Tapping an item opens the privilege page at that right, and tapping the label
 * opens the full privilege page; both log click events. When mSource is 30, extra tab events are
 * logged, and the tab show event fires at most once per holder.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberPrivilegeAdapter;
import com.dradenix.newmember.privilege.ui.PrivilegeActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeMemberPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<RightType>> {
    public HomeMemberPrivilegePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeMemberPrivilegeViewHolder privilegeViewHolder = (HomeMemberPrivilegeViewHolder) holder;
        privilegeViewHolder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMemberPrivilegeViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_member_privilege, null));
    }


    private class HomeMemberPrivilegeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView moreText;
        private MemberPrivilegeAdapter privilegeAdapter;

        public HomeMemberPrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);

            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            moreText.setOnClickListener(moreClickListener);

            // A horizontal GridLayoutManager with span count 2 lays the items out in two rows that
            // scroll sideways.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false));
            privilegeAdapter = new MemberPrivilegeAdapter(mContext, mSource);
            privilegeAdapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(privilegeAdapter);

        }

        public void bind() {
            // A null or empty mData leaves the adapter and label as the last bind left them.
            if (mData != null && mData.size() > 0) {
                List<RightType.Right> rightList = new ArrayList<>();
                for (RightType rightType : mData) {
                    // Null groups and null lists are skipped; duplicate rights are kept.
                    if (rightType != null && rightType.right_list != null) {
                        rightList.addAll(rightType.right_list);
                    }
                }

                privilegeAdapter.refreshData(rightList);
                privilegeAdapter.notifyDataSetChanged();
                // The count is the number of flattened rights; for example, groups of 3 and 4
                // rights give 7.
                moreText.setText(mContext.getString(R.string.newmember_privilege_count, rightList.size()));

                // hasReported belongs to the holder, so a newly created holder reports once more.
                if (!hasReported && 30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_RIGHT_SW);
                    hasReported = true;
                }

            }
        }

        private boolean hasReported = false;

        private MemberPrivilegeAdapter.OnItemClickListener itemClickListener = new MemberPrivilegeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RightType.Right right) {
                // The right id is the event value, and the source is passed both raw and
                // converted.
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_RIGHT_CK, String.valueOf(right.id),
                        mSource,
                        MemberUtils.convertSource(mSource));
                PrivilegeActivity.startPrivilegeActivityWithRightId(mContext, right.id, mSource);
                if (30 == mSource) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MORERIGHTS_CK, String.valueOf(right.id));
                }
            }
        };

        private View.OnClickListener moreClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the "more" label is gated this way; item taps go through without the check.
                if (!Utils.canClick()) {
                    return;
                }
                // This listener is attached only to moreText, so the check holds for every call
                // this class sets up.
                if (R.id.tv_more == v.getId()) {
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_ALLPRIVILEGES_CK, "",
                            mSource,
                            MemberUtils.convertSource(mSource));
                    PrivilegeActivity.startPrivilegeActivity(mContext, mSource);
                    if (30 == mSource) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_MORERIGHTS_CK);
                    }
                }
            }
        };
    }
}
