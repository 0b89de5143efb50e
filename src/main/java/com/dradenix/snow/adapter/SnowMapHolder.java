/*
 * Hosts one SnowMapFragment per list item and passes list events on to it. The constructor adds
 * the fragment to the item's map container and commits once the item is attached to a window.
 * attach and detach drive the fragment's resume and pause, update hands it data, and
 * getShareBitmap delegates the screenshot.
 */
package com.dradenix.snow.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.snow.R;
import com.dradenix.snow.SnowRecordActivity;
import com.dradenix.snow.viewmodel.SnowMapInfo;

public class SnowMapHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final SnowMapFragment fragment;

    /**
     * Each holder adds its own new fragment into its own R.id.map_view container, given a unique id
     * and committed once the item is attached; the commit is asynchronous, so the
     * fragment's view may not exist yet.
     */
    public SnowMapHolder(@NonNull View itemView, FragmentActivity activity) {
        super(itemView);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new SnowMapFragment();
        View container = itemView.findViewById(R.id.map_view);
        // Every item layout shares R.id.map_view, and the transaction finds its container by id,
        // so each holder needs a fresh id.
        container.setId(View.generateViewId());
        fragmentTransaction.add(container.getId(), fragment);
        if (itemView.isAttachedToWindow()) {
            fragmentTransaction.commit();
        } else {
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removed first so the commit runs only on the first attach.
                    v.removeOnAttachStateChangeListener(this);
                    fragmentTransaction.commit();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Calls the fragment's lifecycle methods directly; these reach the MapView only once the
     * fragment's view has been created.
     */
    public void attach() {
        fragment.onResume();
    }

    public void detach() {
        fragment.onPause();
    }


    public void getShareBitmap(SnowRecordActivity.ShareCallback callback) {
        fragment.getShareBitmap(callback);
    }

    /**
     * May run before the fragment's view exists: setData stores the data, and loadData returns
     * early while the map is null.
     */
    public void update(SnowMapInfo info) {
        fragment.setData(info);
    }
}
