/*
 * Fills a grid of topic squares, each showing a name, a member count and an image. The square tile
 * and its corner cover are sized once from the screen width. One light-grey ColorDrawable is
 * created lazily and shared as the placeholder for every image load.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.AllTopic;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

public class IslandAdapter extends WrapAdapter<AllTopic.SingleTopic> {

    private ColorDrawable defaultDrawable;
    private int itemSize = 0;

    public IslandAdapter(Context context,
                  ArrayList<AllTopic.SingleTopic> lists) {
        super(context, lists);
        // The tile edge is half the screen width after removing 30 dp of spacing. Example: 1080 px
        // at density 3 gives (1080 - 90) / 2 = 495 px, truncated to int.
        itemSize = (int) ((DeviceTool.getScreenWidth() - DeviceTool.getDensity() * 30) / 2);
    }

    public Drawable getDefaultDrawable() {
        // Created on first use and reused for every row, so binding does not allocate a new
        // drawable each time.
        if (defaultDrawable == null) {
            defaultDrawable = new ColorDrawable(0xfff0f0f0);
        }
        return defaultDrawable;
    }

    public static class ViewHolder {
        public ImageView mImage;
        public ImageView mCover;
        public LinearLayout mLayout;
        public TextView mTitle;
        public TextView mNum;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_island_gridview, parent, false);
            holder = new ViewHolder();
            holder.mImage = convertView.findViewById(R.id.iv_topic_icon);
            holder.mLayout = convertView.findViewById(R.id.ll_topic_square);
            holder.mTitle = convertView.findViewById(R.id.tv_topic_title);
            holder.mNum = convertView.findViewById(R.id.tv_people_num);
            holder.mCover = convertView.findViewById(R.id.iv_corner_cover);
            // The casts require both views to sit directly in a FrameLayout. Both are forced
            // square at itemSize, and only on inflation, since the size never changes for recycled
            // views.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.mLayout.getLayoutParams();
            FrameLayout.LayoutParams params_cover = (FrameLayout.LayoutParams) holder.mCover.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            params_cover.width = itemSize;
            params_cover.height = itemSize;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AllTopic.SingleTopic singleTopic = mData.get(position);
        holder.mTitle.setText(singleTopic.name);
        // The member count fills the island_join_num format string.
        holder.mNum.setText(mContext.getString(R.string.island_join_num, singleTopic.count));

        ForumUtil.loadImage(holder.mImage, singleTopic.path, getDefaultDrawable());
        return convertView;
    }
}
