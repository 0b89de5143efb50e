/*
 * Supplies banner pages to a recycling pager. A page view is inflated once and then reused, with
 * its holder kept in the view's tag. On each bind the banner image is loaded, and the image view
 * gets the URL and the banner object as tags plus the shared click listener, so a listener handed
 * that view can find the banner. The page count and the modulo both use the list size read in the
 * constructor.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.ImageUtils;

import java.util.List;

/**
 * Pager over a fixed banner list. In loop mode with at least one banner it reports
 * Integer.MAX_VALUE pages, and each page maps back to a banner by modulo, so swiping never reaches
 * an end.
 */
public class NearLiveBannerAdapter extends RecyclingPagerAdapter {
	/**
	 * Fixed at construction. Adding or removing banners later changes neither the page count nor
	 * the position mapping.
	 */
	private final int count;
	private List<IBanner> banners;
	private Context context;
	private View.OnClickListener clickListener;
	private boolean loop;

	public NearLiveBannerAdapter(Context context, List<IBanner> banners) {
		this(context, banners, true);
	}

	public NearLiveBannerAdapter(Context context, List<IBanner> banners, boolean loop) {
		this.context = context;
		this.banners = banners;
		this.count = (banners == null ? 0 : banners.size());
		this.loop = loop;
	}

	/**
	 * For example, with 3 banners page 7 maps to 7 % 3 = 1. Without loop the positions stay below
	 * count and map to themselves. This is only reached when getCount is above zero, so count is
	 * nonzero here.
	 */
	private int getRealPosition(int position) {
		return position % count;
	}

	@Override
	public int getCount() {
		return (loop && count > 0) ? Integer.MAX_VALUE : count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new view inflates the layout and caches its holder in the tag. A recycled view reads
		// the holder back and skips the lookups.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_live_banner_item, parent, false);
			viewHolder.root = convertView.findViewById(R.id.root);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_banner);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IBanner banner = banners.get(getRealPosition(position));

		String url = banner.getImageUrl();

		ImageUtils.loadImage(context, url, viewHolder.image);
		// The URL and banner ride on the image view, the same view that receives the click
		// listener below.
		viewHolder.image.setTag(R.id.id_tag, url);
		viewHolder.image.setTag(R.id.id_tag_2, banner);

		// Every page shares one listener instance. If none was set, null is passed, which clears
		// any listener from a recycled view.
		viewHolder.image.setOnClickListener(clickListener);

		return convertView;


	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

	private static class ViewHolder {
		View root;
		ImageView image;
	}

}
