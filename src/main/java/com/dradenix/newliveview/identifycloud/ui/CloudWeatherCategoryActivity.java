/*
 * Category version of the cloud-picture grid. The category id and title come from the launching
 * intent, and the id is used for both the list request and the picture-click event. The banner
 * height is a fixed 168/375 of screen width.
 */
package com.dradenix.newliveview.identifycloud.ui;

import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.adapter.CloudCategoryAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class CloudWeatherCategoryActivity extends AbsCloudWeatherActivity {
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_TITLE = "categoryTitle";
    private long categoryId;

    @Override
    AbsCloudWeatherAdapter createAdapter() {
        return new CloudCategoryAdapter(this);
    }

    @Override
    int calculateBannerHeight() {
        return (int) (DeviceTool.getScreenWidth() * 168.0f / 375);
    }

    @Override
    void loadPage(boolean isRefresh) {
        cloudWeatherPresenter.loadCloudWeatherCategoryList(categoryId, currentPagePast, PAGE_LENGTH, mPageCursor, isRefresh);
    }

    @Override
    void reportPictureClick(long pictureId) {
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CLOUDTYPE_PIC_CLICK, Long.toString(categoryId), Long.toString(pictureId));
    }

    @Override
    void reportShareClick() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHARE, "2");
    }

    @Override
    void init() {
        // The id defaults to 0 if the extra is missing. The title extra becomes mTitle before the
        // first title-bar update.
        categoryId = getIntent().getLongExtra(CATEGORY_ID, 0);
        mTitle = getIntent().getStringExtra(CATEGORY_TITLE);
    }
}
