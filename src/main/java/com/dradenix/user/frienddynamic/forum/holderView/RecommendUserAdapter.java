/*
 * Adapter for the header's recommended-user ListView, where each row shows a user's face, nick,
 * remark and follow button. It reads the ArrayList handed in by HeadViewHolder and sends face and
 * follow clicks back to that holder. Rows are recycled through the convertView tag, so each bind
 * resets every view to the current user.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecommendUserAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserBean> users;
    /**
     * Receives the click callbacks for opening a profile and following.
     */
    private HeadViewHolder headHolder;

    public RecommendUserAdapter(Context context, ArrayList<UserBean> users, HeadViewHolder hoView) {
        this.context = context;
        this.users = users;
        this.headHolder = hoView;

    }

    /**
     * Wraps a non-empty remark in slashes, so "coach" becomes "/coach/"; null or empty gives an
     * empty string.
     */
    public String addTagToString(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return "";
        } else {
            return "/" + remark + "/";
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holderView;
        // Inflates and caches the child views only for a new row; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            holderView = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_user_info_friend_dynamic, null);
            holderView.faceView = (RoundCornerImageView) convertView.findViewById(R.id.riv_item_face);
            holderView.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holderView.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            holderView.addAttentionView = (TextView) convertView.findViewById(R.id.tv_add_attention);
            holderView.lineView = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        final UserBean user = users.get(position);

        // A row without a face URL cancels any pending Picasso request on the recycled ImageView
        // before setting the default, so an earlier row's image cannot finish loading into this
        // one.
        if (!TextUtils.isEmpty(user.face)) {
            if (!TextUtils.isEmpty(user.face)) {
                Picasso.get().load(user.face).placeholder(R.drawable.default_user_face_male).fit().centerCrop().into(holderView.faceView);
            } else {
                Picasso.get().load(R.drawable.default_user_face_male).fit().centerCrop().into(holderView.faceView);
            }
        } else {
            Picasso.get().cancelRequest(holderView.faceView);
            holderView.faceView.setImageResource(R.drawable.default_user_face_male);
        }
        // A new listener is set on each bind and captures this row's final user, so a recycled
        // view never reports the user it showed before.
        holderView.faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headHolder.gotoHomePageActivity(user.snsId);
            }
        });
        holderView.nameView.setText(user.nick);
        holderView.markView.setText(addTagToString(user.remark));
        // Both branches set background, text and color, so no follow styling leaks from a recycled
        // row.
        if (user.is_following) {
            holderView.addAttentionView.setBackgroundResource(R.drawable.rectangle_white);
            holderView.addAttentionView.setText(R.string.added_attention);
            holderView.addAttentionView.setTextColor(DeviceTool.getColorById(R.color.recomend_text_color_50));

        } else {
            holderView.addAttentionView.setBackgroundResource(R.drawable.rectangle_blue);
            holderView.addAttentionView.setText(R.string.follow_add);
            holderView.addAttentionView.setTextColor(DeviceTool.getColorById(R.color.white));
        }
        holderView.addAttentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the follow click, then passes the user's snsId and current follow state to
                // the head holder.
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "2");
                headHolder.doAddAttention(user.snsId, user.is_following);
            }
        });
        // Hides the divider under the last row only. With 3 users, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == users.size() - 1) {
            holderView.lineView.setVisibility(View.GONE);
        } else {
            holderView.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        public RoundCornerImageView faceView;
        public TextView nameView;
        public TextView markView;
        public TextView addAttentionView;
        public ImageView lineView;
    }
}
