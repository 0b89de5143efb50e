/*
 * Shows a promotion row in a RecyclerView item with up to three thumbnail pictures and a show-more
 * link. Binding data sets the promotion title, expands the row and asks the presenter for the
 * promotion's hot pictures. The presenter holds this control as its callback, and the callbacks
 * fill the three image views and store each picture's LiveViewData as that view's tag. Clicks read
 * those tags, or the current data, to start the detail or promotion activity by class name. Null
 * data collapses the row to zero height.
 */
package com.dradenix.redleaves.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.callback.RedLeavesLiveViewCallback;
import com.dradenix.redleaves.data.LiveViewData;
import com.dradenix.redleaves.presenter.RedLeavesLiveViewPresenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RedLeavesLiveViewControl extends RedLeavesViewControl<LiveViewData, RedLeavesLiveViewPresenter> implements RedLeavesLiveViewCallback, View.OnClickListener {
    /**
     * Cell size in pixels for each thumbnail, computed in onBindView and passed to Picasso resize,
     * so it must be set before any picture loads.
     */
    private int pictureWidth;
    private int pictureHeight;
    private ImageView cover1View;
    private ImageView cover2View;
    private ImageView cover3View;
    private TextView promotionNameText;
    private TextView showMoreText;

    /**
     * Passes 6 as the type that getType() returns.
     */
    public RedLeavesLiveViewControl(@NonNull Context context) {
        super(context, 6);
    }

    /**
     * Opens the detail screen for the picture behind a thumbnail, using the LiveViewData that
     * onLoadPictureSuccess stored as its tag; a null tag (no picture, or an empty path) or a tag
     * of another type makes the click do nothing.
     */
    private void openPictureDetail(ImageView iv) {
        Object originTag = iv.getTag();
        if (originTag == null) {
            return;
        }
        if (originTag instanceof LiveViewData) {
            LiveViewData liveViewData = (LiveViewData) originTag;
            Intent intent = new Intent();
            Bundle data = new Bundle(5);

            // The target activity is named by a string, so renaming that class is not caught at
            // compile time.
            intent.setComponent(new ComponentName(getContext(), "com.dradenix.newliveview.detail.PictureDetailActivity"));

            data.putLong("extra_data_picture_id", liveViewData.pic_id);
            data.putString("extra_data_picture_url", liveViewData.pic_path);
            data.putInt("extra_data_picture_width", liveViewData.pic_width);
            data.putInt("extra_data_picture_height", liveViewData.pic_height);
            intent.putExtras(data);
            getContext().startActivity(intent);
        }
    }

    /**
     * Height 0 hides the item in the RecyclerView while keeping its place, and WRAP_CONTENT lets
     * it size to its content; the width always matches the parent, and new
     * RecyclerView.LayoutParams replace whatever the item had.
     */
    private void setWrapHeight(boolean isWrap) {
        int height = isWrap ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        getView().setLayoutParams(layoutParams);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_red_leaves_liveview;
    }

    @Override
    protected void onBindDataNull() {
        setWrapHeight(false);
    }

    @Override
    protected void onCreatedView(View convertView) {

    }

    @Override
    public void onBindView(View convertView) {
        cover1View = ((ImageView) convertView.findViewById(R.id.iv_item_cover1));
        cover2View = ((ImageView) convertView.findViewById(R.id.iv_item_cover2));
        cover3View = ((ImageView) convertView.findViewById(R.id.iv_item_cover3));
        promotionNameText = ((TextView) convertView.findViewById(R.id.tv_promotion_name));
        showMoreText = ((TextView) convertView.findViewById(R.id.tv_click_show_more));
        // Three equal cells span the screen after 36dp of total spacing, at a 56.5:37.5 aspect
        // ratio; a 1080px screen at density 3 gives (1080 − 108) / 3 = 324 wide and 324 × 37.5 /
        // 56.5 ≈ 215 high.
        pictureWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(36.0f)) / 3;
        pictureHeight = (int) (pictureWidth * 37.5f / 56.5f);
        // The layout params are changed in place; if they are null, that image keeps its XML size.
        ViewGroup.LayoutParams cover1Layout = cover1View.getLayoutParams();
        if (cover1Layout != null) {
            cover1Layout.width = pictureWidth;
            cover1Layout.height = pictureHeight;
        }
        ViewGroup.LayoutParams cover2Layout = cover2View.getLayoutParams();
        if (cover2Layout != null) {
            cover2Layout.width = pictureWidth;
            cover2Layout.height = pictureHeight;
        }
        ViewGroup.LayoutParams cover3Layout = cover3View.getLayoutParams();
        if (cover3Layout != null) {
            cover3Layout.width = pictureWidth;
            cover3Layout.height = pictureHeight;
        }
        showMoreText.setOnClickListener(this);
        cover1View.setOnClickListener(this);
        cover2View.setOnClickListener(this);
        cover3View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.tv_click_show_more) {
            LiveViewData curLiveViewData = getData();
            // The promotion page opens only when data is bound and the promotion id is nonzero;
            // otherwise the tap is ignored.
            if (curLiveViewData != null && curLiveViewData.promotion_id != 0) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getContext(),
                    "com.dradenix.newliveview.promotion.ui.PromotionActivity"));
                intent.putExtra("extra_data_activity_id", curLiveViewData.promotion_id);
                getContext().startActivity(intent);
            }
        } else if (viewId == R.id.iv_item_cover1) {
            openPictureDetail(cover1View);
        } else if (viewId == R.id.iv_item_cover2) {
            openPictureDetail(cover2View);
        } else if (viewId == R.id.iv_item_cover3) {
            openPictureDetail(cover3View);
        }
    }

    /**
     * Resets all three slots to the same placeholder drawables they use while loading; the tags
     * are not changed.
     */
    @Override
    public void onLoadPictureFailure() {
        cover1View.setImageResource(R.drawable.random_default_f2d6d2);
        cover2View.setImageResource(R.drawable.random_default_cedeed);
        cover3View.setImageResource(R.drawable.random_default_d1ecd5);
    }

    @Override
    public void onLoadPictureSuccess(List<WaterFallPicture> pictureList) {
        if (pictureList.size() > 0) {
            WaterFallPicture picture = pictureList.get(0);
            LiveViewData data = new LiveViewData();
            data.pic_id = picture.id;
            data.pic_path = picture.path;
            data.pic_width = picture.width;
            data.pic_height = picture.height;
            int placeHolder = R.drawable.random_default_f2d6d2;
            // An empty path shows the slot's placeholder and clears the tag, so openPictureDetail
            // ignores clicks on it.
            if (TextUtils.isEmpty(data.pic_path)) {
                cover1View.setImageResource(placeHolder);
                cover1View.setTag(null);
            } else {
                // The image is decoded at the cell size and center-cropped to fill it, and RGB_565
                // uses two bytes per pixel with no alpha; the slot's placeholder shows while
                // loading and on error.
                Picasso.get()
                    .load(data.pic_path)
                    .resize(pictureWidth, pictureHeight)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(cover1View);
                // The tag is set at once, not when the load completes, so a click opens the detail
                // even if the image failed to load.
                cover1View.setTag(data);
            }
        }
        // Same handling as the first slot, with this slot's own placeholder.
        if (pictureList.size() > 1) {
            WaterFallPicture picture = pictureList.get(1);
            LiveViewData data = new LiveViewData();
            data.pic_id = picture.id;
            data.pic_path = picture.path;
            data.pic_width = picture.width;
            data.pic_height = picture.height;
            int placeHolder = R.drawable.random_default_cedeed;
            if (TextUtils.isEmpty(data.pic_path)) {
                cover2View.setImageResource(placeHolder);
                cover2View.setTag(null);
            } else {
                Picasso.get()
                    .load(data.pic_path)
                    .resize(pictureWidth, pictureHeight)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(cover2View);
                cover2View.setTag(data);
            }
        }
        if (pictureList.size() > 2) {
            WaterFallPicture picture = pictureList.get(2);
            LiveViewData data = new LiveViewData();
            data.pic_id = picture.id;
            data.pic_path = picture.path;
            data.pic_width = picture.width;
            data.pic_height = picture.height;
            int placeHolder = R.drawable.random_default_d1ecd5;
            if (TextUtils.isEmpty(data.pic_path)) {
                cover3View.setImageResource(placeHolder);
                cover3View.setTag(null);
            } else {
                Picasso.get()
                    .load(data.pic_path)
                    .resize(pictureWidth, pictureHeight)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(cover3View);
                cover3View.setTag(data);
            }
        }
    }

    @NonNull
    @Override
    public RedLeavesLiveViewPresenter createPresenter() {
        return new RedLeavesLiveViewPresenter(this);
    }

    @Nullable
    @Override
    public LiveViewData getData() {
        // Returns the presenter's data only if it has some, and may return null, which the
        // show-more handler allows for.
        return getPresenter().getDataIfExist();
    }

    /**
     * Shows the row and requests the promotion's pictures; the presenter received this control as
     * its callback in createPresenter, and onLoadPictureSuccess or onLoadPictureFailure then fill
     * the thumbnails.
     */
    @Override
    protected void onBindViewData(LiveViewData data) {
        if (!TextUtils.isEmpty(data.promotion_name)) {
            promotionNameText.setText(data.promotion_name);
        }
        setWrapHeight(true);
        getPresenter().requestPromotionHotPicture(data.promotion_id);
    }
}
