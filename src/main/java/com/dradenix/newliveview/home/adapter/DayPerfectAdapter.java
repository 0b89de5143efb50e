/*
 * Adapts the shared category banner list for one banner list: clicks are reported under the
 * big-banner click event, rows use their own item layout, and each banner frame is sized from the
 * screen width.
 */
package com.dradenix.newliveview.home.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.CategoryListBannerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.List;
import java.util.Map;

public class DayPerfectAdapter extends CategoryListBannerAdapter {
    public DayPerfectAdapter(Context context, List<IBanner> banners, Map<Integer, CommonAdControl> ads) {
        super(context, banners, ads);
    }

    public DayPerfectAdapter(Context context, List<IBanner> banners, boolean isCategoryActivity) {
        super(context, banners, isCategoryActivity);
    }

    @Override
    protected void statisticsClick(String title) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_BIG_BANNER_CLICK, title);
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_banner_day_perfect_list;
    }

    @Override
    protected void refreshBannerLayout(FrameLayout frameLayout) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameLayout
                .getLayoutParams();
        // Edits the frame's existing params in place, so its parent must give it RelativeLayout
        // params or the cast fails. Width is screen width minus 28, so a 1080 screen gives 1052,
        // and height is 1052 / 1.742, truncated to 603.
        params.width = DeviceTool.getScreenWidth() - 44 + 16;
        params.height = (int) (params.width / 1.742f);
    }
}
