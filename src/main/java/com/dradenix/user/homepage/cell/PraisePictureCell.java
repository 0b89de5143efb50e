/*
 * Grid cell that shows one UserPicture as a square thumbnail with its praise count.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder sizes the square, loads the
 * image through Picasso and sets the count text. Taps on the picture come back to onClick, which
 * passes the tapped view on to the PraisePictureViewClick given at construction.
 */
package com.dradenix.user.homepage.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

public class PraisePictureCell extends BaseCell<UserPicture> implements View.OnClickListener {
    /**
     * May be null, in which case taps on the picture are ignored.
     */
    private PraisePictureViewClick viewClickListener;

    public PraisePictureCell(final UserPicture bean, PraisePictureViewClick viewClickListener) {
        super(bean);
        this.viewClickListener = viewClickListener;
    }

    public interface PraisePictureViewClick {
        void onClickView(View view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ImageView ivPicture = (ImageView) holder.findViewById(R.id.iv_picture);
        TextView tvPraiseNum = (TextView) holder.findViewById(R.id.tv_praise_num);
        RelativeLayout rlSize = (RelativeLayout) holder.findViewById(R.id.rl_root);
        // Two squares per row after 40dp of spacing in total: with a 1080px screen and dp2px(40)
        // giving 120, the side is (1080 - 120) / 2 = 480, used for both width and height.
        int pitchWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(40)) / (2);
        rlSize.setLayoutParams(new RelativeLayout.LayoutParams(pitchWidth, pitchWidth));
        RelativeLayout.LayoutParams paramsIV = (RelativeLayout.LayoutParams) ivPicture.getLayoutParams();
        paramsIV.width = pitchWidth;
        paramsIV.height = pitchWidth;
        Picasso.get().load(mData.path).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(ivPicture);
        tvPraiseNum.setText(DeviceTool.getStringById(R.string.win_praise) + mData.praise_num);
        ivPicture.setOnClickListener(this);
        // The callback only receives the view, so the bean travels with it as the view's tag.
        ivPicture.setTag(mData);
        GlobalUtils.notifyPictureEvent(13);
    }

    @Override
    public void onClick(View v) {
        // Only the picture is given this listener, and the id check keeps any other view from
        // reaching the callback.
        if (v.getId() == R.id.iv_picture) {
            if (viewClickListener != null) {
                viewClickListener.onClickView(v);
            }
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_picture, parent, false));
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
