/*
 * Binds a message row that shows an avatar with badges, a nickname and a time, and routes taps to
 * the detail callback. onCreateViewHolder inflates the row and onBindViewHolder fills it. The bind
 * also registers this cell as the click and long-click listener for the row and as the click
 * listener for the avatar. onClick then tells the two apart by view id.
 */
package com.dradenix.user.message.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.http.message.bean.AttentionMsgResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;

public class AttentionMsgCell extends BaseMsgCell<AttentionMsgResp.AttentionMsg> {

  public AttentionMsgCell(AttentionMsgResp.AttentionMsg msg, IMsgDetailCallBack callBack) {
    super(msg, callBack);
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new CustomViewHolder(inflater.inflate(R.layout.item_msg_attention,
        parent, false));
  }

  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    FaceImageView faceImageView = holder.findViewById(R.id.iv_face);
    ImageUtils.loadHeaderImage(holder.getContext(), mData.face, faceImageView, R.drawable.default_user_face_male);
    faceImageView.showVipAndCertificate(mData.is_vip, mData.offical_type);
    TextView tv_nick = holder.findViewById(R.id.tv_nick);
    // The nickname width is capped at screen width minus 240 dp. On a 1080-pixel screen at 3x
    // density that gives 1080 - 720 = 360 pixels.
    tv_nick.setMaxWidth(DeviceTool.getScreenWidth() - DeviceTool.dp2px(240));
    // A null or empty nickname falls back to a name built from sns_id.
    tv_nick.setText(TextUtils.isEmpty(mData.nick) ? GlobalUtils.createUserDefaultName(mData.sns_id) : mData.nick);
    TextView tv_time = holder.findViewById(R.id.tv_time);
    // A zero create_time shows blank text rather than a formatted time, which also clears text
    // left over from a recycled row.
    tv_time.setText(mData.create_time == 0 ? "" : DateUtils.formatTime(mData.create_time));
    holder.getItemView().setOnClickListener(this);
    holder.getItemView().setOnLongClickListener(this);
    faceImageView.setOnClickListener(this);
  }


  @Override
  public int getItemType() {
    return 1;
  }

  @Override
  public void onClick(View v) {
    // A tap on the avatar passes code 1 to the callback. Any other tap, which here can only come
    // from the row, passes 0.
    if (v.getId() == R.id.iv_face){
      mCallBack.startToActivity(1,mData);
    } else {
      mCallBack.startToActivity(0,mData);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    // Returning true consumes the long press, so no click follows it.
    mCallBack.onLongClick(this);
    return true;
  }
}
