/*
 * Feeds a three-column RecyclerView grid with a user's photos: entries marked isLocal become
 * full-width date headers, the rest square photo cells. One load-more footer follows the last
 * entry when the list is not empty. In edit mode (mEditStatus), each photo shows a checkbox and a
 * shade overlay that mirror its isCheck flag. A tap on the photo or the checkbox flips that flag,
 * redraws the row, then notifies the base class's item listener. The footer is shared through an
 * adapter field set when its holder is created and refreshed with mFooterStatus on bind.
 */
package com.dradenix.user.homepage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PerMothPictureAdapter extends AbsRecyclerAdapter implements View.OnClickListener {

    /**
     * Backing list, whose indexes equal adapter positions. The footer sits at index
     * picItems.size().
     */
    private ArrayList<UserPhotoListResult.PicItem> picItems = new ArrayList<>();
    public static final int TYPE_DATE_TITLE = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int LOAD_MORE_TYPE = Integer.MAX_VALUE;
    /**
     * Passed to the footer's refreshStatus only when the footer row is bound.
     */
    public int mFooterStatus = 1;
    /**
     * Set by FooterViewHolder's constructor and null until a footer holder exists.
     */
    private CommentFooterView footerView;
    /**
     * Selection mode switch. Nothing here rebinds rows when it changes, so callers must refresh
     * the list for checkboxes to appear or disappear.
     */
    public boolean mEditStatus;

    public PerMothPictureAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any unknown view type yields a null holder.
        switch (viewType) {
            case TYPE_DATE_TITLE:
                holder = new DateTitleViewHolder(mInflater.inflate(R.layout.item_data_title, null));
                break;
            case TYPE_PICTURE:
                holder = new HotPictureViewHolder(mInflater.inflate(R.layout.item_year_moth_picture, null));
                break;
            case LOAD_MORE_TYPE:
                holder = new FooterViewHolder(new CommentFooterView(mContext));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        int size = picItems.size();
        // One extra position for the footer when there is data: nine photos give ten positions
        // with the footer at 9. An empty list gives zero.
        return size == 0 ? 0 : size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The bound check keeps the footer position from reading past the list. Entries with
        // isLocal false become photo cells.
        if (position < picItems.size() && picItems.get(position).isLocal) {
            return TYPE_DATE_TITLE;
        } else if (position == picItems.size()) {
            return LOAD_MORE_TYPE;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Headers and the footer span the full row, and each photo takes one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_DATE_TITLE || type == LOAD_MORE_TYPE) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_DATE_TITLE:
                DateTitleViewHolder titleViewHolder = (DateTitleViewHolder) holder;
                // Formats the header's create_time with a fixed year-month-day pattern.
                titleViewHolder.dateTitleView.setText(DateFormatTool.format(picItems.get(position).create_time, "yyyy年MM月dd日"));
                break;
            case TYPE_PICTURE:
                HotPictureViewHolder viewHolder = (HotPictureViewHolder) holder;
                UserPhotoListResult.PicItem item = picItems.get(position);
                // The cell side for three columns is the screen width less 25dp and three 5dp
                // gaps, divided by 3. With dp2px(25)=75 and dp2px(5)=15 on a 1080px screen, that
                // is (1080-75-45)/3 = 320px. The shade gets the same size so it covers exactly the
                // photo.
                int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(25) - DeviceTool.dp2px(5) * 3) / 3;
                RelativeLayout.LayoutParams
                        params =
                        (RelativeLayout.LayoutParams) viewHolder.pictureView.getLayoutParams();
                RelativeLayout.LayoutParams
                        params1 =
                        (RelativeLayout.LayoutParams) viewHolder.shadeView.getLayoutParams();
                params.width = width;
                params.height = width;
                params1.width = width;
                params1.height = width;
                Picasso.get().load(item.picture_url).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(viewHolder.pictureView);
                // The tag lets onClick find the bound item when the photo is tapped.
                viewHolder.pictureView.setTag(item);
                // Both branches set the checkbox and shade state explicitly. Holders are recycled
                // and would otherwise keep the previous photo's check mark and visibility.
                if (mEditStatus) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    // The checkbox carries the item too, so its own click handler can flip the
                    // right flag.
                    viewHolder.checkBox.setTag(item);
                    if (item.isCheck) {
                        viewHolder.checkBox.setChecked(true);
                        viewHolder.shadeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                        viewHolder.shadeView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.shadeView.setVisibility(View.GONE);
                }
                // The hot icon is also set in both branches, for the same recycling reason.
                if (item.is_hot) {
                    viewHolder.hotIconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hotIconView.setVisibility(View.GONE);
                }
                GlobalUtils.notifyPictureEvent(13);
                break;
            case LOAD_MORE_TYPE:
                // The footer starts hidden in its holder and is shown here once there are entries.
                footerView.setVisibility(picItems == null || picItems.size() <= 0 ? View.GONE : View.VISIBLE);
                footerView.refreshStatus(mFooterStatus);
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // In edit mode, a photo tap flips the selection before the listener runs, so the listener
        // already sees the new isCheck. Outside edit mode it only forwards the click. With no
        // listener set, a tap neither toggles nor forwards.
        if (id == R.id.iv_hot_picture) {
            if (mOnItemClickListener != null) {
                if (mEditStatus) {
                    UserPhotoListResult.PicItem picItem = (UserPhotoListResult.PicItem) view.getTag();
                    if (picItem != null) {
                        picItem.isCheck = !picItem.isCheck;
                        // indexOf finds the row of the tagged item. Because list index equals
                        // adapter position, only that cell is redrawn, with its new checkbox and
                        // shade.
                        notifyItemChanged(picItems.indexOf(picItem));
                    }
                }
                mOnItemClickListener.onItemClick(view);
            }
        } else if (id == R.id.cb_check) {
            if (mOnItemClickListener != null) {
                UserPhotoListResult.PicItem picItem = (UserPhotoListResult.PicItem) view.getTag();
                if (picItem != null) {
                    picItem.isCheck = !picItem.isCheck;
                    notifyItemChanged(picItems.indexOf(picItem));
                }
                mOnItemClickListener.onItemClick(view);
            }
        }
    }

    /**
     * Photo cell whose item width equals the bound image side, plus a 5dp left margin. Photo and
     * checkbox clicks both go to the adapter's onClick.
     */
    class HotPictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;
        private CheckBox checkBox;
        private ImageView hotIconView;
        private View shadeView;

        public HotPictureViewHolder(View itemView) {
            super(itemView);
            int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(25) - DeviceTool.dp2px(5) * 3) / 3;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DeviceTool.dp2px(5);
            itemView.setLayoutParams(params);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_hot_picture);
            pictureView.setOnClickListener(PerMothPictureAdapter.this);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_check);
            shadeView = itemView.findViewById(R.id.shade);
            checkBox.setOnClickListener(PerMothPictureAdapter.this);
            hotIconView = (ImageView) itemView.findViewById(R.id.iv_hot);
        }
    }

    class DateTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTitleView;

        public DateTitleViewHolder(View itemView) {
            super(itemView);
            dateTitleView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Configures the footer once, with a 44 height, white background, state texts and no spinner.
     * It stays hidden until bound.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (CommentFooterView) itemView;
            footerView.setFooterViewHeight(44);
            footerView.setBackgroundColor(Color.parseColor("#ffffff"));
            footerView.setTextColor(R.color.c_999999);
            footerView.setLoadingText(DeviceTool.getStringById(R.string.pull_up_loading_more));
            footerView.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
            footerView.setFailText(DeviceTool.getStringById(R.string.server_error));
            footerView.showLoadingProgress(false);
            footerView.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces the list and redraws it. A null or empty argument is ignored and leaves the current
     * photos in place.
     */
    public void setData(ArrayList<UserPhotoListResult.PicItem> pictureEntityArrayList) {
        if (pictureEntityArrayList != null && pictureEntityArrayList.size() != 0) {
            picItems.clear();
            picItems.addAll(pictureEntityArrayList);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the adapter, so the caller must trigger a refresh. Unlike
     * setData, this can leave the adapter empty.
     */
    public void clearPicItemList() {
        picItems.clear();
    }

    /**
     * Resets every selection flag without notifying the adapter. Checkboxes and shades change only
     * when rows are rebound.
     */
    public void clearCheckStatus() {
        for (UserPhotoListResult.PicItem item : picItems) {
            item.isCheck = false;
        }
    }

}
