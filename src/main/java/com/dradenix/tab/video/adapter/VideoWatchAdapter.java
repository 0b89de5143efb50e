/*
 * Builds pager fragments for a list of video items, picking the fragment class from
 * video_property. While hasMore is set, one trailing VideoItemExtendInfo page is added. getItem
 * keeps weak references to the fragments it creates, keyed by position. A cached fragment is
 * reused if its argument item has the same video_id, and cache entries two positions away are
 * trimmed. setData and setHasMore only change what getItemCount and getItem see, and neither
 * notifies the pager.
 */
package com.dradenix.tab.video.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.ui.ImageTextCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchADFragment;
import com.dradenix.tab.video.ui.VideoWatchCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoWatchAdapter extends FragmentStatePagerAdapter {

    private boolean hasMore = true;
    private boolean fromCompetition;
    private ArrayList<VideoListResult.VideoItem> videoItems;
    /**
     * Weak references let the cache point at fragments without keeping them alive, so cache.get()
     * may return null.
     */
    private Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

    public VideoWatchAdapter(FragmentManager fm) {
        super(fm);
    }

    public VideoWatchAdapter(FragmentManager fm, boolean fromCompetition) {
        super(fm);
        this.fromCompetition = fromCompetition;
    }
    /**
     * Ads (1) and videos (any other value) get the item, index and competition flag. The custom
     * video (-1) and image-text (-2) ad pages receive only the item.
     */
    private Fragment createFragment(VideoListResult.VideoItem item, int position) {
        Bundle bundle = new Bundle(3);
        Fragment fragment;
        if (item.video_property == 1) {//广告
            fragment = new VideoWatchADFragment();
            bundle.putParcelable("extra_data_item", item);
            bundle.putInt("extra_data_index", position);
            bundle.putBoolean("extra_data_from_compet", fromCompetition);
        } else if (item.video_property == -1) {//自定义视频广告
            fragment = new VideoWatchCustomAdFragment();
            bundle.putParcelable("extra_data_item", item);
        } else if(item.video_property == -2){//自定义图文广告
            fragment = new ImageTextCustomAdFragment();
            bundle.putParcelable("extra_data_item", item);
        }else {//视频
            fragment = new VideoWatchFragment();
            bundle.putParcelable("extra_data_item", item);
            bundle.putInt("extra_data_index", position);
            bundle.putBoolean("extra_data_from_compet", fromCompetition);
        }
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Fragment getItem(int position, Fragment.SavedState savedFragmentState) {
        // Without data or with a negative position there is no page to build.
        if (videoItems == null || videoItems.isEmpty() || position < 0) {
            return null;
        }

        VideoListResult.VideoItem item = null;

        // With hasMore, the index equal to the list size is the trailing placeholder page. For
        // example, with 10 items, position 10 builds a VideoItemExtendInfo page and position 11
        // returns null.
        if (hasMore) {
            if (position < videoItems.size()) {
                item = videoItems.get(position);
            } else if (position == videoItems.size()) {
                item = new VideoItemExtendInfo();
            } else {
                return null;
            }
        } else {
            if (position < videoItems.size()) {
                item = videoItems.get(position);
            } else {
                return null;
            }
        }

        if (item == null) {
            return null;
        }

        WeakReference<Fragment> cache = fragmentCache.get(position);

        Fragment fragment = null;
        if (cache != null) {
            fragment = cache.get();
        }

        Bundle arg = null;
        if(fragment != null){
            arg = fragment.getArguments();

            // A cached fragment without arguments or without an item cannot be compared, so it is
            // returned as is.
            if(arg == null){
                return fragment;
            }

            VideoListResult.VideoItem result = arg.getParcelable("extra_data_item");
            if(result == null){
                return fragment;
            }

            // A different video_id at the same position means the data changed under this index,
            // so a new fragment is built and replaces the cache entry.
            if(result.video_id != item.video_id){
                fragment = createFragment(item,position);
                fragmentCache.put(position, new WeakReference<>(fragment));
                return fragment;
            }
        }


        if (fragment == null) {
            fragment = createFragment(item, position);

            // The placeholder page is never cached, so each request for the trailing position
            // builds a new fragment.
            if (hasMore && position == videoItems.size()) {
                return fragment;
            }

            fragmentCache.put(position, new WeakReference<>(fragment));

            // 缓存清理
            if (fragmentCache.size() >= 3) {
                // Once 3 or more entries exist, the entry two positions behind is dropped, or
                // failing that the one two ahead. For example, at position 5 entry 3 is removed,
                // else entry 7.
                WeakReference<Fragment> dataCache = fragmentCache.get(position - 2);

                if (dataCache != null) {
                    fragmentCache.remove(position - 2);
                } else {
                    dataCache = fragmentCache.get(position + 2);

                    if (dataCache != null) {
                        fragmentCache.remove(position + 2);
                    }
                }
            }
        }

        return fragment;
    }

    @Override
    public int getItemCount() {

        if (videoItems == null) {
            return 0;
        }

        int size = videoItems.size();

        // One extra page is counted for the placeholder while hasMore is set.
        return hasMore ? size + 1 : size;
    }

    /**
     * Keeps the caller's list reference as given.
     */
    public void setData(ArrayList<VideoListResult.VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void updataFragmentManager(FragmentManager fm) {
        super.updataFragmentManager(fm);
    }
}
