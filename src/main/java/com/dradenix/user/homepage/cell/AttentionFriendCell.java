/*
 * Binds one follower or followee row: avatar, nickname, signature and a follow button. The
 * button's state comes from the item's follow flags. Button taps follow or unfollow, or ask for
 * login first. Taps anywhere else open that user's profile. When AttentionButton finishes, it
 * calls back into attentionStatus, which stores the new following flag in the item, so later binds
 * and taps use the current state.
 */
package com.dradenix.user.homepage.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.mqn.entity.FansList;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;

public class AttentionFriendCell extends BaseCell<FansList.Item> implements View.OnClickListener
    , AttentionButton.AttentionButtonOnClickCallBack {
  /**
   * Its context is used to open the user center when a row is tapped.
   */
  private Fragment fragment;

  public AttentionFriendCell(FansList.Item item, Fragment fragment) {
    super(item);
    this.fragment = fragment;
  }

  @Override
  public void attentionStatus(boolean isFollewing, int position) {
    if (isFollewing) {
      mData.isFollewing = true;
    } else {
      mData.isFollewing = false;
    }
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    Context context = holder.getContext();
    FaceImageView face = (FaceImageView) holder.findViewById(R.id.face);
    ImageUtils.loadHeaderImage(context, mData.faceUrl, face, R.drawable.default_user_face_male);
    ImageView level = (ImageView) holder.findViewById(R.id.level_logo);
    TextView nickName = (TextView) holder.findViewById(R.id.tv_nick);
    // An empty nickname is replaced by a fixed prefix followed by the user's sns id.
    nickName.setText(TextUtils.isEmpty(mData.nickName) ? "墨友" + mData.snsId : mData.nickName);
    TextView sign = (TextView) holder.findViewById(R.id.tv_sign);
    sign.setText(TextUtils.isEmpty(mData.sign) ? "" : mData.sign);
    AttentionButton attentionBtn = (AttentionButton) holder.findViewById(R.id.attention_btn);
    // The signed-in user's own row gets no follow button.
    if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.snsId))) {
      attentionBtn.setVisibility(View.GONE);
    } else {
      attentionBtn.setVisibility(View.VISIBLE);
    }
    attentionBtn.setOnClickListener(this);
    attentionBtn.setAttentionButtonOnClickCallBack(this);
    // The adapter position is stored on the button so onClick can pass it to addAttention and
    // cancelAttention.
    attentionBtn.setTag(position);
    attentionBtn.attention(mData.isFollewing, mData.isFollewed);
    face.setOnClickListener(this);
    nickName.setOnClickListener(this);
    holder.getItemView().setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Utils.canClick gates repeated taps before any action runs.
    if (!Utils.canClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.attention_btn) {
      int position = (Integer) v.getTag();
      AttentionButton btn = (AttentionButton) v;
      // The current isFollewing flag decides between cancelling and adding. isFollewed is passed
      // along with it. Users who are not logged in are sent to login instead.
      if (AccountProvider.getInstance().isLogin()) {
        if (mData.isFollewing) {
          btn.cancelAttention(mData.snsId, mData.isFollewed, position);
        } else {
          btn.addAttention(mData.snsId, mData.isFollewed, position);
        }
      } else {
        AccountProvider.getInstance().loginWithSource(v.getContext(), 4);
      }
    } else {
      // Face, nickname and the whole item view all share this branch and open the profile for
      // mData.snsId.
      AccountProvider.getInstance().openUserCenterActivity(fragment.getContext(), Long.valueOf(mData.snsId));
    }
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention_friend, parent, false);
    return new CustomViewHolder(view);
  }

  @Override
  public int getItemType() {
    return 1;
  }
}
