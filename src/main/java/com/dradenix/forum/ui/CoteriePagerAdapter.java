/*
 * Splits the coterie list into pages of eight, each page a GridView backed by its own
 * CoterieGridAdapter that holds only that page's slice. updateData must be called before pages are
 * built: it stores the list and derives the page count that instantiateItem indexes against. A
 * click on any cell is routed by which identifier the item carries, opening a topic list, a
 * square, a city forum or the main activity's 'more' screen. pageViews holds the page views
 * currently attached to the pager.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.forum.R;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class CoteriePagerAdapter extends PagerAdapter {

    /**
     * Page size; also the number of items copied into each page's grid adapter.
     */
    public static final int PER_PAGE_NUMS = 8;
    private ArrayList<Coterie> coteries;
    private int pageCount;
    private ArrayList<View> pageViews = new ArrayList<>();
    private final Activity activity;

    public CoteriePagerAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view handed back by the pager and drops it from pageViews.
        container.removeView((View) object);
        pageViews.remove(object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and attached to the container below, which is what the pager
        // expects of instantiateItem.
        GridView element = (GridView) View.inflate(activity, R.layout.coterie_grid, null);

        // items shown on this page
        ArrayList<Coterie> tmpCoteries = new ArrayList<>();
        // Copies the page's slice, e.g. page 2 takes indexes 16 to 23; with 17 items only index 16
        // is copied before the loop breaks.
        for(int i = 0; i < PER_PAGE_NUMS; i++){
            int index = position * PER_PAGE_NUMS + i;
            if(index >= coteries.size()){
                break;
            }
            tmpCoteries.add(coteries.get(index));
        }

        CoterieGridAdapter adapter = new CoterieGridAdapter(activity, tmpCoteries);
        adapter.setOnItemClickListener(new CoterieGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Coterie coterie) {
                // Checks run in order: id first, then square_id, then forum_id; an item with none
                // of them opens the 'more' screen, but only when the host is ForumMainActivity,
                // and otherwise does nothing.
                if(!TextUtils.isEmpty(coterie.id)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.PLATE_CLICK, coterie.id);
                    Intent intent = new Intent(activity, TopicListActivity.class);
                    intent.putExtra("coterie_id", coterie.id);
                    intent.putExtra("coterie_name", coterie.name);
                    intent.putExtra("coterie_color", coterie.colour);
                    intent.putExtra("coterie_desc", coterie.desc);
                    intent.putExtra("coterie_icon", coterie.icon);
                    activity.startActivity(intent);
                }else if(!TextUtils.isEmpty(coterie.square_id)){
                    EventManager.getInstance().notifEvent(EVENT_TAG.CIRCLE_CLICK, coterie.square_id);
                    Intent intent = new Intent(activity, TopicSquareActivity.class);
                    // square_id must be a decimal number, as Long.parseLong throws
                    // NumberFormatException otherwise.
                    intent.putExtra("square_id", Long.parseLong(coterie.square_id));
                    activity.startActivity(intent);
                }else if (!TextUtils.isEmpty(coterie.forum_id)) {
                    Intent intent = new Intent(activity, CityTopicActivity.class);
                    intent.putExtra("forum_id", coterie.forum_id);
                    // Passes the whole list, not just this page's slice.
                    intent.putExtra("coterie_list", coteries);
                    activity.startActivity(intent);
                } else {
                    if (activity instanceof ForumMainActivity) {
                        ((ForumMainActivity) activity).goCoterieMore();
                    }
                }
            }
        });

        element.setAdapter(adapter);
        pageViews.add(element);
        container.addView(element);

        return element;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as instantiateItem returns the GridView itself.
        return view == object;
    }

    public void updateData(ArrayList<Coterie> coteries){
        this.coteries = coteries;
        if(coteries != null){
            // Rounds up, e.g. 17 items give 3 pages; a null list gives no pages.
            pageCount = (int)Math.ceil(coteries.size() / ((double)PER_PAGE_NUMS));
        } else {
            pageCount = 0;
        }
        // Drops the tracked pages before the pager is told the data changed.
        pageViews.clear();
        notifyDataSetChanged();
    }
}
