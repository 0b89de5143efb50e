/*
 * Subclasses supply the holders, the binding and the count. instantiateItem takes a holder from
 * the recycled stack or creates one, binds it and adds its view; destroyItem removes the view and
 * pushes the holder back. The holder, not its view, is the object ViewPager keys pages by.
 */
package com.dradenix.mjlunarphase.calender;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A ViewPager adapter written like a RecyclerView one: pages are view holders, and the holder of
 * a page that leaves is reused for the next page that comes in.
 */
public abstract class RecyclerPagerAdapter<VH extends RecyclerPagerAdapter.ViewHolder> extends PagerAdapter {
    private final Deque<VH> recycled = new ArrayDeque<>();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    @Override
    public final int getCount() {
        return getItemCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // poll and push both work at the head, so the holder freed last is reused first;
        // onCreateViewHolder always gets view type 0.
        VH holder = recycled.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container, 0);
        }
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        recycled.push(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity, so each holder must own one view that no other live holder shares.
        return ((ViewHolder) object).itemView == view;
    }

    /** One page's views */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
