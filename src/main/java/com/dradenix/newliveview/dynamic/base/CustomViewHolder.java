/*
 * View holder that caches child view lookups by resource id and returns them cast to the caller's
 * view type.
 */
package com.dradenix.newliveview.dynamic.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

public class CustomViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private ArrayMap<Integer, View> cachedViews = new ArrayMap<>();

    public CustomViewHolder(View view) {
        super(view);
        itemView = view;
    }

    /**
     * A lookup that finds nothing stores null, which reads as a miss, so a missing id is searched
     * again on every call.
     */
    private View getCachedView(@IdRes int resId) {
        View ret = cachedViews.get(resId);
        if (ret == null) {
            ret = itemView.findViewById(resId);
            cachedViews.put(resId, ret);
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int resId) {
        return (T) getCachedView(resId);
    }

    public Context getContext(){
        return itemView.getContext();
    }

    public View getItemView() {
        return itemView;
    }
}
