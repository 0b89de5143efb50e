/*
 * Pages through a fixed list of image URLs. It inflates one view per URL up front and starts each
 * image load in the constructor. instantiateItem and destroyItem only attach and detach these
 * cached views, so a page and its loaded image survive being scrolled away.
 */
package com.dradenix.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ImageTool;

import java.util.ArrayList;

public class LargeImageAdapter extends PagerAdapter {
    private ArrayList<String> urls;
    private ArrayList<View> views = new ArrayList<>();

    public LargeImageAdapter(ArrayList<String> stringArrayListExtra) {
        this.urls = stringArrayListExtra;
        LayoutInflater inflate = LayoutInflater.from(AppDelegate.getAppContext());
        for (int i = 0; i < stringArrayListExtra.size(); i++) {
            View itemView = inflate.inflate(R.layout.item_large_image, null);
            // The mask child is stored as the item's tag, so code holding the page view can reach
            // the mask without a lookup.
            itemView.setTag(itemView.findViewById(R.id.mask));
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            ImageTool.loadImageNotFit(imageView, stringArrayListExtra.get(i), R.drawable.zaker_ad_default_image);
            views.add(itemView);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // The count follows the URL list, which must match the size of views because both are
        // indexed by position.
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its view, so an identity check is enough.
        return view == object;
    }

}
