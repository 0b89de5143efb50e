/*
 * Drives a grid editor with two sections of concern entries: the user's own list on top and the
 * remaining entries below. Each section has a title row, a placeholder row sits between them while
 * the lower list is non-empty, and an end row closes the list. Adapter positions are worked out
 * from the two list sizes on every call, so each data change must be followed by a notify call.
 * Tapping an entry moves it to the other list while a bitmap snapshot of its view flies to the
 * target slot. Long pressing an own entry whose status is not 0 starts an ItemTouchHelper drag,
 * and the drag callback calls onItemMove to reorder the own list.
 */
package com.dradenix.mjpersonalmodule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mjpersonalmodule.utils.FileUtil;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PersonalCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ChannelItemDragHelperCallback.OnItemMoveListener {

    /**
     * View-type ids 0 to 5. getItemViewType maps a position to one of them from the current list
     * sizes, and onCreateViewHolder picks the layout and holder by the same id.
     */
    public static final int TYPE_MY_ADD_TITLE = 0;
    public static final int TYPE_MY_ADD = TYPE_MY_ADD_TITLE + 1;
    public static final int TYPE_OTHER_TITLE = TYPE_MY_ADD_TITLE + 2;
    public static final int TYPE_OTHER = TYPE_MY_ADD_TITLE + 3;
    public static final int TYPE_END = TYPE_MY_ADD_TITLE + 4;
    public static final int TYPE_PLACEHOLDER = TYPE_MY_ADD_TITLE + 5;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Own list: adapter position p in 1..size maps to index p - 1, since position 0 is the section
     * title.
     */
    private List<MojiConcern.ConcernInfo.Concern> myConcerns;
    /**
     * Lower list: position p maps to index p - myConcerns.size() - 2 - hasOtherTitle(), which
     * skips both title rows and the placeholder when it is present.
     */
    private List<MojiConcern.ConcernInfo.Concern> otherConcerns;
    /**
     * Used only to start a drag from the long-click listener bound in onBindViewHolder.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Posts the delayed full refresh in moveOtherItemBack; the no-argument constructor binds it to
     * the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler();

    public PersonalCustomAdapter(Context context, ItemTouchHelper itemTouchHelper,
        List<MojiConcern.ConcernInfo.Concern> myChannels,
        List<MojiConcern.ConcernInfo.Concern> otherChannels) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemTouchHelper = itemTouchHelper;
        // A null list is replaced by an empty one. A non-null list is kept by reference, so the
        // moves below also change the caller's lists.
        myConcerns = myChannels == null ? new ArrayList<MojiConcern.ConcernInfo.Concern>() : myChannels;
        otherConcerns = otherChannels == null ? new ArrayList<MojiConcern.ConcernInfo.Concern>() : otherChannels;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {

            case TYPE_MY_ADD_TITLE:
                view =
                    inflater.inflate(R.layout.item_personal_custom_my_add_title, parent, false);
                return new TitleViewHolder(view);

            case TYPE_MY_ADD:
                view = inflater.inflate(R.layout.item_personal_custom_view, parent, false);
                final ItemViewHolder holder1 = new ItemViewHolder(view);
                holder1.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view is looked up before any data change. If it is not laid
                        // out, the tap is ignored, so the flight always has a source view.
                        int itemPosition = holder1.getAdapterPosition();
                        RecyclerView rv = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                        View startView = rv.getLayoutManager().findViewByPosition(itemPosition);
                        if (startView == null) {
                            return;
                        }
                        // This is the position of the last lower entry, or of the lower title when
                        // that list is empty. It is read before the move so the flight can aim at
                        // the slot right after it.
                        View endView = layoutManager.findViewByPosition(
                            myConcerns.size() + 1 + hasOtherTitle()
                                + otherConcerns.size());
                        // The flight runs only when the target row is currently a child; otherwise
                        // only the data moves.
                        if (rv.indexOfChild(endView) >= 0) {

                            int viewX = endView.getLeft(), viewY = endView.getTop();
                            int childCount = ((GridLayoutManager) layoutManager).getSpanCount();
                            // Works out where the new last lower entry will sit. With span 3: no
                            // lower entries puts it under the title; 3 entries (a full row) gives
                            // column 0 of the next row; 4 entries puts it right of the last one.
                            if (otherConcerns.size() % childCount == 0) {
                                if (otherConcerns.size() == 0) {
                                    viewY = endView.getBottom();
                                } else {
                                    viewX = 0;
                                    viewY = viewY + endView.getHeight();
                                }
                            } else {
                                viewX = viewX + endView.getWidth();
                            }
                            // The data moves before the flight starts; the flight uses coordinates
                            // already read above.
                            moveMyItemToOther(holder1);
                            animateItemFlight(rv, startView, viewX, viewY);
                        } else {
                            moveMyItemToOther(holder1);
                        }
                    }
                });
                return holder1;

            case TYPE_OTHER_TITLE:
                view =
                    inflater.inflate(R.layout.item_personal_custom_my_add_title, parent, false);
                return new TitleViewHolder(view);

            case TYPE_OTHER:
                view = inflater.inflate(R.layout.item_personal_custom_view, parent, false);
                ItemViewHolder holder2 = new ItemViewHolder(view);
                holder2.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView rv = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                        int itemPosition = holder2.getAdapterPosition();
                        View startView = layoutManager.findViewByPosition(
                            itemPosition);
                        if (startView == null) {
                            return;
                        }
                        View endView;
                        // Adapter position where an entry whose status is not 0 lands: just before
                        // the trailing run of status-0 own entries. For own statuses [1,1,0,0]
                        // that is 4 - 2 + 1 = 3.
                        int moveToPosition =
                            myConcerns.size() - countTrailingUnlocked() + 1;
                        // Same mapping as moveOtherItemToMy; it is negative when the position lies
                        // above the lower list.
                        int otherConcernCurrPosition =
                            itemPosition - myConcerns.size() - 2 - hasOtherTitle();
                        if (otherConcernCurrPosition < 0) {   //上滑到上面的位置了
                            return;
                        }
                        MojiConcern.ConcernInfo.Concern cocnern =
                            otherConcerns.get(otherConcernCurrPosition);
                        if (cocnern.getStatus() == 0) {
                            // status 0 items go to the end of my list
                            endView = layoutManager.findViewByPosition(
                                myConcerns.size() + 1);
                        } else {
                            // others go in front of the trailing status 0 items
                            endView = layoutManager.findViewByPosition(
                                moveToPosition);
                        }
                        if (rv.indexOfChild(endView) >= 0) {

                            int viewX = endView.getLeft(), viewY = endView.getTop();
                            int childCount = ((GridLayoutManager) layoutManager).getSpanCount();
                            // Moves the target down by one row height, less 48dp when there are
                            // fewer than 3 lower entries. This happens when the lower count modulo
                            // span is 1 and either the own count modulo span is not 2 or there is
                            // one lower entry. With span 3, 4 own and 4 lower: 4 % 3 is 1 and not
                            // 2, so viewY grows by the full height.
                            if ((otherConcerns.size() % childCount == 1
                                && (myConcerns.size() % childCount != 2 || (
                                myConcerns.size() % childCount == 2
                                    && otherConcerns.size() == 1))) ) {
                                viewY += endView.getHeight() - (otherConcerns.size() < 3 ?
                                    DeviceTool.dp2px(48) : 0);
                            }
                            // Unlike the own-entry tap, this move ends with a delayed
                            // notifyDataSetChanged.
                            moveOtherItemBack(holder2);
                            animateItemFlight(rv, startView, viewX, viewY);
                        } else {
                            moveOtherItemBack(holder2);
                        }
                    }
                });
                return holder2;

            case TYPE_END:
                view = inflater.inflate(R.layout.item_personal_custom_end, parent, false);
                return new ViewHolderEnd(view);

            case TYPE_PLACEHOLDER:
                view = inflater
                    .inflate(R.layout.item_personal_custom_view_placeholder, parent, false);
                return new ItemPlaceholder(view);
        }

        return null;
    }

    /**
     * Copies startView's drawing cache into a new ImageView added to the RecyclerView's parent,
     * with FrameLayout margins that place it over the item. The left margin is the item's screen
     * X; the top margin is the item's screen Y minus the RecyclerView's. The cache is destroyed
     * first so the bitmap is current, then turned off after the copy.
     */
    private ImageView createDragImage(ViewGroup parent, RecyclerView rv, View startView) {
        startView.destroyDrawingCache(); //remove cache
        startView.setDrawingCacheEnabled(true);
        ImageView realImg = new ImageView(rv.getContext());
        Bitmap bitmap = Bitmap.createBitmap(startView.getDrawingCache());
        realImg.setImageBitmap(bitmap);
        startView.setDrawingCacheEnabled(false);
        int[] itemLocation = new int[2];
        startView.getLocationOnScreen(itemLocation);
        int[] rvLocation = new int[2];
        rv.getLocationOnScreen(rvLocation);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(bitmap.getWidth(),
            bitmap.getHeight());
        p.setMargins(itemLocation[0], itemLocation[1] - rvLocation[1], 0, 0);
        parent.addView(realImg, p);
        return realImg;
    }

    /**
     * Moves one row and rebinds every row from start to end inclusive, since their positions
     * shifted. Moving 2 to 7 rebinds 6 rows, 2 through 7.
     */
    private void notifyMoved(int start, int end) {
        notifyItemMoved(start, end);
        int minRange = Math.min(start, end);
        int diffRange = Math.abs(start - end) + 1;
        notifyItemRangeChanged(minRange, diffRange);
    }

    /**
     * Slides from the view's own place by an absolute pixel offset over 360 ms; fill-after holds
     * the image at the end point until the listener removes it.
     */
    private TranslateAnimation createSlideAnimation(float toX, float toY) {
        TranslateAnimation animation =
            new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, toX - 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, toY - 0);
        animation.setDuration(360);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Removes the tapped own entry and appends it to the lower list. Its row then moves to the
     * last lower position, computed from the new sizes. With 3 own and 2 lower, tapping position 2
     * leaves 2 own and 3 lower, so to = 2 + 1 + 1 + 3 = 7.
     */
    private void moveMyItemToOther(ItemViewHolder holder1) {
        final int currentPosition = holder1.getAdapterPosition();
        int myConcernCurrPosition = currentPosition - 1;
        // A holder no longer bound reports NO_POSITION (-1), giving index -2, which this check
        // rejects.
        if (myConcernCurrPosition < 0 ||
            myConcernCurrPosition > myConcerns.size() - 1) {  //不存在这个itemview
            return;
        }
        MojiConcern.ConcernInfo.Concern movedConcern = myConcerns.get(myConcernCurrPosition);
        myConcerns.remove(myConcernCurrPosition);
        otherConcerns.add(movedConcern);

        int to = myConcerns.size() + 1 + hasOtherTitle() + otherConcerns.size();
        notifyMoved(currentPosition, to);
    }

    /**
     * Flies a snapshot of startView to (toX, toY) in RecyclerView coordinates, measured from
     * startView's left and top. The real view stays invisible during the flight. It is shown again
     * once the animation ends and the snapshot is removed.
     */
    private void animateItemFlight(RecyclerView rv, View startView, float toX, float toY) {
        final ViewGroup parent = (ViewGroup) rv.getParent();
        final ImageView realImg = createDragImage(parent, rv, startView);
        TranslateAnimation animation =
            createSlideAnimation(toX - startView.getLeft(), toY - startView.getTop());
        startView.setVisibility(View.INVISIBLE);
        realImg.startAnimation(animation);
        final View finalStartView = startView;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(realImg);
                if (finalStartView.getVisibility() == View.INVISIBLE) {
                    finalStartView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Moves the row, then after 260 ms rebinds everything so the placeholder, title and end rows
     * match the new sizes. When the position is invalid, nothing is notified.
     */
    private void moveOtherItemBack(ItemViewHolder holder2) {
        int[] positions = moveOtherItemToMy(holder2);
        if (positions[0] == -1) {
            return;
        }
        notifyItemMoved(positions[0], positions[1]);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 260);
    }

    /**
     * Returns {from, to} adapter positions, with from set to -1 when the tapped position is
     * outside the lower list. Status-0 entries are appended; all others go just before the
     * trailing status-0 run. Both targets are computed before the add: with own statuses [1,0], a
     * non-0 entry goes to index 1, position 2.
     */
    private int[] moveOtherItemToMy(ItemViewHolder holder2) {
        int[] positions = new int[2];
        int currentPosition = holder2.getAdapterPosition();
        int otherConcernCurrPosition =
            currentPosition - myConcerns.size() - 2 - hasOtherTitle();
        if (otherConcernCurrPosition < 0 ||
            otherConcernCurrPosition > otherConcerns.size() - 1) {  //不存在这个itemview
            positions[0] = -1;
            return positions;
        }
        MojiConcern.ConcernInfo.Concern otherConcern =
            otherConcerns.get(otherConcernCurrPosition);
        otherConcerns.remove(otherConcernCurrPosition);
        if (otherConcern.getStatus() == 0) {
            // Target position is the row after my last item, counting the title row.
            positions[1] = myConcerns.size() + 1;
            myConcerns.add(otherConcern);
        } else {
            positions[1] =
                myConcerns.size() - countTrailingUnlocked() + 1;
            myConcerns.add(myConcerns.size() - countTrailingUnlocked(),
                otherConcern);
        }
        positions[0] = currentPosition;
        return positions;
    }

    /**
     * Returns 1 when the lower list has entries, else 0. It is used as a count in position
     * arithmetic because the placeholder row exists only then.
     */
    private int hasOtherTitle() {
        if (otherConcerns.size() > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * 统计已订阅栏目List末尾连续status为0的个数
     *
     * @return 已订阅栏目List末尾连续status为0的个数
     */
    private int countTrailingUnlocked() {
        // Walks back from the last own entry and stops at the first non-0 status: [1,0,0] gives 2,
        // an empty list 0, and all status 0 gives the size.
        int count = 0;
        for (int i = myConcerns.size() - 1; i >= 0; i--) {
            if (myConcerns.get(i).getStatus() == 0) {
                count++;
            } else {
                return count;
            }
        }
        return count;
    }

    /**
     * With m own entries, o lower entries and h = hasOtherTitle(): 0 is the title, 1..m own, m+1
     * the placeholder when h is 1, m+1+h the lower title, then o lower entries, then the end row.
     * For m=3 and o=2: 4 is the placeholder, 5 the title, 6-7 lower entries, 8 the end.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_ADD_TITLE;
        } else if (position <= myConcerns.size()) {
            return TYPE_MY_ADD;
        } else if (hasOtherTitle() == 1 && position == myConcerns.size() + 1) {
            return TYPE_PLACEHOLDER;
        } else if (position == myConcerns.size() + 1 + hasOtherTitle()) {
            return TYPE_OTHER_TITLE;
        } else if (position <= myConcerns.size() + 1 + hasOtherTitle() + otherConcerns.size()) {
            return TYPE_OTHER;
        } else {
            return TYPE_END;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so it follows the current list sizes.
        int viewType = getItemViewType(position);
        switch (viewType) {

            case TYPE_MY_ADD:
                final ItemViewHolder holder1 = (ItemViewHolder) holder;
                final MojiConcern.ConcernInfo.Concern concern1 =
                    myConcerns.get(position - 1);
                Picasso.get().load(concern1.getIcon()).placeholder(FileUtil.getPlaceHolderDrawable()).into(holder1.icon);
                holder1.operate.setImageResource(R.mipmap.icon_personal_subtract);
                holder1.title.setText(concern1.getTitle());
                // Both branches set colour and alpha because holders are recycled; status-0
                // entries get a half-opacity icon.
                if (concern1.getStatus() == 0) {
                    holder1.title.setTextColor(Color.parseColor("#c2c2c2"));
                    holder1.icon.setAlpha(0.5f);
                } else {
                    holder1.title.setTextColor(Color.parseColor("#323232"));
                    holder1.icon.setAlpha(1f);
                }
                // Set again on every bind so the listener holds this row's entry. Returning false
                // for status 0 leaves the press unhandled, so no drag begins.
                holder1.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (concern1.getStatus() == 0) {
                            return false;
                        }
                        itemTouchHelper.startDrag(holder1);
                        return true;
                    }
                });
                return;

            case TYPE_MY_ADD_TITLE:
                TitleViewHolder holder2 = (TitleViewHolder) holder;
                holder2.topView.setVisibility(View.GONE);
                holder2.headline.setText(context.getString(R.string.personal_edit_my_attention));
                holder2.smallerHeading.setText(context.getString(R.string.personal_edit_point));
                break;

            case TYPE_OTHER_TITLE:
                TitleViewHolder holder3 = (TitleViewHolder) holder;
                holder3.topView.setVisibility(View.VISIBLE);
                holder3.headline.setText(context.getString(R.string.personal_edit_not_attention));
                holder3.smallerHeading.setText(context.getString(R.string.personal_edit_add_point));
                // The lower title's top gap shows only while lower entries exist.
                holder3.topGap.setVisibility(otherConcerns.size() > 0 ? View.VISIBLE : View.GONE);
                break;

            case TYPE_OTHER:
                final ItemViewHolder holder4 = (ItemViewHolder) holder;
                final MojiConcern.ConcernInfo.Concern concern2 =
                    otherConcerns.get(position - myConcerns.size() - 2 - hasOtherTitle());
                Picasso.get().load(concern2.getIcon()).placeholder(FileUtil.getPlaceHolderDrawable()).into(holder4.icon);
                holder4.operate.setImageResource(R.mipmap.icon_personal_add);
                holder4.title.setText(concern2.getTitle());
                if (concern2.getStatus() == 0) {
                    holder4.title.setTextColor(Color.parseColor("#c2c2c2"));
                    holder4.icon.setAlpha(0.5f);
                } else {
                    holder4.title.setTextColor(Color.parseColor("#323232"));
                    holder4.icon.setAlpha(1f);
                }

                break;
            case TYPE_END:
                ViewHolderEnd holderEnd = (ViewHolderEnd) holder;
                // With lower entries the gap is shown; with none, the text is shown instead.
                if (otherConcerns.size() > 0) {
                    holderEnd.gap.setVisibility(View.VISIBLE);
                    holderEnd.text.setVisibility(View.GONE);
                } else {
                    holderEnd.gap.setVisibility(View.GONE);
                    holderEnd.text.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Own entries + own title + placeholder when present + lower title + lower entries + end row.
     * For 3 own and 2 lower that is 3 + 1 + 1 + 1 + 2 + 1 = 9.
     */
    @Override
    public int getItemCount() {
        return myConcerns.size() + 1 + hasOtherTitle() + 1 +
            otherConcerns.size() + 1;
    }

    /**
     * The drag callback calls this only for two rows of the same type, so both are own rows. A
     * status-0 target is refused, which keeps dragged entries ahead of them. Otherwise the entry
     * is reordered and the rows in between are rebound, as in notifyMoved.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (myConcerns.get(toPosition - 1).getStatus() == 0) {
            return;
        }
        MojiConcern.ConcernInfo.Concern fromC = myConcerns.get(fromPosition - 1);
        myConcerns.remove(fromPosition - 1);
        myConcerns.add(toPosition - 1, fromC);
        notifyItemMoved(fromPosition, toPosition);
        int minRange = Math.min(fromPosition, toPosition);
        int diffRange = Math.abs(fromPosition - toPosition) + 1;
        notifyItemRangeChanged(minRange, diffRange);
    }


    /**
     * Returns the live list, not a copy, so it reflects every tap and drag so far.
     */
    public List<MojiConcern.ConcernInfo.Concern> getMyConf() {
        return myConcerns;
    }

    class ItemPlaceholder extends RecyclerView.ViewHolder {

        private View root;

        public ItemPlaceholder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_root);
            // Same square size as ItemViewHolder, so the placeholder fills a full grid cell.
            int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(19)) / 3;
            ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) root
                .getLayoutParams();
            lp.width = width;
            lp.height = width;
            root.setLayoutParams(lp);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View root;
        private ImageView icon;
        private ImageView operate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            operate = (ImageView) itemView.findViewById(R.id.iv_operate);
            root = itemView.findViewById(R.id.rl_root);
            // Square cell: a third of the screen width less 19dp. At 3 px per dp on a 1080 px
            // screen that is (1080 - 57) / 3 = 341 px.
            int width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(19)) / 3;
            ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) root
                .getLayoutParams();
            lp.width = width;
            lp.height = width;
            root.setLayoutParams(lp);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private View topView;
        private View topGap;
        private TextView headline;
        private TextView smallerHeading;

        /**
         * topView and topGap visibility is set per title type in onBindViewHolder.
         */
        public TitleViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.view_top);
            topGap = itemView.findViewById(R.id.view_top_gap);
            headline = ((TextView) itemView.findViewById(R.id.tv_headline));
            smallerHeading = ((TextView) itemView.findViewById(R.id.tv_smaller_heading));
        }
    }

    class ViewHolderEnd extends RecyclerView.ViewHolder {

        private TextView text;
        private View gap;

        public ViewHolderEnd(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_no_sysconf);
            gap = itemView.findViewById(R.id.end_gap);
        }

    }
}
