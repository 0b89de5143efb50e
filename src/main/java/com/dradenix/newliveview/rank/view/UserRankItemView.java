/*
 * Renders one row of a user contribution ranking with level, face, name, contribution value and a
 * follow button. refreshData fills the views, stores the UserRank as the tag of both the row and
 * the follow button, and registers this view as their click listener, so the row reports no taps
 * until first bound. onClick tells the two sources apart by identity and passes the tagged rank to
 * an optional OnUserRankItemListener.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.LevelView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

public class UserRankItemView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LevelView levelView;
    private TextView nameView;
    private FaceImageView faceView;
    private TextView valueView;
    private AttentionButton attentionButton;
    private OnUserRankItemListener itemListener;

    public UserRankItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_user_rank_item, this);
        // Clickable from creation so the pressed-state background works, though the click listener
        // itself is only added by refreshData.
        setClickable(true);
        setBackgroundResource(R.drawable.base_item_white_click_black_selector);
        levelView = (LevelView) findViewById(R.id.v_level);
        faceView = findViewById(R.id.riv_face);
        nameView = findViewById(R.id.tv_name);
        valueView = (TextView) findViewById(R.id.tv_value);
        valueView.getPaint().setFakeBoldText(true);
        attentionButton = findViewById(R.id.view_attention);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (null != itemListener) {
            // Identity, not view id, selects the action: the row reports only sns_id, while the
            // follow button reports itself and the full rank; a missing tag skips the call.
            if (v.equals(this)) {
                UserRankResult.UserRank rank = (UserRankResult.UserRank) v.getTag();
                if (null != rank)
                    itemListener.onItemClick(rank.sns_id);
            } else if (v.equals(attentionButton)) {
                UserRankResult.UserRank rank = (UserRankResult.UserRank) v.getTag();
                if (null != rank)
                    itemListener.onAttentionClick((AttentionButton) v, rank);
            }
        }
    }

    public void refreshData(final UserRankResult.UserRank rank) {
        levelView.setLevel(rank.rank);
        String nick = rank.nick;
        if (TextUtils.isEmpty(nick)) {
            nick = GlobalUtils.createUserDefaultName(rank.sns_id);
        }
        nameView.setText(nick);
        // The value is the contribution label resource followed directly by the number, with no
        // separator added here.
        valueView.setText(DeviceTool.getStringById(R.string.contribution) + rank.contribution);
        // Ranks 1 to 3, and any rank of 0 or below, get the first color; all others get the
        // second.
        if (rank.rank <= 3) {
            //字体设置为橙色
            valueView.setTextColor(DeviceTool.getColorById(R.color.c_ff9700));
        } else {
            valueView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
        }

        ImageUtils.loadImage(context, rank.face, faceView, R.drawable.default_user_face_male);
        faceView.showVipAndCertificate(rank.is_vip, rank.offical_type);
        // Listeners and tags are set again on every bind, so a reused row always reports the rank
        // bound last.
        setOnClickListener(this);
        setTag(rank);
        attentionButton.attention(rank.is_concern, rank.is_followed);
        attentionButton.setOnClickListener(this);
        attentionButton.setTag(rank);
    }

    public void setOnUserHandlerListener(OnUserRankItemListener listener) {
        itemListener = listener;
    }

    public interface OnUserRankItemListener {
        void onItemClick(long sns_id);

        void onAttentionClick(AttentionButton button, UserRankResult.UserRank rank);

    }
}
