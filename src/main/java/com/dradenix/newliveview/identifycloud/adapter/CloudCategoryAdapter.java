/*
 * Category-page feed whose header shows the first banner's title and description, plus a caption
 * made of that title followed by "图". When there are no pictures, the header hides its divider and
 * caption. It also reports that empty state to the listener, which can change the status layout's
 * background.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.newliveview.R;

public class CloudCategoryAdapter extends AbsCloudWeatherAdapter {

    public CloudCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    RecyclerView.ViewHolder createCustomHolder(ViewGroup parent) {
        return new HeaderViewHolder(
                mInflater.inflate(R.layout.rv_item_cloud_category_header, parent, false));
    }

    @Override
    void bindCustomHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.bindView();
    }

    @Override
    int getEmptyTextRes() {
        // Text for the empty-state row of a category page.
        return R.string.have_no_this_categorycloud_picture;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView categoryTitleView;
        private TextView descView;
        private TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            categoryTitleView = (TextView) itemView.findViewById(R.id.tv_category_title);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_des);
        }

        public void bindView() {
            // Checked at bind time, so the header must be rebound for a change in picture count to
            // show.
            boolean empty = isPictureEmpty();
            lineView.setVisibility(empty ? View.GONE : View.VISIBLE);
            categoryTitleView.setVisibility(empty ? View.GONE : View.VISIBLE);
            if (mOnUserHandleListener != null) {
                mOnUserHandleListener.changeStatusLayoutBackground(empty);
            }
            // Without a banner, the text views keep whatever they showed before.
            if (mBannerData != null && mBannerData.size() > 0) {
                CloudWeatherBanner banner = mBannerData.get(0);
                titleView.setText(banner.title);
                categoryTitleView.setText(banner.title + "图");
                descView.setText(banner.desc);
            }
        }
    }
}
