/*
 * Binds one month section of a user's photo list: a header with year, month and count, a fixed
 * image grid, and a "more" entry. Tapping a grid picture either toasts that it was deleted or
 * converts the month's pictures to ThumbPictureItems. The detail screen then opens at the tapped
 * index. The "more" entry opens the more-pictures activity for that month and the owner's snsId.
 */
package com.dradenix.user.homepage.cell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutFixedView;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.CurrentMorePictureActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoItemCell extends BaseCell<UserPhotoListResult.PerMonthItem> implements View.OnClickListener, ImageLayoutFixedView.OnItemClickListener {
    private Activity activity;
    /**
     * The photo owner's id, forwarded to the more-pictures screen.
     */
    private long snsId;

    public PhotoItemCell(UserPhotoListResult.PerMonthItem data, Activity activity, long snsId) {
        super(data);
        this.activity = activity;
        this.snsId = snsId;
    }

    /**
     * Copies only id, url, width and height of each picture into a parcelable ThumbPictureItem,
     * keeping list order. Positions therefore still match the tapped index.
     */
    private ArrayList<ThumbPictureItem> toThumbItems(ArrayList<IPicture> pictressMain) {
        ArrayList<ThumbPictureItem> pictures = new ArrayList<>();
        for (IPicture p : pictressMain) {
            ThumbPictureItem ti = new ThumbPictureItem();
            ti.id = p.id();
            ti.url = p.url();
            ti.width = p.width();
            ti.height = p.height();
            pictures.add(ti);
        }
        return pictures;
    }

    private void openPictureDetail(int position, ArrayList<ThumbPictureItem> pictrues) {
        Intent intent = new Intent(activity, PictureDetailActivity.class);
        // The 5 is only an initial capacity; the bundle holds two entries.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", pictrues);
        bundle.putInt("extra_data_target_position", position);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Called right after startActivity so the slide-in animation applies to this transition.
        activity.overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        TextView tvMonth = (TextView) holder.findViewById(R.id.month_and_num);
        tvMonth.setText(mData.year + "年" + mData.month + "月  " + mData.count + "张");
        ImageLayoutFixedView imageLayoutFixedView = (ImageLayoutFixedView) holder.findViewById(R.id.image_layout_view);
        // The raw List cast lets the month's picture_list be passed to refresh.
        imageLayoutFixedView.refresh((List) mData.picture_list);
        RelativeLayout rlmore = (RelativeLayout) holder.findViewById(R.id.rl_more_Layout);
        rlmore.setOnClickListener(this);
        imageLayoutFixedView.setOnItemClickListener(this);
        // Reports the number of pictures shown, capped at 9; a month with 14 pictures reports 9.
        if (mData != null && mData.picture_list != null)
            GlobalUtils.notifyPictureEvent(Math.min(mData.picture_list.size(), 9), 13);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_more_Layout) {
            Intent intent = new Intent(activity, CurrentMorePictureActivity.class);
            intent.putExtra(CurrentMorePictureActivity.TITLE_NAME, mData.year + "年" + mData.month + "月照片");
            intent.putExtra(CurrentMorePictureActivity.YEAR_MONTH, mData.year + mData.month);
            intent.putExtra(CurrentMorePictureActivity.SNS_ID, snsId);
            activity.startActivity(intent);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_photo, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onItemClick(View v, ArrayList<IPicture> picturesThumb, ArrayList<Rect> linkedSet, int position, boolean isBig) {
        // The position indexes the same list the grid was refreshed with. A deleted picture only
        // shows a toast; no detail screen opens and no event is sent.
        if (picturesThumb.get(position).isDelete()){
            ToastTool.showToast("照片已删除");
        }else {
            // The whole month's list is converted, not just the tapped picture, so the detail
            // screen can page through it starting at position.
            ArrayList<ThumbPictureItem> pictureItems = toThumbItems(picturesThumb);
            openPictureDetail(position, pictureItems);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_PIC_CLICK, "2");
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
