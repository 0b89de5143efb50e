/*
 * Builds one EditBackgroundFragment per postcard item up front and pages them through a
 * RecyclerView-based fragment pager. setData fills two position-keyed SparseArrays, one of items
 * and one of their fragments. getItemCount follows the items, while getItem hands back the cached
 * fragment for that position. The RecyclerView captured in onAttachedToRecyclerView is later
 * queried to find which fragment is fully on screen. setData must run before getAllFragments,
 * since the fragment array is only created there.
 */
package com.dradenix.postcard.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.ui.EditBackgroundFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class EditBackgroundAdapter extends FragmentStatePagerAdapter {
    /**
     * Fragments keyed by position 0..n-1, created in setData and reused by getItem, so each page
     * keeps the same instance and its card.
     */
    private SparseArray<EditBackgroundFragment> fragments;
    private SparseArray<PostCardItem> postCardItems;
    private RecyclerView recyclerView;

    public EditBackgroundAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Each fragment gets its position and the total count as Bundle arguments, while the card
     * object is handed over directly through setCard.
     */
    private EditBackgroundFragment createFragment(int index, PostCardItem data, int count) {
        EditBackgroundFragment fragment = new EditBackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data_index", index);
        bundle.putInt("extra_data_count", count);
        fragment.setArguments(bundle);
        fragment.setCard(data);
        return fragment;
    }

    /**
     * Returns NO_POSITION (-1) when no RecyclerView is attached yet or its layout manager is not
     * linear; otherwise returns the first item lying fully inside the viewport, which is also
     * NO_POSITION when no item is fully visible.
     */
    private int getFirstCompletelyVisiblePosition() {
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public List<EditBackgroundFragment> getAllFragments() {
        List<EditBackgroundFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            EditBackgroundFragment fragment = fragments.get(i);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    /**
     * The position check catches NO_POSITION, and the isAdded check keeps callers from getting a
     * fragment that is not attached to its host.
     */
    public EditBackgroundFragment getCurrentFragment() {
        int position = getFirstCompletelyVisiblePosition();
        if (position < 0) {
            return null;
        }
        EditBackgroundFragment fragment = fragments.get(position);
        if (null == fragment || !fragment.isAdded()) {
            return null;
        }
        return fragment;
    }

    public EditBackgroundFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int i, Fragment.SavedState previousFragmentSavedState) {
        if (postCardItems == null || fragments == null || i < 0 || i >= fragments.size()) {
            return null;
        }
        return fragments.get(i);
    }

    @Override
    public int getItemCount() {
        if (postCardItems == null) {
            return 0;
        }
        return postCardItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Positions are the list indices, and every fragment is told the full size, so a list of 4
     * yields keys 0 to 3, each carrying count 4.
     */
    public void setData(ArrayList<PostCardItem> list) {
        if (postCardItems == null) {
            postCardItems = new SparseArray<>();
        }
        if (fragments == null) {
            fragments = new SparseArray<>();
        }
        int size = list.size();
        PostCardItem postCardItem;
        EditBackgroundFragment fragment;
        for (int i = 0; i < size; i++) {
            postCardItem = list.get(i);
            postCardItems.put(i, postCardItem);
            fragment = createFragment(i, postCardItem, size);
            fragments.put(i, fragment);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentStatePagerAdapter.FragmentViewHolder holder, int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (position == 0) {
                // Outer edges get 0.096 of the screen width, e.g. (int)(1080 * 0.096f) = 103 px,
                // while inner edges get 5dp each, leaving 10dp between neighbouring pages.
                layoutParams.leftMargin = (int) (DeviceTool.getScreenWidth() * 0.096f);
                layoutParams.rightMargin = DeviceTool.dp2px(5);
            } else if (position == getItemCount() - 1) {
                layoutParams.leftMargin = DeviceTool.dp2px(5);
                layoutParams.rightMargin = (int) (DeviceTool.getScreenWidth() * 0.096f);
            } else {
                layoutParams.leftMargin = DeviceTool.dp2px(5);
                layoutParams.rightMargin = DeviceTool.dp2px(5);
            }
        }
    }

}
