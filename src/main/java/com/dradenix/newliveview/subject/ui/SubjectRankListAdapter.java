/*
 * Shows a list of subject cards followed by a single footer row in a RecyclerView. The owning
 * screen appends pages through addData, which also sets the footer state, and can change that
 * state later through refreshFooterStatus. clearData empties the list without notifying, so a
 * later addData or notifyDataSetChanged call must follow. Each card binds the avatar, author,
 * banner, title, counts and rank. It also stores the subject as a tag on its clickable views, so
 * onClick can open the subject page or the author's user center without looking up the position.
 */
package com.dradenix.newliveview.subject.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.SubjectListResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SubjectRankListAdapter extends AbsRecyclerAdapter {

    /**
     * Subjects in display order: list index i is adapter position i, and the footer sits at
     * position data.size().
     */
    private List<SubjectListResult.Subject> data;

    /**
     * Footer state passed straight to FooterView: this class sets 1 when more pages remain and 4
     * when none do, and the fragment sets 5 when offline.
     */
    private int footerStatus = 1;

    public SubjectRankListAdapter(Context context) {
        super(context);
        data = new ArrayList<>();
    }

    /**
     * Appends a page and sets the footer to 1 or 4 from hasMore, then redraws every row, including
     * the footer, with notifyDataSetChanged.
     */
    public void addData(List<SubjectListResult.Subject> subjects, boolean hasMore) {
        data.addAll(subjects);
        footerStatus = hasMore ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * Only empties the list and does not tell RecyclerView, so the caller must notify afterwards;
     * the fragment does this through addData or notifyDataSetChanged in the same callback.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Returns the live field rather than a copy, so the fragment's event handlers can change
     * counts in place and then notify.
     */
    public List<SubjectListResult.Subject> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, so the footer appears only once a subject exists;
        // otherwise one extra row is added, e.g. 20 subjects give 21 rows.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row just past the last subject is the footer (type 1), and every other position is a
        // subject card (type 0); with 20 subjects, position 20 is the footer.
        return position == data.size() ? 1 : 0;
    }

    /**
     * True once at least one subject is loaded.
     */
    public boolean hasData() {
        return !data.isEmpty();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            FooterViewHolder vh = (FooterViewHolder) holder;
            // Only the no-more state passes its own text resource; every other state calls the
            // one-argument form.
            if (footerStatus == 4) {
                vh.footerView.refreshStatus(footerStatus, R.string.liveview_no_more_comment);
            } else {
                vh.footerView.refreshStatus(footerStatus);
            }
        } else {
            SubjectHolder vh = (SubjectHolder) holder;
            // Position is below data.size() here because the footer case was taken above.
            SubjectListResult.Subject subject = data.get(position);
            vh.bindData(subject);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            // Inflated without a parent, so the item's layout params come from code; for subject
            // cards, bindData sets them on every bind.
            View footerView = mInflater.inflate(R.layout.item_piclist_footer, null);
            holder = new FooterViewHolder(footerView);
        } else {
            View subjectView = mInflater.inflate(R.layout.rv_item_subject_rank_list, null);
            holder = new SubjectHolder(subjectView);
        }
        return holder;
    }

    /**
     * Stores the new state and, when at least one subject exists (more than one row), redraws only
     * the last row, which is the footer; with no subjects there is no footer row, and the state is
     * applied at the next bind.
     */
    public void refreshFooterStatus(int status) {
        this.footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Holds the footer row, which starts in state 1 until onBindViewHolder applies the current
     * footerStatus.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        private final FooterView footerView;

        public FooterViewHolder(View v) {
            super(v);
            footerView = (FooterView) v.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
        }
    }

    /**
     * Card for one subject; clicks on the poster, avatar and name all reach onClick, which reads
     * the subject from the tag set in bindData.
     */
    class SubjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FaceImageView faceView;
        private TextView nameView;
        private TextView signView;
        private ImageView posterView;
        private TextView titleView;
        private TextView commentNumView;
        private TextView praiseNumView;
        private TextView periodsView;

        public SubjectHolder(View itemView) {
            super(itemView);
            faceView = itemView.findViewById(R.id.riv_face);
            nameView = itemView.findViewById(R.id.tv_name);
            signView = itemView.findViewById(R.id.tv_sign);
            posterView = itemView.findViewById(R.id.iv_poster);
            titleView = itemView.findViewById(R.id.tv_title);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            praiseNumView = itemView.findViewById(R.id.tv_praise_num);
            periodsView = itemView.findViewById(R.id.tv_periods);

            posterView.setOnClickListener(this);
            faceView.setOnClickListener(this);
            nameView.setOnClickListener(this);
        }

        /**
         * 格式化数量：小于100万原样显示；超过99990000显示 9999万＋；其余以万为单位保留一位小数（小数为0时去掉）加 万＋
         *
         * @param cellCount：原始数量
         * @return 格式化后的数量
         */
        private String formatCount(int cellCount) {
            String strCellCount;
            if (cellCount < 1000000) {
                // Values below one million, including zero and negatives, are shown unchanged.
                strCellCount = "" + cellCount;
            } else {
                // Counts above 99990000 come to 9999.0 or more in units of 10000, so they all get
                // the fixed capped text.
                if (cellCount > 99990000) {
                    strCellCount = "9999万＋";
                } else {
                    // Worked example: 1234567 becomes 123.4567, times 10 rounds to 1235, and
                    // divided by 10 gives "123.5" before the suffix; 2000000 gives "200.0", whose
                    // trailing 0 triggers the trim to "200".
                    float fResult = 1.0f * cellCount / 10000.0f;
                    fResult = (float) Math.round(fResult * 10.0f);
                    String strResult = "" + fResult / 10.0f;
                    // In this range the float string always ends with one fraction digit, so a
                    // final 0 means the fraction is .0 and both characters can be dropped.
                    if (strResult.endsWith("0")) {
                        // 去掉末尾的 .0
                        strResult = strResult.substring(0, strResult.length() - 2);
                    }
                    strCellCount = strResult + "万＋";
                }
            }
            return strCellCount;
        }

        public void bindData(SubjectListResult.Subject subject) {
            // Margins are set on every bind: 15dp left and right, 5dp top and bottom, with full
            // width and wrapped height.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.leftMargin = DeviceTool.dp2px(15);
            marginLayoutParams.rightMargin = DeviceTool.dp2px(15);
            marginLayoutParams.topMargin = DeviceTool.dp2px(5);
            marginLayoutParams.bottomMargin = DeviceTool.dp2px(5);
            itemView.setLayoutParams(marginLayoutParams);

            // The avatar is scaled to fill its view and cropped, and the default face drawable
            // shows while loading and on failure.
            Picasso.get().load(subject.face)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.default_user_face_male)
                    .error(R.drawable.default_user_face_male).into(this.faceView);
            faceView.showVipAndCertificate(subject.is_vip, subject.offical_type);
            // Tags are replaced on each bind, so a recycled card always opens the subject it
            // currently shows.
            faceView.setTag(subject);
            nameView.setText(subject.nick);
            nameView.setTag(subject);
            signView.setText(subject.desc);

            // The ratio is written as width:height, e.g. 750 and 300 give "750:300"; a zero width
            // or height leaves whatever ratio the params already hold.
            if (subject.banner_width != 0 && subject.banner_height != 0) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) posterView.getLayoutParams();
                lp.dimensionRatio = subject.banner_width + ":" + subject.banner_height;
            }

            int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();

            // RGB_565 stores two bytes per pixel without alpha, half the memory of ARGB_8888.
            Picasso.get().load(subject.banner_url)
                    .config(Bitmap.Config.RGB_565)
                    .error(defaultDrawableRes)
                    .placeholder(defaultDrawableRes)
                    .into(this.posterView);
            posterView.setTag(subject);
            titleView.setText(subject.title);
            // A zero count hides the label entirely; any other count goes through formatCount and
            // gets a suffix from a string resource.
            if (subject.comment_num == 0) {
                commentNumView.setVisibility(View.GONE);
            } else {
                commentNumView.setVisibility(View.VISIBLE);
                commentNumView.setText(formatCount(subject.comment_num) + DeviceTool.getStringById(R.string.subject_comment));
            }
            if (subject.praise_num == 0) {
                praiseNumView.setVisibility(View.GONE);
            } else {
                praiseNumView.setVisibility(View.VISIBLE);
                praiseNumView.setText(formatCount(subject.praise_num) + DeviceTool.getStringById(R.string.subject_praise));
            }
            periodsView.setText("第" + subject.rank + "期达人");
        }

        @Override
        public void onClick(View view) {
            // When Utils.canClick() returns false, the click is dropped before any tag is read.
            if (!Utils.canClick()) return;
            int viewId = view.getId();
            if (viewId == R.id.iv_poster) {
                SubjectListResult.Subject bannerData = (SubjectListResult.Subject) view.getTag();
                // Opens SubjectActivity with the subject id under "extra_data_subject_id", then
                // records the click event with the id as text and the value 3.
                Intent jumpLinkIntent = new Intent(mContext, SubjectActivity.class);
                jumpLinkIntent.putExtra("extra_data_subject_id", bannerData.id);
                mContext.startActivity(jumpLinkIntent);

                EventManager.getInstance().notifEventWithProperty(EVENT_TAG.NEWLIVEVIEW_SUBJECTLIST_CLICK, bannerData.id+"",
                        3);
            } else if (viewId == R.id.riv_face || viewId == R.id.tv_name) {
                SubjectListResult.Subject bannerData = (SubjectListResult.Subject) view.getTag();
                // Avatar and name share this branch, which passes sns_id as a string to open that
                // author's user center.
                AccountProvider.getInstance().openUserCenterActivity(mContext, String.valueOf(bannerData.sns_id));
            }
        }
    }
}
