/*
 * Holds one message row's views so that getView looks them up only when a row is first inflated.
 */
package com.dradenix.user.message.old;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.imageview.RoundCornerImageView;

public class MsgDetailHolder {

    public ImageView iv_bottom_line_left;
    public ImageView iv_bottom_line;
    public RelativeLayout rl_margin_top;
    public ImageView iv_mo_msg_picture;
    public LinearLayout rl_mo_msg_picture;
    /**
     * Reset to the default face whenever its row view is reused.
     */
    public RoundCornerImageView riv_msg_header_logo;
    public TextView tv_mo_msg_name;
    public TextView tv_mo_msg_time;
    public TextView tv_mo_msg_content;
    public TextView tv_mo_msg_nut_home_pager;
    public TextView tv_forum_cetorie_name;
}
