/*
 * List item at the top of the sakura main page: a full-width main image plus up to two side
 * banners taken from operation events of the current city. bind loads the main picture, checks
 * which events have entrances and fills the slots; onClick then opens the country list or the hot
 * list. The country slot stores the chosen event's region number as its tag and onClick reads that
 * tag to pick the route, so the slot can stand for either event. The tabType from the last bind
 * goes along as spot_type.
 */
package com.dradenix.sakura.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.router.MJRouter;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

public class TopBannerLayout extends RelativeLayout implements SakuraMainAdapter.IItemView<String>, View.OnClickListener {

    private ImageView mainImage;
    private ImageView countryImage;
    private ImageView hotImage;
    /**
     * Set by bind and read by both click handlers, which pass its ordinal to the route as
     * spot_type.
     */
    private MainDataSource.SAKURA_TAB_TYPE tabType;

    public TopBannerLayout(Context context) {
        super(context);
    }

    public TopBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same test as in the presenter: a non-null event with at least one entrance resource.
     */
    private boolean hasEntrances(OperationEvent event) {
        return event != null && event.entrance_res_list != null && event.entrance_res_list.size() > 0;
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<String> item, MainDataSource.SAKURA_TAB_TYPE tabType) {
        Picasso.get()
                .load(item.data)
                .into(mainImage);
        this.tabType = tabType;
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        if (areaInfo != null) {
            OperationEvent countryOperationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SAKURA_MAIN, OperationEventRegion.R_SAKURA_COUNTRY));

            OperationEvent hotOperationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_SAKURA_MAIN, OperationEventRegion.R_SAKURA_HOT_SPOT));
            boolean hasCountryEvent = hasEntrances(countryOperationEvent);
            boolean hasHotEvent = hasEntrances(hotOperationEvent);
            // Both events present: each gets its own image, and the parent of countryImage is
            // shown.
            if (hasCountryEvent && hasHotEvent) {
                Picasso.get()
                        .load(countryOperationEvent.picture_path)
                        .into(countryImage);
                Picasso.get()
                        .load(hotOperationEvent.picture_path)
                        .into(hotImage);
                countryImage.setVisibility(VISIBLE);
                countryImage.setTag(countryOperationEvent.region_no);
                hotImage.setVisibility(VISIBLE);
                ((View) countryImage.getParent()).setVisibility(VISIBLE);
            } else if (hasCountryEvent) {
                Picasso.get()
                        .load(countryOperationEvent.picture_path)
                        .into(countryImage);
                countryImage.setVisibility(VISIBLE);
                hotImage.setVisibility(INVISIBLE);
                ((View) countryImage.getParent()).setVisibility(VISIBLE);
                countryImage.setTag(countryOperationEvent.region_no);
            } else if (hasHotEvent) {
                Picasso.get()
                        .load(hotOperationEvent.picture_path)
                        .into(countryImage);
                countryImage.setVisibility(VISIBLE);
                hotImage.setVisibility(INVISIBLE);
                ((View) countryImage.getParent()).setVisibility(VISIBLE);
                countryImage.setTag(hotOperationEvent.region_no);
            } else {
                hideBanners();
            }
        } else {
            hideBanners();
        }
    }

    /**
     * GONE here, unlike the INVISIBLE used for one missing image, also removes the space they
     * take.
     */
    private void hideBanners() {
        countryImage.setVisibility(GONE);
        hotImage.setVisibility(GONE);
        ((View) countryImage.getParent()).setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The country slot dispatches by the tag set in bind; a tag that matches neither case does
        // nothing.
        if (i == R.id.sakura_country) {
            String tag = (String) v.getTag();
            String message = "onClick: " + tag;
            switch (tag) {
                case "sk1#2": {
                    openCountryList();
                }
                break;
                case "sk1#3": {
                    openHotList();
                }
                break;
            }
        } else if (i == R.id.sakura_hot) {
            openHotList();
        }
    }

    private void openCountryList() {
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_ALL_BANNER_CLICK);
        MJRouter.getInstance()
                .build("moji/sakura_country")
                .withInt("spot_type", tabType.ordinal())
                .start(getContext());
    }

    /**
     * Also sends sakura_type 1, which the country route does not get.
     */
    private void openHotList() {
        EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_HOT_BANNER_CLICK);
        MJRouter.getInstance()
                .build("moji/sakura_list")
                .withInt("sakura_type", 1)
                .withInt("spot_type", tabType.ordinal())
                .start(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainImage = findViewById(R.id.sakura_main_img);
        countryImage = findViewById(R.id.sakura_country);
        hotImage = findViewById(R.id.sakura_hot);
        countryImage.setOnClickListener(this);
        hotImage.setOnClickListener(this);
        // The main image fills the screen width with a fixed height ratio: a 1080px screen gives
        // 1080 × 0.78933334 ≈ 852px.
        int screenWidth = DeviceTool.getScreenWidth();
        ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) (screenWidth * 0.78933334F);
        mainImage.setLayoutParams(lp);
    }
}
