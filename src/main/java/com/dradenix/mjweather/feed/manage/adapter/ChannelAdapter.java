/*
 * Lays out the channel management list as one flat run of adapter positions, worked out again on
 * each call from the header flag and the two list sizes, so positions always match the lists as
 * they are now. For example, with a header and three of my channels: header 0, my title 1, my
 * channels 2 to 4, other title 5, other channels from 6. Clicks in ChannelHolder move items
 * between the two lists, and drags arrive through onItemMove. Each change notifies the
 * RecyclerView and posts an EventBusChannelMove. Edit mode is shared state that both holders read
 * when they bind, so changing it needs a rebind.
 */
package com.dradenix.mjweather.feed.manage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelMove;
import com.dradenix.tool.DeviceTool;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Channel management grid: an optional header view, the "my channels" title (with the edit/finish
 * button), the user's channels, the "more channels" title and the channels not subscribed.
 *
 * <p>View types: {@link #TYPE_HEADER} 0, {@link #TYPE_MY_CHANNEL} 1, {@link #TYPE_MY_TITLE} 2,
 * {@link #TYPE_OTHER_CHANNEL} 3, {@link #TYPE_MY_CHANNEL_FIXED} 4, {@link #TYPE_OTHER_TITLE} 5. The
 * channel types (1, 3, 4) fill one grid cell, the others a whole row.
 *
 * <p>Outside edit mode a click on one of my channels reports its category id; a long press starts
 * edit mode and drags the channel. In edit mode my channels can be dragged into a new order and a
 * click moves one to the other channels; a click on another channel always subscribes it (it goes
 * to the end of my channels). The first channel when it is the recommend channel (show_type 0)
 * cannot be moved or removed. The two lists given to the constructor are changed in place.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChannelItemDragHelperCallback.OnItemMoveListener {

    /**
     * The channel types 1, 3 and 4 share ChannelHolder and differ only in how they bind. Types 2
     * and 5 share TitleHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_MY_CHANNEL = 1;
    public static final int TYPE_MY_TITLE = 2;
    public static final int TYPE_OTHER_CHANNEL = 3;
    public static final int TYPE_MY_CHANNEL_FIXED = 4;
    public static final int TYPE_OTHER_TITLE = 5;

    /**
     * Used for the selected channel's name and for the edit/finish action text.
     */
    private static final int COLOR_TEXT = 0xff323232;
    private static final int COLOR_SELECTED = 0xff409aff;

    private final Context mContext;
    private final ItemTouchHelper mItemTouchHelper;
    /**
     * Adapter position minus myStart() gives the index in this list. Position minus otherStart()
     * gives the index in the other list.
     */
    private final List<FeedManagerSubscribeItem> mMyChannelItems;
    private final List<FeedManagerSubscribeItem> mOtherChannelItems;
    private View mHeaderView;
    /**
     * Holders read this only when they bind, so toggleEditMode rebinds every row after changing
     * it.
     */
    private boolean mIsEditMode;
    private boolean mIsLogin;
    /**
     * No notify happens here or in setSelectedItem, so a new value shows only on the next bind.
     */
    private int mSelectedCategoryId = -1;

    private OnMyChannelItemClickListener mOnMyChannelItemClickListener;
    private OnFinishClickListener mOnFinishClickListener;
    private OnChannelMoveListener mOnChannelMoveListener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<FeedManagerSubscribeItem> myChannelItems,
                          List<FeedManagerSubscribeItem> otherChannelItems) {
        mContext = context;
        mItemTouchHelper = helper;
        mMyChannelItems = myChannelItems;
        mOtherChannelItems = otherChannelItems;
    }

    /**
     * The header adds or removes position 0 and shifts every other position, so the whole list is
     * refreshed.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /** Only changes the hint of the "my channels" title. */
    public void setIsLogin(boolean isLogin) {
        // This does not notify, so the title shows the new hint only when it is bound again.
        mIsLogin = isLogin;
    }

    /** Highlights the channel of this category id. */
    public void setSelectedItem(int categoryId) {
        mSelectedCategoryId = categoryId;
    }

    /**
     * Returns the same list the constructor received, with all moves, additions and removals
     * applied.
     */
    public List<FeedManagerSubscribeItem> getMyChannelItems() {
        return mMyChannelItems;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mOnMyChannelItemClickListener = listener;
    }

    public void setOnFinishClickListener(OnFinishClickListener listener) {
        mOnFinishClickListener = listener;
    }

    public void setOnChannelMoveListener(OnChannelMoveListener listener) {
        mOnChannelMoveListener = listener;
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /** Adapter position of the first of my channels. */
    private int myStart() {
        // The my-channels title sits one position before this.
        return headerCount() + 1;
    }

    /** Adapter position of the first other channel. */
    private int otherStart() {
        // Example: a header and three of my channels give 2 + 3 + 1 = 6, with the other title at
        // 5.
        return myStart() + mMyChannelItems.size() + 1;
    }

    private boolean isFixed(int myIndex) {
        // Only index 0 can be fixed. A show_type 0 channel added later goes to the end, so it is
        // not fixed.
        return myIndex == 0 && !mMyChannelItems.isEmpty() && mMyChannelItems.get(0).show_type == 0;
    }

    @Override
    public int getItemCount() {
        // The two titles always count, so empty lists still give two rows, or three with a header.
        return headerCount() + 2 + mMyChannelItems.size() + mOtherChannelItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        int myStart = myStart();
        // The checks must run in this order. With no header and no channels of mine, position 0 is
        // my title and position 1 equals otherStart() - 1, so it becomes the other title.
        if (position == myStart - 1) {
            return TYPE_MY_TITLE;
        }
        int myIndex = position - myStart;
        if (myIndex < mMyChannelItems.size()) {
            return isFixed(myIndex) ? TYPE_MY_CHANNEL_FIXED : TYPE_MY_CHANNEL;
        }
        if (position == otherStart() - 1) {
            return TYPE_OTHER_TITLE;
        }
        return TYPE_OTHER_CHANNEL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                // A view can have only one parent, and Android throws if it is added again while
                // attached. The header may still sit in an earlier holder's parent, so it is
                // detached first.
                if (mHeaderView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
                }
                mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new SimpleHolder(mHeaderView);
            case TYPE_MY_TITLE:
            case TYPE_OTHER_TITLE:
                return new TitleHolder(parent.getContext());
            default:
                return new ChannelHolder(parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out from the position again, which matches the holder because both
        // use the current lists.
        int viewType = getItemViewType(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(viewType == TYPE_MY_TITLE);
        } else if (holder instanceof ChannelHolder) {
            ChannelHolder channelHolder = (ChannelHolder) holder;
            if (viewType == TYPE_OTHER_CHANNEL) {
                channelHolder.bind(mOtherChannelItems.get(position - otherStart()), false, false);
            } else {
                channelHolder.bind(mMyChannelItems.get(position - myStart()), true, viewType == TYPE_MY_CHANNEL_FIXED);
            }
        }
    }

    private void toggleEditMode() {
        // Captured before the flip, so the listener gets true exactly when edit mode ends.
        boolean wasEditing = mIsEditMode;
        mIsEditMode = !mIsEditMode;
        // with a payload the shown holders are bound again in place, so the one a long press drags stays held
        notifyItemRangeChanged(0, getItemCount(), "edit");
        if (mOnFinishClickListener != null) {
            // true when editing just ended, the moment to save.
            mOnFinishClickListener.onClick(wasEditing);
        }
    }

    private void startEditMode() {
        if (!mIsEditMode) {
            // A long press while already editing keeps edit mode on.
            toggleEditMode();
        }
    }

    /** Moves one of my channels to the start of the other channels. */
    private void removeMyChannel(int position) {
        int myIndex = position - myStart();
        // Titles, the header, other channels and the fixed recommend channel are ignored.
        if (myIndex < 0 || myIndex >= mMyChannelItems.size() || isFixed(myIndex)) {
            return;
        }
        FeedManagerSubscribeItem item = mMyChannelItems.remove(myIndex);
        mOtherChannelItems.add(0, item);
        // Both sections and the other title shift, so a single-item notify would not describe the
        // change.
        notifyDataSetChanged();
        // The event carries the index the channel had among my channels before it was removed.
        EventBus.getDefault().post(new EventBusChannelMove(myIndex));
    }

    /** Subscribes one of the other channels: it goes to the end of my channels. */
    private void addMyChannel(int position) {
        int otherIndex = position - otherStart();
        if (otherIndex < 0 || otherIndex >= mOtherChannelItems.size()) {
            return;
        }
        FeedManagerSubscribeItem item = mOtherChannelItems.remove(otherIndex);
        mMyChannelItems.add(item);
        notifyDataSetChanged();
        // The event carries the channel's new index, which is the last one, together with the
        // item.
        EventBus.getDefault().post(new EventBusChannelMove(mMyChannelItems.size() - 1, item));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions are converted to indexes among my channels, so any position outside that range
        // is rejected.
        int from = fromPosition - myStart();
        int to = toPosition - myStart();
        if (from < 0 || to < 0 || from >= mMyChannelItems.size() || to >= mMyChannelItems.size()
                || isFixed(from) || isFixed(to)) {
            return;
        }
        // The adjacent swaps act as remove-then-insert. Moving 1 to 3 in [A,B,C,D] gives
        // [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mMyChannelItems, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mMyChannelItems, i, i - 1);
            }
        }
        // RecyclerView expects adapter positions here, while the event and the listener get list
        // indexes.
        notifyItemMoved(fromPosition, toPosition);
        EventBus.getDefault().post(new EventBusChannelMove(from, to));
        if (mOnChannelMoveListener != null) {
            mOnChannelMoveListener.onMove(from, to);
        }
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        // The size is set in dp, so it does not follow the system font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView hint;
        private final TextView action;

        TitleHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int padding = DeviceTool.dp2px(15);
            root.setPadding(padding, padding, padding, DeviceTool.dp2px(8));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title = text(context, 16, COLOR_TEXT);
            hint = text(context, 12, 0xff999999);
            hint.setPadding(DeviceTool.dp2px(8), 0, 0, 0);
            action = text(context, 14, COLOR_SELECTED);
            root.addView(title);
            // The hint takes the remaining width (weight 1), which pushes the action to the row's
            // end.
            root.addView(hint, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(action);
            // The action is visible only on the my-channels title, so only that title can toggle
            // edit mode.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
        }

        void bind(boolean myTitle) {
            if (myTitle) {
                title.setText("我的频道");
                if (mIsEditMode) {
                    hint.setText("拖拽可以排序");
                } else {
                    // The login flag changes the hint only outside edit mode.
                    hint.setText(mIsLogin ? "点击进入频道" : "长按可以编辑");
                }
                action.setVisibility(View.VISIBLE);
                action.setText(mIsEditMode ? "完成" : "编辑");
            } else {
                title.setText("更多频道");
                hint.setText("点击添加频道");
                action.setVisibility(View.GONE);
            }
        }
    }

    private class ChannelHolder extends RecyclerView.ViewHolder
            implements ChannelItemDragHelperCallback.OnDragVHListener {
        private final TextView name;
        private final TextView delete;

        ChannelHolder(Context context) {
            // The cell is 46dp high with 5dp margins. It holds a 36dp centered name and a 16dp
            // delete badge at the top end.
            super(new FrameLayout(context));
            FrameLayout root = (FrameLayout) itemView;
            int margin = DeviceTool.dp2px(5);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceTool.dp2px(46));
            params.setMargins(margin, margin, margin, margin);
            root.setLayoutParams(params);
            name = text(context, 14, COLOR_TEXT);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xfff5f5f5);
            bg.setCornerRadius(DeviceTool.dp2px(4));
            name.setBackground(bg);
            FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceTool.dp2px(36), Gravity.CENTER);
            root.addView(name, nameParams);
            delete = text(context, 12, Color.WHITE);
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xff999999);
            delete.setBackground(dot);
            root.addView(delete, new FrameLayout.LayoutParams(DeviceTool.dp2px(16), DeviceTool.dp2px(16),
                    Gravity.TOP | Gravity.END));
        }

        /**
         * Listeners are created on every bind because they capture this item and its flags, and
         * reused holders need new ones.
         */
        void bind(final FeedManagerSubscribeItem item, final boolean mine, final boolean fixed) {
            name.setText(mine ? item.name : "+ " + item.name);
            // The selected highlight applies only to my channels, never to other channels.
            name.setTextColor(item.categoryId == mSelectedCategoryId && mine ? COLOR_SELECTED : COLOR_TEXT);
            delete.setVisibility(mine && mIsEditMode && !fixed ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because drags and moves shift it without
                    // rebinding.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (!mine) {
                        addMyChannel(position);
                    } else if (mIsEditMode) {
                        removeMyChannel(position);
                    } else if (mOnMyChannelItemClickListener != null) {
                        mOnMyChannelItemClickListener.onItemClick(v, item.categoryId);
                    }
                }
            });
            // Null clears a listener left from a reused holder, so fixed and other channels cannot
            // start a drag.
            itemView.setOnLongClickListener(mine && !fixed ? new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    startEditMode();
                    if (mItemTouchHelper != null) {
                        mItemTouchHelper.startDrag(ChannelHolder.this);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            } : null);
        }

        @Override
        public void onItemSelected() {
            // The drag callback scales the dragged cell up by 10% here and restores it in
            // onItemFinish.
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemFinish() {
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }

    /**
     * A click on one of my channels outside edit mode.
     */
    public interface OnMyChannelItemClickListener {
        /**
         * @param position the channel's category id
         */
        void onItemClick(View view, int position);
    }

    /**
     * The edit/finish button was pressed.
     */
    public interface OnFinishClickListener {
        /**
         * @param isCanDrag true when editing just ended (the order may have changed), false when it
         *                  started
         */
        void onClick(boolean isCanDrag);
    }

    /**
     * One of my channels was dragged to a new place (indexes within my channels).
     */
    public interface OnChannelMoveListener {
        void onMove(int from, int to);
    }
}
