/*
 * Renders one InterestPeople entry: avatar with VIP and certificate marks, official title, nick
 * and an AttentionButton showing is_concern and is_followed. Tapping the avatar or the ll_layout
 * area opens that user's center; tapping the button adds or cancels attention depending on the
 * current is_concern, passing sns_id as a string, is_followed and the bind position. The
 * AttentionButtonOnClickCallBack given at construction is attached to the button on each bind;
 * InterestAreaCell passes itself.
 */
package com.dradenix.newliveview.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.InterestPeople;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

/**
 *感兴趣的人Cell
 *
 */
public class InterestPeopleCell extends BaseCell<InterestPeople> implements View.OnClickListener {
    /**
     * Stored at construction and set on the button each bind; this cell never calls it directly.
     */
    private AttentionButton.AttentionButtonOnClickCallBack attentionCallBack;

    public InterestPeopleCell(InterestPeople data,AttentionButton.AttentionButtonOnClickCallBack attentionCallBack) {
        super(data);
        this.attentionCallBack=attentionCallBack;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_people, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        FaceImageView faceView = (FaceImageView) holder.findViewById(R.id.iv_header);
        ImageUtils.loadHeaderImage(holder.getContext(), mData.face, faceView, R.drawable.default_user_face_male);
        faceView.showVipAndCertificate(mData.is_vip, mData.offica_type);
        TextView mOfficalTitle=(TextView)holder.findViewById(R.id.official_title);
        mOfficalTitle.setText(mData.offica_title);
        TextView textView = (TextView) holder.findViewById(R.id.tv_nick);
        textView.setText(mData.nick);
        AttentionButton attentionBtn=(AttentionButton)holder.findViewById(R.id.attention_btn);
        attentionBtn.attention(mData.is_concern,mData.is_followed);
        attentionBtn.setOnClickListener(this);
        attentionBtn.setAttentionButtonOnClickCallBack(attentionCallBack);
        // The bind position is kept as the button's tag and read back in onClick, so add and
        // cancel report the position of the latest bind.
        attentionBtn.setTag(position);
        faceView.setOnClickListener(this);
        holder.findViewById(R.id.ll_layout).setOnClickListener(this);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        //如果点击头像或点击空白区域,进入个人中心
        if (id == R.id.iv_header || id == R.id.ll_layout) {
            // Each entry into the user center also sends the head-click event.
            AccountProvider.getInstance().openUserCenterActivity(v.getContext(), mData.sns_id);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST_HEAD_CLICK);
        } else if (id == R.id.attention_btn) {
            AttentionButton attentionBtn=(AttentionButton)v;
            int pos=(Integer)attentionBtn.getTag();
            // The current is_concern chooses both the action and the event label: "2" when
            // cancelling, "1" when adding.
            if(mData.is_concern){      //取消关注
                attentionBtn.cancelAttention(String.valueOf(mData.sns_id), mData.is_followed,pos);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST_ATTENTION_CLICK,"2");
            }else{                  //添加关注
                attentionBtn.addAttention(String.valueOf(mData.sns_id),mData.is_followed,pos);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST_ATTENTION_CLICK,"1");
            }
        }

    }
}
