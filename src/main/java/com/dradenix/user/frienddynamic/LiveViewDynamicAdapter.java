/*
 * Keeps a list of friend picture items and maps it onto adapter positions. Positions 0 to size-1
 * are picture rows and position size is the footer, so the footer is always last and exists only
 * while the list holds items. Callers change the list through addData and clearData and then
 * notify the adapter themselves. setHasMore and refreshStatus set the footer's status code, which
 * onBindViewHolder hands to FooterView. Each picture row sizes its image from the screen width and
 * the picture's aspect ratio. Taps reach OnItemHandleListener with the item looked up by the
 * holder's current adapter position.
 */
package com.dradenix.user.frienddynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.DynamicFriendPictureResp;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends' live-view pictures in a two-column waterfall, each with the friend's face, nick,
 * place and praise, followed by one footer row that shows the paging status (FooterView codes).
 * An empty list shows no rows.
 */
public class LiveViewDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PIC = 0;
    private static final int TYPE_FOOTER = 1;

    private final LayoutInflater mInflater;
    private final List<DynamicFriendPictureResp.DynamicFriendPictureItem> mData = new ArrayList<>();
    /**
     * Status code handed to FooterView at each footer bind; starts at DONE and is replaced by
     * setHasMore or refreshStatus.
     */
    private int mFooterStatus = FooterView.DONE;
    /**
     * Null until setOnItemHandleListener is called; while it is null, onClick ignores every tap.
     */
    private OnItemHandleListener mListener;

    public LiveViewDynamicAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        mListener = listener;
    }

    /**
     * Appends without notifying; the caller notifies.
     */
    public void addData(List<DynamicFriendPictureResp.DynamicFriendPictureItem> items) {
        // Duplicate items become separate rows, and getItemCount counts the new items as soon as
        // they are added. A null list makes addAll throw a NullPointerException.
        mData.addAll(items);
    }

    public void clearData() {
        mData.clear();
    }

    public boolean hasData() {
        return !mData.isEmpty();
    }

    public List<DynamicFriendPictureResp.DynamicFriendPictureItem> getData() {
        // Returns the backing list itself, so changes made through it change what the rows show.
        return mData;
    }

    public void setHasMore(boolean hasMore) {
        // Does not notify; the new status reaches the footer at its next bind, for example after
        // the caller's own notify call.
        mFooterStatus = hasMore ? FooterView.DONE : FooterView.NO_MORE;
    }

    /**
     * Shows a FooterView status in the footer row.
     */
    public void refreshStatus(int status) {
        mFooterStatus = status;
        // With no items, getItemCount is 0 and there is no footer to update. With 3 items the
        // count is 4, so position 3, the footer, is rebound.
        if (hasData()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row after the items, but only when there are items: 0 items give 0
        // rows and 5 items give 6.
        return mData.isEmpty() ? 0 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position size is the footer; with 5 items, position 5 is the footer and positions 0
        // to 4 are pictures.
        return position == mData.size() ? TYPE_FOOTER : TYPE_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
        }
        return new PicViewHolder(mInflater.inflate(R.layout.item_dynamic_liveview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch goes by the holder's class, which onCreateViewHolder chose from
        // getItemViewType, so a footer holder is never bound as a picture.
        if (holder instanceof PicViewHolder) {
            ((PicViewHolder) holder).bind(position);
        } else {
            ((FooterViewHolder) holder).footerView.refreshStatus(mFooterStatus);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The params are StaggeredGridLayoutManager params only when the list uses that manager;
        // under any other manager this method only calls super.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // the footer spans both columns
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && holder instanceof FooterViewHolder) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Row events: onItemClicked gets the picture view and the position, while the other two
     * methods get the item itself.
     */
    public interface OnItemHandleListener {
        void onItemClicked(View view, int position);

        void onItemFaceClick(View view, DynamicFriendPictureResp.DynamicFriendPictureItem item);

        void onItemPraise(WaterFallPraiseView praiseView, DynamicFriendPictureResp.DynamicFriendPictureItem item);
    }

    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView picView;
        private final FaceImageView faceView;
        private final TextView nickView;
        private final TextView addressView;
        private final WaterFallPraiseView praiseView;

        PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_picture);
            faceView = itemView.findViewById(R.id.riv_face);
            nickView = itemView.findViewById(R.id.tv_nick);
            addressView = itemView.findViewById(R.id.tv_address);
            praiseView = itemView.findViewById(R.id.view_praise);
            // One listener serves the whole row and three of its child views; onClick tells them
            // apart by comparing view identity.
            itemView.setOnClickListener(this);
            faceView.setOnClickListener(this);
            nickView.setOnClickListener(this);
            praiseView.setOnClickListener(this);
        }

        void bind(int position) {
            // The adapter position equals the index in mData because the footer sits after all
            // items.
            DynamicFriendPictureResp.DynamicFriendPictureItem item = mData.get(position);
            // one of two columns; a picture without a size is shown square
            int width = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            // The float factor keeps the division from truncating early. For example, with a width
            // of 500 and a picture of 1000 by 1500, the height is 500 * 1500 / 1000 = 750.
            int height = item.width == 0 || item.height == 0 ? width : (int) (width * 1.0f * item.height / item.width);
            ViewGroup.LayoutParams lp = picView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            picView.setLayoutParams(lp);
            int defaultRes = ImageUtils.getDefaultDrawableRes();
            // RGB_565 decodes without alpha at two bytes per pixel; the same default drawable
            // shows while loading and on error.
            Picasso.get().load(item.path).config(Bitmap.Config.RGB_565).error(defaultRes).placeholder(defaultRes).into(picView);
            ImageUtils.loadHeaderImage(itemView.getContext(), item.face, faceView, R.drawable.default_user_face_male);
            faceView.showVipAndCertificate(item.is_vip, item.offical_type);
            nickView.setText(item.nick);
            // Visibility is set in both branches, so a recycled row never keeps an earlier row's
            // place or hidden state.
            if (TextUtils.isEmpty(item.location)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(item.location);
            }
            praiseView.praise(item.is_praise);
            praiseView.setPraiseNum(item.praise_num);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the layout is pending, and the footer's position
            // equals mData.size(). Both cases are rejected here, along with a missing listener.
            int position = getAdapterPosition();
            if (mListener == null || position < 0 || position >= mData.size()) {
                return;
            }
            DynamicFriendPictureResp.DynamicFriendPictureItem item = mData.get(position);
            if (v == praiseView) {
                // Praise taps are throttled with the value 300 passed to Utils.canClick. They also
                // need a connection; without one the user gets a toast and no callback.
                if (!Utils.canClick(300)) {
                    return;
                }
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                mListener.onItemPraise(praiseView, item);
            } else if (v == faceView || v == nickView) {
                mListener.onItemFaceClick(v, item);
            } else if (Utils.canClick()) {
                mListener.onItemClicked(picView, position);
            }
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView.findViewById(R.id.v_footer);
            // Styling is applied once per holder here, while the status changes at each bind.
            footerView.showArrow(false);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
        }
    }
}
