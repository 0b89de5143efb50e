/*
 * Feeds a RecyclerView list of sakura spots, choosing for each row between a full spot row, a
 * compact spot row, an add-subscription prompt and a load-more footer. getItemCount decides
 * whether a trailing footer row exists, getItemViewType maps each position to a row type,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. The holders are
 * inner classes that read the adapter's flags, from mode and listeners, so setFrom and the
 * listener setters affect later binds and clicks. Footer state lives in footerStatus and is pushed
 * into the footer row each time it is bound.
 */
package com.dradenix.sakura.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sakura.R;
import com.dradenix.sakura.view.SakuraTypeView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SakuraListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values accepted by setFrom; from starts at 0, which matches neither, so until setFrom is
     * called every check takes its non-main, non-search path.
     */
    public static final int FROM_MAIN = 34;
    public static final int FROM_SEARCH = 51;

    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder;
     * SPOT_CIRCLE selects the compact spot layout.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_ADD_SUBSCRIBE = 2;
    private static final int TYPE_FOOTER = 4;
    private static final int SPOT_CIRCLE = 5;
    /**
     * Listeners are optional; each click handler checks for null first, so an unset listener makes
     * that click do nothing.
     */
    private SakuraLoadMoreClickListener loadMoreListener;
    private SakuraSubscribeClickListener cancelSubscribeListener;
    private SakuraAddSubscribeClickListener addSubscribeListener;
    private SakuraListClickListener itemClickListener;
    private List<SakuraListContentInfo> contents;
    //订阅答录显示
    private boolean showSubscribe;
    /**
     * When true, the first three rows show a rank icon and the distance view is hidden.
     */
    private boolean showRank;

    private int from;
    private ProcessPrefer prefer;
    /**
     * Starts at 4 and is handed to the footer row on each bind; setStatus and refreshFooter change
     * it.
     */
    private int footerStatus = 4;

    /**
     * Delegates with showRank set to false.
     */
    public SakuraListAdapter(List<SakuraListContentInfo> contents, boolean showSubscribe) {
        this(contents, showSubscribe, false);
    }

    public SakuraListAdapter(List<SakuraListContentInfo> contents, boolean showSubscribe, boolean showRank) {
        this.contents = contents;
        this.showSubscribe = showSubscribe;
        this.showRank = showRank;
        // Read in bind, where the next-state time is appended only when getIsVip returns true.
        prefer = new ProcessPrefer();
    }


    @Override
    public int getItemCount() {
        if (from == FROM_MAIN) {
            //订阅答录，不需要下方"加订阅"显示
            return contents == null || contents.isEmpty() ? 0 : contents.size();
        }
        int count = 0;
        if (null != contents && !contents.isEmpty()) {
            if (showSubscribe) {
                count = contents.size();
            } else {
                count = contents.size() + 1;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to contents.size() can only be the extra footer row counted by
        // getItemCount.
        if (position == contents.size()) {
            return TYPE_FOOTER;
        }

        SakuraListContentInfo info = contents.get(position);
        // A null entry gets the normal layout, and onBindViewHolder then skips binding it.
        if (info == null) {
            return TYPE_NORMAL;
        }
        // data_show_type 2 takes precedence over spot_type; search mode forces the full layout for
        // all other items, and outside search any spot_type other than "0" gets the compact
        // layout.
        if (2 == info.data_show_type) { // 加订阅
            return TYPE_ADD_SUBSCRIBE;
        } else if ("0".equals(info.spot_type)
                || from == FROM_SEARCH)
            return TYPE_NORMAL;
        return SPOT_CIRCLE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof SakuraListViewHolder) {
            // Guard before indexing contents; a row whose item is null keeps whatever a recycled
            // view last showed.
            if (null == contents || contents.isEmpty()) {
                return;
            }
            SakuraListContentInfo info = contents.get(position);
            if (info != null) {
                ((SakuraListViewHolder) holder).bind(info, position);
            }

        } else if (holder instanceof AddSubscribeHolder) {
            ((AddSubscribeHolder) holder).bindData(position);
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).refreshState(footerStatus);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a viewType outside the four codes, and getItemViewType returns
        // nothing else.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                View sakuraItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sakura_list, parent, false);
                // false selects the full layout, where the variety view is looked up.
                holder = new SakuraListViewHolder(sakuraItem, false);
                break;
            case TYPE_ADD_SUBSCRIBE:
                View addSubscribeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_subcribe, parent,
                        false);
                holder = new AddSubscribeHolder(addSubscribeView);
                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sakura_footer, parent, false);
                holder = new FooterHolder(footerView);
                break;
            case SPOT_CIRCLE:
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_sakura_list_japan, parent, false);
                holder = new SakuraListViewHolder(item, true);
                break;
        }
        return holder;
    }

    /**
     * Stores the status and rebinds the last row, which is the footer whenever getItemCount added
     * one.
     */
    public void refreshFooter(int status) {
        this.footerStatus = status;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setOnItemClickListener(SakuraListClickListener itemClickListener) {
        this. itemClickListener = itemClickListener;
    }


    public void setOnLoadMoreClickListener(SakuraLoadMoreClickListener listener) {
        loadMoreListener = listener;
    }

    public void setOnSubscribeAddClickListener(SakuraAddSubscribeClickListener
                                                       listener) {
        this.addSubscribeListener = listener;
    }

    public void setOnSubscribeCancleClickListener(SakuraSubscribeClickListener
                                                          listener) {
        cancelSubscribeListener = listener;
    }

    /**
     * Unlike refreshFooter, this does not notify the RecyclerView, so the footer shows the new
     * status at its next bind.
     */
    public void setStatus(int status) {
        footerStatus = status;
    }

    /**
     * Prompt row for adding a subscription; its label is picked from a string array by row
     * position.
     */
    class AddSubscribeHolder extends RecyclerView.ViewHolder {
        private TextView subscribeView;
        private String[] countTexts;

        public AddSubscribeHolder(View itemView) {
            super(itemView);
            subscribeView = (TextView) itemView.findViewById(R.id.tv_add_subscribe);
            countTexts = AppDelegate.getAppContext().getResources().getStringArray(R.array.sakura_subscribe_count);
        }

        public void bindData(int position) {
            // Picks strings from the end of the array as position grows: position 1 gives index 3
            // and position 4 gives index 0, while positions above 4 or indexes past the array end
            // leave the label unchanged.
            int index = 4 - position;
            if (index > -1 && null != countTexts && index < countTexts.length) {
                subscribeView.setText(AppDelegate.getAppContext().getString(R.string.sakura_subscribe_count,countTexts[index]));
            }
            // A new listener is set on each bind; the click reaches whatever addSubscribeListener
            // is set at the time of the click.
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != addSubscribeListener) {
                        addSubscribeListener.onAddSubscribeClick();
                    }
                }
            });
        }
    }

    /**
     * Holder for both spot layouts; compact is true for SPOT_CIRCLE rows, whose layout is not
     * searched for a type view.
     */
    class SakuraListViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView, rankView;
        private TextView nameView, desView, subscribeView, timeView, distanceView;
        private View lineView;
        private boolean compact;
        private SakuraTypeView typeView;

        public SakuraListViewHolder(View itemView, boolean compact) {
            super(itemView);
            this.compact = compact;
            findViews(itemView);
            bindActions();
        }

        private String emptyIfNull(String str) {
            return TextUtils.isEmpty(str) ? "" : str;
        }

        private void bindActions() {
            // Visibility follows showSubscribe and showRank as they are when the holder is
            // created, not when it is bound.
            if (showSubscribe) {
                subscribeView.setVisibility(View.VISIBLE);
            }else {
                subscribeView.setVisibility(View.GONE);
            }
            if (showRank) {
                distanceView.setVisibility(View.GONE);
            }else {
                distanceView.setVisibility(View.VISIBLE);
            }
            subscribeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the item last passed to bind, so a recycled row reports its
                    // current item.
                    Object tag = itemView.getTag();
                    if (null != cancelSubscribeListener && null != tag && tag instanceof SakuraListContentInfo) {
                        cancelSubscribeListener.onCancleSubscribeClick((SakuraListContentInfo) tag);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = itemView.getTag();
                    if (null != itemClickListener && null != tag && tag instanceof SakuraListContentInfo) {
                        itemClickListener.onClick((SakuraListContentInfo) tag);
                    }

                }
            });

        }

        private void findViews(View view) {
            picView = (ImageView) view.findViewById(R.id.sakura_list_pic);
            nameView = (TextView) view.findViewById(R.id.sakura_list_name);
            desView = (TextView) view.findViewById(R.id.sakura_list_des);
            timeView = (TextView) view.findViewById(R.id.sakura_list_time);
            rankView = view.findViewById(R.id.iv_sakura_rank);
            subscribeView = (TextView) view.findViewById(R.id.sakura_subscribe);
            distanceView = view.findViewById(R.id.sakura_distance);
            lineView = view.findViewById(R.id.sakura_list_line);
            // typeView stays null in compact rows, and bind checks compact and null before using
            // it.
            if (!compact) {
                typeView = (SakuraTypeView) view.findViewById(R.id.sak_type);
            }
        }

        /**
         * Positions 0 to 2 get the first, second and third icon; any other position hides the
         * view, so a recycled row does not keep an old rank icon.
         */
        private void setRankIcon(int position) {
            rankView.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    rankView.setImageResource(R.drawable.sakura_hot_first);
                    break;
                case 1:
                    rankView.setImageResource(R.drawable.sakura_hot_second);
                    break;
                case 2:
                    rankView.setImageResource(R.drawable.sakura_hot_third);
                    break;
                default:
                    rankView.setVisibility(View.GONE);
                    break;
            }
        }

        public void bind(SakuraListContentInfo info, int position) {
            Context mContext = AppDelegate.getAppContext();
            // Set first, so both click handlers from bindActions see this item.
            itemView.setTag(info);
            desView.setText(mContext.getString(R.string.sakura_now_status, emptyIfNull(info.getNowSpotState())));

            nameView.setText(emptyIfNull(info.spot_name));
            //设置字体为粗体
            nameView.getPaint().setFakeBoldText(true);
            // Search mode shows spot_search_draft in place of the next-state line.
            if (from == FROM_SEARCH) {
                timeView.setText(info.spot_search_draft);
            } else {

                String  nextStatus = emptyIfNull(info.getNextSpotState());
                // The time follows the state after a space, so state "A" and time "B" give "A B";
                // a missing part becomes an empty string and leaves a lone space.
                if (prefer.getIsVip()) {
                    nextStatus = nextStatus + " " + emptyIfNull(info.getNextStateTime());
                }
                timeView.setText(mContext.getString(R.string.sakura_next_status, nextStatus));
            }
            // fit() scales the image to picView's size, and the placeholder shows until the load
            // finishes.
            Picasso.get().load(info.spot_pic_url).fit().placeholder(R.drawable.zaker_ad_default_image).into(picView);
            if (showRank) {
                setRankIcon(position);
            }
            String diatance = info.getDiatance();
            // An empty or "0" distance clears the text, so a recycled row does not keep the distance
            // text of an earlier item.
            if (!TextUtils.isEmpty(diatance) && !"0".equals(diatance)) {
                // If building the formatted text throws, the error is logged and the old distance
                // text stays.
                try {
                    distanceView.setText(mContext.getString(R.string.spot_distance, diatance));
                } catch (Exception e) {
                    MJLogger.e("DecimalFormat", e);
                }

            } else {
                distanceView.setText("");
            }
            // The divider line is hidden only on the first row.
            if (position == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            if (!compact) {
                if (typeView != null) {
                    typeView.setText(info.spot_sakura_variety);
                }
            }
        }
    }

    /**
     * 底部展示
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        private FooterView footerView;

        /**
         * The view starts at status 1 until onBindViewHolder pushes footerStatus into it.
         */
        public FooterHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.sakura_footer);
            footerView.refreshStatus(1);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != loadMoreListener) {
                        // A tap calls the load-more listener only when the footer's current status
                        // is 2, 3 or 5; other statuses ignore it.
                        if (footerView.getStatus() == 2
                                || footerView.getStatus() == 5
                                || footerView.getStatus() == 3) {
                            loadMoreListener.onLoadMoreClick();
                        }

                    }
                }
            });
        }

        public void refreshState(int state) {
            footerView.refreshStatus(state);

        }
    }

    /**
     * Receives the item bound to the tapped row.
     */
    public interface SakuraListClickListener {
        void onClick(SakuraListContentInfo data);
    }

    public interface SakuraLoadMoreClickListener {

        void onLoadMoreClick();

    }

    /**
     * Called with the row's item when its subscribe view is tapped.
     */
    public interface SakuraSubscribeClickListener {

        void onCancleSubscribeClick(SakuraListContentInfo data);
    }

    public interface SakuraAddSubscribeClickListener {

        void onAddSubscribeClick();
    }
}
