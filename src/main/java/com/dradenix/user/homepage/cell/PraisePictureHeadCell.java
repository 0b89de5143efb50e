/*
 * Header cell for a UserPicture that inflates its own layout, loads the picture with Picasso,
 * shows the praise count and forwards taps on the picture to the same PraisePictureViewClick
 * interface the grid cell uses. The bean is set as the picture's tag so that the listener can read
 * it back from the view.
 */
package com.dradenix.user.homepage.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

public class PraisePictureHeadCell extends BaseCell<UserPicture> {
    private PraisePictureCell.PraisePictureViewClick viewClickListener;

    public PraisePictureHeadCell(final UserPicture bean, PraisePictureCell.PraisePictureViewClick viewClickListener) {
        super(bean);
        this.viewClickListener = viewClickListener;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ImageView ivPicture = (ImageView) holder.findViewById(R.id.iv_head);
        Picasso.get().load(mData.path).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(ivPicture);
        TextView tvPraise = (TextView) holder.findViewById(R.id.tv_praise_num);
        tvPraise.setText(DeviceTool.getStringById(R.string.win_praise) + mData.praise_num);
        ivPicture.setTag(mData);
        // Each bind installs a new anonymous listener, replacing any set by an earlier bind. A
        // null callback makes the tap do nothing.
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewClickListener != null) {
                    viewClickListener.onClickView(view);
                }
            }
        });
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_head, parent, false));
    }

    @Override
    public int getItemType() {
        // This value differs from the 1 returned by PraisePictureCell, so header and grid items
        // report separate item types.
        return 2147483646;
    }

}
