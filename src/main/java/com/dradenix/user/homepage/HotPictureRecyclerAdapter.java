/*
 * Feeds a RecyclerView grid with user pictures: entries marked isLocal become full-width date
 * headers, the rest become square picture cells showing the image, praise count and comment count.
 * One load-more footer follows the last entry, but only when the list is not empty.
 * getItemViewType drives view creation, binding and, through the span lookup installed on attach,
 * how many grid columns each row takes. The footer view is stored in an adapter field when its
 * holder is created, and each bind applies mFooterStatus to it. Clicks on a picture go to the base
 * class's item listener, with the bound picture as the view tag.
 */
package com.dradenix.user.homepage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.UserPicture;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotPictureRecyclerAdapter extends AbsRecyclerAdapter implements View.OnClickListener {

    /**
     * Backing list, replaced only through setData. Each entry maps to the adapter position with
     * the same index, and the footer sits at index pictures.size().
     */
    private ArrayList<UserPicture> pictures = new ArrayList<UserPicture>();
    public static final int TYPE_DATE_TITLE = 1;
    public static final int TYPE_PICTURE = 2;
    /**
     * Integer.MAX_VALUE keeps the footer type clear of the small header and picture type values.
     */
    public static final int LOAD_MORE_TYPE = Integer.MAX_VALUE;
    /**
     * Passed to the footer's refreshStatus only when the footer is bound, so a change shows only
     * after that row is rebound.
     */
    public int mFooterStatus = 1;
    /**
     * Assigned in FooterViewHolder's constructor and read in onBindViewHolder. It is null until a
     * footer holder has been created.
     */
    private CommentFooterView footerView;

    public HotPictureRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the three constants yields a null holder.
        switch (viewType) {
            case TYPE_DATE_TITLE:
                holder = new DateTitleViewHolder(mInflater.inflate(R.layout.item_data_title, null));
                break;
            case TYPE_PICTURE:
                holder = new HotPictureViewHolder(mInflater.inflate(R.layout.item_hot_picture, null));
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
        int size = pictures.size();
        // Adds one slot for the footer only when there is data. Five pictures give six positions
        // with the footer at 5, and an empty list shows no rows at all.
        return size == 0 ? 0 : size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test is bounded by size, so the footer position never reads past the list. An
        // entry with isLocal false falls through to a picture cell.
        if (position < pictures.size() && pictures.get(position).isLocal) {
            return TYPE_DATE_TITLE;
        } else if (position == pictures.size()) {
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
            // Header rows and the footer take every span, so each sits on a row of its own, while
            // each picture takes one span. In a two-span grid that puts two pictures per row. The
            // lookup is set only when the layout manager is a GridLayoutManager.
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
                // Formats the header entry's create_time with a fixed year-month-day pattern.
                titleViewHolder.dateTitleView.setText(DateFormatTool.format(pictures.get(position).create_time, "yyyy年MM月dd日"));
                break;
            case TYPE_PICTURE:
                HotPictureViewHolder imgviewHolder = (HotPictureViewHolder) holder;
                // The square image side is the screen width less 40dp, halved. On a 1080px screen
                // where dp2px(40) returns 120, that is (1080-120)/2 = 480px, and it is written
                // into the existing params as both width and height.
                int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(40)) / 2;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgviewHolder.pictureView.getLayoutParams();
                params.width = width;
                params.height = width;
                // fit() sizes the decoded image to the view bounds and centerCrop fills the
                // square. The placeholder shows until the load finishes.
                Picasso.get().load(pictures.get(position).path).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(imgviewHolder.pictureView);
                String s = GlobalUtils.calculateNumberResult(pictures.get(position).praise_num) + DeviceTool.getStringById(R.string.dynameic_praise);
                imgviewHolder.praiseNumView.setText(s);
                String s1 = DeviceTool.getStringById(R.string.comment_num, pictures.get(position).comment_num);
                imgviewHolder.commentNumView.setText(s1);
                // The tag carries the bound UserPicture, so the click listener can tell which
                // entry was tapped.
                imgviewHolder.pictureView.setTag(pictures.get(position));
                com.dradenix.newliveview.base.utils.GlobalUtils.notifyPictureEvent(13);
                break;
            case LOAD_MORE_TYPE:
                // The footer starts hidden in its holder and is shown here once the list has
                // entries.
                footerView.setVisibility(pictures == null || pictures.size() <= 0 ? View.GONE : View.VISIBLE);
                footerView.refreshStatus(mFooterStatus);
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the picture image has this listener set, so any other id is ignored. Nothing
        // happens when no item listener is registered.
        if (view.getId() == R.id.iv_hot_picture) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view);
            }
        }
    }

    /**
     * Picture cell that sets its own width to the screen less 20dp, halved, plus 5dp margins on
     * each side. With dp2px(20)=60 and dp2px(5)=15 on a 1080px screen, the cell is 510px, or 540px
     * with margins, exactly half the row.
     */
    class HotPictureViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;
        private TextView praiseNumView;
        private TextView commentNumView;

        public HotPictureViewHolder(View itemView) {
            super(itemView);
            int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20)) / 2;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DeviceTool.dp2px(5);
            params.leftMargin = DeviceTool.dp2px(5);
            itemView.setLayoutParams(params);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_hot_picture);
            praiseNumView = (TextView) itemView.findViewById(R.id.tv_praise_num);
            commentNumView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            pictureView.setOnClickListener(HotPictureRecyclerAdapter.this);
        }
    }

    /**
     * Date header holder that gives the date text a fixed background color.
     */
    class DateTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView dateTitleView;

        public DateTitleViewHolder(View itemView) {
            super(itemView);
            dateTitleView = (TextView) itemView.findViewById(R.id.tv_date);
            dateTitleView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        }
    }

    /**
     * Configures the footer once: texts for the loading, no-more and failure states, no progress
     * spinner, and hidden until bound. It also hands the view to the adapter's footerView field.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (CommentFooterView) itemView;
            footerView.setFooterViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setFooterMinHeight(44);
            footerView.setBackgroundColor(Color.parseColor("#F8F8F8"));
            footerView.setTextColor(R.color.c_999999);
            footerView.setLoadingText(DeviceTool.getStringById(R.string.pull_up_loading_more));
            footerView.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
            footerView.setFailText(DeviceTool.getStringById(R.string.server_error));
            footerView.showLoadingProgress(false);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the whole list and redraws it. A null or empty argument is ignored and keeps the
     * current pictures, so this cannot empty the adapter.
     */
    public void setData(ArrayList<UserPicture> pictureEntityArrayList) {
        if (pictureEntityArrayList != null && pictureEntityArrayList.size() != 0) {
            pictures.clear();
            pictures.addAll(pictureEntityArrayList);
            notifyDataSetChanged();
        }
    }

}
