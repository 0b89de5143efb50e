/*
 * Binds one praise notification into item_msg_praise: the avatar with its VIP and certification
 * marks, a nick or a default name built from sns_id, whether a picture or a dynamic was praised,
 * the time, a thumbnail and a red dot. A tap on the avatar sends 1 to the IMsgDetailCallBack and a
 * tap elsewhere on the row sends 0. A long press hands this cell to the callback and is consumed.
 */
package com.dradenix.user.message.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.message.bean.PraiseMsgResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.dradenix.user.message.BaseMsgCell;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.squareup.picasso.Picasso;

public class PraiseMsgCell extends BaseMsgCell<PraiseMsgResp.PraiseMsg> {

    public PraiseMsgCell(PraiseMsgResp.PraiseMsg praise, IMsgDetailCallBack this_callback) {
        super(praise, this_callback);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
        FaceImageView iv_face = viewHolder.findViewById(R.id.iv_face);
        ImageUtils.loadHeaderImage(viewHolder.getContext(), mData.face, iv_face, R.drawable.default_user_face_male);
        iv_face.showVipAndCertificate(mData.is_vip, mData.offical_type);
        TextView tv_nick = viewHolder.findViewById(R.id.tv_nick);
        // The nick may use the screen width minus 260 dp in pixels, leaving room for the other
        // views on the row.
        int maxWdith = DeviceTool.getScreenWidth() - DeviceTool.dp2px(260);
        tv_nick.setMaxWidth(maxWdith);
        // An empty nick falls back to a generated name from sns_id.
        tv_nick.setText(TextUtils.isEmpty(mData.nick) ? GlobalUtils.createUserDefaultName(mData.sns_id) : mData.nick);
        // 类型
        TextView tv_praise_type = viewHolder.findViewById(R.id.tv_praise_type);
        // type 1 is a praised picture; every other value is shown as a praised dynamic.
        if (mData.type == 1) {
            tv_praise_type.setText(R.string.praise_mine_picture);
        } else {
            tv_praise_type.setText(R.string.praise_mine_dynamic);
        }
        TextView tv_time = viewHolder.findViewById(R.id.tv_time);
        // 0 means no time and shows empty text; otherwise DateUtils formats it.
        tv_time.setText(mData.create_time == 0 ? "" : DateUtils.formatTime(mData.create_time));
        ImageView iv_pic = viewHolder.findViewById(R.id.iv_pic);
        // A null or empty path shows a translucent image so a recycled view does not keep an older
        // picture.
        if(!TextUtils.isEmpty(mData.path)){
            Picasso.get().load(mData.path).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(iv_pic);
        }else{
            Picasso.get().cancelRequest(iv_pic);
            iv_pic.setImageResource(R.drawable.translucent);
        }
        ImageView iv_red_dot = viewHolder.findViewById(R.id.iv_red_dot);
        // The dot is visible only when is_read equals 1 and hidden for any other value, which also
        // resets recycled rows.
        if(1 == mData.is_read){
            iv_red_dot.setVisibility(View.VISIBLE);
        } else {
            iv_red_dot.setVisibility(View.GONE);
        }

        // The row gets both listeners, and the avatar gets its own click listener so onClick can
        // tell the two apart by id.
        viewHolder.getItemView().setOnClickListener(this);
        viewHolder.getItemView().setOnLongClickListener(this);
        iv_face.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_face) {
            mCallBack.startToActivity(1, mData);
        } else {
            mCallBack.startToActivity(0, mData);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_praise, parent, false));
    }

    @Override
    public boolean onLongClick(View v) {
        // Passes this cell to the callback and returns true, so the long press is consumed and no
        // click follows it.
        mCallBack.onLongClick(PraiseMsgCell.this);
        return true;
    }

    @Override
    public int getItemType() {
        // Differs from the 1 that MsgCell, MsgFeedCell and MsgForumCell return, matching the
        // separate item_msg_praise layout.
        return 3;
    }
}
