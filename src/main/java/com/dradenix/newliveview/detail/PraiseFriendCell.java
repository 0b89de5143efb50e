/*
 * Binds one praise entry to a row of the praise list: the avatar with VIP and certification marks,
 * the nickname and a second text line. Taps on the avatar or nickname open that user's center
 * through AccountProvider, using the context given to the constructor.
 */
package com.dradenix.newliveview.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.mqn.entity.PraiseItemListResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.ImageUtils;

public class PraiseFriendCell extends BaseCell<PraiseItemListResp.PraiseItem> implements View.OnClickListener {

    private Context context;

    public PraiseFriendCell(PraiseItemListResp.PraiseItem praiseItem, Context context) {
        super(praiseItem);
        this.context = context;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        Context context = holder.getContext();
        FaceImageView face = (FaceImageView) holder.findViewById(R.id.face);
        ImageUtils.loadHeaderImage(context, mData.face, face,
                R.drawable.default_user_face_male);
        face.showVipAndCertificate(mData.is_vip, mData.offical_type);

        ImageView levelLogo = (ImageView) holder.findViewById(R.id.level_logo);
        TextView nick = (TextView) holder.findViewById(R.id.tv_nick);
        // An empty nick falls back to a fixed prefix followed by sns_id.
        nick.setText(TextUtils.isEmpty(mData.nick) ? "\u58a8\u53cb" + mData.sns_id : mData.nick);

        TextView sign = (TextView) holder.findViewById(R.id.tv_sign);

        // An official title takes precedence over the user's sign. A missing sign sets empty text,
        // so a reused row does not keep the previous user's line.
        if (!TextUtils.isEmpty(mData.offical_title)) {
            sign.setText(mData.offical_title);
        } else {
            sign.setText(TextUtils.isEmpty(mData.sign) ? "" : mData.sign);
        }

        face.setOnClickListener(this);
        nick.setOnClickListener(this);
        // The row itself also gets this listener, but its id matches neither branch in onClick.
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.face || id == R.id.tv_nick) {
            // 跳转个人中心
            AccountProvider.getInstance().openUserCenterActivity(context, mData.sns_id);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_friend, parent, false));
    }
}
