/*
 * Binds one NewMessage into a message-list row: the icon, title and time come straight from the
 * data, and DealShowMsg picks the summary line from messageType and cagegroy_type. DealShowMsg may
 * also reveal the secondary description view as a side effect. onBindViewHolder hides that view
 * just before calling DealShowMsg, so only the branches that fill it make it visible and a
 * recycled row does not keep an old name. A badge is rebuilt in the red_anchor container on every
 * bind, and a tap on the row hands the message to the MsgCellCallBack given at construction.
 */
package com.dradenix.user.message.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.RedPointData;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.message.NewMessage;

public class MsgCell extends BaseCell<NewMessage> implements View.OnClickListener {

    public MsgCell(NewMessage data, MsgCellCallBack callBack) {
        super(data);
        this.callBack = callBack;
    }

    /**
     * Can be null; onClick checks it before forwarding, so a cell built without a callback ignores
     * taps.
     */
    private MsgCellCallBack callBack;

    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int position) {
        ImageView img_msg_icon = viewHolder.findViewById(R.id.iv_msg_icon);
        img_msg_icon.setImageResource(mData.iconRes);
        TextView tv_msg_title = viewHolder.findViewById(R.id.tv_msg_title);
        tv_msg_title.setText(mData.msg_title);
        TextView tv_time = viewHolder.findViewById(R.id.tv_time);
        tv_time.setText(mData.create_time);
        TextView tv_attention = viewHolder.findViewById(R.id.tv_attention);
        TextView tv_msg_description = viewHolder.findViewById(R.id.tv_msg_description);
        // The description may use the screen width minus 235 dp converted to pixels; if 235 dp
        // came to 705 px on a 1080 px screen, the cap would be 375 px.
        int screenWidth = DeviceTool.getScreenWidth();
        int maxWidth = screenWidth - DeviceTool.dp2px(235);
        tv_msg_description.setMaxWidth(maxWidth);
        // Hidden before DealShowMsg runs, because only the like and follow branches set it visible
        // again; without this a recycled row would keep showing the previous message's nick.
        tv_msg_description.setVisibility(View.GONE);

        tv_attention.setText(DealShowMsg(tv_msg_description));
        RelativeLayout container = viewHolder.findViewById(R.id.red_anchor);
        // Clears the badge left by an earlier bind of this recycled view, so badges do not stack
        // up in the container.
        if(container.getChildCount()>0){
            container.removeAllViews();
        }
        // The badge is chosen by mData.type and drawn into the container that was just emptied.
        BadgeBuilder
                .context(viewHolder.getContext())
                .position(4)
                .style(11)
                .type(mData.type)
                .container(container)
                .build().show();
        viewHolder.getItemView().setOnClickListener(this);
    }

    /**
     * Returns the text for the attention line and, for like and follow messages, also puts the
     * first nick into tv_msg_description and makes it visible. Types 1, 11, 15 and 16 return the
     * raw description, 3 and 5 are worked out below, and any other type gets an empty string. The
     * default label sits before cases 3 and 5, but Java matches cases by value, so it still only
     * catches unlisted types.
     */
    public String DealShowMsg(TextView tv_msg_description) {
        int msgtype = mData.messageType;
        int cagegroy_type = mData.cagegroy_type;
        switch (msgtype) {
            case 1:
            case 11:
            case 15:
            case 16:
                return mData.msg_desciption;
            default:
                return "";
            case 3:
                // Comment messages: comment_type 1 puts the received-comment text, formatted with
                // from_nick, in front of the description; 2 does the same with the reply text; any
                // other value gives the empty-message string.
                if (mData.cagegroy_type == 1) {
                    String cagegroy_msg = "";
                    if (mData.comment_type == 1) {
                        cagegroy_msg = DeviceTool.getStringById(R.string.receive_comment, mData.from_nick) + mData.msg_desciption;
                    } else if (mData.comment_type == 2) {
                        cagegroy_msg = DeviceTool.getStringById(R.string.receive_reply, mData.from_nick) + mData.msg_desciption;
                    } else {
                        cagegroy_msg = DeviceTool.getStringById(R.string.empty_msg);
                    }
                    return cagegroy_msg;
                } else if (cagegroy_type == 2) {
                    String cagegroy_msg = "";
                    // Like messages show the first nick in the description view; a single nick
                    // pairs it with praise_you, two or more with wait_praise_you, and a null or
                    // empty list gives the empty-message string.
                    if (mData.nick_list != null&&mData.nick_list.size()>0) {
                        if (mData.nick_list.size() == 1) {
                            tv_msg_description.setVisibility(View.VISIBLE);
                            tv_msg_description.setText(mData.nick_list.get(0).nick);
                            cagegroy_msg =  DeviceTool.getStringById(R.string.praise_you);
                        } else {
                            tv_msg_description.setVisibility(View.VISIBLE);
                            tv_msg_description.setText(mData.nick_list.get(0).nick);
                            cagegroy_msg = DeviceTool.getStringById(R.string.wait_praise_you);
                        }
                    } else {
                        cagegroy_msg = DeviceTool.getStringById(R.string.empty_msg);
                    }
                    return cagegroy_msg;
                } else if (cagegroy_type == 3) {
                    return mData.msg_desciption;
                }
                // Reached for a cagegroy_type other than 1, 2 or 3.
                return DeviceTool.getStringById(R.string.empty_msg);
            case 5:
                if (mData.nick_list != null && mData.nick_list.size() > 0) {
                    // The number shown comes from the RedPointData singleton, not from nick_list's
                    // size; a count of 3 formats num_friend_attention with 3, while 0 or 1 uses
                    // the plain friend_attention text.
                    int totalcount = RedPointData.getInstance().getFollowedCount();
                    if (totalcount > 1) {
                        tv_msg_description.setVisibility(View.VISIBLE);
                        tv_msg_description.setText(mData.nick_list.get(0).nick);
                        return DeviceTool.getStringById(R.string.num_friend_attention, totalcount);
                    } else {
                        tv_msg_description.setVisibility(View.VISIBLE);
                        tv_msg_description.setText(mData.nick_list.get(0).nick);
                        return DeviceTool.getStringById(R.string.friend_attention);
                    }
                }
                // No nicks to show, so the description view stays hidden.
                return DeviceTool.getStringById(R.string.empty_msg);
        }

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since the list adds the
        // row itself.
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cell_message, parent, false));
    }

    @Override
    public int getItemType() {
        // MsgFeedCell and MsgForumCell also return 1; PraiseMsgCell returns 3.
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (callBack != null) {
            callBack.startToActivity(mData);
        }
    }


    public interface MsgCellCallBack {
        void startToActivity(NewMessage msgData);
    }

}
