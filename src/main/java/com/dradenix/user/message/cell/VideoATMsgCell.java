/*
 * Shows one "mentioned me in a comment" video message in the shared item_msg_comment row.
 * onBindViewHolder copies mData into the avatar, nickname, fixed action text, comment body or a
 * deleted placeholder, time, video cover and unread dot. Taps and long presses go back through the
 * IMsgDetailCallBack given to the constructor. A tap also changes mData.is_read, so the next bind
 * hides the dot.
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

import com.dradenix.http.message.bean.VideoATMsgResp;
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

public class VideoATMsgCell extends
		BaseMsgCell<VideoATMsgResp.CommentMsg> {

	public VideoATMsgCell(VideoATMsgResp.CommentMsg data,
			IMsgDetailCallBack callBack) {
		super(data, callBack);
	}

	@Override
	public void onBindViewHolder(CustomViewHolder viewHolder, int i) {
		FaceImageView iv_face = viewHolder.findViewById(R.id.iv_face);
		ImageUtils.loadHeaderImage(viewHolder.getContext(), mData.face, iv_face, R.drawable.default_user_face_male);
		iv_face.showVipAndCertificate(mData.is_vip, mData.offical_type);
		TextView tv_nick = viewHolder.findViewById(R.id.tv_nick);
		tv_nick.setText(mData.nick);

		TextView reply_comment = viewHolder.findViewById(R.id.reply_comment);
		//隐藏回复评论四个字
		reply_comment.setVisibility(View.GONE);

		TextView tv_what_comment = viewHolder.findViewById(R.id.tv_what_comment);

		TextView tv_other_nick = viewHolder.findViewById(R.id.tv_other_nick);
		tv_other_nick.setVisibility(View.GONE);

		// The nickname width is capped at the screen width minus 260dp. For example, if
		// getScreenWidth gives 1080 and dp2px(260) gives 780, the nickname can be at most 300px
		// wide.
		int nickMaxWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(260);
		tv_what_comment.setText("在评论中提到了我");
		tv_nick.setMaxWidth(nickMaxWidth);

		TextView tv_comment = viewHolder.findViewById(R.id.tv_comment);
		// Both branches set gravity, size, colour, background and text. A reused holder therefore
		// keeps none of the styling from the row it showed before.
		if (mData.is_del == 1) {
			// 已删除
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

		TextView tv_time = viewHolder.findViewById(R.id.tv_time);
		// A create_time of 0 leaves the time blank instead of formatting a zero timestamp.
		tv_time.setText(mData.create_time == 0 ? "" : DateUtils.formatTime(mData.create_time));

		ShadeImageView iv_pic = viewHolder.findViewById(R.id.iv_pic);
		iv_pic.showShadeAndVideoPlayerSign();
		iv_pic.invalidate();
		// The cover loads only for a non-empty URL. Otherwise any pending Picasso load for this
		// view is cancelled, so an image from an earlier row cannot land here later, and the view
		// is set to the translucent drawable.
		if (mData != null && mData.video != null && mData.video.cover_url != null && !mData.video.cover_url.isEmpty()) {
			Picasso.get().load(mData.video.cover_url)
					.placeholder(ImageUtils.getDefaultDrawableRes())
					.fit()
					.centerCrop()
					.into(iv_pic);
		} else {
			Picasso.get().cancelRequest(iv_pic);
			iv_pic.setImageResource(R.drawable.translucent);
		}

		ImageView iv_red_dot = viewHolder.findViewById(R.id.iv_red_dot);
		// The dot is visible only when is_read is exactly 1; onClick sets it to 2.
		if (mData.is_read == 1) {
			iv_red_dot.setVisibility(View.VISIBLE);
		} else {
			iv_red_dot.setVisibility(View.GONE);
		}

		// 给被点击的view注册监听事件
		viewHolder.getItemView().setOnLongClickListener(this);
		viewHolder.getItemView().setOnClickListener(this);
		// The avatar has its own listener, so onClick can tell an avatar tap from a tap on the
		// rest of the row by view id.
		iv_face.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The message is marked before the callback runs, but the dot only changes when the row is
		// bound again. Type 1 means an avatar tap and type 0 means any other tap.
		mData.is_read = 2;
		if (v.getId() == R.id.iv_face) {
			mCallBack.startToActivity(1, mData);
		} else {
			mCallBack.startToActivity(0, mData);
		}
	}

	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CustomViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_msg_comment, parent, false));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the row's click does not fire as well.
		mCallBack.onLongClick(VideoATMsgCell.this);
		return true;
	}

	@Override
    public int getItemType() {
		// This shares type 2 with the other comment cells that inflate the same layout.
		return 2;
	}
}
