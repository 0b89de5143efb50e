/*
 * Binds a message row in the comment-row layout, with the reply views always hidden and a fixed
 * caption. Like the comment cell, it fills every view on each bind and restyles the text for
 * deleted and live comments. It also loads or clears the thumbnail and shows the unread dot. It
 * wires the same listeners and callback codes: 1 for the avatar and 0 for the row.
 */
package com.dradenix.user.message.cell;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.message.bean.LiveViewATMsgResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.dradenix.user.message.View.ShadeImageView;
import com.squareup.picasso.Picasso;

public class LiveViewATMsgCell extends BaseMsgCell<LiveViewATMsgResp.LiveViewATMsg> {

  public LiveViewATMsgCell(LiveViewATMsgResp.LiveViewATMsg msg, IMsgDetailCallBack callBack) {
    super(msg, callBack);
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // This cell inflates the same layout as the comment cell, so the same view ids exist here.
    return new CustomViewHolder(inflater.inflate(R.layout.item_msg_comment, parent, false));
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    FaceImageView faceImageView = holder.findViewById(R.id.iv_face);
    ImageUtils.loadHeaderImage(holder.getContext(), mData.face, faceImageView, R.drawable.default_user_face_male);
    faceImageView.showVipAndCertificate(mData.is_vip, mData.offical_type);
    TextView tv_nick = holder.findViewById(R.id.tv_nick);
    tv_nick.setText(mData.from_nick);
    TextView reply_comment = holder.findViewById(R.id.reply_comment);
    // The reply word and target nickname are always hidden, so only the sender nickname gets a
    // width cap. The cap is screen width minus 260 dp, which is 1080 - 780 = 300 pixels at 1080
    // pixels and 3x density.
    reply_comment.setVisibility(View.GONE);
    TextView tv_what_comment = holder.findViewById(R.id.tv_what_comment);
    TextView tv_other_nick = holder.findViewById(R.id.tv_other_nick);
    tv_other_nick.setVisibility(View.GONE);
    int nickW = DeviceTool.getScreenWidth() - DeviceTool.dp2px(260);
    tv_what_comment.setText("\u5728\u8bc4\u8bba\u4e2d\u63d0\u5230\u4e86\u6211");
    tv_nick.setMaxWidth(nickW);
    TextView tv_comment = holder.findViewById(R.id.tv_comment);
    // An is_del value of 1 selects the grey, centred deleted style. The else branch sets each
    // property back, since a recycled row may still carry the deleted style.
    if (mData.is_del == 1) {
      tv_comment.setGravity(Gravity.CENTER);
      tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
      tv_comment.setTextColor(Color.parseColor("#999999"));
      tv_comment.setBackgroundResource(R.drawable.msg_commnet_del_bg);
      tv_comment.setText(R.string.the_comment_deleted);
    } else {
      tv_comment.setGravity(Gravity.NO_GRAVITY);
      tv_comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      tv_comment.setTextColor(Color.parseColor("#323232"));
      tv_comment.setBackgroundResource(R.color.white);
      tv_comment.setText(GlobalUtils.parseComment2String(mData.content, mData.refer_user_list));
    }
    TextView tv_time = holder.findViewById(R.id.tv_time);
    tv_time.setText(mData.create_time == 0 ? "" : DateUtils.formatTime(mData.create_time));
    ShadeImageView iv_pic = holder.findViewById(R.id.iv_pic);
    if (mData.path != null && !mData.path.isEmpty()) {
      Picasso.get()
          .load(mData.path)
          .placeholder(ImageUtils.getDefaultDrawableRes())
          .fit()
          .centerCrop()
          .into(iv_pic);
    } else {
      // A null or empty path still resets the image, and cancels a pending load, so a recycled row
      // does not keep an old picture.
      Picasso.get().cancelRequest(iv_pic);
      iv_pic.setImageResource(R.drawable.translucent);
    }
    ImageView iv_red_dot = holder.findViewById(R.id.iv_red_dot);
    // The dot appears only while is_read is 1. onClick sets it to 2.
    if (mData.is_read == 1) {
      iv_red_dot.setVisibility(View.VISIBLE);
    } else {
      iv_red_dot.setVisibility(View.GONE);
    }
    holder.getItemView().setOnLongClickListener(this);
    holder.getItemView().setOnClickListener(this);
    faceImageView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Setting is_read to 2 before the callback runs means the next bind of this cell hides the red
    // dot.
    mData.is_read = 2;
    if (v.getId() == R.id.iv_face) {
      mCallBack.startToActivity(1, mData);
    } else {
      mCallBack.startToActivity(0, mData);
    }
  }

  @Override
  public int getItemType() {
    // This returns the same item type as the comment cell, which shares its layout.
    return 2;
  }

  @Override
  public boolean onLongClick(View v) {
    // Returning true consumes the long press, so no click follows it.
    mCallBack.onLongClick(this);
    return true;
  }
}
