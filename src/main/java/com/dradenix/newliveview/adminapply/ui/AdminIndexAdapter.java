/*
 * Feeds the admin-apply list: an optional banner image row followed by one AdminIndexItemView row
 * per description. Both sources are set together through refreshData, which redraws the whole
 * list. The banner counts as a row only when mBannerUrl is non-empty, so getItemViewType,
 * onBindViewHolder and getItemCount all shift positions by one in that case.
 */
package com.dradenix.newliveview.adminapply.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.CityAdminApplyDescriptionResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class AdminIndexAdapter extends AbsRecyclerAdapter {

    private List<CityAdminApplyDescriptionResult.Description> descriptions;
    public String mBannerUrl;

    public AdminIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the banner and type 1 a description; without a banner URL every row is a
        // description.
        if (TextUtils.isEmpty(mBannerUrl)) {
            return 1;
        }

        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.rv_item_admin_apply_banner, null);
            return new BannerViewHolder(view);
        } else {
            return new ItemViewHolder(new AdminIndexItemView(mContext));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((BannerViewHolder) holder).bindBanner(mBannerUrl);
        } else {
            if (!TextUtils.isEmpty(mBannerUrl)) {
                // Steps past the banner row: with a banner, position 2 maps to descriptions index
                // 1.
                position -= 1;
            }
            ((ItemViewHolder) holder).bindItem(descriptions.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null description list yields no rows even when a banner is set; otherwise a banner
        // plus three descriptions gives 4 rows.
        return descriptions == null ? 0 : (TextUtils.isEmpty(mBannerUrl) ? 0 : 1) + descriptions.size();
    }


    private class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);

            bannerView = itemView.findViewById(R.id.iv_banner);
        }


        public void bindBanner(String url) {
            // 根据banner尺寸适配
            int screenWidth = DeviceTool.getScreenWidth();
            // Height is a fixed fraction of screen width, e.g. 1080 px wide gives 1080 *
            // 0.29333332 = 316.8, cast down to 316; the layout params cast requires the image's
            // parent in the row layout to be a FrameLayout.
            int height = (int) (DeviceTool.getScreenWidth() * 0.29333332F);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
            params.height = height;
            bannerView.setLayoutParams(params);
            ImageUtils.loadImage(mContext, url, bannerView, screenWidth, height, ImageUtils.getDefaultDrawableRes());
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(AdminIndexItemView itemView) {
            super(itemView);
        }

        public void bindItem(CityAdminApplyDescriptionResult.Description item) {
            AdminIndexItemView itemView = (AdminIndexItemView) this.itemView;
            itemView.refreshData(item);
        }
    }

    public void refreshData(String bannerUrl, List<CityAdminApplyDescriptionResult.Description> data) {
        this.mBannerUrl = bannerUrl;
        this.descriptions = data;
        notifyDataSetChanged();

    }
}
