/*
 * Builds the rows of a staggered picture feed. Row 0 is a header whose holder subclasses supply.
 * Pictures fill rows 1 to n, and the last row is a footer showing paging status. With no pictures
 * there are just two rows, the header and an empty-state row. refreshData replaces pictures,
 * banner and categories, keeping only the first banner. addData appends a page and rebinds the
 * footer. Every row except a picture spans the full grid width. A click on a picture reports its
 * list index to the listener, and a click on the footer asks it to load more.
 */
package com.dradenix.newliveview.identifycloud.adapter;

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
import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.http.snsforum.entity.CloudWeatherPicture;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.Constants;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCloudWeatherAdapter extends AbsRecyclerAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HOT_TYPE_HEAD = 2;
    private static final int HOT_TYPE_VIEW = 3;
    private static final int HOT_TYPE_FOOT = 4;
    private static final int HOT_TYPE_EMPTY = 5;

    /**
     * Banner数据
     */
    protected List<CloudWeatherBanner> mBannerData;
    // footer state; 4 means there are no more pages
    private int footerStatus = 1;
    /**
     * When non-zero, the footer shows it alongside the status; refreshFooter(int) clears it.
     */
    private int footerCode;
    protected List<CloudWeatherHomeResult.CloudCategory> cloudCategories;
    /**
     * Gates header rebinding; refreshData sets it back to true.
     */
    private boolean needBindCategory = true;
    protected OnUserHandleListener mOnUserHandleListener;
    /**
     * Starts as an empty list and is only cleared or appended to, never replaced.
     */
    private List<CloudWeatherPicture> pictures = new ArrayList<>();

    public AbsCloudWeatherAdapter(Context context) {
        super(context);
    }

    public void addData(List<CloudWeatherPicture> itemDatas, boolean hasMore) {
        if (itemDatas != null) {
            pictures.addAll(itemDatas);
        }
        footerStatus = !hasMore ? 4 : 1;
        // The new pictures go in before the last row, the footer (or the empty placeholder that
        // turns into it), which is rebound with the new status.
        int added = itemDatas == null ? 0 : itemDatas.size();
        // Example: 10 pictures plus 5 new gives a count of 17, so the insert starts at 17-1-5 =
        // 11, covering positions 11 to 15 right after the old pictures at 1 to 10.
        notifyItemRangeInserted(getItemCount() - 1 - added, added);
        notifyItemChanged(getItemCount() - 1);
    }

    public void onConfigurationChanged() {
    }

    public List<CloudWeatherPicture> getData() {
        return pictures;
    }

    @Override
    public int getItemCount() {
        // Never below 2: the header plus either the empty row or the footer.
        return pictures.size() == 0 ? 2 : pictures.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With pictures, position 0 is the header, the last position the footer and the rest
        // pictures. With none, the positions are 0 header and 1 empty row.
        int viewType = HOT_TYPE_VIEW;
        if (pictures.size() == 0) {
            viewType = position == 0 ? HOT_TYPE_HEAD : HOT_TYPE_EMPTY;
        } else {
            if (position == 0) {
                viewType = HOT_TYPE_HEAD;
            } else {
                viewType = position == getItemCount() - 1 ? HOT_TYPE_FOOT : viewType;
            }
        }
        return viewType;
    }

    /**
     * Subclasses supply and bind the header row at position 0.
     */
    abstract RecyclerView.ViewHolder createCustomHolder(ViewGroup parent);

    abstract void bindCustomHolder(RecyclerView.ViewHolder holder, int position);

    public List<CloudWeatherPicture> getList() {
        return pictures;
    }

    public boolean hasMore() {
        return footerStatus != 4;
    }

    public boolean isEmpty() {
        return pictures == null || pictures.size() == 0;
    }

    protected boolean isPictureEmpty() {
        return pictures.isEmpty();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case HOT_TYPE_VIEW:
                // Position 1 maps to index 0, because the header takes row 0.
                CloudWeatherPicture picture = pictures.get(toPicturePosition(position));
                final PicViewHolder picViewHolder = (PicViewHolder) holder;
                final int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();
                float ratio;
                // Half the screen width less the big and small margins, one column of the
                // two-column grid.
                int itemWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
                // A missing dimension falls back to a square and avoids dividing by zero. For
                // example, 800×600 gives 1.333, so a 500px item is 375px tall.
                if (picture.width == 0 || picture.height == 0) {
                    ratio = 1.0f;
                } else {
                    ratio = picture.width * 1.0f / picture.height;
                }
                picViewHolder.refreshImageLayout(itemWidth, (int) (itemWidth / ratio));
                if (!TextUtils.isEmpty(picture.url)) {
                    // RGB_565 decodes without alpha at two bytes per pixel; the same default image
                    // serves as placeholder and error image.
                    Picasso.get().load(picture.url)
                            .config(Bitmap.Config.RGB_565).error(defaultDrawableRes)
                            .placeholder(defaultDrawableRes).into(picViewHolder.pictureView);
                } else {
                    picViewHolder.pictureView.setImageResource(defaultDrawableRes);
                }
                // The plain tag holds the picture index that the row's click listener reports.
                picViewHolder.rootView.setTag(toPicturePosition(position));
                picViewHolder.rootView.setTag(R.id.id_tag, defaultDrawableRes);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picViewHolder.addressView.getLayoutParams();
                if (TextUtils.isEmpty(picture.location)) {
                    // An empty location still reserves a fixed height instead of wrapping its
                    // empty text.
                    layoutParams.height = Constants.WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY;
                    picViewHolder.addressView.setText("");
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    picViewHolder.addressView.setText(picture.location);
                }
                GlobalUtils.notifyPictureEvent(11);
                break;
            case HOT_TYPE_HEAD:
                // The header is rebound only while needBindCategory is set.
                if (needBindCategory) {
                    bindCustomHolder(holder, position);
                }
                break;
            case HOT_TYPE_FOOT:
                final FooterViewHolder footer = (FooterViewHolder) holder;
                // A zero code means no code, so only the status is shown.
                if (footerCode != 0) {
                    footer.footerView.refreshStatus(footerStatus, footerCode);
                } else {
                    footer.footerView.refreshStatus(footerStatus);
                }
                break;
            case HOT_TYPE_EMPTY:
                ((NoPictureViewHolder) holder).bind();
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case HOT_TYPE_VIEW:
                holder = new PicViewHolder(mInflater.inflate(R.layout.item_cloud_weather_view, parent,
                        false));
                break;
            case HOT_TYPE_HEAD:
                holder = createCustomHolder(parent);
                break;
            case HOT_TYPE_FOOT:
                holder = new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent,
                        false));
                break;
            case HOT_TYPE_EMPTY:
                holder = new NoPictureViewHolder(mInflater.inflate(R.layout.rv_item_cloud_no_picture,
                        parent,
                        false));
                break;
            // Unknown types fall back to a picture row.
            default:
                holder = new PicViewHolder(mInflater.inflate(R.layout.item_cloud_weather_view, parent,
                        false));
                break;
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StaggeredGridLayoutManager.LayoutParams params =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Header, footer and empty rows span every column; picture rows occupy one column.
        if (params != null && getItemViewType(holder.getLayoutPosition()) != HOT_TYPE_VIEW) {
            params.setFullSpan(true);
        }
    }

    /**
     * Replaces all content and redraws every row. A non-empty banner list is copied down to its
     * first entry, and a null or empty one is stored as is.
     */
    public void refreshData(List<CloudWeatherBanner> bannerData,
                            List<CloudWeatherHomeResult.CloudCategory> cloudCategoryData,
                            List<CloudWeatherPicture> pictureData,
                            boolean hasMore) {
        pictures.clear();
        if (pictureData != null) {
            pictures.addAll(pictureData);
        }
        needBindCategory = true;
        if (bannerData != null && bannerData.size() > 0) {
            mBannerData = new ArrayList<>();
            mBannerData.add(bannerData.get(0));
        } else {
            mBannerData = bannerData;
        }
        this.cloudCategories = cloudCategoryData;
        footerStatus = !hasMore ? 4 : 1;
        notifyDataSetChanged();
    }

    /**
     * Sets the status and drops any earlier code.
     */
    public void refreshFooter(int type) {
        footerCode = 0;
        footerStatus = type;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Sets the status and keeps the last code.
     */
    public void refreshFooterStatus(int status) {
        footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setNeedBindCloudCategory(boolean needBindCategory) {
        this.needBindCategory = needBindCategory;
    }

    public void setOnUserHandleListener(OnUserHandleListener handleListener) {
        mOnUserHandleListener = handleListener;
    }

    public void refreshFooter(int status, int code) {
        footerStatus = status;
        footerCode = code;
        notifyItemChanged(getItemCount() - 1);
    }

    private int toPicturePosition(int position) {
        return position - 1;
    }

    /**
     * Callbacks for picture clicks, the header's empty state and footer clicks.
     */
    public interface OnUserHandleListener {
        void onItemClick(View view, int position);

        void changeStatusLayoutBackground(boolean isNoPicture);

        void onLoadMore();
    }

    /**
     * String resource shown by the empty-state row.
     */
    abstract int getEmptyTextRes();

    class NoPictureViewHolder extends RecyclerView.ViewHolder {
        private TextView tipView;

        public NoPictureViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        }

        public void bind() {
            tipView.setText(getEmptyTextRes());
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView pictureView;
        public TextView addressView;

        public PicViewHolder(View item) {
            super(item);
            rootView = item.findViewById(R.id.root);
            addressView = (TextView) item.findViewById(R.id.tv_address);
            pictureView = (ImageView) item.findViewById(R.id.iv_waterfall_item_hot);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored when no listener is set or Utils.canClick() is false. It passes the
                    // image view and the index taken from the root's tag.
                    if (mOnUserHandleListener != null && Utils.canClick()) {
                        outerAdapter().mOnUserHandleListener.onItemClick(pictureView,
                                (Integer) v.getTag());
                    }
                }
            });
        }

        public void refreshImageLayout(int w, int h) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) pictureView.getLayoutParams();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, used only when the view has no params
            // yet.
            layoutParams = layoutParams == null ? new FrameLayout.LayoutParams(-1, -2) : layoutParams;
            layoutParams.width = w;
            layoutParams.height = h;
        }

        final AbsCloudWeatherAdapter outerAdapter() {
            return AbsCloudWeatherAdapter.this;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View view) {
            super(view);
            footerView = (FooterView) view.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // Starts in status 3 until onBindViewHolder applies the adapter's footerStatus.
            footerView.refreshStatus(3);
            footerView.setNoMoreId(R.string.oh_god_already_bottom);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUserHandleListener != null) {
                        mOnUserHandleListener.onLoadMore();
                    }
                }
            });
        }
    }

}
