/*
 * Shows user search results in a RecyclerView as one row per user, followed by a single footer row
 * whose status the caller sets. Callers append pages with addData, which also stores the keyword
 * that bind highlights in each nickname, and reset the list with clear. In bind, each row stores
 * its user's id, nick and User object as view tags. One shared click listener reads those tags
 * back and forwards follow and row clicks to the OnUserHandlerListener. The footer appears only
 * once at least one user is loaded.
 */
package com.dradenix.newliveview.search.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.User;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFriendAdapter extends AbsRecyclerAdapter {
    /**
     * Receives follow and row clicks; while it is null, clicks do nothing.
     */
    public OnUserHandlerListener mOnUserHandlerListener;
    private List<User> users = new ArrayList<>();
    /**
     * Status passed to FooterView.refreshStatus whenever the footer is bound; starts at 1.
     */
    private int footerStatus = 1;
    /**
     * Keyword highlighted in nicknames; every addData call replaces it, and clear leaves it as it
     * was.
     */
    private String keyword;

    public SearchFriendAdapter(Context body) {
        super(body);
    }

    /**
     * Appends a page rather than replacing the list, so a new search must call clear first. A null
     * list adds no rows but still updates the keyword and the footer: status 1 when hasMore,
     * otherwise 4. Every row is rebound afterwards.
     */
    public void addData(List<User> data, boolean hasMore, String keyword) {
        this.keyword = keyword;
        if (data != null) {
            users.addAll(data);
        }
        footerStatus = hasMore ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * With zero users getItemCount drops to 0, so the footer disappears too; footerStatus and
     * keyword keep their values.
     */
    public void clear() {
        this.users.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 users give 4 items, with positions 0 to 2 as users and 3 as the footer; 0
        // users give 0 items, not a lone footer.
        return users.size() == 0 ? 0 : users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last user is the footer (type 1); every other position
        // is a user row (type 0).
        return position == users.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
        } else {
            User newsItem = users.get(position);
            ((UserViewHolder) holder).bind(newsItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null));
        }
        return new UserViewHolder(mInflater.inflate(R.layout.rv_item_search_user, parent, false));
    }

    public void refreshFooterStatus(int status) {
        this.footerStatus = status;
        // getItemCount is either 0 or at least 2, so this only checks that a footer row exists;
        // the stored status is still used when the footer is next bound.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener onUserHandlerListener) {
        mOnUserHandlerListener = onUserHandlerListener;
    }

    /**
     * One listener is shared by all rows. It tells rows from follow buttons by view id and reads
     * the tags set in UserViewHolder.bind, so a row must be bound before its clicks carry data.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.attention_btn) {
                if (null != mOnUserHandlerListener) {
                    User userInfo = (User) view.getTag(R.id.id_tag_2);
                    mOnUserHandlerListener.onAttentionClick(userInfo, (AttentionButton) view);
                }
            } else if (id == R.id.v_root) {
                if (null != mOnUserHandlerListener) {
                    // The root tag holds the boxed sns_id set in bind, unboxed here.
                    long snsId = (long) view.getTag();
                    String nick = (String) view.getTag(R.id.id_tag);
                    mOnUserHandlerListener.onItemClick(snsId, nick);
                }
            }
        }
    };

    /**
     * 高亮显示用户的昵称
     *
     * @param textView
     */
    private void highlightKeyword(TextView textView, String keyword) {
        // quote the keyword before it is compiled as a pattern
        String word = Pattern.quote(keyword);
        // Reads the text back from the view, so it must run after setText; the view then gets a
        // styled copy of that text.
        SpannableString span = new SpannableString(textView.getText());
        try {
            Pattern p = Pattern.compile(word);
            Matcher m = p.matcher(span);
            // Colors every literal, case-sensitive occurrence of the keyword. For example, text
            // "abab" with keyword "ab" gets spans [0,2) and [2,4).
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                span.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(R.color.c_4294ea)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // the text is then left without highlight
        }
        textView.setText(span);
    }

    /**
     * Implemented by the hosting screen to act on follow-button and row clicks.
     */
    public interface OnUserHandlerListener {
        void onAttentionClick(User userInfo, AttentionButton attention_Btn);

        void onItemClick(long snsId, String nick);
    }

    class UserViewHolder extends RecyclerView.ViewHolder{

        private FaceImageView faceImage;
        private AttentionButton attentionButton;
        private TextView nameView;
        private TextView officeView;
        private TextView infoView;
        private View rootView;

        public UserViewHolder(View view) {
            super(view);
            faceImage = (FaceImageView) view.findViewById(R.id.riv_item_face);
            attentionButton = (AttentionButton) view.findViewById(R.id.attention_btn);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            officeView = (TextView) view.findViewById(R.id.tv_office);
            infoView = (TextView) view.findViewById(R.id.tv_info);
            rootView = view.findViewById(R.id.v_root);

            // Listeners are attached once per holder, and per-row data comes from the tags
            // refreshed on each bind.
            rootView.setOnClickListener(itemClickListener);
            attentionButton.setOnClickListener(itemClickListener);
        }

        public void bind(User user) {
            nameView.setText(user.nick);
            highlightKeyword(nameView, keyword);
            long snsId = user.sns_id;
            rootView.setTag(snsId);
            rootView.setTag(R.id.id_tag, user.nick);
            // Tags the same User object held in the list, so changes the listener makes to it show
            // on later binds.
            attentionButton.setTag(R.id.id_tag_2, user);

            ImageUtils.loadHeaderImage(mContext, user.face_url, faceImage, R.drawable.default_user_face_male);
            faceImage.showVipAndCertificate(user.is_vip, user.offical_type);
            // The official title is shown when non-empty; otherwise the user's sign is shown.
            String signText = TextUtils.isEmpty(user.officla_title) ? user.sign : user.officla_title;
            officeView.setText(signText);
            // Praise count followed by the localized suffix string.
            infoView.setText(user.praise_num + DeviceTool.getStringById(R.string.praise_num));
            attentionButton.attention(user.is_followed, user.is_fans);
            // Hides the follow button on the signed-in user's own entry. Other entries set it back
            // to visible, so a recycled view shows it again.
            if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals("" + user.sns_id
            )) {
                attentionButton.setVisibility(View.INVISIBLE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View footer) {
            super(footer);
            footerView = (FooterView) footer.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // New footers start in status 1 until they are bound with the adapter's footerStatus.
            footerView.refreshStatus(1);
        }
    }
}
