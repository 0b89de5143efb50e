/*
 * Binds a single recommended user, taken from a DynamicBean, into a row with a face, nick, remark
 * and follow button. fillData fills the views and stores what clicks need in view tags: the snsId
 * on the face and the whole bean on the follow button. onClick reads those tags back to open the
 * home page or to pass on the follow request with the current follow state.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

public class RecommendUserHolder extends BaseViewHolder<DynamicBean> {
    private RoundCornerImageView faceView;
    private TextView nameView;
    private TextView markView;
    private TextView addAttentionView;

    public RecommendUserHolder(View itemView, ForumDynamicFragment mFragment) {
        super(itemView);
        this.mFragment = mFragment;

    }

    /**
     * Uses the same slash wrapping as the adapter: "coach" becomes "/coach/", and null or empty
     * gives "".
     */
    public String addTagToString(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return "";
        } else {
            return "/" + remark + "/";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        faceView = (RoundCornerImageView) itemView.findViewById(R.id.riv_item_face);
        nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        markView = (TextView) itemView.findViewById(R.id.tv_mark);
        addAttentionView = (TextView) itemView.findViewById(R.id.tv_add_attention);
        // This holder listens to both views, and onClick tells them apart by identity.
        faceView.setOnClickListener(this);
        addAttentionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == faceView) {
            // The face tag holds the snsId set in fillData.
            gotoHomePageActivity((String) v.getTag());
        } else if (v == addAttentionView) {
            DynamicBean bean = (DynamicBean) v.getTag();
            // The tag is null until fillData has run with a non-null bean, so an earlier click is
            // ignored.
            if (bean != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_FOCUS_CLICK, "2");
                doAddAttention(bean.getSnsId(), bean.is_following);
            }
        }

    }

    @Override
    public void fillData(DynamicBean dynamicBean) {
        super.fillData(dynamicBean);
        // A null bean leaves every view and tag as the last bind set them.
        if (dynamicBean != null) {
            if (!TextUtils.isEmpty(dynamicBean.face)) {
                if (!TextUtils.isEmpty(dynamicBean.face)) {
                    Picasso.get().load(dynamicBean.face).placeholder(R.drawable.default_user_face_male).fit().centerCrop().into(faceView);
                } else {
                    Picasso.get().load(R.drawable.default_user_face_male).
                            fit().centerCrop().into(faceView);
                }
            } else {
                // Cancelling first keeps a pending load for an earlier bean from replacing the
                // default face.
                Picasso.get().cancelRequest(faceView);
                faceView.setImageResource(R.drawable.default_user_face_male);
            }
            faceView.setTag(dynamicBean.getSnsId());
            nameView.setText(dynamicBean.nick);
            markView.setText(addTagToString(dynamicBean.remark));

            // Followed users get the white button with the added text, and others get the blue
            // follow button.
            if (dynamicBean.is_following) {
                addAttentionView.setBackgroundResource(R.drawable.rectangle_white);
                addAttentionView.setText(R.string.added_attention);
                addAttentionView.setTextColor(DeviceTool.getColorById(R.color.recomend_text_color_50));
            } else {
                addAttentionView.setBackgroundResource(R.drawable.rectangle_blue);
                addAttentionView.setText(R.string.follow_add);
                addAttentionView.setTextColor(DeviceTool.getColorById(R.color.white));
            }
            // Stores the bean itself so onClick reads its follow state at click time.
            addAttentionView.setTag(dynamicBean);

        }


    }
}
