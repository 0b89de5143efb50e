/*
 * Adapter that shows each friend's nickname and avatar from a FansList.Item, reusing row views
 * through a holder kept in each view's tag.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.imageview.RoundCornerImageView;

import java.util.ArrayList;

public class FriendsAdapter extends WrapAdapter<FansList.Item> {
    public FriendsAdapter(Context ctx, ArrayList<FansList.Item> data) {
        super(ctx, data);
    }

    @Override
    public FansList.Item getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its MyHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        MyHolder holder = null;
        View view = convertView;
        if (view != null) {
            holder = (MyHolder) view.getTag();
        } else {
            holder = new MyHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
            holder.avatar = view.findViewById(R.id.face);
            holder.nameView = view.findViewById(R.id.name);
            view.setTag(holder);
        }
        // Every row is rebound on each call, so a recycled view always gets this item's name and
        // avatar rather than the previous item's.
        holder.nameView.setText(mData.get(position).nickName);
        ForumUtil.loadImage(holder.avatar, mData.get(position).faceUrl, R.drawable.sns_face_default_login);
        return view;

    }


    public static class ViewHolder {
        public ImageView mIcon;
        public TextView mName;
    }

    /**
     * Holds the two views looked up from item_friend, so recycled rows skip the lookups.
     */
    private class MyHolder {
        public RoundCornerImageView avatar;
        public TextView nameView;
    }

}
