/*
 * Shows the live-picture block: a titled divider and three cover images filled from a picture
 * result. bind hands the bound picture list straight to onLoadPictureSuccess, sets the divider
 * title from the data's name, and makes the divider's right-side click open a promotion activity
 * for the data's id. Each cover that gets a picture path loads it through Picasso and carries a
 * LiveViewData tag, so a click on it lets the presenter open the picture detail page.
 * onLoadPictureFailure resets all three covers to their default drawables.
 */
package com.dradenix.sakura.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.LiveViewData;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.main.data.SakuraLiveViewData;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SakuraLiveViewLayout extends RelativeLayout implements SakuraMainAdapter.IItemView<SakuraLiveViewData>, SakuraLiveViewPresenter.SakuraLiveViewCallBack, View.OnClickListener {

    private ImageView coverView1;
    private ImageView coverView2;
    private ImageView coverView3;
    private SakuraViewDivider titleView;
    private int itemWidth;
    SakuraLiveViewPresenter presenter;

    public SakuraLiveViewLayout(Context context) {
        super(context);
    }

    public SakuraLiveViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SakuraLiveViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (SakuraViewDivider) findViewById(R.id.sakura_live_view_divider);
        coverView1 = (ImageView) findViewById(R.id.iv_item_cover1);
        coverView2 = (ImageView) findViewById(R.id.iv_item_cover2);
        coverView3 = (ImageView) findViewById(R.id.iv_item_cover3);
        int scrWidth = DeviceTool.getScreenWidth();
        // Takes 42 dp of spacing out of the screen width and splits the rest in three; with a 1080
        // px screen where 42 dp comes to 126 px, each item is (1080 - 126) / 3 = 318 px.
        itemWidth = (scrWidth - DeviceTool.dp2px(32 + 5 * 2)) / 3;
        // The presenter gets this layout as its callback, so its results arrive in
        // onLoadPictureSuccess or onLoadPictureFailure.
        presenter = new SakuraLiveViewPresenter(this);
    }

    @Override
    public void bind(SakuraMainAdapter.DataHolder<SakuraLiveViewData> data, MainDataSource.SAKURA_TAB_TYPE type) {
        // Calls the success callback directly with the bound list, without any request; a null or
        // empty list leaves the covers as they were.
        onLoadPictureSuccess(data.data.mWaterFallPictureResult.picture_list);
        titleView.setTitle(data.data.name);
        titleView.setRightOnLickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target activity is named by a class-name string, so nothing links to it at
                // compile time and a wrong name shows up only when the title is clicked.
                intent.setComponent(new ComponentName(getContext(), "com.dradenix.newliveview.promotion.ui.PromotionActivity"));
                intent.putExtra("extra_data_activity_id", data.data.id);
                getContext().startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_PIC_MORE_CLICK);
            }
        });
    }

    @Override
    public void onLoadPictureFailure() {
        coverView1.setImageResource(R.drawable.random_default_f2d6d2);
        coverView2.setImageResource(R.drawable.random_default_cedeed);
        coverView3.setImageResource(R.drawable.random_default_d1ecd5);
    }

    @Override
    public void onLoadPictureSuccess(List<WaterFallPicture> pictures) {
        if (pictures != null && !pictures.isEmpty()) {
            // Only indexes 0 to 2 map to covers, each with its own default drawable. Extra
            // pictures are skipped, and with fewer than three pictures the remaining covers keep
            // what they showed before.
            for (int i = 0; i < pictures.size(); i++) {
                if (i == 0) {
                    bindPicture(pictures.get(0), coverView1, R.drawable.random_default_f2d6d2);
                } else if (i == 1) {
                    bindPicture(pictures.get(1), coverView2, R.drawable.random_default_cedeed);
                } else if (i == 2) {
                    bindPicture(pictures.get(2), coverView3, R.drawable.random_default_d1ecd5);
                }
            }
        }
    }

    private void bindPicture(WaterFallPicture data, ImageView imaageView, @DrawableRes int defaultBgRes) {
        LiveViewData liveViewData = new LiveViewData();
        liveViewData.pic_id = data.id;
        liveViewData.pic_path = data.path;
        liveViewData.pic_width = data.width;
        liveViewData.pic_height = data.height;
        // An empty path shows the default drawable and skips both the tag and the click listener.
        if (TextUtils.isEmpty(liveViewData.pic_path)) {
            imaageView.setImageResource(defaultBgRes);
        } else {
            Picasso.get()
                .load(liveViewData.pic_path)
                .config(Bitmap.Config.RGB_565)
                .placeholder(defaultBgRes)
                .error(defaultBgRes)
                .into(imaageView);
            imaageView.setTag(liveViewData);
            imaageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        presenter.openPictureDetailPage(v.getTag(), getContext());
    }
}
