/*
 * A ListView adapter over mData that delegates row handling to BaseHolder. A new row gets a holder
 * from the subclass, its layout is inflated, and its views are bound once before the holder is
 * stored as the view's tag. A recycled row gets its holder back from the tag. In both cases the
 * item is then bound for the row's position.
 */
package com.dradenix.index.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BasedAdapter<T> extends BaseAdapter {
	protected ArrayList<T> mData = new ArrayList<>();
	/**
	 * Stays 1 unless a subclass passes a count. Subclasses with more view types must also override
	 * getItemViewType.
	 */
	private int viewTypeCount = 1;
	private LayoutInflater inflater;

	public BasedAdapter(int viewTypeCount) {
		super();
		this.viewTypeCount = viewTypeCount;
	}

	public BasedAdapter() {
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	protected abstract BaseHolder getViewHolder(int viewType);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created on first use from the context of the first parent it sees.
		if(inflater == null){
			inflater = LayoutInflater.from(parent.getContext());
		}
		View view = convertView;
		BaseHolder holder;
		int viewType = getItemViewType(position);
		if (view == null) {
			holder = getViewHolder(viewType);
			view = inflater.inflate(holder.getItemLayoutId(viewType),
					parent, false);
			holder.onBindView(view);
			view.setTag(holder);
		} else {
			// A recycled view is expected to carry the holder set in the branch above.
			holder = (BaseHolder) view.getTag();
			MJLogger.d("WrappedAdapter", "getView: "+viewType + " : " + position + ":" + view.getHeight());
		}
		holder.onBindData(getItem(position), position);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	public void setData(List<T> data){
		setData(data,false);
	}
	/**
	 * Replaces the items unless isAppend is true. data must not be null, because ArrayList.addAll
	 * throws on null.
	 */
	public void setData(List<T> data,boolean isAppend) {
		if(!isAppend){
			mData.clear();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}
}
