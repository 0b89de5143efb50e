/*
 * Shows the user's own privileges in a horizontal list. bind() hands mData to the adapter and
 * redraws it in full. An item tap jumps using that item's link type and parameter, then logs a
 * coupon click event whose value is the link parameter and whose source comes from MemberUtils.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberMyPrivilegeItemDecoration;
import com.dradenix.newmember.home.ui.MyPrivilegeAdapter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class HomeMyPrivilegePresenter extends AbsHomePresenter<MJPresenter.ICallback, List<MyPrivilege>> {
    public HomeMyPrivilegePresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        HomeMyPrivilegeViewHolder viewHolder = (HomeMyPrivilegeViewHolder) holder;
        viewHolder.bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeMyPrivilegeViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_my_privilege, null));
    }

    private class HomeMyPrivilegeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private MyPrivilegeAdapter privilegeAdapter;

        public HomeMyPrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
            // The item decoration is registered once in the constructor, so rebinding does not
            // stack extra decorations.
            recyclerView.addItemDecoration(new MemberMyPrivilegeItemDecoration());

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            privilegeAdapter = new MyPrivilegeAdapter(mContext, mSource);
            privilegeAdapter.setOnItemClickListener(itemClickListener);
            recyclerView.setAdapter(privilegeAdapter);
        }

        public void bind() {
            // The adapter receives the current mData on each bind, and notifyDataSetChanged then
            // redraws every item.
            privilegeAdapter.refreshData(mData);
            privilegeAdapter.notifyDataSetChanged();
        }

        private MyPrivilegeAdapter.OnItemClickListener itemClickListener = new MyPrivilegeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyPrivilege myPrivilege) {
                // Unlike the fixed first argument of 1 used elsewhere, the jump type here comes
                // from the item's own link_type.
                EventJumpTool.processJump(myPrivilege.link_type, 1, myPrivilege.link_param);
                EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_COUPON_CK, myPrivilege.link_param,
                        null, MemberUtils.convertSource(mSource));
            }
        };
    }
}
