/*
 * Base for presenters that each create and bind one RecyclerView row view of the member home page.
 * The constructor keeps the context, an inflater built from it and the source code, setData stores
 * the row's model of type D, and subclasses read that model when binding.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;

public abstract class AbsHomePresenter<T extends MJPresenter.ICallback, D> extends MJPresenter {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected final int mSource;

    /**
     * Null until setData is called.
     */
    protected D mData;

    public AbsHomePresenter(Context context, T callback, int source) {
        super(callback);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSource = source;
    }

    public abstract @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder);

    public void setData(D data) {
        mData = data;
    }
}
