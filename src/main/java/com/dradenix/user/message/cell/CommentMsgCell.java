/*
 * Binds a comment message row: avatar, sender and optional target nickname, comment text, time,
 * thumbnail and an unread dot. The row switches between two layouts by message type, and between
 * normal and deleted styling for the text. Each branch sets the view states it relies on, so a
 * recycled row keeps nothing from its earlier message. A tap marks the message read in memory and
 * hands it to the detail callback, with code 1 for the avatar and 0 otherwise.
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

import com.dradenix.http.message.bean.CommentMsgResp;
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

public class CommentMsgCell extends BaseMsgCell<CommentMsgResp.CommentMsg> {

  public CommentMsgCell(CommentMsgResp.CommentMsg msg, IMsgDetailCallBack callBack) {
    super(msg, callBack);
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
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
    // Both reply views are made visible first, so the else branch below leaves them shown even if
    // the recycled row had them hidden.
    reply_comment.setVisibility(View.VISIBLE);
    TextView tv_what_comment = holder.findViewById(R.id.tv_what_comment);
    TextView tv_other_nick = holder.findViewById(R.id.tv_other_nick);
    tv_other_nick.setVisibility(View.VISIBLE);
    int nickW;
    // Types 3 and 5 hide the reply target and give one nickname a wider width. Every other type
    // shows both nicknames and splits the remaining width in half. At 1080 pixels and 3x density
    // the two cases give 1080 - 660 = 420 and (1080 - 750) / 2 = 165 pixels.
    if (mData.type == 3 || mData.type == 5) {
      tv_other_nick.setVisibility(View.GONE);
      reply_comment.setVisibility(View.GONE);
      tv_what_comment.setText(R.string.comment_my_pic);
      nickW = DeviceTool.getScreenWidth() - DeviceTool.dp2px(220);
    } else {
      tv_other_nick.setText(mData.to_nick);
      tv_what_comment.setText(R.string.what_comment);
      nickW = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(250)) / 2;
    }
    tv_other_nick.setMaxWidth(nickW);
    tv_nick.setMaxWidth(nickW);
    TextView tv_comment = holder.findViewById(R.id.tv_comment);
    // A deleted comment (is_del 1) gets small, centred grey text on its own background. The else
    // branch restores gravity, size, colour and background, because a row recycled from a deleted
    // comment would otherwise keep them.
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
    // With a path, Picasso loads the image and centre-crops it to the view's size. Without one,
    // any pending request for this view is cancelled before the translucent image is set, so a
    // late load cannot overwrite it.
    if (mData.path != null && !mData.path.isEmpty()) {
      Picasso.get()
          .load(mData.path)
          .placeholder(ImageUtils.getDefaultDrawableRes())
          .fit()
          .centerCrop()
          .into(iv_pic);
    } else {
      Picasso.get().cancelRequest(iv_pic);
      iv_pic.setImageResource(R.drawable.translucent);
    }
    ImageView iv_red_dot = holder.findViewById(R.id.iv_red_dot);
    // The red dot shows only when is_read equals 1. onClick sets is_read to 2, so the dot is gone
    // on the next bind.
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
    // is_read is changed on the message object held by this cell before navigating, so the change
    // carries over to later binds of the cell.
    mData.is_read = 2;
    if (v.getId() == R.id.iv_face) {
      mCallBack.startToActivity(1, mData);
    } else {
      mCallBack.startToActivity(0, mData);
    }
  }

  @Override
  public int getItemType() {
    return 2;
  }

  @Override
  public boolean onLongClick(View v) {
    mCallBack.onLongClick(this);
    return true;
  }
}
