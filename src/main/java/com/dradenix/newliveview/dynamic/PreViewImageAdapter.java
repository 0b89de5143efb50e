/*
 * Supplies one TouchImageView per picture to the pager, loading each with Picasso and, when the
 * picture asks for it, stamping a watermark with the picture's nick. Only the start page's request
 * carries the callback, which reports to the listener on success and on error alike. Every request
 * shares one tag, so onDestroy cancels them all at once and clears the listener.
 */
package com.dradenix.newliveview.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class PreViewImageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<IPicture> pictures;
	private int startPosition;
	private OnLoadFinishListener loadListener;
	/**
	 * One tag object per adapter lets onDestroy cancel every request it started in a single call.
	 */
	private Object requestTag = new Object();
	private Callback loadCallback;

	public PreViewImageAdapter(Context context, ArrayList<IPicture> pictures,int startPosition) {
		this.context = context;
		this.pictures = pictures;
		this.startPosition = startPosition;
		loadCallback = new Callback() {
			@Override
			public void onSuccess() {
				if (loadListener != null) {
					loadListener.loadFinish();
				}
			}

			@Override
			public void onError(Exception e) {
				if (loadListener != null) {
					loadListener.loadFinish();
				}
			}
		};
	}

	/**
	 * Returns null when the picture does not want a watermark, leaving the request untransformed.
	 */
	private Transformation createWatermarkTransformation(int position) {
		final IPicture picture = pictures.get(position);
		if (!picture.showWatermark()) {
			return null;
		}
		final String nick = picture.getNick();
		final String tag = picture.url();

		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap target = ImageUtils.addWaterMark(source,
						DeviceTool.getBitmapById(R.drawable.water_mark_moji_logo_v1), ImageUtils.POSITION_TOP_RIGHT, nick);
				// The source is recycled only when a new bitmap was produced; if the watermark
				// call returns null, the original passes through.
				if (target != null) {
					source.recycle();
					return target;
				}
				return source;
			}

			@Override
			public String key() {
				// The picture URL serves as the transformation key, which Picasso uses in its
				// cache key.
				return tag;
			}
		};
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getCount() {
		if (pictures == null) {
			return 0;
		} else {
			return pictures.size();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(container.getContext());
		RequestCreator creator = Picasso.get().load(pictures.get(position).url()).config(Bitmap.Config.RGB_565).centerInside()
				.fit().noFade().noPlaceholder().tag(requestTag);
		Transformation transformation = createWatermarkTransformation(position);
		if (transformation != null) {
			creator.transform(transformation);
		}
		// Only the start page reports completion, so loadFinish fires for the page shown first.
		creator.into(imageView,startPosition == position ? loadCallback : null);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	public void onDestroy() {
		Picasso.get().cancelTag(requestTag);
		loadListener = null;
	}

	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		loadListener = listener;
	}

	public interface OnLoadFinishListener {
		public void loadFinish();
	}
}
