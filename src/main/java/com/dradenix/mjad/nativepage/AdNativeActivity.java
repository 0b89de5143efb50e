/*
 * Shows the sorted ad cards in a full-size RecyclerView built inside the inflated stub. Whenever
 * scrolling settles, and once after the first layout, it takes the visible range and runs three
 * steps in order. It reports show events for positions newly in view, then switches off and drops
 * cached video players outside the range, then switches on and caches the players of visible video
 * cards. A slide event is sent after the first settled scroll only, and a missing or empty card
 * list closes the screen instead.
 */
package com.dradenix.mjad.nativepage;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.view.videoview.AdVideoPlayer;
import com.dradenix.mjad.nativepage.adapter.AdNativeAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdNativeActivity extends AbsNativeActivity {
    private RecyclerView recyclerView;
    private AdNativeAdapter adapter;
    /**
     * Guards the slide event so it fires once per activity instance.
     */
    private boolean hasReportedSlide = false;

    /**
     * Maps adapter position to the player switched on for it; entries are removed once their
     * position leaves the visible range.
     */
    private HashMap<Integer, AdVideoPlayer> playerMap = new HashMap<>();
    /**
     * Holds the range recorded at the last report, used to tell newly visible positions from ones
     * already reported.
     */
    private List<Integer> visibleItemPositions = new ArrayList<>();

    /**
     * changeState(true) is called even when the position is already cached, and the new player
     * replaces any old one under that key.
     */
    private void cacheVideoPlayer(AdVideoPlayer player, int position) {
        player.changeState(true);
        playerMap.put(position, player);
    }

    private void bindVideoPlayers(int firstVisibleItemPosition, int lastVisibleItemPosition, LinearLayoutManager linearLayoutManager) {
        // The child index is the adapter position minus the first visible position, so with first
        // visible 5, position 7 is child 2. The upper bound is inclusive, so
        // lastVisibleItemPosition itself is bound here too.
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            int childIndex = i - firstVisiblePosition;
            if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                View child = recyclerView.getChildAt(childIndex);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                if (viewHolder != null && viewHolder instanceof AdNativeAdapter.AdVideoHolder) {
                    AdVideoPlayer videoPlayer = ((AdNativeAdapter.AdVideoHolder) viewHolder).mVideoView;
                    if (videoPlayer != null) {
                        cacheVideoPlayer(videoPlayer, i);
                    }
                }
            }
        }
    }

    /**
     * Negative or out-of-range positions and null cards are skipped; the event carries the ad id
     * as text and that card's show parameters.
     */
    private void reportItemShow(int position) {
        if (position >= 0 && adCardNativeInfoList != null && position < adCardNativeInfoList.size()) {
            AdCardNativeInfo adCardNativeInfo = adCardNativeInfoList.get(position);
            if (adCardNativeInfo != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_NATIVE_LANDPAGE_ITEM_SHOW, String.valueOf(mAdId), new EventParams().setNewAdParams(adCardNativeInfoList.get(position).showParams));
            }
        }

    }

    /**
     * A position is reported only if it was not in the previous range: after 0..3, a settle at
     * 2..5 reports 4 and 5. The stored range is then replaced whole, so a card scrolled away and
     * back is reported again.
     */
    private synchronized void reportVisibleItems(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        List tempVisiblePositions = new ArrayList<Integer>();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (visibleItemPositions != null && visibleItemPositions.size() > 0) {
                boolean isContained = false;
                for (int j = 0; j < visibleItemPositions.size(); j++) {
                    if (visibleItemPositions.get(j) == i) {
                        isContained = true;
                        break;
                    }
                }
                if (!isContained) {
                    reportItemShow(i);
                }
            } else {
                reportItemShow(i);
            }
            tempVisiblePositions.add(i);
        }

        visibleItemPositions.clear();
        visibleItemPositions.addAll(tempVisiblePositions);
    }

    /**
     * Runs before bindVideoPlayers, so players that left view are switched off first. Removal goes
     * through the iterator, which lets entries be dropped while the map is being walked.
     */
    private void releaseOutOfRangePlayers(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        Iterator<Map.Entry<Integer, AdVideoPlayer>> iterator = playerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdVideoPlayer> entry = iterator.next();
            int position = entry.getKey();
            if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
                entry.getValue().changeState(false);
                iterator.remove();
            }
        }
    }

    @Override
    void createAdapter() {
        adapter = new AdNativeAdapter(this);
    }

    @Override
    void setupContentView(View contentView) {
        // A new RecyclerView replaces whatever this container holds and fills it in both
        // directions.
        RelativeLayout viewStubRl = contentView.findViewById(R.id.rl_viewstub);
        recyclerView = new RecyclerView(this);
        viewStubRl.removeAllViews();
        viewStubRl.addView(recyclerView, new RecyclerView.LayoutParams(-1, -1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work is done only when scrolling comes to rest, not on each scroll frame, so a
                // fling is handled just where it stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    reportVisibleItems(firstVisibleItemPosition, lastVisibleItemPosition);
                    releaseOutOfRangePlayers(firstVisibleItemPosition, lastVisibleItemPosition);
                    bindVideoPlayers(firstVisibleItemPosition, lastVisibleItemPosition, manager);
                    if (!hasReportedSlide) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_NATIVE_LANDPAGE_SLIDE);
                        hasReportedSlide = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setAdapter(adapter);
        // Sorting before handing the list to the adapter makes positions follow card index, and
        // reportItemShow indexes this same sorted list.
        if (adCardNativeInfoList != null && adCardNativeInfoList.size() > 0) {
            adCardNativeInfoList = bubbleSort(adCardNativeInfoList);
            adapter.setData(adCardNativeInfoList, mAdId);
            adapter.notifyDataSetChanged();

            // Posted so layout has run and the manager can give the first visible range; the same
            // three steps as a settled scroll then report the initial cards and start their
            // players.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    reportVisibleItems(firstVisibleItemPosition, lastVisibleItemPosition);
                    releaseOutOfRangePlayers(firstVisibleItemPosition, lastVisibleItemPosition);
                    bindVideoPlayers(firstVisibleItemPosition, lastVisibleItemPosition, manager);
                }
            });
            // Sent once per creation, with the ad id, only when the page has cards.
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_NATIVE_LANDPAGE_SHOW, String.valueOf(mAdId));
        } else {
            MJLogger.v("zdxnative", " ---native 页面获取数组参数失败");
            // With no cards the page leaves through exitAnimation, which this class does not
            // override, so it simply finishes.
            exitAnimation();
        }

    }

    /**
     * Left empty, so returning to the screen neither re-reports cards nor rebinds players.
     */
    @Override
    void refreshOnResume(boolean isNewIntent) {

    }
}
