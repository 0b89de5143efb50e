/*
 * Shows a picture ranking as a RecyclerView list of PictureRankItemView rows followed by a
 * load-more footer. addData appends pages and redraws the list, and the footer status comes from
 * addData or refreshFooterStatus. Taps on a row's face, pictures or follow button are forwarded to
 * the CommonCallBack when one is set. The constructor registers the adapter on the default
 * EventBus so AttentionEvent posts update follow state, so onDestroy must be called to unregister
 * it.
 */
package com.dradenix.newliveview.rank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.rank.view.PictureRankItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureRankAdapter extends AbsRecyclerAdapter
{

    /**
     * Ranked entries in display order; adapter position i shows entry i, and the footer sits at
     * position size.
     */
    private List<Rank> rankList = new ArrayList<Rank>();
    private CommonCallBack callBack;
    /**
     * Footer status passed to FooterView.refreshStatus on bind; addData sets 1 or 4.
     */
    private int footerStatus = 1;
    /**
     * Applied to every row on bind through showLevelView.
     */
    private boolean showLevel = false;

    public PictureRankAdapter(Context context)
    {
        super(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Appends a page, sets the footer to 1 when more pages exist or 4 otherwise, and redraws
     * everything; a null page only changes the footer.
     */
    public void addData(List<Rank> data, boolean hasNext)
    {
        if (data != null)
        {
            rankList.addAll(data);
        }
        footerStatus =  hasNext ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear()
    {
        // Empties the list without notifying; the caller must redraw.
        if (rankList != null)
        {
            rankList.clear();
        }
    }

    /**
     * Zero items when empty, so the footer shows only with data; 10 entries give 11 positions with
     * the footer at 10.
     */
    @Override
    public int getItemCount()
    {
        return rankList == null || rankList.size() == 0 ? 0 : rankList.size() + 1;
    }

    /**
     * The position equal to the list size is the footer (type 1); every other position is a row
     * (type 0).
     */
    @Override
    public int getItemViewType(int position)
    {
        return position == rankList.size() ? 1 : 0;
    }

    public int getListSize()
    {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (getItemViewType(position) == 1)
        {
            ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
        } else
        {
            Holder itemHolder = (Holder) holder;
            // Level visibility is set before refreshData binds the entry.
            itemHolder.itemView.showLevelView(showLevel);
            itemHolder.itemView.refreshData(rankList.get(position));
            itemHolder.itemView.notifyPictureEvent(5);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The footer is inflated with no parent; rows are inflated against the parent without
        // attaching, and Holder finds the item view inside by id.
        return viewType == 1 ? new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null))
                : new Holder(mInflater.inflate(R.layout.item_picture_rank, parent, false));
    }

    public void refreshFooterStatus(int status)
    {
        this.footerStatus = status;
        // The count is 0 or at least 2, so this redraws only the footer, and only when entries
        // exist.
        if (getItemCount() > 1)
        {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setCommonCallBack(CommonCallBack commonCallBack)
    {
        this.callBack = commonCallBack;
    }

    /**
     * Read at bind time, so rows already shown change only when they are rebound.
     */
    public void showLevelView(boolean showLevel)
    {
        this.showLevel = showLevel;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder
    {
        private final FooterView footerView;

        public FooterViewHolder(View itemView)
        {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
        }
    }

    class Holder extends RecyclerView.ViewHolder
    {
        private PictureRankItemView itemView;

        public Holder(View view)
        {
            super(view);
            itemView = (PictureRankItemView) view.findViewById(R.id.item);
            // Each click is forwarded only when a callback is set; with none, taps do nothing
            // here.
            itemView.setCustomClickListener(new PictureRankItemView.CustomClickListener()
            {
                public void onFaceClick(Rank rank)
                {
                    if (callBack != null)
                        callBack.onItemFaceClick(rank);
                }

                public void onPictureClick(int position, final ArrayList<ThumbPictureItem> thumbPictureItems)
                {
                    if (callBack != null)
                        callBack.onItemPictureClick(position, thumbPictureItems);
                }

                @Override
                public void onAttentionClick(final AttentionButton attentionButton, Rank rank)
                {
                    if (callBack != null)
                        callBack.onItemAttentionClick(attentionButton, rank);
                }
            });
        }
    }

    public interface CommonCallBack
    {
        void onItemFaceClick(Rank rank);

        void onItemPictureClick(int position, ArrayList<ThumbPictureItem> thumbPictureItems);

        void onItemAttentionClick(AttentionButton attentionButton, Rank rank);

    }

    /*
     * 刷新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event)
    {
        // Runs on the main thread per the Subscribe mode. Every entry whose sns_id equals the
        // event id gets the new follow state, and the whole list is redrawn after each match, so
        // duplicate entries for one user all update.
        if (rankList != null)
        {
            for (Rank rank : rankList)
            {
                if (rank.sns_id - event.id == 0)
                {
                    rank.is_concern = event.isAttentioned;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unregisters from the default EventBus; until this runs the bus keeps delivering
     * AttentionEvent to this adapter.
     */
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
    }

}
