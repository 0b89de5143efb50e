/*
 * Base list adapter that copies the items into its own list, so later edits to the caller's list
 * do not appear until fillData runs again. Subclasses supply only getView.
 */
package com.dradenix.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一份数据列表的 BaseAdapter，子类只需实现 getView
 */
public abstract class MJBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * getData returns this live list, so editing it directly changes the data without calling
     * notifyDataSetChanged.
     */
    private final List<T> mData = new ArrayList<>();

    public MJBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 替换数据并刷新；null 清空列表
     */
    public void fillData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the data is refilled or
        // reordered.
        return position;
    }
}
