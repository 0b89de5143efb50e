/*
 * Supplies one WeatherPageView page per city and tracks each bound holder in holderMap by the
 * city's cache key, so scroll forwarding, data clearing and teardown can reach live pages. Binding
 * records the holder in CacheViewControlManager, and recycling removes that binding state. When
 * clearCurrentView finds no page for a city, it marks the city in pendingCityId so the next bind
 * tells bindData to refresh it.
 */
package com.dradenix.mjweather.weather.adapter;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.avatar.AvatarCurrentCityChangeEvent;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.viewholder.WeatherPageViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeatherRecyclerAdapter extends RecyclerView.Adapter<WeatherPageViewHolder> {
    private List<AreaInfo> areaList;
    private ArrayMap<Integer, WeatherPageViewHolder> holderMap;
    private CacheViewControlManager cacheControl;
    /**
     * Holds -1 when no city is marked, and is reset after every bind, so the mark is lost if the
     * next bind is for a different city.
     */
    private int pendingCityId = -1;//标记那个cityid的进行默认的刷新
    /**
     * Incremented for each created holder, giving every holder a distinct position number that is
     * passed to the cache control.
     */
    private int holderCounter = 0;

    public WeatherRecyclerAdapter(List<AreaInfo> areaList) {
        this.areaList = areaList;
        holderMap = new ArrayMap<Integer, WeatherPageViewHolder>(MJAreaManager.MAX_AREA_NUM);
        cacheControl = CacheViewControlManager.getInstance();
    }

    // 清除当前显示view的逻辑
    public void clearCurrentView(int position, WeatherPageView pageView) {
        // A page already bound to the city takes precedence over the page passed in; if neither
        // exists, the city is marked for refresh on its next bind instead.
        AreaInfo areaInfo = areaList.get(position);
        if (areaInfo != null) {
            WeatherPageViewHolder holder = holderMap.get(areaInfo.getCacheKey());
            if (holder != null && holder.getPageView() != null) {
                pageView = holder.getPageView();
            }

            if (pageView != null) {
                pageView.clearCurrDataSetLoading(areaInfo);
            } else {
                pendingCityId = areaInfo.cityId;
            }

        }
    }


    /**
     * Holders stay in holderMap after recycling until they are rebound or destroyed, so recycled
     * pages also receive these scroll events.
     */
    public void disPatchScroll(WeatherPageView nestedParent, int dx, int dy) {

        WeatherPageViewHolder holder;
        for (int i = 0; i < holderMap.size(); i++) {
            holder = holderMap.valueAt(i);
            if (null == holder) {
                continue;
            }
            holder.onScroll(nestedParent, dx, dy);
        }
    }


    @Override
    public int getItemCount() {
        return areaList.size();
    }


    /**
     * Returns null when no holder is currently mapped to the city's cache key.
     */
    public WeatherPageView getViewByCityID(AreaInfo areaInfo) {
        WeatherPageViewHolder holder = holderMap.get(areaInfo.getCacheKey());
        if (holder != null) {
            return holder.getPageView();
        }

        return null;
    }

    public void onDestroy() {
        int size = holderMap.size();
        for (int i = 0; i < size; i++) {
            WeatherPageViewHolder viewHolder = holderMap.valueAt(i);
            if (viewHolder != null) {
                viewHolder.onDestroy();
            }
        }
        holderMap.clear();
    }

    @Override
    public void onBindViewHolder(WeatherPageViewHolder holder, int position) {
        if (position < areaList.size() && position >= 0) {
            AreaInfo bindAreaInfo = areaList.get(position);
            if (bindAreaInfo != null) {
                // The previous city is read before bindData so its map entry can still be found
                // afterwards.
                AreaInfo preInfo = holder.getBindingCityID();
                holder.bindData(bindAreaInfo, pendingCityId == bindAreaInfo.cityId);
                // The old entry is removed only if it still points to this holder, because another
                // holder may already have taken that key.
                if (preInfo != null && holderMap.get(preInfo.getCacheKey()) == holder) {
                    holderMap.remove(Integer.valueOf(preInfo.getCacheKey()));
                }
                //新加入缓存
                holderMap.put(bindAreaInfo.getCacheKey(), holder);
                cacheControl.updateBindingState(bindAreaInfo, holder.getHolderPosition());

                // Binding the current area's page posts an event so listeners can follow the
                // current city.
                if (bindAreaInfo.equals(MJAreaManager.getCurrentArea())) {
                    EventBus.getDefault().post(new AvatarCurrentCityChangeEvent(bindAreaInfo));
                }
            }
        }
        pendingCityId = -1;


    }

    @Override
    public WeatherPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeatherPageViewHolder((new WeatherPageView(parent.getContext())), holderCounter++);
    }

    @Override
    public void onViewRecycled(WeatherPageViewHolder holder) {
        super.onViewRecycled(holder);
        // Only the cache control's binding state is cleared here; the holderMap entry stays until
        // the holder is rebound or onDestroy runs.
        cacheControl.removeBindingState(holder.getBindingCityID(), holder.getHolderPosition());

    }
}
