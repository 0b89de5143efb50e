/*
 * Generic list adapter over an ArrayList, with its count taken from the list size (0 when the list
 * is null). getItem and getView both return null, so subclasses must build the rows. The adapter
 * is itself the click and long-click listener and forwards both to an optional
 * OnItemClickListener. It also offers image-loading helpers and setData, which appends to or
 * replaces the rows.
 */
package com.dradenix.forum.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.forum.common.ForumUtil;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WrapAdapter<T> extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener
{


	interface OnItemClickListener
	{
		void onClick(View v);

		boolean onLongClick(View v);
	}

	protected ArrayList<T> mData;

	protected Context mContext;

	private OnItemClickListener itemClickListener;

	public WrapAdapter(Context context, ArrayList<T> data)
	{
		this.mData = data;
		this.mContext = context;
	}

	protected void setOnItemClickListener(OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}


	@Override
	public int getCount()
	{
		return mData == null ? 0 : mData.size();
	}


	protected void loadImage(ImageView imageView, String url)
	{
		ForumUtil.loadImage(imageView, url);

	}

	protected void loadImage(ImageView imageView, final String imageUrl, int oom_bg_resId)
	{
		if (!TextUtils.isEmpty(imageUrl))
		{
			if (DeviceTool.isConnected())
			{
				// With a connection Picasso may fetch from the network; offline,
				// NetworkPolicy.OFFLINE limits it to cached copies. In both cases the resource
				// shows as placeholder, and fit() waits until the view has a size.
				Picasso.get().load(imageUrl).fit().centerCrop().placeholder(oom_bg_resId).into(imageView);
			} else
			{
				Picasso.get().load(imageUrl).fit().centerCrop().networkPolicy(NetworkPolicy.OFFLINE).placeholder(oom_bg_resId).into(imageView);
			}
		} else
		{
			// An empty or null URL shows the resource directly without calling Picasso.
			imageView.setImageResource(oom_bg_resId);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (itemClickListener != null)
		{
			itemClickListener.onClick(v);
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		if (itemClickListener != null)
		{
			return itemClickListener.onLongClick(v);
		}
		// With no listener the long press is not consumed.
		return false;
	}

	public void setData(ArrayList<T> list, boolean clearOldData)
	{
		// Null or empty input changes nothing and sends no notification, so setData(empty, true)
		// does not clear old rows. Otherwise mData must be non-null, since it is cleared and
		// appended to in place.
		if (list != null && !list.isEmpty())
		{
			if (clearOldData)
			{
				mData.clear();
			}
			mData.addAll(list);
			notifyDataSetChanged();
		}
	}
}
