/*
 * Shows a horizontal list of InterestPeople inside one cell, using its own CustomRecyclerAdapter
 * with one InterestPeopleCell per person. This cell is the attention callback for every inner
 * cell, so a follow toggle reports a position that indexes people, updates is_concern there and
 * redraws the list. refreshData rebuilds the adapter from a list and upDateAttentionStatus changes
 * one person by sns_id; people stays in the adapter's order, which attentionStatus relies on. The
 * close button hands this cell to CloseBtnClickCallBack.
 */
package com.dradenix.newliveview.dynamic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.InterestPeople;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;

import java.util.ArrayList;

public class InterestAreaCell extends BaseCell<ArrayList<InterestPeople>> implements View.OnClickListener, AttentionButton.AttentionButtonOnClickCallBack {

    /**
     * Created once per cell and attached to whichever RecyclerView is bound, so the inner cells
     * survive rebinds of the outer view.
     */
    private final CustomRecyclerAdapter adapter;
    private CloseBtnClickCallBack closeBtnCallBack;
    LinearLayoutManager layoutManager;
    /**
     * Backing list in the same order as the adapter's cells; refreshData replaces it, and
     * attentionStatus indexes it by position.
     */
    ArrayList<InterestPeople> people;

    public InterestAreaCell(ArrayList<InterestPeople> data, CloseBtnClickCallBack closeBtnCallBack) {
        super(data);
        this.closeBtnCallBack = closeBtnCallBack;
        adapter = new CustomRecyclerAdapter();
        // Fills the adapter before the first bind; a null list throws NullPointerException in
        // refreshData's loop.
        refreshData(data);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The NEWLIVEVIEW_MOVES_INTEREST event fires once per view holder created, not per bind.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST);
        return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interest_area, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        // Each RecyclerView gets the layout manager and the drag listener once; later binds of the
        // same RecyclerView only set the adapter.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // 1 即 RecyclerView.SCROLL_STATE_DRAGGING
                    if (newState == 1) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST_SLIDE);
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
        // Set on every bind, including rebinds that skip the layout manager setup.
        recyclerView.setAdapter(adapter);
        ImageView close = (ImageView) holder.findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        //点击关闭按钮
        if (v.getId() == R.id.close) {
            if (closeBtnCallBack != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOVES_INTEREST_CLOSE);
                closeBtnCallBack.clickCloseBtn(this);
            }
        }

    }

    /**
     * 每个item 点击关注按钮的回调
     * @param isAttentioned 是否已关注
     * @param position      关注按钮 所在item的位置
     */
    @Override
    public void attentionStatus(boolean isAttentioned, int position) {
        // position comes from the inner cell's button tag; one outside people throws
        // IndexOutOfBoundsException, and a null entry is ignored.
        InterestPeople people = this.people.get(position);
        if (people != null){
            people.is_concern = isAttentioned;
            adapter.notifyDataSetChanged();
        }

    }


    public interface CloseBtnClickCallBack {
        void clickCloseBtn(InterestAreaCell cell);
    }

    /**
     * Clears the adapter and adds one InterestPeopleCell per entry in order, e.g. three people
     * give cells at positions 0 to 2, each reporting follow toggles back to this cell.
     */
    public void refreshData(ArrayList<InterestPeople> people) {
        this.people = people;
        adapter.clear();
        for (InterestPeople onePeople : people) {
            InterestPeopleCell peopleCell = new InterestPeopleCell(onePeople, InterestAreaCell.this);
            adapter.add(peopleCell);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 更新该条感兴趣的人的关注状态
     * @param userId     用户的 sns_id
     * @param is_concern 是否已关注
     */
    public void upDateAttentionStatus(long userId, boolean is_concern) {
        // Only the first entry with a matching sns_id is changed; with no match nothing changes
        // and nothing is redrawn.
        for (InterestPeople item : people) {
            if (item.sns_id == userId) {
                item.is_concern = is_concern;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
