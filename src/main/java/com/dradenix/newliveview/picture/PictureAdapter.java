/*
 * Backs a staggered-grid picture feed: the pictures in dataList followed by one footer row whose
 * look follows footerStatus, where 3 means more can load. addData and clearData change the list
 * without notifying the RecyclerView, so callers must refresh it, while refreshStatus redraws only
 * the footer. Each picture cell sizes its image to about half the screen width with the source
 * aspect ratio and lays out address and time according to listType. Taps on a cell or its praise
 * view come back to this adapter through tags set in bind and go on to the OnItemHandleListener.
 */
package com.dradenix.newliveview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsExceptionAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends AbsExceptionAdapter implements View.OnClickListener {
    /**
     * Converted from dp once when the class loads and used as the address view's bottom margin.
     */
    private static final int itemMargin = DeviceTool.dp2px(10);
    public static final int TYPE_PIC = 10;
    public static final int TYPE_FOOTER = 11;
    /**
     * 3 and 4 are handed straight to FooterView.refreshStatus; only 3 counts as has-more here.
     */
    private int footerStatus = 3;
    /**
     * Null until the first addData call; once set, the item count is its size plus one for the
     * footer.
     */
    private List<WaterFallPicture> dataList;
    private OnItemHandleListener itemHandleListener;
    private int fromSource;
    private int listType;

    public PictureAdapter(Context context, int fromSource) {
        super(context);
        this.fromSource = fromSource;
    }

    @Override
    protected int getNormalItemCount() {
        // A null list gives 0 items, so no footer at all; an empty list after clearData gives 1,
        // the footer alone.
        return dataList == null ? 0 : dataList.size() + 1;
    }

    @Override
    public int getNormalItemViewType(int position) {
        // The index just past the last picture is the footer: with 5 pictures, positions 0 to 4
        // are TYPE_PIC and 5 is TYPE_FOOTER.
        return position == dataList.size() ? TYPE_FOOTER : TYPE_PIC;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return viewType != TYPE_FOOTER ? new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_new, null)) :
                new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null));
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_PIC) {
            ((PicViewHolder) holder).bind(position);
        } else if (type == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Status 3 passes an explicit pull-up-to-load text resource; any other status is
            // passed without one.
            if (footerStatus == 3) {
                footerViewHolder.footerView.refreshStatus(3, R.string.pull_up_loading_more);
            } else {
                footerViewHolder.footerView.refreshStatus(footerStatus);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            // The tap is dropped whenever Utils.canClick() returns false; the praise branch below
            // calls it with 300 instead.
            if (!Utils.canClick()) return;
            if (itemHandleListener != null) {
                // bind stores the image view under R.id.id_tag and the position as the plain tag,
                // so the position is the one at bind time.
                itemHandleListener.onItemClicked((View) v.getTag(R.id.id_tag), (int) v.getTag());
            }
        } else if (id == R.id.view_praise) {
            if (!Utils.canClick(300)) return;
            if (itemHandleListener != null) {
                // Offline, a toast is shown and the listener is not called.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                WaterFallPraiseView praiseView = (WaterFallPraiseView) v;
                // The praise view's tag is the WaterFallPicture set in bind.
                itemHandleListener.onItemPraise(praiseView, (WaterFallPicture) v.getTag());
            }
        }
    }

    @Override
    public void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The cast assumes the list uses a StaggeredGridLayoutManager; a null result leaves the
        // item as it is.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (lp != null) {
            int position = holder.getLayoutPosition();
            // the footer spans all columns
            boolean isHeaderOrFooter = (getItemViewType(position) == TYPE_FOOTER);
            if (isHeaderOrFooter) {
                // Making the footer full-span keeps it on its own row under both columns instead
                // of in one column.
                lp.setFullSpan(true);
            }
        }
    }

    public void addData(List<WaterFallPicture> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // Appends to what is already there; ArrayList.addAll throws on a null argument.
        this.dataList.addAll(dataList);
    }

    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public boolean hasData() {
        return dataList != null && !dataList.isEmpty();
    }

    public boolean hasMore() {
        // Any status other than 3, including 4 from setHasMore(false), means no more pages.
        return footerStatus == 3;
    }

    public void setHasMore(boolean hasMore) {
        refreshStatus(hasMore ? 3 : 4);
    }

    public void refreshStatus(int status) {
        footerStatus = status;
        // With a count of 0 or 1 nothing is notified; otherwise the last position is treated as
        // the footer, e.g. 10 pictures give a count of 11 and position 10 is refreshed.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        itemHandleListener = listener;
    }

    /**
     * 0 selects the address-only cell layout in bind; any other value shows address and time.
     */
    public void setType(int type) {
        listType = type;
    }

    public List<WaterFallPicture> getData() {
        return dataList;
    }


    /**
     * Holds one picture cell; the constructor and bind both make this adapter the click listener
     * of its root and praise views.
     */
    class PicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public TextView addressView;
        public TextView timeView;
        public WaterFallPraiseView praiseView;
        private LinearLayout addressLayout;
        public View rootView;

        public PicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            picView = (ImageView) itemView.findViewById(R.id.iv_waterfall_item_new);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            praiseView = (WaterFallPraiseView) itemView.findViewById(R.id.view_praise);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_address);
            praiseView.setOnClickListener(PictureAdapter.this);
            rootView.setOnClickListener(PictureAdapter.this);
        }

        public void bind(int position) {
            WaterFallPicture pictureInfo = dataList.get(position);

            // E.g. on a 1080 px wide screen with margins summing to 45 px, minWith is 540 - 45 =
            // 495.
            int minWith = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            int minHeight;
            // A missing width or height gives a square image instead of dividing by zero.
            if (pictureInfo.width == 0 || pictureInfo.height == 0) {
                minHeight = minWith;
            } else {
                float scale = (1.0f * pictureInfo.width / pictureInfo.height);
                // E.g. an 800 x 600 picture gives scale 1.333 and height 495 / 1.333 = 371.
                minHeight = (int) (minWith / scale);
            }

            refreshImageLayout(minWith, minHeight);

            // Type 0 shows up to two address lines, never the time, and always puts itemMargin
            // under the address.
            if (listType == 0) {
                if (TextUtils.isEmpty(pictureInfo.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(2);
                    addressView.setText(pictureInfo.location);
                    addressView.setVisibility(View.VISIBLE);
                }
                timeView.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) addressView.getLayoutParams()).bottomMargin = itemMargin;
            } else {
                if (TextUtils.isEmpty(pictureInfo.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(1);
                    addressView.setText(pictureInfo.location);
                    addressView.setVisibility(View.VISIBLE);
                }

                // A non-positive create_time hides the time; the margin under the address is then
                // itemMargin only if an address is shown and no time is.
                if (pictureInfo.create_time <= 0) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    String dateType = "";
                    // time_type 1 adds the upload suffix, 2 the photo-taken suffix, and any other
                    // value none.
                    if (pictureInfo.time_type == 1) {
                        dateType = DeviceTool.getStringById(R.string.time_upload);
                    } else if (pictureInfo.time_type == 2) {
                        dateType = DeviceTool.getStringById(R.string.time_take_photo);
                    }
                    timeView.setText(DateUtils.formatTime(pictureInfo.create_time) + dateType);
                }
                ((LinearLayout.LayoutParams) addressView.getLayoutParams()).bottomMargin =
                        !TextUtils.isEmpty(pictureInfo.location) && pictureInfo.create_time <= 0 ? itemMargin : 0;
            }

            praiseView.praise(pictureInfo.is_praise);
            praiseView.setPraiseNum(pictureInfo.praise_num);
            // onClick reads this tag to learn which picture was praised.
            praiseView.setTag(pictureInfo);

            int errorDrawable = ImageUtils.getDefaultDrawableRes();
            // RGB_565 uses two bytes per pixel instead of four, and the default drawable serves as
            // both placeholder and error image.
            Picasso.get().load(pictureInfo.path).config(Bitmap.Config.RGB_565).error(errorDrawable).placeholder(errorDrawable).into(picView);
            rootView.setOnClickListener(PictureAdapter.this);
            // The position and image view are tagged again on every bind because recycled holders
            // move to new positions.
            rootView.setTag(position);
            rootView.setTag(R.id.id_tag, picView);
            // Runs on every bind, so rebinding the same picture reports again.
            GlobalUtils.notifyPictureEvent(fromSource);
        }

        public void refreshImageLayout(int maxWidth, int maxHeight) {
            // Only sets the size fields on the image's existing layout params.
            FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) picView.getLayoutParams();
            if (lps == null) {
                lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            lps.width = maxWidth;
            lps.height = maxHeight;
        }
    }

    /**
     * Holds the footer row; its FooterView gets a status through onBindNormalViewHolder and
     * refreshStatus.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            footerView.showArrow(false);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // Starts in the has-more state with the pull-up text until a bind passes the current
            // footerStatus.
            footerView.refreshStatus(3, R.string.pull_up_loading_more);
        }
    }

    /**
     * Implemented by the hosting screen to handle cell taps and praise taps passed on from
     * onClick.
     */
    public interface OnItemHandleListener {
        void onItemClicked(View view, int position);

        void onItemPraise(WaterFallPraiseView praiseView, WaterFallPicture pictureInfo);

        void onFooterClickForRetry();
    }

}
