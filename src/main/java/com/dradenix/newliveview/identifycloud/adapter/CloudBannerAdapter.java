/*
 * Supplies banner pages to a pager. With infiniteLoop it reports 10000 pages and maps each page
 * back into the banner list, so the pager can keep scrolling forward. homeStyle picks the home
 * layout, wraps the title in dashes and starts an animation on the image. Each page is inflated
 * afresh and tagged with its holder and its banner.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CloudBannerAdapter extends RecyclingPagerAdapter {
    /**
     * Switches getCount to 10000 and toRealPosition to modulo mapping; can change later through
     * setInfiniteLoop.
     */
    private boolean infiniteLoop;

    private Context context;
    /**
     * Held by reference, so clearData empties the caller's list too.
     */
    private List<CloudWeatherBanner> banners;

    private boolean homeStyle;

    public CloudBannerAdapter(Context context, List<CloudWeatherBanner> data, boolean homeStyle,
                              boolean infiniteLoop) {
        this.context = context;
        banners = data;
        this.infiniteLoop = infiniteLoop;
        this.homeStyle = homeStyle;
    }

    /**
     * Maps a pager position to an index in the banner list.
     */
    private int toRealPosition(int position) {
        // With infiniteLoop, positions 0 and 1 both map to the first banner. For size 3: 1→0, 2→1, 3→2, 4→0.
        int realPosition = position;
        if (infiniteLoop && position != 0) {
            // The modulo needs a non-empty list; getCount reports 0 pages when the list is empty.
            realPosition = (position - 1) % banners.size();
        }
        return realPosition;
    }

    public void clearData() {
        if (banners != null) {
            banners.clear();
        }
    }

    @Override
    public int getCount() {
        if (banners == null || banners.size() == 0) {
            return 0;
        } else {
            // A large fixed count stands in for an endless loop; the list size is used when not
            // looping.
            return infiniteLoop ? 10000 : banners.size();
        }
    }

    protected int getItemLayoutRes() {
        int layoutRes = homeStyle ? R.layout.item_cloud_weather_home_banner :
                R.layout.item_cloud_weather_category_banner;
        return layoutRes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        final int realPosition = toRealPosition(position);
        CloudWeatherBanner banner = banners.get(realPosition);
        ViewHolder holder = new ViewHolder();
        // The recycled convertView is not reused; every call inflates a new page.
        convertView = LayoutInflater.from(context).inflate(getItemLayoutRes(), container, false);
        holder.rootView = convertView.findViewById(R.id.root);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_banner);
        if (homeStyle) {
            Animation loadAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.cloud_weather_banner_anim);
            // Keeps the animation's final state on the image once it ends.
            loadAnimation.setFillAfter(true);
            holder.imageView.startAnimation(loadAnimation);
        }
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
        // The holder goes under the default tag and the banner under R.id.id_tag, for code that
        // reads the page back.
        convertView.setTag(holder);
        if (realPosition < 0 || realPosition >= banners.size()) {
            return convertView;
        }
        String imageUrl = banner.url;
        int defaultDrawableRes = ImageUtils.getDefaultDrawableRes();
        if (!TextUtils.isEmpty(imageUrl)) {
            // fit() with centerCrop sizes the request to the ImageView's measured bounds and crops
            // to fill them.
            Picasso.get().load(imageUrl).placeholder(defaultDrawableRes).fit()
                    .centerCrop()
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(defaultDrawableRes);
        }
        // In home style a title "Rain" becomes "— Rain —".
        holder.titleView.setText(homeStyle ? "— " + banner.title + " —" : banner.title);
        holder.descView.setText(banner.desc);
        convertView.setTag(R.id.id_tag, banner);
        return convertView;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    private static class ViewHolder {
        View rootView;
        ImageView imageView;
        TextView descView;
        TextView titleView;
    }

}
