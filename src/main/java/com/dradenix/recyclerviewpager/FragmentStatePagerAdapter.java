package com.dradenix.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a {@link RecyclerViewPager} as fragments: each page is a container that gets its
 * fragment while it is on screen; a page that leaves the screen removes its fragment and keeps
 * its saved state, handed back to {@link #getItem} when the page returns.
 */
public abstract class FragmentStatePagerAdapter
        extends RecyclerView.Adapter<FragmentStatePagerAdapter.FragmentViewHolder> {

    private FragmentManager mFragmentManager;
    private final SparseArray<Fragment.SavedState> mStates = new SparseArray<>();
    /** the pages on screen */
    private final List<FragmentViewHolder> mAttached = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The manager the fragments are added with from now on (as when the host fragment's child
     * manager changes); the pages on screen add their fragments to it again, since they went with
     * the old one.
     */
    public void updataFragmentManager(FragmentManager fm) {
        mFragmentManager = fm;
        for (FragmentViewHolder holder : new ArrayList<>(mAttached)) {
            addFragment(holder);
        }
    }

    /**
     * The page's fragment; savedState is the state it left with last time, or null.
     */
    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    /** the page's fragment was removed */
    public void onDestroyItem(int position, Fragment fragment) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** the data shown on the page, if the adapter has any */
    public Object getItemData(int position) {
        return null;
    }

    @NonNull
    @Override
    public FragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FragmentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        mAttached.add(holder);
        addFragment(holder);
    }

    /** the page's fragment, added to its container unless it is added already */
    private void addFragment(FragmentViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || !canCommit()) {
            return;
        }
        Fragment fragment = getItem(position, mStates.get(position));
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        holder.fragment = fragment;
        holder.position = position;
        commit(mFragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        mAttached.remove(holder);
        Fragment fragment = holder.fragment;
        holder.fragment = null;
        if (fragment == null || !canCommit()) {
            return;
        }
        if (fragment.isAdded() && fragment.getFragmentManager() == mFragmentManager) {
            mStates.put(holder.position, mFragmentManager.saveFragmentInstanceState(fragment));
            commit(mFragmentManager.beginTransaction().remove(fragment));
        }
        onDestroyItem(holder.position, fragment);
    }

    /** now, or after the transaction the manager is running when it runs one */
    private static void commit(FragmentTransaction transaction) {
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }
    }

    private boolean canCommit() {
        return mFragmentManager != null && !mFragmentManager.isDestroyed();
    }

    /**
     * A page: the container of its fragment.
     */
    public static class FragmentViewHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position = RecyclerView.NO_POSITION;

        public FragmentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
