/*
 * Home-page feed whose header pairs the first banner's title and description with a nested
 * five-column grid of cloud categories, filled through HomeModuleAdapter. The adapter keeps the
 * most recently bound header. On a configuration change it re-attaches that header's module
 * adapter and redraws the grid.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class CloudHomeAdapter extends AbsCloudWeatherAdapter {

    /**
     * The last header bound; null until the first bind, so onConfigurationChanged does nothing
     * before then.
     */
    HeaderViewHolder headerHolder;
    public CloudHomeAdapter(Context context) {
        super(context);
    }

    @Override
    RecyclerView.ViewHolder createCustomHolder(ViewGroup parent) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.item_cloud_weather_type_view, parent,
                false));
    }

    @Override
    void bindCustomHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.bind();
        headerHolder = headerViewHolder;
    }

    @Override
    int getEmptyTextRes() {
        return R.string.have_no_cloud_picture;
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        if (headerHolder != null) {
            headerHolder.refreshModules();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private RecyclerView categoryList;
        private HomeModuleAdapter moduleAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_des);
            categoryList = (RecyclerView) itemView.findViewById(R.id.rv_cloud_category);
            // Five-column vertical staggered grid for the category modules.
            categoryList.setLayoutManager(new StaggeredGridLayoutManager(5,
                    StaggeredGridLayoutManager.VERTICAL));
            moduleAdapter = new HomeModuleAdapter(mContext);
            categoryList.setAdapter(moduleAdapter);
            // Limits the title to the screen width minus 50dp on each side.
            titleView.setMaxWidth(
                    DeviceTool.getScreenWidth() - DeviceTool.dp2px(50f) * 2);
        }

        public void refreshModules() {
            if (moduleAdapter != null && categoryList != null) {
                // Re-attaching the same adapter makes the grid rebuild its item views, and the
                // notify then rebinds them all.
                categoryList.setAdapter(moduleAdapter);
                moduleAdapter.notifyDataSetChanged();
            }
        }

        public void bind() {
            // A null or empty category list leaves the modules showing their previous data.
            if (cloudCategories != null && cloudCategories.size() > 0) {
                moduleAdapter.refreshData(cloudCategories);
            }
            if (mBannerData != null && mBannerData.size() > 0) {
                CloudWeatherBanner banner = mBannerData.get(0);
                titleView.setText(banner.title);
                descView.setText(banner.desc);
            }
        }
    }
}
