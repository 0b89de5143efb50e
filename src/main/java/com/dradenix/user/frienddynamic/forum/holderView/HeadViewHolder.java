/*
 * Header row that lists recommended users in a ListView through RecommendUserAdapter. The holder
 * and the adapter share one ArrayList, so fillData refills that list in place and notifies the
 * adapter rather than building a new one. The adapter calls back into this holder for profile and
 * follow actions.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HeadViewHolder extends BaseViewHolder<ArrayList<UserBean>> {
    private ListView gridView;
    private TextView changeUserView;
    private RecommendUserAdapter adapter;
    private ArrayList<UserBean> users;
    private Context context;

    public HeadViewHolder(View itemView,ForumDynamicFragment mFragment) {
        super(itemView);
        this.mFragment = mFragment;
    }

    @Override
    protected void initView() {
        super.initView();
        users = new ArrayList<>();
        context = itemView.getContext();
        gridView = (ListView) itemView.findViewById(R.id.girdview);
        changeUserView = (TextView) itemView.findViewById(R.id.tv_change_user);
        changeUserView.setVisibility(View.GONE);
        // The adapter keeps this same users list, so later changes to it appear after
        // notifyDataSetChanged.
        adapter = new RecommendUserAdapter(context, users, this);
        gridView.setAdapter(adapter);
    }

    /**
     * The null check covers a call made before initView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored whenever Utils.canClick() returns false.
        if (!Utils.canClick()) {
            return;
        }
        if (v == changeUserView) {
            EventBus.getDefault().post(new DynamicAction(null, 4));
        }

    }

    @Override
    public void fillData(ArrayList<UserBean> recommendUserBeans) {
        super.fillData(recommendUserBeans);
        // Clearing then adding keeps the list object the adapter holds. A null argument throws
        // from addAll.
        users.clear();
        users.addAll(recommendUserBeans);
        adapter.notifyDataSetChanged();
    }

    public void fillData(ArrayList<UserBean> userBeans, int state) {
        fillData(userBeans);
    }
}
