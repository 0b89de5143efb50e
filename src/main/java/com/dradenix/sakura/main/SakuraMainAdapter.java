/*
 * Turns one tab's loaded data into an ordered list of typed rows and renders each row with a view
 * that ViewHolderFactory creates for its ItemType; binding is delegated to that view's IItemView
 * implementation. The row order depends on whether the top banner, middle banner and nearby spots
 * exist, and on the tab. A scroll listener, attached by the owning fragment, sends a statistics
 * event once when the VIP search row's colour view rises above the fragment bottom, and re-arms
 * when the row leaves. addLiveView later inserts a live-view row just before the final row.
 */
package com.dradenix.sakura.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sakura.entity.SakuraListContentInfo;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.sakura.R;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.sakura.main.data.SakuraLiveViewData;
import com.dradenix.sakura.main.data.SakuraMainFragmentData;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class SakuraMainAdapter extends RecyclerView.Adapter<SakuraMainAdapter.BaseMainViewHolder> {
    private List<DataHolder> items = new ArrayList<>();
    /**
     * Adapter position of the VIP_SEARCH row, or -2 when there is none, so it never falls inside a
     * visible range.
     */
    private int vipSearchIndex;
    private MainDataSource.SAKURA_TAB_TYPE tabType;
    /**
     * Keeps the search exposure event from firing again until the row has left view or dropped
     * below the fragment bottom.
     */
    private boolean shouldRecordRegion = true;
    private final SakuraMainFragment fragment;
    /**
     * Margin (77dp in pixels) by which the colour view must rise above the fragment bottom before
     * it counts as shown.
     */
    private int offsetPx = DeviceTool.dp2px(77.0F);
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast relies on the RecyclerView using a LinearLayoutManager, as
            // SakuraMainFragment sets up.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordRegion(layoutManager);
            }
        }
    };

    SakuraMainAdapter(SakuraMainFragment fragment, SakuraMainFragmentData data, MainDataSource.SAKURA_TAB_TYPE tabType) {
        this.vipSearchIndex = -2;
        this.tabType = tabType;
        items.clear();
        this.fragment = fragment;
        int dataIndex = 0;

        {
            // top operation banner operation
            OperationEvent event = data.mTopBanner;
            if (event != null) {
                items.add(new DataHolder(ItemType.VIP_BANNER, event));
                items.add(new DataHolder(ItemType.BANNER_LINE, null));
                dataIndex += 2;
            }
        }

        {
            // attraction image
            items.add(new DataHolder(ItemType.MAIN_INAGE_VIEW, data.mSakuraHomeInfo.sakura_static_pic_url));
            dataIndex++;
        }

        boolean isNearbyExist;
        {
            // nearby view
            isNearbyExist = data.mSakuraHomeInfo.nearby_spot_list != null && !data.mSakuraHomeInfo.nearby_spot_list.isEmpty();
            // On the JAPAN tab nearby spots are never shown as a row here, but their presence
            // still moves the hot row further down.
            if ((tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) && isNearbyExist) {
                items.add(new DataHolder(ItemType.NEARBY_ATTRACTIONS, data.mSakuraHomeInfo.nearby_spot_list));
                dataIndex++;
            }
        }

        // Without nearby spots, hot spots take the slot right after the image; with them, the hot
        // row is added after the search and banner rows.
        if (!isNearbyExist) {
            items.add(new DataHolder(ItemType.HOT_ATTRACTIONS, data.mSakuraHomeInfo.hot_spot_list));
            dataIndex++;
        }

        {
            if (tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) {
                items.add(new DataHolder(ItemType.VIP_SEARCH, null));
                // Correct only because dataIndex has counted every row added before the search
                // row.
                vipSearchIndex = dataIndex;
            }
        }

        {
            // middle banner operation
            OperationEvent event = data.mMiddleBanner;
            if (event != null) {
                items.add(new DataHolder(ItemType.VIP_BANNER, event));
            }
        }

        {
            // show nearby banner
            if (!isNearbyExist && tabType == MainDataSource.SAKURA_TAB_TYPE.CHINA) {
                // On the CHINA tab with no nearby spots, a NEARBY_ATTRACTIONS row is added with
                // null data.
                items.add(new DataHolder(ItemType.NEARBY_ATTRACTIONS, null));
            }
        }
        {
            // hot view
            if (isNearbyExist) {
                items.add(new DataHolder(ItemType.HOT_ATTRACTIONS, data.mSakuraHomeInfo.hot_spot_list));

            }
        }

        {
            // feedback
            items.add(new DataHolder(ItemType.SAKURA_FEEDBACK, null));
        }
    }

    private void recordRegion(LinearLayoutManager layoutManager) {
        final int lastVisible;
        final int firstVisible;
        lastVisible = layoutManager.findLastVisibleItemPosition();
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        final int searchIndex = vipSearchIndex;
        // The search row is measured only while its position is within the visible range;
        // otherwise the gate re-arms.
        if (firstVisible <= searchIndex
                && searchIndex <= lastVisible) {
            View itemView = layoutManager.findViewByPosition(searchIndex);
            if (itemView != null) {
                // The search row's layout must contain mColorView; its on-screen y is compared
                // with the fragment's bottom.
                View colorView = itemView.findViewById(R.id.mColorView);
                int[] locationOnScreen = new int[2];
                colorView.getLocationOnScreen(locationOnScreen);
                // Example: with a bottom of 1800 and an offset of 231px, a y of 1500 reports once,
                // a y between 1569 and 1800 changes nothing, and a y above 1800 re-arms the gate.
                if (locationOnScreen[1] < fragment.getBottom() - offsetPx
                        && shouldRecordRegion) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SAKURADETAIL_SEARCH_SW);
                    shouldRecordRegion = false;
                } else if (locationOnScreen[1] > fragment.getBottom()) {
                    shouldRecordRegion = true;
                }
            }

        } else {
            shouldRecordRegion = true;
        }
    }

    public void addLiveView(SakuraLiveViewData mWaterFallPictureResult) {
        // The list is never empty because the constructor always adds the feedback row, so the new
        // row lands just above it; each call adds another row. vipSearchIndex stays correct
        // because this point is always after the search row.
        int index = items.size();
        items.add(index - 1, new DataHolder(ItemType.LIVE_VIEW_LIST, mWaterFallPictureResult));
        notifyDataSetChanged();
    }

    /**
     * Ordinals serve as RecyclerView view types: getItemViewType returns them and
     * onCreateViewHolder maps them back.
     */
    enum ItemType {
        MAIN_INAGE_VIEW, NEARBY_ATTRACTIONS, VIP_BANNER,
        BANNER_LINE, VIP_SEARCH, HOT_ATTRACTIONS, LIVE_VIEW_LIST,
        SAKURA_FEEDBACK,
    }

    public static class DataHolder<T> {
        ItemType type;
        public T data;

        DataHolder(ItemType type, T data) {
            this.type = type;
            this.data = data;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(BaseMainViewHolder holder, int position) {
        holder.bindData(items.get(position), tabType);
    }

    @Override
    public BaseMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemType itemType = ItemType.values()[viewType];
        return ViewHolderFactory.createViewHolder(parent.getContext(), itemType, parent);
    }

    static class BaseMainViewHolder extends RecyclerView.ViewHolder {
        BaseMainViewHolder(View itemView) {
            super(itemView);
        }

        <T> void bindData(DataHolder<T> dataHolder, MainDataSource.SAKURA_TAB_TYPE tabType) {
            // The cast to IItemView<T> is unchecked, so the holder's data type must match what the
            // view's bind expects, or a ClassCastException occurs inside bind.
            if (!(itemView instanceof IItemView<?>)) {
                throw new RuntimeException("子控件必须实现ItemView接口");
            } else {
                ((IItemView<T>) itemView).bind(dataHolder, tabType);
            }
        }
    }

    public interface IItemView<T> {
        void bind(DataHolder<T> data, MainDataSource.SAKURA_TAB_TYPE tabType);
    }
}
