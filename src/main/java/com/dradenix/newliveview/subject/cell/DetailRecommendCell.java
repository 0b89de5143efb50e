/*
 * Shows up to two recommended subjects under a subject detail page, each as a cover image and a
 * title, plus a more button. onCreateViewHolder sizes both covers and sends an exposure statistic.
 * onBindViewHolder fills the slots from mData and tags each cover and title with its
 * SubjectRecommend, and onClick reads that tag to open the subject, or opens the subject list for
 * the more button. subjectDetail is used only to label the statistics events with its id.
 */
package com.dradenix.newliveview.subject.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.newliveview.subject.ui.SubjectActivity;
import com.dradenix.newliveview.subject.ui.SubjectListActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DetailRecommendCell extends BaseCell<List<SubjectDetailResult.SubjectRecommend>> implements View.OnClickListener {
    public static final int ITEM_TYPE = 5;
    private TextView moreButton;
    private ImageView cover1;
    private ImageView cover2;
    private TextView title1;
    private TextView title2;
    private SubjectDetailResult.SubjectDetail subjectDetail;

    public DetailRecommendCell(SubjectDetailResult.SubjectDetail subjectDetail, List<SubjectDetailResult.SubjectRecommend> list) {
        super(list);
        this.subjectDetail = subjectDetail;
    }

    /**
     * Binds from mData in order: item 0 fills slot one and item 1 fills slot two, and later items
     * are not shown. With a null list nothing is bound, and with an empty list slot one keeps
     * whatever it already had.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        moreButton = (TextView) holder.findViewById(R.id.tv_recommend_more);
        moreButton.setOnClickListener(this);
        cover1 = (ImageView) holder.findViewById(R.id.iv_item_cover1);
        cover2 = (ImageView) holder.findViewById(R.id.iv_item_cover2);
        title1 = (TextView) holder.findViewById(R.id.tv_item_title1);
        title2 = (TextView) holder.findViewById(R.id.tv_item_title2);
        // Slot two is cleared when there is no second recommendation, so a recycled holder does
        // not keep an older tag and image there.
        if (mData != null) {
            // A cover with no banner URL gets the default drawable directly. Otherwise Picasso
            // loads the URL, fitted and centred inside the view, with the default drawable as both
            // placeholder and error image.
            int defaultPic = ImageUtils.getDefaultDrawableRes();
            if (mData.size() > 0) {
                SubjectDetailResult.SubjectRecommend recommend = mData.get(0);
                if (TextUtils.isEmpty(recommend.banner_url)) {
                    cover1.setImageResource(defaultPic);
                } else {
                    Picasso.get().load(recommend.banner_url).fit().centerInside().placeholder(defaultPic).error(defaultPic).into(cover1);
                }
                title1.setText(recommend.title);
                cover1.setTag(recommend);
                title1.setTag(recommend);
                cover1.setOnClickListener(this);
                title1.setOnClickListener(this);
            }
            if (mData.size() > 1) {
                SubjectDetailResult.SubjectRecommend recommend = mData.get(1);
                if (TextUtils.isEmpty(recommend.banner_url)) {
                    cover2.setImageResource(defaultPic);
                } else {
                    Picasso.get().load(recommend.banner_url).fit().centerInside().placeholder(defaultPic).error(defaultPic).into(cover2);
                }
                title2.setText(recommend.title);
                cover2.setTag(recommend);
                title2.setTag(recommend);
                cover2.setOnClickListener(this);
                title2.setOnClickListener(this);
            } else {
                // Cancelling stops an earlier load from landing in the cleared slot. The null tags
                // make onClick ignore taps here, even if an earlier bind left listeners attached.
                Picasso.get().cancelRequest(cover2);
                cover2.setImageDrawable(null);
                title2.setText("");
                cover2.setTag(null);
                title2.setTag(null);
            }
        }
    }

    /**
     * The more button opens the subject list, and a cover or title opens the subject held in its
     * tag; both record a statistics event with this page's subject id. A tap whose tag is not a
     * SubjectRecommend does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        Context context = v.getContext();
        Object holder = v.getTag();
        if (id == R.id.tv_recommend_more) {
            Intent intent = new Intent(context, SubjectListActivity.class);
            context.startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_MORE_CLICK, "" + subjectDetail.id);
        } else if ((id == R.id.iv_item_cover1 || id == R.id.tv_item_title1
                || id == R.id.iv_item_cover2 || id == R.id.tv_item_title2)
                && holder instanceof SubjectDetailResult.SubjectRecommend) {
            SubjectDetailResult.SubjectRecommend recommend = (SubjectDetailResult.SubjectRecommend) holder;
            Intent intent = new Intent(context, SubjectActivity.class);
            intent.putExtra("extra_data_subject_id", recommend.id);
            context.startActivity(intent);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_RECOMMEND_CLICK, "" + subjectDetail.id);
        }
    }

    /**
     * The recommend statistics event is sent each time a holder is created, not on each bind.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_RECOMMEND, "" + subjectDetail.id);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_detail_recommend, parent, false);
        cover1 = v.findViewById(R.id.iv_item_cover1);
        cover2 = v.findViewById(R.id.iv_item_cover2);
        // Each cover takes half the screen width minus 15dp and 5dp, and its height is 87/168 of
        // that width using integer division, so a 500px width gives 500 * 87 / 168 = 258px. Sizes
        // are applied only when the view already has layout params.
        int width = DeviceTool.getScreenWidth() / 2 - DeviceTool.dp2px(15) - DeviceTool.dp2px(5);
        int height = width * 87 / 168;
        ViewGroup.LayoutParams lp = cover1.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
        lp = cover2.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
