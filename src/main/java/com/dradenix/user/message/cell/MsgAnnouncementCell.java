/*
 * Binds an announcement row: a title coloured by whether it was viewed, a time, and for most
 * gotoType values a content block with optional text and a sized picture. Each bind also sends a
 * show event carrying gotoParam. A tap on the root view passes the message to the callback with
 * code 0.
 */
package com.dradenix.user.message.cell;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.squareup.picasso.Picasso;

public class MsgAnnouncementCell extends BaseMsgCell<MoMsgInfo> {

  public MsgAnnouncementCell(MoMsgInfo msg, IMsgDetailCallBack<MoMsgInfo> callBack) {
    super(msg, callBack);
  }

  @Override public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return new CustomViewHolder(inflater.inflate(R.layout.msg_mo_list_item, parent, false));
  }

  @Override public void onBindViewHolder(CustomViewHolder holder, int position) {
    TextView tv_title = holder.findViewById(R.id.tv_msg_mo_title);
    // Viewed entries (isLooked) get a grey title and the others a dark one.
    tv_title.setTextColor(Color.parseColor(mData.isLooked ? "#999999" : "#323232"));
    tv_title.setText(mData.title);
    TextView tv_time = holder.findViewById(R.id.tv_msg_mo_time);
    tv_time.setText(mData.createTime == 0 ? "" : DateUtils.formatTime(mData.createTime));
    LinearLayout ll_root = holder.findViewById(R.id.ll_mo_msg_top);
    ImageView iv_pic = holder.findViewById(R.id.iv_msg_mo_picture);
    TextView tv_content = holder.findViewById(R.id.tv_msg_mo_content);
    // gotoType 2 hides the whole content block. Any other value shows it and fills in the text and
    // picture.
    if (mData.gotoType != 2) {
      ll_root.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(mData.content)) {
        tv_content.setVisibility(View.GONE);
      } else {
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(mData.content);
      }
      // The picture takes screen width minus 50 dp, at a 325:169 ratio. With a width of 930
      // pixels, the height is 930 * 169 / 325 = 483 after integer division.
      int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(50);
      int height = width * 169 / 325;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      iv_pic.setLayoutParams(params);
      if (!TextUtils.isEmpty(mData.imgPath)) {
        Picasso.get()
            .load(mData.imgPath)
            .placeholder(ImageUtils.getDefaultDrawableRes())
            .fit()
            .centerCrop()
            .into(iv_pic);
      } else {
        // Without an image path, the pending load is cancelled first so it cannot replace the
        // default image set next.
        Picasso.get().cancelRequest(iv_pic);
        iv_pic.setImageResource(ImageUtils.getDefaultDrawableRes());
      }
    } else {
      ll_root.setVisibility(View.GONE);
    }
    holder.findViewById(R.id.ll_root).setOnClickListener(this);
    // The event fires on every bind, so a row scrolled back into view reports again.
    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_ANCEMT_DETAIL_SW, mData.gotoParam);
  }

  @Override
  public int getItemType() {
    return 1;
  }

  @Override
  public void onClick(View v) {
    // Only the ll_root id reacts, since that is the only view given this listener.
    if (v.getId() == R.id.ll_root) {
      mCallBack.startToActivity(0, mData);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    return false;
  }
}
